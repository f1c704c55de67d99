/*
 * Fills SWFourActivity's view fields by looking each id up in a root view, and clears them again.
 * The one-argument constructor uses the activity's decor view as that root. Each lookup is
 * required and typed, and four_mian ends up in the field named mian. unbind nulls the same fields
 * and may run only once per binding.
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

public class SWFourActivity_ViewBinding implements Unbinder {
  private SWFourActivity target;

  @UiThread
  public SWFourActivity_ViewBinding(SWFourActivity target) {
    // The decor view is used as the root so that ids anywhere in the activity's window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SWFourActivity_ViewBinding(SWFourActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has another type. The
    // quoted string names the field in that error.
    target.iv_sw_1 = Utils.findRequiredViewAsType(source, R.id.iv_sw_1, "field 'iv_sw_1'", ImageView.class);
    target.iv_sw_2 = Utils.findRequiredViewAsType(source, R.id.iv_sw_2, "field 'iv_sw_2'", ImageView.class);
    target.iv_sw_3 = Utils.findRequiredViewAsType(source, R.id.iv_sw_3, "field 'iv_sw_3'", ImageView.class);
    target.iv_sw_4 = Utils.findRequiredViewAsType(source, R.id.iv_sw_4, "field 'iv_sw_4'", ImageView.class);
    target.tv_dname = Utils.findRequiredViewAsType(source, R.id.tv_dname, "field 'tv_dname'", TextView.class);
    target.iv_menu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'iv_menu'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.mian = Utils.findRequiredViewAsType(source, R.id.four_mian, "field 'mian'", LinearLayout.class);
    target.line_h = Utils.findRequiredViewAsType(source, R.id.line_h, "field 'line_h'", ImageView.class);
    target.line_v = Utils.findRequiredViewAsType(source, R.id.line_v, "field 'line_v'", ImageView.class);
    target.tv_sw_1 = Utils.findRequiredViewAsType(source, R.id.tv_sw_1, "field 'tv_sw_1'", TextView.class);
    target.tv_sw_2 = Utils.findRequiredViewAsType(source, R.id.tv_sw_2, "field 'tv_sw_2'", TextView.class);
    target.tv_sw_3 = Utils.findRequiredViewAsType(source, R.id.tv_sw_3, "field 'tv_sw_3'", TextView.class);
    target.tv_sw_4 = Utils.findRequiredViewAsType(source, R.id.tv_sw_4, "field 'tv_sw_4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SWFourActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.iv_sw_1 = null;
    target.iv_sw_2 = null;
    target.iv_sw_3 = null;
    target.iv_sw_4 = null;
    target.tv_dname = null;
    target.iv_menu = null;
    target.ll_back = null;
    target.mian = null;
    target.line_h = null;
    target.line_v = null;
    target.tv_sw_1 = null;
    target.tv_sw_2 = null;
    target.tv_sw_3 = null;
    target.tv_sw_4 = null;
  }
}
