/*
 * Fills the activity's three view fields from the layout by id and clears them on unbind. The
 * one-argument constructor searches the window's decor view. findRequiredViewAsType throws if a
 * view is missing or has the wrong type, naming the field in its message.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import link.qiwu.home.R;

public class DeviceListForSmartActivity_ViewBinding implements Unbinder {
  private DeviceListForSmartActivity target;

  @UiThread
  public DeviceListForSmartActivity_ViewBinding(DeviceListForSmartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceListForSmartActivity_ViewBinding(DeviceListForSmartActivity target, View source) {
    this.target = target;

    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.rv_device_forsmart = Utils.findRequiredViewAsType(source, R.id.rv_device_forsmart, "field 'rv_device_forsmart'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListForSmartActivity target = this.target;
    // A second unbind finds target already nulled and throws, so unbinding happens once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so any repeated call hits the check above.
    this.target = null;

    target.ll_back = null;
    target.mRefreshLayout = null;
    target.rv_device_forsmart = null;
  }
}
