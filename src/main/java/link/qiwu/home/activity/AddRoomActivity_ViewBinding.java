/*
 * Fills AddRoomActivity's four view fields with views looked up under a source view, and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as that source.
 * Each lookup is required and typed, so a missing id or a view of the wrong class fails at bind
 * time, not later.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;
import link.qiwu.home.customview.ClearableEditText;

public class AddRoomActivity_ViewBinding implements Unbinder {
    private AddRoomActivity target;

    @UiThread
    public AddRoomActivity_ViewBinding(AddRoomActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddRoomActivity_ViewBinding(AddRoomActivity target, View source) {
        this.target = target;

        target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
        target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
        target.et_room_name = Utils.findRequiredViewAsType(source, R.id.et_room_name, "field 'et_room_name'", ClearableEditText.class);

        target.et_room_area = Utils.findRequiredViewAsType(source, R.id.et_room_area, "field 'et_room_area'", ClearableEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddRoomActivity target = this.target;
        // unbind works only once: the first call sets target to null, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ll_back = null;
        target.tv_save = null;
        target.et_room_name = null;
        target.et_room_area = null;
    }
}
