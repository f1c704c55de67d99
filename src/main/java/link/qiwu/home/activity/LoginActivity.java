/*
 * Signs a user in either with a phone number plus an SMS verification code or through WeChat
 * authorization. On success it stores the returned UserInfo in MyApplication and the local
 * database, then opens MainPageActivity. The WeChat path is split across calls: wechatGrant asks
 * for storage permission and sends the auth request, and a code found in MyApplication.getWxCode()
 * is picked up in onResume and posted by wxlogin. After a WeChat login the avatar passes through a
 * chain of callbacks (download, fetch an upload URL, upload, fetch a download URL, download
 * again), and the isFirst flag tells downloadCallBack which download just finished. The class also
 * scrolls the form above the soft keyboard and needs two back presses within two seconds to quit
 * the process.
 */
package link.qiwu.home.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.bertsir.zbar.utils.PermissionUtils;

import com.google.gson.Gson;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.UTrack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import link.qiwu.home.R;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.UrlBean;
import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.mqttservice.MyMqttService;
import link.qiwu.home.postbean.LoginBean;
import link.qiwu.home.utils.CusLoading;
import link.qiwu.home.utils.FinishActivityManager;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.PhoneMatch;
import link.qiwu.home.utils.PreferencesUtil;
import link.qiwu.home.utils.ScreenUtils;
import link.qiwu.home.utils.saveimg.DonwloadSaveImg;
import link.qiwu.home.utils.uploadfile.UploadFile;

