/*
 * Connects ShareUsersActivity's recycler view, back button and refresh layout fields to views by
 * id, and releases them again. The one-argument constructor looks them up in the window's decor
 * view, and each lookup throws if its id is missing or the view has another type. unbind can run
 * once: it drops the target first, so a second call throws, and then nulls the three fields.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import link.qiwu.home.R;

public class ShareUsersActivity_ViewBinding implements Unbinder {
    private ShareUsersActivity target;

    @UiThread
    public ShareUsersActivity_ViewBinding(ShareUsersActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareUsersActivity_ViewBinding(ShareUsersActivity target, View source) {
        this.target = target;

        target.rv_share_user = Utils.findRequiredViewAsType(source, R.id.rv_share_user, "field 'rv_share_user'", SwipeMenuRecyclerView.class);
        target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareUsersActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_share_user = null;
        target.ll_back = null;
        target.mRefreshLayout = null;
    }
}
