/*
 * Looks up the home tab's views in the inflated layout and writes them into HomeFragment's fields,
 * and clears them again on unbind. Each lookup requires the view to exist with the stated type.
 * One binding serves one bind/unbind cycle.
 */
package link.qiwu.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import link.qiwu.home.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds the home tab's family title, room tabs, refresh layout, room pager, add and setting views
 * onto HomeFragment.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * This is set until unbind, and null afterwards marks the binding as spent.
   */
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // field name appears in that error, so a layout change breaks the binding at once rather than
    // leaving a null field.
    target.tv_family = Utils.findRequiredViewAsType(source, R.id.tv_family, "field 'tv_family'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'tabLayout'", MagicIndicator.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.ll_family = Utils.findRequiredViewAsType(source, R.id.ll_family, "field 'll_family'", LinearLayout.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.home_toolbar = Utils.findRequiredViewAsType(source, R.id.home_toolbar, "field 'home_toolbar'", Toolbar.class);
    target.tv_setting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tv_setting'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind call sees the spent state.
    this.target = null;

    // Nulling each field drops the fragment's references to views that belong to a destroyed view
    // hierarchy.
    target.tv_family = null;
    target.tabLayout = null;
    target.mRefreshLayout = null;
    target.viewPager = null;
    target.ll_family = null;
    target.iv_add = null;
    target.home_toolbar = null;
    target.tv_setting = null;
  }
}
