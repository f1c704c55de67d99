/*
 * Connects AddDeviceToRoomActivity's annotated view fields to the views in its layout and clears
 * them again on unbind.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import link.qiwu.home.R;

public class AddDeviceToRoomActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; null once unbind has run.
   */
  private AddDeviceToRoomActivity target;

  @UiThread
  public AddDeviceToRoomActivity_ViewBinding(AddDeviceToRoomActivity target) {
    // With no source view given, the views are looked up in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeviceToRoomActivity_ViewBinding(AddDeviceToRoomActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType finds each view by id and casts it, throwing if the view is missing;
    // the quoted field name appears in that exception's message.
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    target.tv_room_name = Utils.findRequiredViewAsType(source, R.id.tv_room_name, "field 'tv_room_name'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.rv_device_addtoroom = Utils.findRequiredViewAsType(source, R.id.rv_device_addtoroom, "field 'rv_device_addtoroom'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceToRoomActivity target = this.target;
    // A second unbind call throws rather than running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so they no longer reference the views after unbind.
    target.ll_back = null;
    target.tv_save = null;
    target.tv_room_name = null;
    target.mRefreshLayout = null;
    target.rv_device_addtoroom = null;
  }
}
