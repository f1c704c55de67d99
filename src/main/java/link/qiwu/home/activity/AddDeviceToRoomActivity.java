/*
 * Lets the user pick devices from their device list and assign them to one room, whose name and id
 * arrive in the launching intent. initView loads the list through getDeviceList and drives the
 * page state manager between loading, content, empty and error views. Item taps toggle a selection
 * flag on the shared list entries, and the save button turns the selected entries into
 * AddDviceBean objects for addDeviceToRoom. A successful save closes the screen.
 */
package link.qiwu.home.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.adapter.AddDeviceToRoomAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.DeviceList;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.CusLoading;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

import retrofit2.Response;

public class AddDeviceToRoomActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    @BindView(R.id.tv_save)
    TextView tv_save;

    @BindView(R.id.tv_room_name)
    TextView tv_room_name;

    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_device_addtoroom)
    RecyclerView rv_device_addtoroom;
    /**
     * Loading dialog for the add request; the back key can cancel it but a touch outside cannot.
     */
    private CusLoading dialog;
    /**
     * Rows shown by the adapter; every successful load replaces it with the server's list, so
     * selection flags live on these beans and are lost on reload.
     */
    private List<DeviceList.DevicesBean> list = new ArrayList<>();
    private AddDeviceToRoomAdapter adapter;
    /**
     * True only while a pull-to-refresh load is running, so the callbacks know to call
     * finishRefresh; the first callback that finishes the refresh clears it.
     */
    private boolean refreshFlag = false;
    private boolean isLoadMore = false;
    private MyPageManager pageStateManager;
    private String token;
    private String userid;
    private String roomName;
    /**
     * Becomes -1 when the intent carries no "roomId" extra.
     */
    private int room_id;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_device_to_room;
    }

    @Override
    protected void initView() {
        dialog = new CusLoading.Builder(this)
                .setMessage("请稍后...").
                        setCancelable(true).setCancelOutside(false).create();
        // Token and user id are read once here and reused by both the list request and the add
        // request.
        token = MyApplication.getUserInfo().getToken();
        userid = MyApplication.getUserInfo().getUser().getId();
        roomName = getIntent().getStringExtra("roomName");
        room_id = getIntent().getIntExtra("roomId", -1);

        LogUtils.d("room_id  " + room_id);

        tv_room_name.setText(roomName);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_device_addtoroom.setLayoutManager(manager);
        adapter = new AddDeviceToRoomAdapter();
        adapter.closeLoadAnimation();
        rv_device_addtoroom.setAdapter(adapter);
        //预加载
        adapter.setPreLoadNumber(1);

        //初始化多状态管理
        pageStateManager = MyPageManager.init(mRefreshLayout, new MyPageListener() {
            @Override
            protected void onReallyRetry() {
                getDeviceList();
                pageStateManager.showLoading();
            }

            @Override
            public void onEmtptyViewClicked(View view) {
                super.onEmtptyViewClicked(view);
                getDeviceList();
                pageStateManager.showLoading();
            }
        });

        // First load runs with refreshFlag false, so its callbacks never call finishRefresh.
        getDeviceList();
        pageStateManager.showLoading();
    }

    @Override
    protected void setListener() {

        mRefreshLayout.setOnRefreshListener(this);
        // The whole device list comes back in one request, so only pull-to-refresh is enabled.
        mRefreshLayout.setEnableLoadMore(false);
        ll_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Only devices with bind type 0 can be toggled; any other bind type is a shared
                // device and gets a toast saying it cannot be bound to a room.
                if (AddDeviceToRoomActivity.this.list.get(i).getBind_type() == 0) {
                    if (AddDeviceToRoomActivity.this.list.get(i).isSelected()) {
                        AddDeviceToRoomActivity.this.list.get(i).setSelected(false);
                    } else {
                        AddDeviceToRoomActivity.this.list.get(i).setSelected(true);
                    }
                    // Only the tapped row is redrawn to show its new selection state.
                    adapter.notifyItemChanged(i);
                } else {
                    Toast.makeText(AddDeviceToRoomActivity.this, "共享设备，无法绑定房间", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_save:
                // With no devices loaded, a toast tells the user to add devices first and nothing
                // is sent.
                if (list.size() == 0) {
                    Toast.makeText(this, "您还没有设备，赶快去添加吧", Toast.LENGTH_SHORT).show();
                } else {
                    List<AddDviceBean> addDviceBeans = new ArrayList<>();
                    // Each selected device becomes one entry carrying the token and its serial;
                    // for example, three devices with the first and third selected give two
                    // entries.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected()) {
                            AddDviceBean dviceBean = new AddDviceBean();
                            dviceBean.setToken(token);
                            dviceBean.setDevice_sn(list.get(i).getSn());
                            addDviceBeans.add(dviceBean);
                        }
                    }
                    // If devices exist but none is selected, a toast asks the user to choose one
                    // instead of sending an empty request.
                    if (addDviceBeans.size() == 0) {
                        Toast.makeText(this, "请选择设备", Toast.LENGTH_SHORT).show();
                    } else {
                        addDeviceToRoom(addDviceBeans);
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Marks this load as a refresh so the spinner is stopped when a callback arrives.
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
                // An error field of "ok" means success; any other value goes to TokenUtil and the
                // error view.
                if (deviceList.getError().equals("ok")) {
                    if (deviceList.getDevices() != null) {

                        // Both branches point list at the new server list, so the adapter and the
                        // click handlers index the same objects.
                        if (refreshFlag) {
                            list.clear();
                            list = deviceList.getDevices();
                            adapter.setNewData(list);
                        } else {
                            list = deviceList.getDevices();
                            adapter.setNewData(list);
                        }
                        adapter.notifyDataSetChanged();
                        // A non-null but empty device list shows the same empty message as a null
                        // one.
                        if (list.size() > 0) {
                            pageStateManager.showContent();
                        } else {
                            pageStateManager.showEmpty("你还没有设备，去添加吧");
                        }
                    } else {
                        pageStateManager.showEmpty("你还没有设备，去添加吧");
                    }
                } else {
                    // TokenUtil receives the server error string together with a fallback message
                    // for a failed fetch.
                    TokenUtil.isTokenMistake(AddDeviceToRoomActivity.this, deviceList.getError(), "获取数据失败!");
                    pageStateManager.showError();
                }

                // The flag is cleared here so that onComplete, which follows onNext, does not
                // finish the refresh a second time.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failure shows the error view, whose retry calls getDeviceList again.
                pageStateManager.showError();
                Toasty.error(AddDeviceToRoomActivity.this, "网络连接失败,稍后再试!", 2500).show();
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
        }, userid, token);
    }

    /**
     * Sends the selected devices for this room, keeping the loading dialog up between subscribe
     * and the final callback.
     */
    private void addDeviceToRoom(List<AddDviceBean> addDviceBeans) {
        // The room id is sent as a string, for example 5 becomes "5", or "-1" when the intent had
        // no id.
        ApiMethods.addDeviceToRoom(new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                dialog.show();
                LogUtils.d("添加 开始请求");
            }

            @Override
            public void onNext(Response<ResponseBean> response) {
                // Each of onNext, onError and onComplete dismisses the dialog, so it closes
                // whichever way the request ends.
                dialog.dismiss();
                LogUtils.d("添加 请求成功  " + response.toString());
                if (response != null && response.body() != null) {
                    // On an "ok" reply the activity finishes and returns to the previous screen;
                    // other error strings go to TokenUtil.
                    if (response.body().getError().equals("ok")) {
                        Toast.makeText(AddDeviceToRoomActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        TokenUtil.isTokenMistake(AddDeviceToRoomActivity.this, response.body().getError(), "添加失败!");

                    }
                } else {
                    Toast.makeText(AddDeviceToRoomActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                Toast.makeText(AddDeviceToRoomActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        }, room_id + "", addDviceBeans);
    }

    /**
     * One request entry per selected device; the same token is repeated in every entry.
     */
    class AddDviceBean implements Serializable {

        private static final long serialVersionUID = 7837227243773235585L;
        private String token;
        private String device_sn;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getDevice_sn() {
            return device_sn;
        }

        public void setDevice_sn(String device_sn) {
            this.device_sn = device_sn;
        }
    }
}
