/*
 * Binds UpdateNickNameActivity's nickname input and save label by id, searching the decor view
 * unless a root is given. unbind nulls both fields and the target and throws on a second call.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class UpdateNickNameActivity_ViewBinding implements Unbinder {
  private UpdateNickNameActivity target;

  @UiThread
  public UpdateNickNameActivity_ViewBinding(UpdateNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateNickNameActivity_ViewBinding(UpdateNickNameActivity target, View source) {
    this.target = target;

    // The lookup fails with a message naming the field if the id is missing or the view has
    // another type.
    target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", EditText.class);
    target.tv_save_nickname = Utils.findRequiredViewAsType(source, R.id.tv_save_nickname, "field 'tv_save_nickname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateNickNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared first, a repeated unbind throws instead of running again.
    this.target = null;

    target.et_nickname = null;
    target.tv_save_nickname = null;
  }
}
