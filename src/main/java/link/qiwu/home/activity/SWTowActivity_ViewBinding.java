/*
 * Binds the switch screen's views for Butter Knife. The constructor looks up each required view by
 * id in the given root and stores it in the matching activity field. unbind clears those fields
 * once; a second call throws.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class SWTowActivity_ViewBinding implements Unbinder {
  private SWTowActivity target;

  @UiThread
  public SWTowActivity_ViewBinding(SWTowActivity target) {
    // With no root given, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SWTowActivity_ViewBinding(SWTowActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view has
    // another type.
    target.iv_sw_1 = Utils.findRequiredViewAsType(source, R.id.iv_sw_1, "field 'iv_sw_1'", ImageView.class);
    target.iv_sw_2 = Utils.findRequiredViewAsType(source, R.id.iv_sw_2, "field 'iv_sw_2'", ImageView.class);
    target.tv_dname = Utils.findRequiredViewAsType(source, R.id.tv_dname, "field 'tv_dname'", TextView.class);
    target.iv_menu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'iv_menu'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    // Layout id two_main is stored in the field named mian.
    target.mian = Utils.findRequiredViewAsType(source, R.id.two_main, "field 'mian'", LinearLayout.class);
    target.line_v_1 = Utils.findRequiredViewAsType(source, R.id.line_v_1, "field 'line_v_1'", ImageView.class);
    target.tv_sw_1 = Utils.findRequiredViewAsType(source, R.id.tv_sw_1, "field 'tv_sw_1'", TextView.class);
    target.tv_sw_2 = Utils.findRequiredViewAsType(source, R.id.tv_sw_2, "field 'tv_sw_2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SWTowActivity target = this.target;
    // A null target means the bindings were already cleared, so repeated unbinds are rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding no longer holds the
    // activity.
    this.target = null;

    target.iv_sw_1 = null;
    target.iv_sw_2 = null;
    target.tv_dname = null;
    target.iv_menu = null;
    target.ll_back = null;
    target.mian = null;
    target.line_v_1 = null;
    target.tv_sw_1 = null;
    target.tv_sw_2 = null;
  }
}
