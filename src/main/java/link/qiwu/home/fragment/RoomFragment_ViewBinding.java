/*
 * Fills the room fragment's single RecyclerView field from the inflated layout, and unbind sets it
 * and the stored target to null again.
 */
package link.qiwu.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class RoomFragment_ViewBinding implements Unbinder {
  private RoomFragment target;

  @UiThread
  public RoomFragment_ViewBinding(RoomFragment target, View source) {
    this.target = target;

    target.rv_room_device = Utils.findRequiredViewAsType(source, R.id.rv_room_device, "field 'rv_room_device'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomFragment target = this.target;
    // Calling unbind twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_room_device = null;
  }
}
