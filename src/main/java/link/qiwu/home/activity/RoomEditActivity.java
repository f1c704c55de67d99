/*
 * Shows one room's name and area from the launching intent, lists that room's devices from the
 * server, and lets the user rename the room or change its area through an input dialog. Views are
 * bound before initView runs, and initView must read the extras and create the page-state manager
 * before onStart calls getRoomDeviceList. The dialog's confirm callbacks store the pending edit in
 * newName or newArea, and the update observer reads those fields to change the screen only after
 * the server answers "ok". The refreshFlag field links a pull-to-refresh gesture to the
 * device-list observer, which stops the refresh animation and clears the flag.
 */
package link.qiwu.home.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.adapter.RoomDeviceAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.DeviceList;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

import retrofit2.Response;

/**
 * Acts as the click listener for the back button and the two edit rows, and as the pull-to-refresh
 * listener for the device list.
 */
public class RoomEditActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_room_name)
    TextView tv_room_name;
    @BindView(R.id.tv_room_area)
    TextView tv_room_area;
    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.rl_area)
    RelativeLayout rl_area;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_room_device)
    RecyclerView rv_room_device;
    /**
     * Starts empty, then is replaced by the list object from each successful device response, so
     * it always holds the latest server list.
     */
    private List<DeviceList.DevicesBean> list = new ArrayList<>();
    private RoomDeviceAdapter adapter;
    /**
     * Holds -1 when the intent has no "area" extra, so the screen then shows "-1".
     */
    private int area;
    private String name;
    /**
     * newName and newArea hold the value sent in the update request now in flight. Each confirm
     * callback sets one and nulls the other, so at most one is non-null, and a successful response
     * sets both back to null.
     */
    private String newName;
    private String newArea;
    /**
     * Holds -1 when the intent has no "id" extra. It is the room id for both the device-list and
     * update requests.
     */
    private int id;
    private int type;
    private MyPageManager pageStateManager;
    /**
     * Only onRefresh sets this to true. The device observer checks it to finish the refresh
     * animation, so loads started from onStart or a retry never touch that animation.
     */
    private boolean refreshFlag = false;
    /**
     * Both edit rows share this field, and each confirm callback reads it when clicked, so it
     * refers to whichever dialog was built most recently.
     */
    private MyAlertInputDialog myAlertInputDialog;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(R.id.toolbar)
                .init();
    }

    @Override
    protected void initView() {
        id = getIntent().getIntExtra("id", -1);
        type = getIntent().getIntExtra("type", -1);
        area = getIntent().getIntExtra("area", -1);
        name = getIntent().getStringExtra("name");
        tv_room_name.setText(name);
        tv_room_area.setText(area + "");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_room_device.setLayoutManager(layoutManager);
        adapter = new RoomDeviceAdapter();
        adapter.closeLoadAnimation();
        rv_room_device.setAdapter(adapter);
        adapter.setPreLoadNumber(1);
        // Puts loading, empty and error states over the refresh layout. A retry or a click on the
        // empty view fetches the list again and shows loading until the observer moves to content,
        // empty or error.
        pageStateManager = MyPageManager.init(mRefreshLayout, new MyPageListener() {

            @Override

            protected void onReallyRetry() {

                getRoomDeviceList(id);

                pageStateManager.showLoading();

            }

            @Override

            public void onEmtptyViewClicked(View view) {

                super.onEmtptyViewClicked(view);

                getRoomDeviceList(id);

                pageStateManager.showLoading();

            }

        });
        // Loading stays on screen until the first response to the request that onStart sends.
        pageStateManager.showLoading();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, including a return from another screen, so
        // the device list is fetched again each time.
        getRoomDeviceList(id);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setOnRefreshListener(this);
        // The device list comes as one page, so only pull-to-refresh is enabled.
        mRefreshLayout.setEnableLoadMore(false);
        ll_back.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_area.setOnClickListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_room_edit;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                hideSoftKeyBoard();
                RoomEditActivity.this.finish();
                break;
            case R.id.rl_name:
                // Pre-fills the dialog with the current name, which is kept up to date after each
                // successful rename.
                myAlertInputDialog = new MyAlertInputDialog(RoomEditActivity.this).builder()
                        .setTitle("修改房间名称")
                        .setEditText(name);
                myAlertInputDialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newName = myAlertInputDialog.getResult();
                        newArea = null; // only this request's field is applied on success
                        // Empty input keeps the dialog open and shows a toast. No request is sent.
                        if (!TextUtils.isEmpty(newName)) {
                            UpdateBean updateBean = new UpdateBean();
                            updateBean.setToken(MyApplication.getUserInfo().getToken());
                            updateBean.setRoom_id(id);
                            updateBean.setName(newName);
                            // The request body carries only the name. Its area stays null.
                            updateRoomInfo(updateBean);
                            // Closes the dialog without waiting for the reply. The label changes
                            // only when the server answers "ok".
                            myAlertInputDialog.dismiss();
                            hideSoftKeyBoard();
                        } else {
                            Toast.makeText(RoomEditActivity.this, "请输入新的名称", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myAlertInputDialog.dismiss();
                    }
                });
                myAlertInputDialog.show();
                break;
            case R.id.rl_area:
                // Pre-fills the current area and restricts the keyboard to digits. The value is
                // still sent as a string.
                myAlertInputDialog = new MyAlertInputDialog(RoomEditActivity.this).builder()
                        .setTitle("修改房间面积")
                        .setEditText(area + "")
                        .setEditType(InputType.TYPE_CLASS_NUMBER);
                myAlertInputDialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newArea = myAlertInputDialog.getResult();
                        newName = null; // only this request's field is applied on success
                        if (!TextUtils.isEmpty(newArea)) {
                            UpdateBean updateBean = new UpdateBean();
                            updateBean.setToken(MyApplication.getUserInfo().getToken());
                            updateBean.setRoom_id(id);
                            updateBean.setArea(newArea);
                            updateRoomInfo(updateBean);
                            myAlertInputDialog.dismiss();
                            hideSoftKeyBoard();
                        } else {
                            Toast.makeText(RoomEditActivity.this, "请输入新的房间面积", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myAlertInputDialog.dismiss();
                    }
                });
                myAlertInputDialog.show();
                break;
        }
    }

    /**
     * Sends the update for this room. On an "ok" reply it applies whichever pending field is
     * non-null, so a rename changes only the name label and an area change changes only the area
     * label.
     */
    private void updateRoomInfo(UpdateBean updateBean) {
        Observer<Response<ResponseBean>> observer = new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("修改房间 开始请求");
            }

            @Override
            public void onNext(Response<ResponseBean> responseBeanResponse) {
                LogUtils.d("修改 请求成功");
                if (responseBeanResponse != null && responseBeanResponse.body() != null) {
                    // Any error value other than "ok" goes to TokenUtil.isTokenMistake with "修改失败"
                    // as its message.
                    if (responseBeanResponse.body().getError().equals("ok")) {
                        if (newName != null) {
                            name = newName;
                            tv_room_name.setText(newName);
                        }
                        if (newArea != null) {
                            // Parses "25" to 25. A digit string too large for an int, such as
                            // "99999999999", throws, so area becomes 0 while the label still shows
                            // the typed text. The dialog then opens later with "0".
                            try {
                                area = Integer.parseInt(newArea);
                            } catch (NumberFormatException e) {
                                area = 0;
                                e.printStackTrace();
                            }
                            tv_room_area.setText(newArea);
                        }
                        // Clears the pending fields so a later reply cannot apply an edit again.
                        newName = null;
                        newArea = null;
                    } else {
                        TokenUtil.isTokenMistake(RoomEditActivity.this, responseBeanResponse.body().getError(), "修改失败");
                    }
                } else {
                    Toast.makeText(RoomEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The pending field is kept after a network failure, and the next confirm click
                // overwrites it.
                Toast.makeText(RoomEditActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        };
        // The room id goes both in the call's id argument and in the body's room_id.
        ApiMethods.updateRoomInfo(observer, id + "", updateBean);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The flag must be set before the request so the observer knows to finish the refresh
        // animation.
        refreshFlag = true;
        getRoomDeviceList(id);
    }

    /**
     * Request body for a room update. The field that was not edited stays null.
     */
    class UpdateBean {
        private String name;//房间名称
        private String area;//房间面积
        private int room_id;//房间id
        private String token;//用户token

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * The id parameter hides the field with the same name. Callers pass the field.
     */
    private void getRoomDeviceList(int id) {
        Observer<DeviceList> mObserver = new Observer<DeviceList>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DeviceList devices) {
                LogUtils.printJson(devices);
                if (devices.getError().equals("ok")) {
                    if (devices.getDevices() != null) {
                        // Both branches leave the adapter holding the server's list. The refresh
                        // branch also empties the previous list object before swapping in the new
                        // one.
                        if (refreshFlag) {
                            list.clear();
                            list = devices.getDevices();
                            adapter.setNewData(list);
                        } else {
                            list = devices.getDevices();
                            adapter.setNewData(list);
                        }
                        adapter.notifyDataSetChanged();
                        // With zero devices the empty state is shown, and clicking it fetches the
                        // list again.
                        if (list.size() > 0) {
                            pageStateManager.showContent();
                        } else {
                            pageStateManager.showEmpty("你还没有设备，去添加吧");
                        }
                    } else {
                        pageStateManager.showEmpty("你还没有设备，去添加吧");
                    }
                } else {
                    Toasty.error(RoomEditActivity.this, "获取数据失败!", 2500).show();
                    pageStateManager.showError();
                }
                // Stops the refresh animation only for a pull-to-refresh. A load from onStart or a
                // retry leaves the flag false and skips this.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure shows the error state, from which onReallyRetry fetches again.
                pageStateManager.showError();
                Toasty.error(RoomEditActivity.this, "网络连接失败,稍后再试!", 2500).show();
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onComplete() {
                // After onNext or onError has already cleared the flag, this check finds it false
                // and does nothing.
                if (refreshFlag) {
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }
        };
        ApiMethods.getDevicesByRoomId(mObserver, id + "", MyApplication.getUserInfo().getToken());
    }


}
