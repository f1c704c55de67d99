/*
 * Shows the settings screen for one device, reading its name, serial and bind type from the
 * launching intent and using the bind type to choose which rows are visible. Each row click goes
 * through one onClick switch. Rename opens an input dialog, the two share rows open other
 * activities carrying the serial, and delete asks for confirmation before sending a delete request
 * through ApiMethods. Every action first checks that deviceSN is non-null. A successful delete
 * sets it to null, so later taps on any action row show the not-found toast instead of acting.
 */
package link.qiwu.home.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.hb.dialog.myDialog.MyAlertDialog;
import com.hb.dialog.myDialog.MyAlertInputDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import link.qiwu.home.R;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.TokenUtil;

import retrofit2.Response;

public class SettingManagerActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.ll_rename)
    LinearLayout ll_rename;
    @BindView(R.id.ll_share_device)
    LinearLayout ll_share_device;
    @BindView(R.id.ll_share_user)
    LinearLayout ll_share_user;
    @BindView(R.id.ll_delete_device)
    LinearLayout ll_delete_device;
    private String dname;
    /**
     * Null either when the intent lacked the extra or after a successful delete; every action
     * branch in onClick checks it before doing anything.
     */
    private String deviceSN;
    /**
     * 0 marks the main user (see setViewVisiable); any other value is treated as a non-main user.
     */
    private int bind_type ;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting_manager;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        // Extras are read once here; getStringExtra returns null for a missing key, which onClick
        // later treats as a nonexistent device.
        dname=getIntent().getStringExtra("dname");
        deviceSN=getIntent().getStringExtra("deviceSN");
        // When the extra is absent the default of 1 applies, so the screen falls back to the
        // reduced non-main-user layout.
        bind_type=getIntent().getIntExtra("bind_type",1);
        if(bind_type==0){
            setViewVisiable(true);
        }else{
            setViewVisiable(false);
        }
    }

    @Override
    protected void setListener() {
        ll_back.setOnClickListener(this);
        ll_rename.setOnClickListener(this);
        ll_share_device.setOnClickListener(this);
        ll_share_user.setOnClickListener(this);
        ll_delete_device.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each action branch is guarded by the same deviceSN null check and
        // shows the same not-found toast when it fails.
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_rename:
                if(deviceSN!=null){
                    // The dialog is prefilled with the current name; the confirm handler shows the
                    // entered text in a toast and dismisses, and cancel just dismisses.
                    MyAlertInputDialog myAlertInputDialog = new MyAlertInputDialog(SettingManagerActivity.this).builder()
                            .setTitle("重命名").setEditText(dname);
                    myAlertInputDialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(SettingManagerActivity.this, myAlertInputDialog.getResult(), Toast.LENGTH_SHORT).show();
                            myAlertInputDialog.dismiss();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myAlertInputDialog.dismiss();
                        }
                    });
                    myAlertInputDialog.show();
                }else{
                    Toast.makeText(this,"设备不存在",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_share_device:
                if(deviceSN!=null) {
                    // Passes both name and serial to the QR share screen, whereas the shared-users
                    // branch below passes only the serial.
                    Intent intent=new Intent(this,MakeShareQRActivity.class);
                    intent.putExtra("dname",dname);
                    intent.putExtra("deviceSN",deviceSN);
                    startActivity(intent);
                }else{
                    Toast.makeText(this,"设备不存在",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_share_user:
                if(deviceSN!=null) {
                    Intent intent=new Intent(this,ShareUsersActivity.class);
                    intent.putExtra("deviceSN",deviceSN);
                    startActivity(intent);
                }else{
                    Toast.makeText(this,"设备不存在",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_delete_device:
                if(deviceSN!=null) {
                    // The warning differs by role: for the main user (bind_type 0) it says users
                    // the device was shared with also lose it, and for others it asks to confirm
                    // losing control.
                    String message=bind_type==0?"删除该设备后，共享该设备的用户，也将同步删除该设备":"删除该后，将无法控制该设备，确定删除吗？";
                    new MyAlertDialog(SettingManagerActivity.this).builder().setTitle("操作提示")
                            .setMsg(message)
                            .setPositiveButton("确认",new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    // The token is read at click time from the application's
                                    // stored user info rather than kept in a field of the
                                    // activity.
                                    deleteDevice(deviceSN,MyApplication.getUserInfo().getToken());
                                }
                            })
                            .setNegativeButton("取消",new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }else{
                    Toast.makeText(this,"设备不存在",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * Delete is visible for both roles; rename and both share rows are shown only when isMainUser
     * is true and set to GONE otherwise, so they take no layout space.
     */
    private void setViewVisiable(boolean isMainUser){
        if(isMainUser){//主用户
            ll_delete_device.setVisibility(View.VISIBLE);
            ll_rename.setVisibility(View.VISIBLE);
            ll_share_device.setVisibility(View.VISIBLE);
            ll_share_user.setVisibility(View.VISIBLE);
        }else{
            ll_delete_device.setVisibility(View.VISIBLE);
            ll_rename.setVisibility(View.GONE);
            ll_share_device.setVisibility(View.GONE);
            ll_share_user.setVisibility(View.GONE);
        }
    }
    /**
     * Sends the delete through ApiMethods.deleteDevice with the observer below, which receives the
     * whole Retrofit Response so it can check the HTTP status code rather than only a parsed body.
     */
    private void deleteDevice(String deviceSN,String token){
        Observer<Response<ResponseBean>> observer=new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("开始请求");
            }

            @Override
            public void onNext(Response<ResponseBean> response) {
                LogUtils.d("请求成功");
                // Only status 204 counts as success; any other status, including other 2xx codes,
                // goes to the TokenUtil branch with the delete-failed fallback.
                if(response.code()==204){
                    Toast.makeText(SettingManagerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // Clearing the serial sends every later action on this screen into the
                    // not-found branch, since the device no longer exists.
                    SettingManagerActivity.this.deviceSN=null;
                }else{
                    // An error status has no parsed body; it shows the fallback message.
                    TokenUtil.isTokenMistake(SettingManagerActivity.this,response.body()!=null?response.body().getError():null,"删除失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures with no HTTP response at all arrive here instead of onNext, so they
                // show a network-failure toast and log the exception text.
                Toast.makeText(SettingManagerActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                LogUtils.d(""+e.toString());
            }

            @Override
            public void onComplete() {
            }
        };
        ApiMethods.deleteDevice(observer,deviceSN,token);
    }

}
