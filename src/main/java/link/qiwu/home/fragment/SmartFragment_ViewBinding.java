/*
 * Binds the four views SmartFragment uses, namely its toolbar, add button, refresh layout and
 * scene list, from the inflated layout into its fields. unbind sets them and the stored target to
 * null.
 */
package link.qiwu.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import link.qiwu.home.R;

public class SmartFragment_ViewBinding implements Unbinder {
  private SmartFragment target;

  @UiThread
  public SmartFragment_ViewBinding(SmartFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.smart_toolbar, "field 'toolbar'", Toolbar.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    // SmartFragment passes this layout to MyPageManager and attaches its refresh listener to it,
    // so a missing id fails here with the field name instead of as a later null access.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.rv_scene = Utils.findRequiredViewAsType(source, R.id.rv_scene, "field 'rv_scene'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartFragment target = this.target;
    // unbind works only once, because a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.iv_add = null;
    target.mRefreshLayout = null;
    target.rv_scene = null;
  }
}
