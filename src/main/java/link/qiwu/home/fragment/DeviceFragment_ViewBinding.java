/*
 * Binds four views from the fragment's layout into the fields of a DeviceFragment and later clears
 * them. The constructor looks each view up by id in the given root view and casts it to the
 * field's type. unbind() nulls those fields and drops its own reference to the fragment.
 */
package link.qiwu.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import link.qiwu.home.R;

public class DeviceFragment_ViewBinding implements Unbinder {
  private DeviceFragment target;

  @UiThread
  public DeviceFragment_ViewBinding(DeviceFragment target, View source) {
    this.target = target;

    // Each lookup needs a view of the given type under that id; the quoted text names the field in
    // the failure message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.device_toolbar, "field 'toolbar'", Toolbar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.rv_device = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rv_device'", RecyclerView.class);
    target.tv_add = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tv_add'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFragment target = this.target;
    // A second unbind() finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mRefreshLayout = null;
    target.rv_device = null;
    target.tv_add = null;
  }
}
