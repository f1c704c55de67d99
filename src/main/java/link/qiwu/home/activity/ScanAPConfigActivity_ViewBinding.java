/*
 * Binds the Wi-Fi setup screen's SSID, BSSID, password, message, confirm and back views for Butter
 * Knife. The constructor resolves each view by id from the given root and assigns it to the
 * activity field. unbind clears those fields and throws if called twice.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class ScanAPConfigActivity_ViewBinding implements Unbinder {
  private ScanAPConfigActivity target;

  @UiThread
  public ScanAPConfigActivity_ViewBinding(ScanAPConfigActivity target) {
    // The decor view is used as the search root when none is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanAPConfigActivity_ViewBinding(ScanAPConfigActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or wrong view type fails binding, naming the field in
    // the quoted text.
    target.mApSsidTV = Utils.findRequiredViewAsType(source, R.id.ap_ssid_text, "field 'mApSsidTV'", TextView.class);
    target.mApBssidTV = Utils.findRequiredViewAsType(source, R.id.ap_bssid_text, "field 'mApBssidTV'", TextView.class);
    target.mApPasswordET = Utils.findRequiredViewAsType(source, R.id.ap_password_edit, "field 'mApPasswordET'", EditText.class);
    target.mMessageTV = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessageTV'", TextView.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanAPConfigActivity target = this.target;
    // A cleared target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApSsidTV = null;
    target.mApBssidTV = null;
    target.mApPasswordET = null;
    target.mMessageTV = null;
    target.mConfirmBtn = null;
    target.ll_back = null;
  }
}
