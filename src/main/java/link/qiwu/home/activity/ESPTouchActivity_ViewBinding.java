/*
 * Connects the seven views of the ESPTouchActivity layout to that activity's fields, and later
 * disconnects them. The one-argument constructor uses the window's decor view as the root to
 * search and hands off to the two-argument constructor. That constructor finds each view by
 * resource id and stores it in the activity field of the same name. unbind then sets those fields
 * back to null and drops its own reference to the activity, so it may run only once per binding.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class ESPTouchActivity_ViewBinding implements Unbinder {
  private ESPTouchActivity target;

  @UiThread
  public ESPTouchActivity_ViewBinding(ESPTouchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ESPTouchActivity_ViewBinding(ESPTouchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class. The quoted field name is what the error message reports.
    target.mApSsidTV = Utils.findRequiredViewAsType(source, R.id.ap_ssid_text, "field 'mApSsidTV'", TextView.class);
    target.mApBssidTV = Utils.findRequiredViewAsType(source, R.id.ap_bssid_text, "field 'mApBssidTV'", TextView.class);
    target.mApPasswordET = Utils.findRequiredViewAsType(source, R.id.ap_password_edit, "field 'mApPasswordET'", EditText.class);
    target.mDeviceCountET = Utils.findRequiredViewAsType(source, R.id.device_count_edit, "field 'mDeviceCountET'", EditText.class);
    target.mPackageModeGroup = Utils.findRequiredViewAsType(source, R.id.package_mode_group, "field 'mPackageModeGroup'", RadioGroup.class);
    target.mMessageTV = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessageTV'", TextView.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ESPTouchActivity target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApSsidTV = null;
    target.mApBssidTV = null;
    target.mApPasswordET = null;
    target.mDeviceCountET = null;
    target.mPackageModeGroup = null;
    target.mMessageTV = null;
    target.mConfirmBtn = null;
  }
}
