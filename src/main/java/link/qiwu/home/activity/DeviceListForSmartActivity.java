/*
 * Shows the signed-in user's devices in a pull-to-refresh list and opens SwitchKeyListActivity for
 * the tapped device. initView reads the token and user id, sets up the RecyclerView adapter, wraps
 * the refresh layout in a page-state manager and starts the first fetch. Later fetches come from a
 * pull-down or from the manager's retry and empty views. getDeviceList's observer replaces the
 * shared list and the adapter data, then picks the content, empty or error page. refreshFlag makes
 * the refresh header close only when a pull started the request.
 */
package link.qiwu.home.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.adapter.DeviceForSmartAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.DeviceList;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

public class DeviceListForSmartActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_device_forsmart)
    RecyclerView rv_device_forsmart;
    private DeviceForSmartAdapter adapter;
    private String token, userid;
    private MyPageManager pageStateManager;

    /**
     * Replaced by the response's list on each successful fetch and handed to the adapter, so
     * item-click positions index the same data the adapter shows.
     */
    private List<DeviceList.DevicesBean> list = new ArrayList<>();
    private boolean refreshFlag = false, isLoadMore = false;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        // Read once here and reused by every later fetch, so the request always sends the values
        // held when the activity was set up.
        token = MyApplication.getUserInfo().getToken();
        userid = MyApplication.getUserInfo().getUser().getId();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_device_forsmart.setLayoutManager(manager);
        adapter = new DeviceForSmartAdapter();
        adapter.closeLoadAnimation();
        rv_device_forsmart.setAdapter(adapter);
        adapter.setPreLoadNumber(1);
        // Both the retry and empty-view handlers refetch and show the loading page without setting
        // refreshFlag, so the refresh header is not touched for them.
        pageStateManager = MyPageManager.init(mRefreshLayout, new MyPageListener() {
            @Override
            protected void onReallyRetry() {
                getDeviceList();
                pageStateManager.showLoading();
            }

            @Override
            public void onEmtptyViewClicked(View emptyView) {
                super.onEmtptyViewClicked(emptyView);
                getDeviceList();
                pageStateManager.showLoading();
            }
        });
        getDeviceList();
        pageStateManager.showLoading();
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);
        ll_back.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(DeviceListForSmartActivity.this, SwitchKeyListActivity.class);
                // position comes from the adapter, whose data is this list after setNewData, so
                // list.get(position) is the tapped device.
                intent.putExtra("dname", list.get(position).getName());
                intent.putExtra("model", list.get(position).getModel());
                intent.putExtra("sn", list.get(position).getSn());
                startActivity(intent);
            }
        });
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_list_for_smart;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Set before the request so the observer callbacks know a pull started it and must call
        // finishRefresh.
        refreshFlag = true;
        getDeviceList();
    }

    private void getDeviceList() {
        ApiMethods.getDeviceList(new Observer<DeviceList>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DeviceList deviceList) {
                LogUtils.printJson(deviceList);
                // The string "ok" in the error field means success; any other value goes to
                // TokenUtil with a fallback message, and then the error page is shown.
                if (deviceList.getError().equals("ok")) {
                    if (deviceList.getDevices() != null) {
                        if (refreshFlag) {
                            // Clears the previous list instance, which the adapter still holds,
                            // before the field is pointed at the new response list; both branches
                            // then hand the same new list to the adapter.
                            list.clear();
                            list = deviceList.getDevices();
                            adapter.setNewData(list);
                        } else {
                            list = deviceList.getDevices();
                            adapter.setNewData(list);
                        }
                        adapter.notifyDataSetChanged();
                        // A devices array of size 0 gives the empty page with the add-a-device
                        // hint; a null devices field gives the same hint.
                        if (list.size() > 0) {
                            pageStateManager.showContent();
                        } else {
                            pageStateManager.showEmpty("你还没有设备，去添加吧");
                        }
                    } else {
                        pageStateManager.showEmpty("你还没有设备，去添加吧");
                    }
                }
                else {
                    TokenUtil.isTokenMistake(DeviceListForSmartActivity.this, deviceList.getError(), "获取设备列表失败");
                    pageStateManager.showError();
                }
                // Resetting the flag here means onComplete later finds it false, so a successful
                // pull calls finishRefresh once.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure shows the error page and a 2500 ms toast; a pull that
                // started it still has its header closed.
                pageStateManager.showError();
                Toasty.error(DeviceListForSmartActivity.this, "网络连接失败,稍后再试!", 2500).show();
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onComplete() {
                // Closes the header when the stream completes without onNext having reset the
                // flag.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }
        }, userid, token);
    }
}
