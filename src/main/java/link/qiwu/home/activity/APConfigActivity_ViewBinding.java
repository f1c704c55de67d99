/*
 * Binds four views of APConfigActivity by id into its fields through Utils.findRequiredViewAsType.
 * Unbind later clears them.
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

import link.qiwu.home.R;

public class APConfigActivity_ViewBinding implements Unbinder {
    private APConfigActivity target;

    @UiThread
    public APConfigActivity_ViewBinding(APConfigActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public APConfigActivity_ViewBinding(APConfigActivity target, View source) {
        this.target = target;

        target.rv_wifi = Utils.findRequiredViewAsType(source, R.id.rv_wifi, "field 'rv_wifi'", RecyclerView.class);
        target.tv_refresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'tv_refresh'", TextView.class);
        target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
        target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        APConfigActivity target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_wifi = null;
        target.tv_refresh = null;
        target.ll_main = null;
        target.ll_back = null;
    }
}
