/*
 * Lists the users a device has been shared with and lets them be removed by swiping a row. The
 * serial comes from the launching intent. getShareUserList fetches the list, replaces the list
 * field and feeds it to the adapter, while MyPageManager switches the refresh layout between
 * loading, content, empty and error states. Pull-to-refresh sets refreshFlag so that the first
 * observer callback to run ends the refresh animation and clears the flag. Swiping reveals a
 * delete item that, after a confirmation dialog, calls deleteShareUser, which removes the row
 * locally only when the server answers 204.
 */
package link.qiwu.home.activity;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.hb.dialog.myDialog.MyAlertDialog;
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
import link.qiwu.home.adapter.ShareUserAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.ShareUsersBean;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

import retrofit2.Response;

public class ShareUsersActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, SwipeItemClickListener {
    @BindView(R.id.rv_share_user)
    SwipeMenuRecyclerView rv_share_user;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    /**
     * Replaced by the server's list on each successful fetch; swipe-delete positions index into
     * it, so it must stay in step with what the adapter shows.
     */
    private List<ShareUsersBean.UsersBean> list = new ArrayList<>();
    private ShareUserAdapter adapter;
    private String deviceSN;
    private MyPageManager pageStateManager;
    /**
     * True only between a pull-to-refresh and the first observer callback that calls
     * finishRefresh; initial and retry loads leave it false.
     */
    private boolean refreshFlag = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_share_users;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        deviceSN = getIntent().getStringExtra("deviceSN");
        mLayoutManager = createLayoutManager();
        mItemDecoration = createItemDecoration();
        adapter = new ShareUserAdapter(this);
        rv_share_user.setLayoutManager(mLayoutManager);// 布局管理器。
        rv_share_user.setSwipeMenuCreator(swipeMenuCreator);// 菜单创建器。
        rv_share_user.setSwipeMenuItemClickListener(mMenuItemClickListener);// 菜单点击监听。
        rv_share_user.setSwipeItemClickListener(this);// 条目点击监听。
        rv_share_user.setAdapter(adapter);// 添加适配器。
        // The adapter is handed the empty list first so the view has data before the network
        // response arrives.
        adapter.notifyDataSetChanged(list);
        // Both a retry and a tap on the empty view rerun the same request and switch the page back
        // to its loading state.
        pageStateManager = MyPageManager.init(mRefreshLayout, new MyPageListener() {
            @Override
            protected void onReallyRetry() {
                getShareUserList();
                pageStateManager.showLoading();
            }

            @Override
            public void onEmtptyViewClicked(View emptyView) {
                super.onEmtptyViewClicked(emptyView);
                getShareUserList();
                pageStateManager.showLoading();
            }
        });
        // Initial load: loading is shown right after the request starts, and the observer later
        // replaces it with content, empty or error.
        getShareUserList();
        pageStateManager.showLoading();
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is enabled; getShareUserList has no paging, so there is nothing for
        // load-more to fetch.
        mRefreshLayout.setEnableLoadMore(false);
        ll_back.setOnClickListener(this);
    }

    /**
     * 分享给其他用户列表
     */
    private void getShareUserList() {
        Observer<ShareUsersBean> observer = new Observer<ShareUsersBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ShareUsersBean bean) {
                LogUtils.printJson(bean);
                // Only the error string "ok" counts as success; any other value goes to TokenUtil
                // with a query-failed fallback, and the page shows its error state.
                if (bean.getError().equals("ok")) {
                    if (bean.getUsers() != null) {
                        // On refresh the old list is cleared before the reference is swapped; in
                        // both branches the field ends up pointing at the server's list.
                        if (refreshFlag) {
                            list.clear();
                            list = bean.getUsers();
                        } else {
                            list = bean.getUsers();
                        }
                        adapter.notifyDataSetChanged(list);
                        // A null users field and an empty one both lead to the same empty-state
                        // message.
                        if (list.size() > 0) {
                            pageStateManager.showContent();
                        } else {
                            pageStateManager.showEmpty("你还没有分享的用户");
                        }
                    } else {
                        pageStateManager.showEmpty("你还没有分享的用户");
                    }
                } else {
                    TokenUtil.isTokenMistake(ShareUsersActivity.this, bean.getError(), "查询失败!");
                    pageStateManager.showError();
                }
                // The flag is reset after the first finishRefresh, so the onComplete that follows
                // does nothing for a refresh already ended here.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                pageStateManager.showError();
                Toasty.error(ShareUsersActivity.this, "网络连接失败,稍后再试!", 2500).show();
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onComplete() {
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }
        };
        // The token is read from the application's user info at request time, so a refresh uses
        // whatever token is current.
        ApiMethods.getShareUsers(observer, deviceSN, MyApplication.getUserInfo().getToken());
    }

    /**
     * 创建布局管理器。
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * 创建Item分割线。
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Builds the divider from a colour resource; the decoration is stored in mItemDecoration.
        return new DefaultItemDecoration(ContextCompat.getColor(this, R.color.line_light_greay));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 菜单创建器。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Only the delete button's width comes from a dimension resource; its height is
            // MATCH_PARENT, so it fills the row at any row height.
            int width = getResources().getDimensionPixelSize(R.dimen.distance_70dp);
            int height = getResources().getDimensionPixelSize(R.dimen.distance_100dp);
            SwipeMenuItem deleteItem = new SwipeMenuItem(ShareUsersActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);// 不加这句相当于创建了一个没有菜单的Menu，可以用在平时的点击事件。
        }
    };
    /**
     * 菜单点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(final SwipeMenuBridge menuBridge) {
            // The adapter position is captured before the menu closes and is reused later by the
            // dialog's confirm handler.
            final int position = menuBridge.getAdapterPosition();

            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int menuPosition = menuBridge.getPosition();

            // Only the right-hand menu is given an item in swipeMenuCreator, so only that
            // direction acts.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                //去删除分享用户
                if (list.get(position).getUser_id().equals(MyApplication.getUserInfo().getUser().getId())) {
                    Toast.makeText(ShareUsersActivity.this, "当前用户，不可以删除", Toast.LENGTH_SHORT).show();
                } else {
                    new MyAlertDialog(ShareUsersActivity.this).builder().setTitle("操作提示")
                            .setMsg("删除后，该用户将无法控制该设备")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteShareUser(deviceSN, list.get(position).getUser_id(), MyApplication.getUserInfo().getToken(),position);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
            }
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Setting the flag before the request tells the observer callbacks to end the
        // pull-to-refresh animation once a result arrives.
        refreshFlag = true;
        getShareUserList();
    }

    @Override
    public void onItemClick(View view, int adapterPosition) {

    }

    /**
     * position is the row to drop from the local list once the server confirms the delete.
     */
    private void deleteShareUser(String deviceSN, String userID, String token, int position) {
        Observer<Response<ResponseBean>> observer = new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("开始请求");
            }

            @Override
            public void onNext(Response<ResponseBean> response) {
                LogUtils.d("请求成功");
                // Only HTTP 204 is treated as success; the list changes only in this branch.
                if (response.code() == 204) {
                    Toast.makeText(ShareUsersActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    list.remove(position);
                    adapter.notifyItemRemoved(position);
                    // After removal, rows from position to the end are rebound so their positions
                    // match; for example, with 5 users, deleting position 1 leaves 4 and rebinds
                    // positions 1 to 3 (count 4 - 1 = 3).
                    adapter.notifyItemRangeChanged(position, list.size() - position);
                } else {
                    // An error status has no parsed body; it shows the fallback message.
                    TokenUtil.isTokenMistake(ShareUsersActivity.this, response.body() != null ? response.body().getError() : null, "删除失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                // With no HTTP response the list is left unchanged, and only a toast and a log
                // line report the failure.
                Toast.makeText(ShareUsersActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                LogUtils.d("" + e.toString());
            }

            @Override
            public void onComplete() {
            }
        };
        ApiMethods.deleteShaerUser(observer, deviceSN, userID, token);
    }
}
