/*
 * Looks up each view that the SWOneActivity fields need inside a source view and stores it on the
 * activity, then clears those fields again on unbind. The one-argument constructor searches the
 * activity's window decor view. unbind may run once, after which the same fields are null.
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

public class SWOneActivity_ViewBinding implements Unbinder {
  private SWOneActivity target;

  @UiThread
  public SWOneActivity_ViewBinding(SWOneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SWOneActivity_ViewBinding(SWOneActivity target, View source) {
    this.target = target;

    target.tv_dname = Utils.findRequiredViewAsType(source, R.id.tv_dname, "field 'tv_dname'", TextView.class);
    target.iv_menu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'iv_menu'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.iv_sw_1 = Utils.findRequiredViewAsType(source, R.id.iv_sw_1, "field 'iv_sw_1'", ImageView.class);
    target.tv_sw_1 = Utils.findRequiredViewAsType(source, R.id.tv_sw_1, "field 'tv_sw_1'", TextView.class);
    // The field mian is looked up under the one_mian id, not under an id of its own name.
    target.mian = Utils.findRequiredViewAsType(source, R.id.one_mian, "field 'mian'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and cleared before its fields, so a second unbind call finds null and throws
    // instead of running again.
    SWOneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_dname = null;
    target.iv_menu = null;
    target.ll_back = null;
    target.iv_sw_1 = null;
    target.tv_sw_1 = null;
    target.mian = null;
  }
}
