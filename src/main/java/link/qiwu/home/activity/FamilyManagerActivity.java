/*
 * Shows the current user's houses in a pull-to-refresh swipe list and sends taps to the add and
 * edit screens. getHoueseList is the single loader. It runs on every onStart, on pull-to-refresh,
 * and on retry or empty-view taps from the page-state manager. Its observer replaces mDataList,
 * pushes it to the adapter and switches the page between content, empty and error. refreshFlag is
 * shared state set only by onRefresh, so the observer knows when to stop the refresh animation.
 * The callbacks use adapter and pageStateManager, so initView must have created them before a
 * response arrives.
 */
package link.qiwu.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.adapter.MyFamilyAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.FamilyBean;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

public class FamilyManagerActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, SwipeItemClickListener {
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.rv_my_family)
    SwipeMenuRecyclerView rv_my_family;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    /**
     * Swaps the refresh layout between loading, content, empty and error views, and its retry and
     * empty-view callbacks reload the list.
     */
    private MyPageManager pageStateManager;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    private MyFamilyAdapter adapter;
    /**
     * Backs both the adapter and the item-click lookups; a successful response with houses
     * replaces it rather than filling it, so click positions index into the latest server list.
     */
    private List<FamilyBean.HousesBean> mDataList = new ArrayList<>();
    /**
     * True only between a pull-to-refresh and the next response handler, which calls finishRefresh
     * and clears it; loads from onStart or retry leave the refresh header alone.
     */
    private boolean refreshFlag = false;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_family_manager;
    }

    @Override
    protected void initView() {
        mLayoutManager = createLayoutManager();
        mItemDecoration = createItemDecoration();
        adapter = new MyFamilyAdapter(this);
        rv_my_family.setLayoutManager(mLayoutManager);
        rv_my_family.setSwipeMenuCreator(swipeMenuCreator);
        rv_my_family.setSwipeMenuItemClickListener(mMenuItemClickListener);
        rv_my_family.setSwipeItemClickListener(this);
        rv_my_family.setAdapter(adapter);
        // Gives the adapter the still-empty list, so the view starts blank until getHoueseList
        // answers.
        adapter.notifyDataSetChanged(mDataList);
        pageStateManager = MyPageManager.init(mRefreshLayout, new MyPageListener() {
            @Override
            protected void onReallyRetry() {
                // Retry and empty-view taps both request the list again and show the loading view
                // until the observer picks content, empty or error.
                getHoueseList();
                pageStateManager.showLoading();
            }

            @Override
            public void onEmtptyViewClicked(View view) {
                super.onEmtptyViewClicked(view);
                getHoueseList();
                pageStateManager.showLoading();
            }
        });
        // Loading stays up until the first response arrives.
        pageStateManager.showLoading();
    }

    @Override
    protected void setListener() {
        iv_add.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is offered, because the whole list comes in one request and there
        // is nothing to page in.
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                startActivity(new Intent(this, AddFamilyActivity.class));
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        // Runs when the screen is first shown and each time it becomes visible again, for example
        // after coming back from the add or edit screen, so changes made there are fetched.
        // refreshFlag stays false here, so no refresh animation is finished.
        getHoueseList();
        super.onStart();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Set before the request so that whichever observer callback runs first ends the refresh
        // header.
        refreshFlag = true;
        getHoueseList();
    }

    /**
     * 侧滑菜单：右侧一个删除项
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Every row, whatever its viewType, gets the same single right-side item: 70dp wide
            // and as tall as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.distance_70dp);
            int height = getResources().getDimensionPixelSize(R.dimen.distance_100dp);
            SwipeMenuItem deleteItem = new SwipeMenuItem(FamilyManagerActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();
            // 左侧还是右侧菜单：左(1), 右(-1)
            int direction = menuBridge.getDirection();
            // 菜单在Item中的索引：从左到右：0, 1, 2, 3···
            int menuPosition = menuBridge.getPosition();
        }
    };

    @Override
    public void onItemClick(View itemView, int position) {
        // position indexes mDataList directly, so it must match the adapter's rows; five house
        // fields go to FamilyEditActivity as extras keyed id, type, name, address and bind_type.
        Intent it = new Intent(this, FamilyEditActivity.class);
        it.putExtra("id", mDataList.get(position).getHouse_id());
        it.putExtra("type", mDataList.get(position).getHouse_type());
        it.putExtra("name", mDataList.get(position).getName());
        it.putExtra("address", mDataList.get(position).getAddress());
        it.putExtra("bind_type", mDataList.get(position).getBind_type());
        startActivity(it);
    }

    /**
     * Overridable factory; the default gives a vertical one-column list.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * Builds a divider in the deliver_line colour.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(this, R.color.deliver_line));
    }


    private void getHoueseList() {
        // The request sends the logged-in user's id and token from MyApplication, so user info
        // must be present before this runs.
        ApiMethods.getUserHouse(new Observer<FamilyBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FamilyBean bean) {
                LogUtils.printJson(bean);
                // An error value equal to "ok" marks success. Any other value counts as a failed
                // query and goes to TokenUtil.isTokenMistake along with the same message the toast
                // shows.
                if (bean.getError().equals("ok")) {
                    // A null houses list and an empty one both end on the empty page. Only a
                    // non-null list replaces mDataList and updates the adapter; with null, the
                    // previous rows stay in the adapter behind the empty view.
                    if (bean.getHouses() != null) {
                        if (refreshFlag) {
                            mDataList.clear();
                            mDataList = bean.getHouses();
                        } else {
                            mDataList = bean.getHouses();
                        }
                        adapter.notifyDataSetChanged(mDataList);
                        if (mDataList.size() > 0) {
                            pageStateManager.showContent();
                        } else {
                            pageStateManager.showEmpty("你还没有添加家庭");
                        }
                    } else {
                        pageStateManager.showEmpty("你还没有添加家庭");
                    }
                } else {
                    Toasty.error(FamilyManagerActivity.this, "查询失败!", 2500).show();
                    TokenUtil.isTokenMistake(FamilyManagerActivity.this, bean.getError(), "查询失败!");
                    pageStateManager.showError();
                }
                // Stops the pull-to-refresh header once the result is applied; clearing the flag
                // here makes the later onComplete check do nothing.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a network or parse failure, shows the error page with its retry and a toast.
                // The refresh header is closed here too, since RxJava does not call onComplete
                // after onError.
                pageStateManager.showError();
                Toasty.error(FamilyManagerActivity.this, "网络连接失败,稍后再试!", 2500).show();
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onComplete() {
                // Covers completion when onNext did not reset the flag; after a normal onNext the
                // flag is already false.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }
        }, MyApplication.getUserInfo().getUser().getId(), MyApplication.getUserInfo().getToken());
    }
}
