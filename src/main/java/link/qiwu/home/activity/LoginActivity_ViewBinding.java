/*
 * Connects LoginActivity's annotated view fields to the views found in the layout, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, while the
 * two-argument one searches any given root. Each lookup throws if the id is missing or has another
 * type. unbind works once; a second call throws IllegalStateException.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the error message if the view is missing or has the
    // wrong type.
    target.tv_getVC = Utils.findRequiredViewAsType(source, R.id.tv_getVC, "field 'tv_getVC'", TextView.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
    target.ll_weixin = Utils.findRequiredViewAsType(source, R.id.ll_weixin, "field 'll_weixin'", LinearLayout.class);
    target.main_login = Utils.findRequiredViewAsType(source, R.id.main_login, "field 'main_login'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind reaches the check above and throws.
    this.target = null;

    target.tv_getVC = null;
    target.et_code = null;
    target.et_phone = null;
    target.tv_login = null;
    target.ll_weixin = null;
    target.main_login = null;
  }
}
