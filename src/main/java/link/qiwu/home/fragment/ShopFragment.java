/*
 * Shows the shop screen. It gives its layout id to the lazy-loading base fragment, and once the
 * view exists it hands the toolbar bound from shop_toolbar to ImmersionBar to adjust it for the
 * immersive status bar. onStart only logs.
 */
package link.qiwu.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;

import link.qiwu.home.R;
import link.qiwu.home.base.BaseLazyFragment;
import link.qiwu.home.utils.LogUtils;

public class ShopFragment extends BaseLazyFragment{
  @BindView(R.id.shop_toolbar)
  Toolbar toolbar;

  @Override
  protected int setLayoutId() {
    return R.layout.fragment_shop;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This uses the toolbar field, so that field must already be bound when onViewCreated runs.
    ImmersionBar.setTitleBar(getActivity(),toolbar);

  }




  @Override
  public void onStart() {
    super.onStart();
    LogUtils.d("ShopFragment onStart");
  }
}
