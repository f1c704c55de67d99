/*
 * Butter Knife view binding for MainPageActivity. The constructors look up the four tab layouts by
 * id in the given view (the window's decor view by default) and assign them to the activity's
 * fields, failing if any is missing or of another type. unbind clears them again.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class MainPageActivity_ViewBinding implements Unbinder {
  private MainPageActivity target;

  @UiThread
  public MainPageActivity_ViewBinding(MainPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainPageActivity_ViewBinding(MainPageActivity target, View source) {
    this.target = target;

    target.ll_device = Utils.findRequiredViewAsType(source, R.id.ll_device, "field 'll_device'", LinearLayout.class);
    target.ll_smart = Utils.findRequiredViewAsType(source, R.id.ll_smart, "field 'll_smart'", LinearLayout.class);
    target.ll_shop = Utils.findRequiredViewAsType(source, R.id.ll_shop, "field 'll_shop'", LinearLayout.class);
    target.ll_my = Utils.findRequiredViewAsType(source, R.id.ll_my, "field 'll_my'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPageActivity target = this.target;
    // unbind may run only once per binding; a second call finds target already null and throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_device = null;
    target.ll_smart = null;
    target.ll_shop = null;
    target.ll_my = null;
  }
}
