/*
 * Connects the eight views of FamilyEditActivity's layout to the activity's fields, and later
 * disconnects them. The one-argument constructor searches the window's decor view and delegates to
 * the two-argument constructor. That constructor looks up each view by resource id and assigns it
 * to the activity field of the same name, so those fields are non-null once construction returns.
 * unbind sets every one of those fields back to null and forgets the activity, so any later access
 * through them in the activity would see null. A second unbind throws.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import link.qiwu.home.R;

public class FamilyEditActivity_ViewBinding implements Unbinder {
  private FamilyEditActivity target;

  @UiThread
  public FamilyEditActivity_ViewBinding(FamilyEditActivity target) {
    // The decor view is the root of the whole window, so a view is found wherever it sits in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FamilyEditActivity_ViewBinding(FamilyEditActivity target, View source) {
    this.target = target;

    // If any one lookup fails, the constructor throws at that point, and the views after it are
    // not assigned.
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_family_name = Utils.findRequiredViewAsType(source, R.id.tv_family_name, "field 'tv_family_name'", TextView.class);
    target.tv_family_address = Utils.findRequiredViewAsType(source, R.id.tv_family_address, "field 'tv_family_address'", TextView.class);
    target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
    target.rl_address = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'rl_address'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.rv_family_room = Utils.findRequiredViewAsType(source, R.id.rv_family_room, "field 'rv_family_room'", RecyclerView.class);
    target.iv_add_room = Utils.findRequiredViewAsType(source, R.id.iv_add_room, "field 'iv_add_room'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyEditActivity target = this.target;
    // target is cleared before the fields are nulled, so any second call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_back = null;
    target.tv_family_name = null;
    target.tv_family_address = null;
    target.rl_name = null;
    target.rl_address = null;
    target.mRefreshLayout = null;
    target.rv_family_room = null;
    target.iv_add_room = null;
  }
}
