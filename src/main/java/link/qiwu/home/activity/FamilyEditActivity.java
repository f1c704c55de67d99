/*
 * Shows one household's name, address and rooms, and lets the user rename the household, change
 * its address, open a room or add a room. initView reads the house id, bind type, name and address
 * from the launching Intent, then sets up the room list and a loading/error/empty page manager.
 * onStart, pull-to-refresh and the page manager's retry and empty-view callbacks all go through
 * getRoomList, which replaces the adapter data and switches the page state. Edits from the two
 * input dialogs go through updateFamilyInfo, which changes the name or address on screen only
 * after the server replies with an error field of "ok".
 */
package link.qiwu.home.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import link.qiwu.home.adapter.RoomListAdapter;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.RoomBean;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

import retrofit2.Response;

/**
 * This single instance handles the clicks on the back, name, address and add-room views, and also
 * serves as the refresh layout's listener. All of these are registered in setListener.
 */
public class FamilyEditActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private MyPageManager pageStateManager;
    @BindView(R.id.tv_family_name)
    TextView tv_family_name;
    @BindView(R.id.tv_family_address)
    TextView tv_family_address;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_family_room)
    RecyclerView rv_family_room;
    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.rl_address)
    RelativeLayout rl_address;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.iv_add_room)
    ImageView iv_add_room;
    /**
     * Each dialog's confirm handler sets one of these two fields and nulls the other before it
     * sends a request. The success branch of updateFamilyInfo then applies whichever field is
     * non-null.
     */
    private String newName;
    private String newAddress;
    /**
     * Kept in a field so the confirm and cancel handlers and the back button can dismiss whichever
     * dialog is showing. Each tap on the name or address row replaces it with a new dialog.
     */
    private MyAlertInputDialog myAlertInputDialog;
    private RoomListAdapter adapter;
    /**
     * The rooms currently shown. Each successful non-empty load replaces it with the server's
     * list, and the item click handler reads from it by position.
     */
    private List<RoomBean.RoomsBean> list = new ArrayList<>();
    /**
     * The house id from the launching Intent, or -1 if the extra is absent. It is sent as a string
     * with both the room query and the update request.
     */
    private int id;
    /**
     * Read from the Intent with a default of -1 and only ever forwarded, as a string, to the room
     * query.
     */
    private int bind_type;
    private String name;
    private String address;
    /**
     * Set only by onRefresh, so a pull-down load is the only kind that calls finishRefresh. The
     * first of onNext, onError or onComplete to see the flag true resets it to false.
     */
    private boolean refreshFlag = false;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar)    //解决状态栏和布局重叠问题
                .init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_family_edit;
    }

    @Override
    protected void initView() {
        // Missing int extras become -1 and are sent to the server unchanged. A missing name or
        // address leaves its text view empty, because TextView shows null as an empty string.
        id = getIntent().getIntExtra("id", -1);
        bind_type = getIntent().getIntExtra("bind_type", -1);
        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");
        tv_family_name.setText(name);
        tv_family_address.setText(address);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_family_room.setLayoutManager(mLayoutManager);
        adapter = new RoomListAdapter();
        adapter.closeLoadAnimation();
        rv_family_room.setAdapter(adapter);
        adapter.setPreLoadNumber(1);

        //设置错误页面
        pageStateManager = MyPageManager.init(mRefreshLayout, new MyPageListener() {
            // Retry on the error page and a tap on the empty page both reload the rooms. Each
            // shows the loading state until getRoomList switches to content, empty or error.
            @Override
            protected void onReallyRetry() {
                getRoomList(id);
                pageStateManager.showLoading();
            }

            @Override
            public void onEmtptyViewClicked(View view) {
                super.onEmtptyViewClicked(view);
                getRoomList(id);
                pageStateManager.showLoading();
            }
        });
        //显示加载页面
        pageStateManager.showLoading();
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setOnRefreshListener(this);
        // getRoomList always replaces the whole list, so loading further pages is turned off and
        // only pull-down refresh stays enabled.
        mRefreshLayout.setEnableLoadMore(false);
        ll_back.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        iv_add_room.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FamilyEditActivity.this, RoomEditActivity.class);
                // position indexes into list, the same list last passed to adapter.setNewData. The
                // extras therefore describe the row that was tapped.
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("name", list.get(position).getName());
                intent.putExtra("area", list.get(position).getArea());
                intent.putExtra("type", list.get(position).getRoom_type());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches the rooms again each time the activity becomes visible, including on return from
        // the room screens it starts. This happens even without a pull-down.
        getRoomList(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                //返回
                hideSoftKeyBoard();
                // The dialog may still be open when back is tapped, so it is dismissed first and
                // does not outlive the activity.
                if (myAlertInputDialog != null)
                    myAlertInputDialog.dismiss();
                finish();
                break;
            case R.id.rl_name:
                //点击修改家庭名称
                myAlertInputDialog = new MyAlertInputDialog(FamilyEditActivity.this).builder()
                        .setTitle("修改家庭名称")
                        .setEditText(name);
                myAlertInputDialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newName = myAlertInputDialog.getResult();
                        newAddress = null; // only this request's field is applied on success
                        // An empty entry only shows a toast and sends nothing. dismiss is called
                        // only in the else branch, after a request has gone out.
                        if (TextUtils.isEmpty(newName)) {
                            Toast.makeText(FamilyEditActivity.this, "请输入新的名称", Toast.LENGTH_SHORT).show();
                        } else {
                            // For example, renaming house 7 to "Home" sends the token, house_id 7
                            // and name "Home", with address left null in the bean.
                            UpdateBean updateBean = new UpdateBean();
                            updateBean.setToken(MyApplication.getUserInfo().getToken());
                            updateBean.setHouse_id(id);
                            updateBean.setName(newName);
                            // The dialog closes before the server answers. The visible name
                            // changes later, and only if updateFamilyInfo's success branch runs.
                            updateFamilyInfo(updateBean);
                            myAlertInputDialog.dismiss();
                            hideSoftKeyBoard();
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
            case R.id.rl_address:
                //点击修改家庭地址
                myAlertInputDialog = new MyAlertInputDialog(FamilyEditActivity.this).builder()
                        .setTitle("修改家庭地址")
                        .setEditText(address);
                myAlertInputDialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newAddress = myAlertInputDialog.getResult();
                        newName = null; // only this request's field is applied on success
                        if (TextUtils.isEmpty(newAddress)) {
                            Toast.makeText(FamilyEditActivity.this, "请输入新的家庭地址", Toast.LENGTH_SHORT).show();
                        } else {
                            UpdateBean updateBean = new UpdateBean();
                            updateBean.setToken(MyApplication.getUserInfo().getToken());
                            updateBean.setHouse_id(id);
                            updateBean.setAddress(newAddress);
                            updateFamilyInfo(updateBean);
                            myAlertInputDialog.dismiss();
                            hideSoftKeyBoard();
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
            case R.id.iv_add_room:
                //添加房间
                Intent intent = new Intent(this, AddRoomActivity.class);
                // AddRoomActivity receives the house id under the key houseId, not under the id
                // key used in the extras for room rows.
                intent.putExtra("houseId", id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends one edit. The house id goes twice: as a string argument and as the int inside the
     * bean. Success means a body whose error field equals "ok". Any other error text is passed to
     * TokenUtil.isTokenMistake together with a fallback message.
     */
    private void updateFamilyInfo(UpdateBean updateBean) {
        ApiMethods.updateFamilyInfo(new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("修改家庭 开始请求");
            }

            @Override
            public void onNext(Response<ResponseBean> responseBeanResponse) {
                LogUtils.d("修改 请求成功");
                // A null response or a null body counts as failure. Retrofit leaves body null for
                // non-2xx HTTP statuses.
                if (responseBeanResponse != null && responseBeanResponse.body() != null) {
                    if (responseBeanResponse.body().getError().equals("ok")) {
                        if (newName != null) {
                            name = newName;
                            tv_family_name.setText(newName);
                        }
                        if (newAddress != null) {
                            address = newAddress;
                            tv_family_address.setText(newAddress);
                        }
                        // Both are cleared on success; each dialog also clears the other field, so
                        // a value the server refused is not applied by a later update.
                        newName = null;
                        newAddress = null;
                    } else {
                        //修改失败
                        TokenUtil.isTokenMistake(FamilyEditActivity.this, responseBeanResponse.body().getError(), "修改失败");
                    }
                } else {
                    Toast.makeText(FamilyEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a network or parsing failure, the pending newName or newAddress is left
                // unchanged. The next confirmed dialog overwrites both fields anyway.
                Toast.makeText(FamilyEditActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, id + "", updateBean);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Marks this load as started by the user, so the observer ends the pull-down animation
        // when the load finishes.
        refreshFlag = true;
        getRoomList(id);
    }

    /**
     * 根据id从网络获取该家庭的房间列表信息
     *
     * @param id 家庭id
     */
    private void getRoomList(int id) {
        // Fetches the rooms for house id using the current user's token and bind_type. A response
        // of "ok" with at least one room replaces list and the adapter data and shows the content.
        // "ok" with a null or empty room list shows the empty page. Any other error value shows a
        // toast and the error page.
        ApiMethods.getRoomsByHouseId(new Observer<RoomBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RoomBean roomBean) {
                LogUtils.printJson(roomBean);
                Log.d("mylog", roomBean.toString());
                if (roomBean.getError().equals("ok")) {
                    if (roomBean.getRooms() != null && roomBean.getRooms().size() > 0) {
                        // The refresh branch also empties the previous list object before
                        // replacing the reference. Both branches then hand the new list to the
                        // adapter.
                        if (refreshFlag) {
                            //下拉刷新
                            list.clear();
                            list = roomBean.getRooms();
                            adapter.setNewData(list);
                        } else {
                            //普通加载
                            list = roomBean.getRooms();
                            adapter.setNewData(list);
                        }
                        adapter.notifyDataSetChanged();
                        if (list.size() > 0) {
                            pageStateManager.showContent();
                        } else {
                            pageStateManager.showEmpty("你还没有添加房间");
                        }
                    } else {
                        //没有房间
                        pageStateManager.showEmpty("你还没有添加房间");
                    }
                } else {
                    //查询失败
                    Toasty.error(FamilyEditActivity.this, "查询失败!", 2500).show();
                    pageStateManager.showError();
                }
                // Runs after every onNext outcome, so a pull-down also stops when the server
                // reports an error. The same check in onComplete then does nothing, because the
                // flag is already false.
                if (refreshFlag) {
                    //关闭刷新样式
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                //显示错误样式
                pageStateManager.showError();
                Toasty.error(FamilyEditActivity.this, "网络连接失败,稍后再试!", 2500).show();
                //关闭刷新样式
                if (refreshFlag) {
                    // A failed pull-down must still stop the refresh animation here, because
                    // onComplete is not called after onError.
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }

            @Override
            public void onComplete() {
                //关闭刷新样式
                if (refreshFlag) {
                    // Covers a stream that completes without emitting any RoomBean, where onNext
                    // never ran to end the refresh.
                    mRefreshLayout.finishRefresh();
                    refreshFlag = false;
                }
            }
        }, id + "", MyApplication.getUserInfo().getToken(), bind_type + "");
    }

    /**
     * Holds the fields of one update request built in onClick. Each dialog sets the token, the
     * house id and exactly one of name or address before passing it to updateFamilyInfo.
     */
    class UpdateBean {
        private String name;
        private String address;
        private int house_id;
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getHouse_id() {
            return house_id;
        }

        public void setHouse_id(int house_id) {
            this.house_id = house_id;
        }
    }
}
