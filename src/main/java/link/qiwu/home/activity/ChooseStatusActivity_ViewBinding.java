/*
 * Fills ChooseStatusActivity's back, on and off view fields with views looked up under a source
 * view, and sets them back to null on unbind. The one-argument constructor searches the window's
 * decor view. Each lookup is required and typed, so a layout missing one of these ids fails as
 * soon as binding runs.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class ChooseStatusActivity_ViewBinding implements Unbinder {
    private ChooseStatusActivity target;

    @UiThread
    public ChooseStatusActivity_ViewBinding(ChooseStatusActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseStatusActivity_ViewBinding(ChooseStatusActivity target, View source) {
        this.target = target;

        target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
        target.ll_on = Utils.findRequiredViewAsType(source, R.id.ll_on, "field 'll_on'", LinearLayout.class);
        target.ll_off = Utils.findRequiredViewAsType(source, R.id.ll_off, "field 'll_off'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseStatusActivity target = this.target;
        if (target == null) {
            // Calling unbind a second time throws, because target was cleared on the first call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ll_back = null;
        target.ll_on = null;
        target.ll_off = null;
    }
}
