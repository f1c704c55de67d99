/*
 * Butter Knife view binding for MakeShareQRActivity. The constructors find the QR image, back
 * button and device-name views by id in the given view, defaulting to the window's decor view, and
 * fail if one is missing or of another type. unbind sets the fields back to null.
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

public class MakeShareQRActivity_ViewBinding implements Unbinder {
  private MakeShareQRActivity target;

  @UiThread
  public MakeShareQRActivity_ViewBinding(MakeShareQRActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeShareQRActivity_ViewBinding(MakeShareQRActivity target, View source) {
    this.target = target;

    target.iv_qr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'iv_qr'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_dname = Utils.findRequiredViewAsType(source, R.id.tv_dname, "field 'tv_dname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeShareQRActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_qr = null;
    target.ll_back = null;
    target.tv_dname = null;
  }
}
