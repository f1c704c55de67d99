/*
 * Screen where the user names a room, optionally gives its area, and saves it to a household on
 * the server. initView reads the household id from the launching intent and builds the loading
 * dialog. onClick checks the input and packs it, with the user's token, into an AddRoom body.
 * addRoom sends that body through ApiMethods. Its observer shows the shared dialog while the
 * request runs and dismisses it afterwards, and it closes the screen once the save succeeds.
 * initView must run before any save, because the observer uses the dialog that initView creates.
 */
package link.qiwu.home.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import link.qiwu.home.R;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.customview.ClearableEditText;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.CusLoading;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

import retrofit2.Response;

public class AddRoomActivity extends BaseActivity implements View.OnClickListener {
    private CusLoading dialog;
    /**
     * Set to -1 when no household was passed in, and onClick refuses to save while it stays -1.
     */
    private int houseId=-1;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.et_room_name)
    ClearableEditText et_room_name;
    @BindView(R.id.et_room_area)
    ClearableEditText et_room_area;

    /**
     * Holds the values that addRoom sends; onClick sets each field once before the request.
     */
    class AddRoom {
        private String token;
        private String name;
        private String area;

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

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public int getHouse_id() {
            return house_id;
        }

        public void setHouse_id(int house_id) {
            this.house_id = house_id;
        }

        private int house_id;

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_room;

    }

    @Override
    protected void initView() {
        // Falls back to -1 when the launching intent has no "houseId" extra, which blocks saving.
        houseId=getIntent().getIntExtra("houseId",-1);
        dialog = new CusLoading.Builder(AddRoomActivity.this)
                .setMessage("请稍后...")
                .setCancelable(true)
                .setCancelOutside(false).create();
    }

    @Override
    protected void setListener() {
        ll_back.setOnClickListener(AddRoomActivity.this);
        tv_save.setOnClickListener(AddRoomActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                hideSoftKeyBoard();
                finish();
                break;
            case R.id.tv_save:
                // Checks run in order: household first, then room name. The area is not checked,
                // so an empty field is sent as an empty string.
                if (houseId==-1){
                    Toast.makeText(AddRoomActivity.this, "请先选择家庭", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(et_room_name.getText().toString())){
                    Toast.makeText(AddRoomActivity.this, "请输入房间名称", Toast.LENGTH_SHORT).show();
                }else {
                    hideSoftKeyBoard();
                    AddRoom addRoom=new AddRoom();
                    // getUserInfo() is used without a null check, so this assumes a user is logged
                    // in.
                    addRoom.setToken(MyApplication.getUserInfo().getToken());
                    addRoom.setArea(et_room_area.getText().toString());
                    addRoom.setName(et_room_name.getText().toString());
                    addRoom.setHouse_id(houseId);
                    addRoom(addRoom);
                }
                break;
        }
    }

    private void addRoom(AddRoom addRoom) {
        // The observer drives the dialog: it is shown on subscribe and dismissed in onNext,
        // onError and onComplete, so it closes on success and on failure.
        ApiMethods.addRoom(new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                dialog.show();
                LogUtils.d("添加房间开始请求");
            }

            @Override
            public void onNext(Response<ResponseBean> responseBeanResponse) {
                dialog.dismiss();
                if (responseBeanResponse!=null&&responseBeanResponse.body()!=null){
                    // Only HTTP 201 counts as success. Any other code that has a body hands its
                    // error to TokenUtil with a fallback message. A null response or a null body
                    // shows a plain failure toast.
                    if (responseBeanResponse.code()==201){
                        Toast.makeText(AddRoomActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        TokenUtil.isTokenMistake(AddRoomActivity.this,responseBeanResponse.body().getError(), "保存失败!");
                    }
                }else {
                    Toast.makeText(AddRoomActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                Toast.makeText(AddRoomActivity.this, "网络连接失败，稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        },addRoom);

    }
}
