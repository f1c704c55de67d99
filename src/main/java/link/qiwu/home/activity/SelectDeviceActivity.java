/*
 * Lists the selectable device products for setup. initView builds the list and a page-state
 * manager, then starts getDeviceList, which fetches products with the user's token and shows the
 * content, empty or error page. Pull-to-refresh sets refreshFlag and fetches again; the response
 * replaces the whole list. A click on any item opens ConfigExpalinActivity with the configType
 * this screen was started with.
 */
package link.qiwu.home.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import link.qiwu.home.adapter.SelectDeviceAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.SelectDeviceBean;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

public class SelectDeviceActivity extends BaseActivity implements OnRefreshListener {
    @BindView(R.id.select_toolbar)
    Toolbar toolbar;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_select_device)
    RecyclerView rv_select_device;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    private SelectDeviceAdapter adapter;
    private String token;

    private List<SelectDeviceBean.ProductsBean> list = new ArrayList<>();

    private MyPageManager pageStateManager;

    /**
     * True only during a pull-to-refresh, so the response callbacks know to end the refresh
     * animation.
     */
    private boolean refreshFlag = false;
    private boolean isLoadMore = false;

    /**
     * Setup type from the intent, forwarded unchanged to the next screen. If it is null, a toast
     * is shown and the screen stays put.
     */
    private String configType;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.select_toolbar).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_select_device;
    }

    @Override
    protected void initView() {

        configType = getIntent().getStringExtra("configType");

        // Read once at start; every later fetch, including refreshes and retries, reuses it.
        token = MyApplication.getUserInfo().getToken();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_select_device.setLayoutManager(layoutManager);
        adapter = new SelectDeviceAdapter();
        adapter.closeLoadAnimation();// 关闭加载动画
        rv_select_device.setAdapter(adapter);
        adapter.setPreLoadNumber(1); //滑动到最后一个Item的时候会回调onLoadMoreRequested方法。
        // Retry and empty-page clicks both fetch again and switch back to the loading view.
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
        // Load-more is switched off: the full list comes in one response.
        mRefreshLayout.setEnableLoadMore(false);
        //列表项点击事件处理
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                // The clicked position is not used, so every item leads to the same screen with
                // the same configType.
                if (configType != null){
                    Intent intent = new Intent(SelectDeviceActivity.this,ConfigExpalinActivity.class);
                    intent.putExtra("configType",configType);
                    startActivity(intent);
                }else {
                    Toast.makeText(SelectDeviceActivity.this,"未知配网类型",Toast.LENGTH_SHORT).show();
                }

            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onRefresh(RefreshLayout refLayout) {
        // Set before fetching so the response ends the refresh animation.
        refreshFlag = true;
        getDeviceList();
    }


    private void getDeviceList() {

        ApiMethods.getSelectDeviceList(new Observer<SelectDeviceBean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SelectDeviceBean selectDeviceBean) {

                LogUtils.printJson(selectDeviceBean);

                // An error field of "ok" means success. Otherwise the error goes to TokenUtil with
                // "查询失败!" as the fallback message, and the error page is shown.
                if (selectDeviceBean.getError().equals("ok")) {

                    if (selectDeviceBean.getProducts() != null) {
                        // Both branches end with the response list as the adapter data; the
                        // refresh branch first clears the list it replaces.
                        if (refreshFlag) {
                            list.clear();
                            list = selectDeviceBean.getProducts();
                            adapter.setNewData(list);
                        } else {
                            list = selectDeviceBean.getProducts();
                            adapter.setNewData(list);
                        }

                        adapter.notifyDataSetChanged();
                        // An empty list and a null list both lead to the same empty page and
                        // message.
                        if (list.size() > 0) {
                            pageStateManager.showContent();  //显示内容页面
                        } else {
                            pageStateManager.showEmpty("你还没有设备"); //主动调用空页面
                        }

                    } else {
                        pageStateManager.showEmpty("你还没有设备");
                    }
                } else {
                    TokenUtil.isTokenMistake(SelectDeviceActivity.this, selectDeviceBean.getError(), "查询失败!");
                    pageStateManager.showError();
                }

                // The refresh is ended here and again in onComplete. Resetting the flag makes the
                // second call do nothing.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }

            }

            @Override
            public void onError(Throwable e) {
                // A network failure shows the error page and a 2500 ms error toast, and ends any
                // running refresh.
                pageStateManager.showError();
                Toasty.error(SelectDeviceActivity.this, "网络连接失败,稍后再试!", 2500).show();


                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
                if (isLoadMore) {
                    mRefreshLayout.finishLoadMore();
                    isLoadMore = false;
                }
            }

            @Override
            public void onComplete() {

                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
                if (isLoadMore) {
                    mRefreshLayout.finishLoadMore();
                    isLoadMore = false;
                }

            }
        }, token);

    }


}
