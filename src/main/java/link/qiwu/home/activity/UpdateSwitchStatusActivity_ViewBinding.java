/*
 * Binds the three clickable rows of UpdateSwitchStatusActivity (back, on and off) from its layout
 * and clears them on unbind. The single-argument constructor looks them up in the window's decor
 * view. A missing or mistyped view fails the lookup, and unbinding twice throws
 * IllegalStateException.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class UpdateSwitchStatusActivity_ViewBinding implements Unbinder {
  private UpdateSwitchStatusActivity target;

  @UiThread
  public UpdateSwitchStatusActivity_ViewBinding(UpdateSwitchStatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateSwitchStatusActivity_ViewBinding(UpdateSwitchStatusActivity target, View source) {
    this.target = target;

    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.ll_on = Utils.findRequiredViewAsType(source, R.id.ll_on, "field 'll_on'", LinearLayout.class);
    target.ll_off = Utils.findRequiredViewAsType(source, R.id.ll_off, "field 'll_off'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateSwitchStatusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a later unbind fails at the check above.
    this.target = null;

    target.ll_back = null;
    target.ll_on = null;
    target.ll_off = null;
  }
}
