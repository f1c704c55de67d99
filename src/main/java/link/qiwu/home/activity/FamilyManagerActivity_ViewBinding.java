/*
 * Binds FamilyManagerActivity's four @BindView fields to views found by id and clears them again
 * on unbind. The one-argument constructor searches the window's decor view. unbind nulls the
 * fields and the stored target, so it may run only once per binding.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import link.qiwu.home.R;

public class FamilyManagerActivity_ViewBinding implements Unbinder {
  private FamilyManagerActivity target;

  @UiThread
  public FamilyManagerActivity_ViewBinding(FamilyManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FamilyManagerActivity_ViewBinding(FamilyManagerActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing from source or the view is not of the
    // given class, and the message names the field.
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.rv_my_family = Utils.findRequiredViewAsType(source, R.id.rv_my_family, "field 'rv_my_family'", SwipeMenuRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyManagerActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_back = null;
    target.rv_my_family = null;
    target.mRefreshLayout = null;
    target.iv_add = null;
  }
}
