/*
 * Assigns RoomEditActivity's seven view fields by finding each id in a view hierarchy and checking
 * its type, and sets them back to null on unbind. Binding has to happen before the activity uses
 * those fields, and unbind can be called only once.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import link.qiwu.home.R;

public class RoomEditActivity_ViewBinding implements Unbinder {
  private RoomEditActivity target;

  @UiThread
  public RoomEditActivity_ViewBinding(RoomEditActivity target) {
    // Looks up the views from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomEditActivity_ViewBinding(RoomEditActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, and the quoted
    // field name goes into the error message.
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_room_name = Utils.findRequiredViewAsType(source, R.id.tv_room_name, "field 'tv_room_name'", TextView.class);
    target.tv_room_area = Utils.findRequiredViewAsType(source, R.id.tv_room_area, "field 'tv_room_area'", TextView.class);
    target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
    target.rl_area = Utils.findRequiredViewAsType(source, R.id.rl_area, "field 'rl_area'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.rv_room_device = Utils.findRequiredViewAsType(source, R.id.rv_room_device, "field 'rv_room_device'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomEditActivity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeat call fails at the check above.
    this.target = null;

    target.ll_back = null;
    target.tv_room_name = null;
    target.tv_room_area = null;
    target.rl_name = null;
    target.rl_area = null;
    target.mRefreshLayout = null;
    target.rv_room_device = null;
  }
}