import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener, DonwloadSaveImg.CallBack, UploadFile.UCallBack {
    /**
     * Static, so every instance shares it; the first back press sets it and a timer clears it two
     * seconds later (see exitBy2Click).
     */
    private static Boolean isExit = false;
    private IWXAPI WXapi;
    /**
     * Login type sent to the server: "phone" is set on the login click and "wechat" once storage
     * permission is granted, so onResume sends whichever was set last.
     */
    private String type;
    /**
     * The same id is passed to createWXAPI and to registerApp.
     */
    private String WX_APP_ID = "YOUR_WX_APP_ID";

    @BindView(R.id.tv_getVC)
    TextView tv_getVC;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.ll_weixin)
    LinearLayout ll_weixin;
    @BindView(R.id.main_login)
    RelativeLayout main_login;
    /**
     * Registered in setListener as the download callback, so downloadCallBack receives the saved
     * file paths.
     */
    DonwloadSaveImg donwloadSaveImg;
    private CusLoading dialog;
    /**
     * path is the avatar URL from the login reply, newPath the URL actually downloaded, and
     * savePath the local file from the first download, which is later uploaded.
     */
    private String path, newPath, savePath;
    /**
     * True until the first download result arrives, so downloadCallBack can tell the WeChat avatar
     * download from the later download of the uploaded copy. Nothing resets it, so only the first
     * result in this activity's life takes the upload branch.
     */
    private boolean isFirst = true;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.main_login).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // One loading dialog serves both flows: it is shown on the WeChat click or when a phone
        // login subscribes, and it is dismissed by the login callbacks or by onResume when no
        // WeChat code is waiting.
        dialog = new CusLoading.Builder(this)
                .setMessage("请稍后...")
                .setCancelable(true)
                .setCancelOutside(false).create();
        // Scrolls main_login when the soft keyboard opens, so the login button stays visible above
        // it.
        buttonBeyondKeyboardLayout(main_login, tv_login);
        // Closes every other activity tracked by FinishActivityManager, which leaves this screen
        // as the only one open, for example after an expiry redirect.
        FinishActivityManager.getManager().finishActivityExceptClass(LoginActivity.class);
        //登录信息过期时清除本地用户信息
        String msg = getIntent().getStringExtra("msg");
        // Any non-null "msg" extra, whatever its text, is treated as an expired session; the
        // dialog text shown below is fixed and does not come from the extra.
        if (msg != null) {
            // The id is read before setUserInfo(null) clears the user, because the alias removal
            // below needs it. This requires MyApplication to still hold a user with a User object,
            // otherwise the chained getters throw a NullPointerException.
            final String userId = MyApplication.getUserInfo().getUser().getId();
            // PreferencesUtil is initialised with this context before its remove call.
            PreferencesUtil.getInstance().init(this);
            MyApplication.setUserInfo(null);
            MyApplication.getDbManager().deleteUser();
            PreferencesUtil.getInstance().remove("CurrentHouse");
            //同时将友盟别名删除
            MyApplication.mPushAgent.deleteAlias(userId, "UPUSH_ALIAS", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtils.d("deleteAlias 是否成功 -----" + isSuccess); //true 为成功，
                }
            });
            // The positive button only closes the dialog, since its click handler is empty.
            new MyAlertDialog(LoginActivity.this).builder()
                    .setTitle("操作提示")
                    .setMsg("登录信息已过期，请重新登录")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
        } else if (MyApplication.getUserInfo() != null) {
            // A login restored by MyApplication goes straight on to the main page.
            startActivity(new Intent(this, MainPageActivity.class));
            // Finishing keeps the login screen out of the back stack.
            finish();
        }
    }
    @Override
    protected void setListener() {
        ll_weixin.setOnClickListener(LoginActivity.this);

        donwloadSaveImg = new DonwloadSaveImg();
        donwloadSaveImg.setCallBack(this);

        tv_getVC.setOnClickListener(LoginActivity.this);
        tv_login.setOnClickListener(LoginActivity.this);

        //输入手机号显示获取验证按钮
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入后返回的s就是更新后的新文本
                if (s.toString().length() == 11) {
                    tv_getVC.setEnabled(true);
                    tv_getVC.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    tv_getVC.setEnabled(false); //不可点击
                    tv_getVC.setTextColor(getResources().getColor(R.color.gray_dft));
                }
                // Login needs both a non-blank code and an 11-character phone. The code watcher
                // below repeats this test, so typing in either field updates the button.
                if (!"".equals(et_code.getText().toString().trim()) && s.toString().length() == 11) {
                    tv_login.setEnabled(true);
                    tv_login.setTextColor(Color.parseColor("#17A4DC"));
                } else {
                    tv_login.setEnabled(false);
                    tv_login.setTextColor(Color.parseColor("#70ffffff"));
                }
            }
        });

        //输入验证码显示登录按钮
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入后返回的s就是更新后的新文本
                if (s.toString().trim().length() > 0 && et_phone.getText().toString().trim().length() == 11) {
                    tv_login.setEnabled(true);
                    tv_login.setTextColor(Color.parseColor("#17A4DC"));
                } else {
                    tv_login.setEnabled(false);
                    tv_login.setTextColor(Color.parseColor("#70ffffff"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when the user returns from the WeChat app. If a WeChat code is waiting, it is
        // posted as a login with empty number and vc; otherwise the dialog shown on the WeChat
        // click is dismissed, for example when the user backs out of authorization.
        if (MyApplication.getWxCode() != null) {
            LoginBean loginBean = new LoginBean();
            loginBean.setCode(MyApplication.getWxCode());
            loginBean.setType(type);
            loginBean.setNumber("");
            loginBean.setVc("");
            wxlogin(loginBean);
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is shown before the permission request and stays up until onResume,
            // wxlogin or a missing WeChat app dismisses it.
            case R.id.ll_weixin:
                dialog.show();
                wechatGrant();
                break;
            case R.id.tv_getVC:
                //如果手机格式正确
                if (PhoneMatch.isPhone(LoginActivity.this, et_phone.getText().toString().trim())) {
                    // The button is disabled while the request runs, so repeated taps do not send
                    // several codes; getVerCode re-enables it on both success and error.
                    tv_getVC.setEnabled(false);
                    tv_getVC.setText("获取中...");
                    tv_getVC.setTextColor(getResources().getColor(R.color.gray_dft));
                    getVerCode(et_phone.getText().toString().trim()); //获取验证码
                }
                break;
            case R.id.tv_login:
                // type is set before validation, so even a rejected attempt switches it to
                // "phone".
                type = "phone";
                if (PhoneMatch.isPhone(LoginActivity.this, et_phone.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(et_code.getText().toString().trim())) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.setCode("");
                        loginBean.setType(type);
                        loginBean.setNumber(et_phone.getText().toString().trim());
                        loginBean.setVc(et_code.getText().toString().trim());
                        phoneLogin(loginBean);
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Unlike phoneLogin, this does not finish after opening MainPageActivity; finishing is left to
     * the avatar chain that starts here.
     */
    private void wxlogin(LoginBean wxLoginBean) {
        ApiMethods.login(new Observer<UserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("微信登录开始请求");
            }

            @Override
            public void onNext(UserInfo userInfo) {
                LogUtils.d("微信登录请求成功");
                // The code is cleared on both success and error, so a later onResume does not post
                // the same code again.
                MyApplication.setWxCode(null);
                LogUtils.d(new Gson().toJson(userInfo));
                // getError() must be non-null, because equals is called on it.
                if (userInfo.getError().equals("ok")) {
                    if (userInfo.getUser() != null) {
                        // The database copy is written first, and the avatar chain below reads the
                        // user back from MyApplication.
                        MyApplication.getDbManager().saveUserInfo(userInfo);
                        MyApplication.setUserInfo(userInfo);
                        //获取微信头像保存到本地
                        path = MyApplication.getUserInfo().getUser().getAvatar();
                        newPath = path.replace("132", "0");
                        // The download runs asynchronously, and its local path arrives in
                        // downloadCallBack while isFirst is still true.
                        DonwloadSaveImg.donwloadImg(LoginActivity.this, newPath);
                        // MainPageActivity starts at once while the avatar chain continues in this
                        // activity, which finishes itself when the chain ends or fails.
                        Intent intent = new Intent(LoginActivity.this, MainPageActivity.class);
                        intent.putExtra("user", userInfo.getUser());
                        startActivity(intent);
                    } else {
                        Toast.makeText(LoginActivity.this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "微信登录失败", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                MyApplication.setWxCode(null);
                Toast.makeText(LoginActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                LogUtils.d(e.toString());
            }

            @Override
            public void onComplete() {
            }
        }, wxLoginBean);
    }

    /**
     * Shows the dialog on subscribe and finishes right after opening MainPageActivity, with no
     * avatar work.
     */
    private void phoneLogin(LoginBean loginBean) {
        ApiMethods.login(new Observer<UserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                dialog.show();
                LogUtils.d("手机号登录开始请求");
            }

            @Override
            public void onNext(UserInfo userInfo) {
                dialog.dismiss();
                // A non-"ok" error and a missing user both give the same toast.
                if (userInfo.getError().equals("ok")) {
                    if (userInfo.getUser() != null) {
                        MyApplication.getDbManager().saveUserInfo(userInfo);
                        MyApplication.setUserInfo(userInfo);
                        Intent intent = new Intent(LoginActivity.this, MainPageActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                Toast.makeText(LoginActivity.this, "网络连接失败，稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, loginBean);
    }

    private void getVerCode(String phone) {
        ApiMethods.getVerCode(new Observer<Response<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("开始请求");
            }

            @Override
            public void onNext(Response<Object> response) {
                // The button is reset before the status check, so it is usable again whatever the
                // outcome.
                tv_getVC.setEnabled(true);
                tv_getVC.setText("获取验证码");
                tv_getVC.setTextColor(getResources().getColor(R.color.text_black));
                // Only HTTP 201 counts as a sent code; any other status, including 200, shows the
                // failure toast.
                if (response.code() == 201) {
                    Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error the button is restored the same way, so the user can retry.
                tv_getVC.setEnabled(true);
                tv_getVC.setText("获取验证码");
                tv_getVC.setTextColor(getResources().getColor(R.color.text_black));
                Toast.makeText(LoginActivity.this, "网络连接失败，稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, phone);
    }


    //微信头像下载判断
    @Override
    public void downlodCallBack(String result) {
        // The first result is the WeChat avatar: its path is kept for upload and an upload URL is
        // requested. The second result is the re-downloaded copy, which replaces the user's
        // avatar. A null or empty first result ends the screen, and the second result ends it
        // whatever its value.
        if (isFirst) {
            isFirst = false;
            if (result != null && !"".equals(result)) {
                LogUtils.d("下载微信头像保存成功");
                savePath = result;
                getAvatarURL(MyApplication.getUserInfo().getUser().getId(), MyApplication.getUserInfo().getToken());
            } else {
                LogUtils.d("下载微信头像保存失败");
                // A failed first download ends the screen without uploading; wxlogin has already
                // started MainPageActivity.
                finish();
            }
        } else {
            if (result != null && !"".equals(result)) {
                LogUtils.d("从阿里云下载完成保存成功");
                MyApplication.getUserInfo().getUser().setAvatar(result);
                // Writes only the "avatar" column for this user id, so the stored record matches
                // the in-memory user.
                MyApplication.getDbManager().udateUser(MyApplication.getUserInfo().getUser().getId(), "avatar", result);
            } else {
                LogUtils.d("下载阿里云头像保存失败");
            }
            finish();
        }
    }


    //获取头像上传路径
    private void getAvatarURL(final String userId, String token) {
        // Requests a URL to upload the saved avatar file to. The UploadFile built from it gets
        // this activity as its callback, so uploadCallBack continues the chain.
        ApiMethods.getAvatarUploadUrl(new Observer<UrlBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("获取阿里云上传路径开始请求");
            }

            @Override
            public void onNext(UrlBean urlBean) {
                if (urlBean.getError().equals("ok")) {
                    // savePath was set by the first download just before this request, so it
                    // points at the downloaded WeChat avatar.
                    File file = new File(savePath);
                    UploadFile uploadFile = new UploadFile(LoginActivity.this, file, urlBean.getUrl());
                    setUploadCallBack(uploadFile);
                } else {
                    LogUtils.d("获取阿里云上传路失败 finish（）");
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d("获取阿里云上传路 onError finish（）");
                finish();
            }

            @Override
            public void onComplete() {

            }
        }, userId, token);
    }


    //获取头像下载地址
    private void getDownloadUrl(String userId, String token) {
        // Fetches the address of the uploaded avatar and downloads it; because isFirst is already
        // false, that result takes the second branch of downloadCallBack.
        ApiMethods.getALYAvatarUrl(new Observer<UrlBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("获取阿里云头像路径开始请求");
            }

            @Override
            public void onNext(UrlBean urlBean) {
                // When the error is not "ok" the screen ends, as when the upload URL is refused.
                if (urlBean.getError().equals("ok")) {
                    LogUtils.d("getDownloadUrl " + urlBean.getUrl());
                    DonwloadSaveImg.donwloadImg(LoginActivity.this, urlBean.getUrl());
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d("获取阿里云头像路径Error");
                finish();
            }

            @Override
            public void onComplete() {

            }
        }, userId, token);
    }

    /**
     * WeChat login proceeds only once the storage permission group is granted. On denial a toast
     * is shown and no auth request is sent.
     */
    private void wechatGrant() {
        //动态获取存储权限
        PermissionUtils.permission(LoginActivity.this, Manifest.permission_group.STORAGE)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        // The rationale step always asks again, so the system prompt is shown once
                        // more without any extra explanation.
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        // type is set only on grant, so onResume sends "wechat" with the code this
                        // request produces.
                        type = "wechat";
                        // The API object is created only after the grant, then registered with the
                        // app id and stored in MyApplication.
                        WXapi = WXAPIFactory.createWXAPI(LoginActivity.this, WX_APP_ID, true);
                        //判断是否安装微信
                        if (!WXapi.isWXAppInstalled()) {
                            dialog.dismiss();
                            Toast.makeText(LoginActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
                        } else {
                            //注册到微信
                            WXapi.registerApp(WX_APP_ID);
                            // 全局初始Wxapi
                            MyApplication.setWXapi(WXapi);

                            // send oauth request
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo";
                            // No reply is handled here; onResume reads the resulting code from
                            // MyApplication.getWxCode().
                            WXapi.sendReq(req);
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        Toast.makeText(LoginActivity.this, "存储权限被拒绝，无法使用微信登录", Toast.LENGTH_SHORT).show();
                    }
                })
                .request();
    }

    //头像上传结果
    @Override
    public void uploadCallBack(String response) {
        // response must be non-null. "ok" moves on to fetching the download URL, and anything else
        // ends the screen.
        if (response.equals("ok")) {
            //微信头像上传成功之后，从阿里云服务器下载
            getDownloadUrl(MyApplication.getUserInfo().getUser().getId(), MyApplication.getUserInfo().getToken());
        } else {
            LogUtils.d("头像上传至阿里云失败");
            finish();
        }
    }

    private void setUploadCallBack(UploadFile uploadFile) {
        uploadFile.setCallBack(this);
    }


    /**
     * These fields hold the offset last applied to root, the observer the listener was added to,
     * and the listener itself; mListener becomes null once the button is known to clear the
     * keyboard.
     */
    int mScrollOffset;
    ViewTreeObserver mTreeObserver;
    ViewTreeObserver.OnGlobalLayoutListener mListener;

    /**
     * Detects the soft keyboard on each global layout by comparing the decor view height with the
     * bottom of the visible frame; a gap of more than 100 px counts as open.
     */
    private void buttonBeyondKeyboardLayout(final View root, final View button) {
        mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getHeight();
                // Example: with a 1920 px decor view and a visible frame ending at 1100, the gap
                // is 820, so the keyboard counts as open. With no keyboard the gap is about zero
                // and root is scrolled back to the top.
                if (screenHeight - r.bottom > 100) {   // 软键盘打开状态
                    //获取当前按钮位置
                    int[] location = new int[2];
                    button.getLocationInWindow(location);
                    int buttonBottom = location[1] + button.getHeight();
                    // If the button already ends above the visible bottom, no scroll is needed and
                    // the listener removes itself, so later keyboard openings are no longer
                    // handled.
                    if (r.bottom > buttonBottom) {
                        // 按钮不在软键盘之下
                        if (mListener != null) { // 只需要处理一次
                            // The check is needed because removing a listener from a
                            // ViewTreeObserver that is no longer alive throws
                            // IllegalStateException.
                            if (mTreeObserver.isAlive()) {
                                mTreeObserver.removeOnGlobalLayoutListener(this);
                            }
                            mListener = null;
                        }
                    } else {
                        //保存偏移量
                        mScrollOffset = buttonBottom - r.bottom + ScreenUtils.dip2px(20);
                        Log.e("软键盘", "onGlobalLayout:   = " + mScrollOffset);
                        root.scrollTo(0, mScrollOffset);
                    }
                } else {
                    // 软键盘没有打开，或者被隐藏
                    root.scrollTo(0, 0);
                }
            }
        };
        // The observer is stored so the listener can later remove itself from this same instance.
        mTreeObserver = root.getViewTreeObserver();
        mTreeObserver.addOnGlobalLayoutListener(mListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // The first press arms isExit and shows a toast. A second press within the 2000 ms window,
        // before the timer clears the flag, quits.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the main thread.
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            // The MQTT service is stopped first, then System.exit(0) ends the whole process and
            // not just this screen.
            stopService(new Intent(this, MyMqttService.class));
            finish();
            System.exit(0);
        }
    }
}
