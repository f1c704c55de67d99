/*
 * Fills AddSmartActivity's six view fields, including the task RecyclerView, with views looked up
 * under a source view, and sets them back to null on unbind. The one-argument constructor uses the
 * window's decor view as that source. Every lookup is required and checked against the field's
 * class, so a layout without one of these ids, or with a view of another type, fails while
 * binding.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class AddSmartActivity_ViewBinding implements Unbinder {
    private AddSmartActivity target;

    @UiThread
    public AddSmartActivity_ViewBinding(AddSmartActivity target) {
        // Delegates to the two-argument constructor so that all lookups happen in one place.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddSmartActivity_ViewBinding(AddSmartActivity target, View source) {
        this.target = target;

        target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
        target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.iv_add_key = Utils.findRequiredViewAsType(source, R.id.iv_add_key, "field 'iv_add_key'", ImageView.class);
        target.rv_task = Utils.findRequiredViewAsType(source, R.id.rv_task, "field 'rv_task'", RecyclerView.class);

        target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddSmartActivity target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ll_back = null;
        target.rl_name = null;
        target.tv_name = null;
        target.iv_add_key = null;
        target.rv_task = null;
        target.tv_save = null;
    }
}
