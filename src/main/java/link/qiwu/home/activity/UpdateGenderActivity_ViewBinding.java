/*
 * Binds UpdateGenderActivity's two selectable rows, its two tick images and its save label by id,
 * searching the decor view unless a root is given. unbind nulls these fields and the target and
 * throws on a second call.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class UpdateGenderActivity_ViewBinding implements Unbinder {
  private UpdateGenderActivity target;

  @UiThread
  public UpdateGenderActivity_ViewBinding(UpdateGenderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateGenderActivity_ViewBinding(UpdateGenderActivity target, View source) {
    this.target = target;

    // A missing id or an unexpected view class makes the lookup fail with a message naming the
    // field.
    target.rl_male = Utils.findRequiredViewAsType(source, R.id.rl_male, "field 'rl_male'", RelativeLayout.class);
    target.rl_female = Utils.findRequiredViewAsType(source, R.id.rl_female, "field 'rl_female'", RelativeLayout.class);
    target.iv_male = Utils.findRequiredViewAsType(source, R.id.iv_male, "field 'iv_male'", ImageView.class);
    target.iv_female = Utils.findRequiredViewAsType(source, R.id.iv_female, "field 'iv_female'", ImageView.class);
    target.tv_save_gender = Utils.findRequiredViewAsType(source, R.id.tv_save_gender, "field 'tv_save_gender'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateGenderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what lets the check above detect a repeated unbind.
    this.target = null;

    target.rl_male = null;
    target.rl_female = null;
    target.iv_male = null;
    target.iv_female = null;
    target.tv_save_gender = null;
  }
}
