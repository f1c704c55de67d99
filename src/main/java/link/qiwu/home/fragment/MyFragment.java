/*
 * Shows and edits the signed-in user's profile (avatar, nickname, gender, region) and offers
 * logout. Profile data is read from MyApplication's user info, drawn into the bound views in
 * onStart, and written back to that object and the local database after each successful server
 * change. An avatar change runs as a chain: a camera or gallery pick returns in onActivityResult,
 * getAvatarURL fetches an upload address, UploadFile sends the file and reports to uploadCallBack,
 * getDownloadUrl asks for the stored image's address, and downlodCallBack saves and shows it.
 * Region edits go through the city picker in wheel and then updateDist. Logout clears the stored
 * user and opens LoginActivity on every reply and on error.
 */
package link.qiwu.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.bertsir.zbar.utils.PermissionUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.barlibrary.ImmersionBar;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.umeng.message.UTrack;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.activity.LoginActivity;
import link.qiwu.home.activity.UpdateGenderActivity;
import link.qiwu.home.activity.UpdateNickNameActivity;
import link.qiwu.home.api.ApiMethods;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseLazyFragment;
import link.qiwu.home.bean.UrlBean;
import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.glideapp.GlideApp;
import link.qiwu.home.responsebean.ResponseBean;
import link.qiwu.home.utils.CusLoading;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.PreferencesUtil;
import link.qiwu.home.utils.TokenUtil;
import link.qiwu.home.utils.saveimg.DonwloadSaveImg;
import link.qiwu.home.utils.uploadfile.UploadFile;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

import retrofit2.Response;

/**
 * 个人中心
 */
public class MyFragment extends BaseLazyFragment implements View.OnClickListener, DonwloadSaveImg.CallBack, UploadFile.UCallBack {

    /**
     * Views bound by ButterKnife from fragment_my. They are filled from the user profile in
     * onStart, and the four rows plus the logout text are wired to onClick in setListener.
     */
    @BindView(R.id.iv_head)
    CircleImageView iv_head;
    @BindView(R.id.rl_headimg)
    RelativeLayout rl_headimg;
    @BindView(R.id.rl_nick)
    RelativeLayout rl_nick;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.rl_gender)
    RelativeLayout rl_gender;
    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.rl_distr)
    RelativeLayout rl_distr;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_login_out)
    TextView tv_login_out;
    @BindView(R.id.my_toolbar)
    Toolbar toolbar;


    /**
     * Action sheet for choosing how to get a new avatar. It is created in initView and dismissed
     * by its cancel button.
     */
    private PromptDialog promptDialog;

    /**
     * Request codes passed to the image picker screens. onActivityResult uses them to tell a
     * gallery result (0) from a camera result (1).
     */
    private static final int REQUEST_LIST_CODE = 0;
    private static final int REQUEST_CAMERA_CODE = 1;
    /**
     * Local path of the last image picked or shot. It is set in onActivityResult just before the
     * upload chain starts.
     */
    private String path;

    /**
     * Loading dialog built in initView. Only getUserInfo's callbacks dismiss it.
     */
    private CusLoading dialog;


    /**
     * PRO_CITY gives the picker province and city wheels, so the district passed to onSelected is
     * not read.
     */
    public CityConfig.WheelType mWheelType = CityConfig.WheelType.PRO_CITY;
    CityPickerView mCityPickerView = new CityPickerView();
    /**
     * Region of the current profile, filled in onStart and after a successful updateDist. wheel
     * opens the picker on these values, and the area label is built from them as country, province
     * and city joined by spaces.
     */
    String defaultProvinceName;
    String defaultCityName;
    String defaultCountry;

    /**
     * Created in setListener with this fragment registered as its callback, so downlodCallBack
     * receives the saved avatar address.
     */
    DonwloadSaveImg donwloadSaveImg;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets ImmersionBar fit the toolbar to the status bar once the bound views exist.
        ImmersionBar.setTitleBar(getActivity(), toolbar);

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

    }

    @Override
    protected void initView() {

        // Cancelable with the back key but not by touching outside, so a tap elsewhere cannot hide
        // it while a request is pending.
        dialog = new CusLoading.Builder(getActivity())
                .setMessage("请稍后...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();

        // The preferences helper must be initialised with a context before loginOut removes the
        // "CurrentHouse" entry from it.
        PreferencesUtil.getInstance().init(getActivity());

        // The picker needs the activity before wheel can configure and show it.
        mCityPickerView.init(getActivity());
        promptDialog = new PromptDialog(getActivity());

        // Gives the image selector screens a Glide-based loader for showing thumbnails and
        // previews.
        ISNav.getInstance().init(new ImageLoader() {
            private static final long serialVersionUID = 5548282290332856742L;

            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                // Memory and disk caching are both off, so every display reloads from the path and
                // an image that changed at the same path is shown fresh.
                GlideApp.with(context)
                        .load(path)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
            }
        });
    }


    @Override
    protected void setListener() {
        rl_nick.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_distr.setOnClickListener(this);
        rl_headimg.setOnClickListener(this);
        // The download helper is created here rather than in initView, next to the click wiring.
        // Its callback must be set before any avatar upload can finish.
        donwloadSaveImg = new DonwloadSaveImg();
        donwloadSaveImg.setCallBack(this);
        tv_login_out.setOnClickListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The views are filled only when user info is present. With no user, only a log line is
        // written and the labels keep their previous text.
        if (MyApplication.getUserInfo() == null) {
            LogUtils.d("有用户信息");
        } else {
            tv_login_out.setEnabled(true);
            UserInfo.UserBean userBean = MyApplication.getUserInfo().getUser();
            // Caching is skipped so a new avatar stored under the same URL is fetched again
            // instead of showing the old picture.
            GlideApp.with(getActivity())
                    .load(MyApplication.getUserInfo().getUser().getAvatar())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv_head);
            tv_nickname.setText(userBean.getNickname());
            // Gender is stored as a string code: "1" shows 男, "0" shows 女, and any other non-null
            // value leaves the label blank.
            if (userBean.getGender().equals("1")) {
                tv_gender.setText("男");
            } else if (userBean.getGender().equals("0")) {
                //女
                tv_gender.setText("女");
            } else {
                tv_gender.setText("");

            }
            // Kept in fields so the region picker starts on the current values and updateDist can
            // rebuild the label. For example, country China, province 广东省 and city 深圳市 show as
            // "China 广东省 深圳市".
            defaultProvinceName = userBean.getProvince();
            defaultCityName = userBean.getCity();
            defaultCountry = userBean.getCountry();
            tv_area.setText(defaultCountry + " " + defaultProvinceName + " " + defaultCityName);


        }

    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_nick://跳到修改昵称的界面
                intent = new Intent(getActivity(), UpdateNickNameActivity.class);
                // The editor screen receives the nickname as currently shown, not a fresh copy
                // from the server.
                intent.putExtra("nickname", tv_nickname.getText().toString());
                startActivity(intent);
                break;
            case R.id.rl_gender://跳到性别修改界面
                // The gender code comes from the in-memory profile, so a non-null user info is
                // required before this row is tapped.
                String data = MyApplication.getUserInfo().getUser().getGender();
                intent = new Intent(getActivity(), UpdateGenderActivity.class);
                intent.putExtra("gender", data);
                startActivity(intent);
                break;
            case R.id.rl_distr://修改地区
                wheel();
                break;
            case R.id.rl_headimg://修改头像
                // Builds a three-button sheet: cancel only closes it, 拍照 opens the camera flow,
                // and 相册 opens the gallery flow. Both flows first check permissions.
                PromptButton button = new PromptButton("取消", new PromptButtonListener() {

                    @Override
                    public void onClick(PromptButton button) {

                        promptDialog.dismiss();
                    }
                });
                button.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));

                PromptButton photo = new PromptButton("拍照", new PromptButtonListener() {

                    @Override
                    public void onClick(PromptButton button) {

                        goToCamara();
                    }
                });
                photo.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));


                PromptButton pick = new PromptButton("相册", new PromptButtonListener() {

                    @Override
                    public void onClick(PromptButton button) {

                        goToGallery();
                    }
                });
                pick.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));


                // Sets the text size on the shared default builder before the sheet is shown, so
                // it applies to this sheet.
                promptDialog.getAlertDefaultBuilder().textSize(12);

                // Buttons appear in the order given: cancel, gallery, camera.
                promptDialog.showAlertSheet("", true, button, pick, photo);
                break;

            case R.id.tv_login_out://退出请求
                // Asks for confirmation first. Only the confirm button starts loginOut; the cancel
                // handler does nothing.
                new MyAlertDialog(getActivity()).builder().setTitle("操作提示").setMsg("确定退出吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the id and token at confirm time, so they must still be
                                // present in MyApplication's user info.
                                loginOut(MyApplication.getUserInfo().getUser().getId(), MyApplication.getUserInfo().getToken());

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one returning no data, falls through both branches and starts no
        // upload.
        if (requestCode == REQUEST_CAMERA_CODE && resultCode == Activity.RESULT_OK && data != null) {
            path = data.getStringExtra("result");
            LogUtils.d("相机拍照的路径 " + path);
            // Starts the upload chain with the current user's id and token and the local file
            // path.
            getAvatarURL(MyApplication.getUserInfo().getUser().getId(), MyApplication.getUserInfo().getToken(), path);
        } else if (requestCode == REQUEST_LIST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The gallery returns a list even in single-select mode. Since maxNum is 1, only the
            // first entry is used.
            List<String> pathList = data.getStringArrayListExtra("result");
            LogUtils.d("相册选择照片路径 " + pathList.get(0));
            path = pathList.get(0);
            getAvatarURL(MyApplication.getUserInfo().getUser().getId(), MyApplication.getUserInfo().getToken(), path);
        }
    }

    /**
     * 获取上传到阿里云的头像地址
     */
    private void getAvatarURL(String userid, String token, String filePath) {
        // First step of the upload chain. The server returns an address to upload to, and only an
        // "ok" error field with a non-null URL goes on to the upload. Any other reply shows a
        // failure toast, and a transport error shows a network toast.
        ApiMethods.getAvatarUploadUrl(
                new Observer<UrlBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.d("开始请求");
                    }

                    @Override
                    public void onNext(UrlBean response) {
                        if (response.getError().equals("ok")) {
                            if (response.getUrl() != null) {

                                //开始执行上传
                                File avatar = new File(filePath);

                                // The avatar file is handed to UploadFile with the server-given
                                // address, and this fragment is registered right after as its
                                // result callback. The chain then continues in uploadCallBack.
                                UploadFile uploadFile = new UploadFile(getActivity(), avatar, response.getUrl());
                                setCallBack(uploadFile);


                            } else {
                                Toast.makeText(getActivity(), "上传失败，稍后再试", Toast.LENGTH_SHORT).show();
                                LogUtils.d("获取阿里云上传路径失败");
                            }

                        } else {
                            Toast.makeText(getActivity(), "上传失败，稍后再试", Toast.LENGTH_SHORT).show();
                            LogUtils.d("获取阿里云上传路径失败");

                        }

                    }


                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {

                    }
                }, userid, token);

    }

    /**
     * Registers this fragment's uploadCallBack on the uploader.
     */
    private void setCallBack(UploadFile uploadFile) {
        uploadFile.setCallBack(this);

    }

    @Override
    public void uploadCallBack(String result) {
        // Only the exact result "ok" moves on to fetching the download address. Any other string,
        // including an empty one, shows the failure toast.
        if (result.equals("ok")) {
            //上传文件到阿里云成功
            getDownloadUrl(MyApplication.getUserInfo().getUser().getId(), MyApplication.getUserInfo().getToken());
        } else {
            Toast.makeText(getActivity(), "上传失败，稍后再试", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * 获取阿里云的头像下载路径
     */
    private void getDownloadUrl(String userId, String token) {
        // Second server step. It asks for the address where the uploaded avatar can now be read,
        // using the same user id and token.
        ApiMethods.getALYAvatarUrl(
                new Observer<UrlBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.d("获取上传到阿里云的头像路径开始请求");

                    }

                    @Override
                    public void onNext(UrlBean response) {
                        if (response.getError().equals("ok")) {
                            if (response.getUrl() != null) {
                                LogUtils.d("getDownloadUrl " + response.getUrl());
                                // Hands the address to the download-and-save helper. Its outcome
                                // arrives in downlodCallBack through the callback set in
                                // setListener.
                                DonwloadSaveImg.donwloadImg(getActivity(), response.getUrl());
                            } else {
                                Toast.makeText(getActivity(), "上传失败，稍后再试", Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            Toast.makeText(getActivity(), "上传失败，稍后再试", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                        LogUtils.d(e.toString());

                    }

                    @Override
                    public void onComplete() {

                    }
                }, userId, token);

    }

    @Override
    public void downlodCallBack(String info) {

        // A null or empty result counts as failure. Any other string is taken as the new avatar
        // address.
        if (info != null && !"".equals(info)) {
            // The profile is updated in memory and then in the local database under the "avatar"
            // column, so later screens and restarts see the new picture.
            MyApplication.getUserInfo().getUser().setAvatar(info);
            MyApplication.getDbManager().udateUser(MyApplication.getUserInfo().getUser().getId(), "avatar", info);
            // Reloads from the updated in-memory value with caching off, so the head image changes
            // even if the address text matches the old one.
            GlideApp.with(getActivity())
                    .load(MyApplication.getUserInfo().getUser().getAvatar())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv_head);

        } else {
            Toast.makeText(getActivity(), "上传失败，稍后再试", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the profile from the server and refreshes the same views as onStart, except that the
     * avatar is loaded from the in-memory profile rather than the response. The loading dialog is
     * dismissed on success, on error and on completion, so it never stays open after the request
     * ends.
     */
    private void getUserInfo(String userid, String token) {
        ApiMethods.getUserInfo(
                new Observer<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.d("获取用户信息开始请求");

                    }

                    @Override
                    public void onNext(UserInfo response) {
                        // Views change only when the error field is "ok". Otherwise the dialog is
                        // closed and the labels stay as they were.
                        if (response.getError().equals("ok")) {
                            tv_login_out.setEnabled(true);
                            UserInfo.UserBean userBean = response.getUser();
                            GlideApp.with(getActivity())
                                    .load(MyApplication.getUserInfo().getUser().getAvatar())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(iv_head);

                            tv_nickname.setText(userBean.getNickname());
                            if (userBean.getGender().equals("1")) {
                                tv_gender.setText("男");
                            } else if (userBean.getGender().equals("0")) {
                                //女
                                tv_gender.setText("女");
                            } else {
                                tv_gender.setText("");

                            }
                            defaultProvinceName = userBean.getProvince();
                            defaultCityName = userBean.getCity();
                            defaultCountry = userBean.getCountry();

                            tv_area.setText(defaultCountry + " " + defaultProvinceName + " " + defaultCityName);
                        }
                        dialog.dismiss();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        // A failed fetch disables the logout text.
                        tv_login_out.setEnabled(false);
                        Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                        dialog.dismiss();
                    }
                }, userid, token);

    }

    private void loginOut(String userId, String token) {
        // Every outcome leads to the same local sign-out: a 204 reply, any other status code, and
        // a transport error all clear the user from memory, delete it from the database, drop the
        // saved "CurrentHouse" preference, open LoginActivity and finish the host activity.
        ApiMethods.loginout(new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("退出开始请求");

            }

            @Override
            public void onNext(Response<ResponseBean> response) {
                // Status 204 is the server's success reply with no body. Other codes take the same
                // path.
                if (response.code() == 204) {
                    LogUtils.d("退出请求成功");
                    MyApplication.setUserInfo(null);
                    MyApplication.getDbManager().deleteUser();
                    PreferencesUtil.getInstance().remove("CurrentHouse");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {//同样清除登录信息，直接跳到登录界面
                    MyApplication.setUserInfo(null);
                    MyApplication.getDbManager().deleteUser();
                    PreferencesUtil.getInstance().remove("CurrentHouse");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();

                }
            }

            @Override
            public void onError(Throwable e) {
                MyApplication.setUserInfo(null);
                MyApplication.getDbManager().deleteUser();
                PreferencesUtil.getInstance().remove("CurrentHouse");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();

            }

            @Override
            public void onComplete() {

            }
        }, userId, token);

        // Runs right after the logout request is sent, without waiting for its reply. It unbinds
        // the user id alias from push messages, and the result is only logged.
        MyApplication.mPushAgent.deleteAlias(userId, "UPUSH_ALIAS", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.d("deleteAlias 是否成功 -----"+isSuccess);

            }
        });

        // Manufacturer names are compared ignoring case, so "HUAWEI" and "Huawei" both match and
        // other makers skip this step.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            deleteToken();
        }

    }

    /**
     * The city picker starts at the current province and city. A city name without the "市" suffix
     * gets it to match the picker's entries, e.g. "深圳" becomes "深圳市".
     */
    private void wheel() {

        //配置文件
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .titleTextColor("#ffffff")
                .titleBackgroundColor("#17A4DC")
                .cancelTextColor("#ffffff")
                .confirTextColor("#ffffff")
                .setLineColor("#dedfe0")
                .titleTextSize(16)
                .setLineHeigh(1)
                .cityCyclic(false)
                .provinceCyclic(false)
                .province(defaultProvinceName)
                .city(defaultCityName != null && defaultCityName.endsWith("市") ? defaultCityName : defaultCityName + "市")
                .setCityWheelType(mWheelType)
                .build();

        // The picker keeps one listener at a time, so each call to wheel replaces the config and
        // listener from the previous call.
        mCityPickerView.setConfig(cityConfig);

        //监听选择点击事件及返回结果
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //省份：province.getName()   城市：city.getName()      地区：district.getName()

                //选择完之后，去调更新地区的接口
                if (province != null && city != null) {
                    // Both province and city must be chosen before anything is sent. The country
                    // is not part of the request and stays unchanged.
                    UpdateDisBean updateDisBean = new UpdateDisBean();
                    updateDisBean.setCity(city.getName());
                    updateDisBean.setProvince(province.getName());
                    // The token goes inside the request body, next to the new province and city.
                    updateDisBean.setToken(MyApplication.getUserInfo().getToken());
                    updateDist(MyApplication.getUserInfo().getUser().getId(), updateDisBean);

                }


            }

            @Override
            public void onCancel() {

            }
        });

        //显示
        mCityPickerView.showCityPicker();

    }

    /**
     * Sends the new region to the server. On an "ok" reply it updates the in-memory profile, the
     * "province" and "city" database columns, the default fields and the area label, in that
     * order. Any other error value goes to TokenUtil with "修改失败" as the fallback message, and a
     * null response or body shows that same message directly.
     */
    private void updateDist(String userid, UpdateDisBean updateDisBean) {
        ApiMethods.updateUserInfo(new Observer<Response<ResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.d("修改地区开始请求");
            }

            @Override
            public void onNext(Response<ResponseBean> response) {
                LogUtils.d("修改地区请求成功");
                // A response with no parsed body counts as failure.
                if (response != null && response.body() != null) {
                    if (response.body().getError().equals("ok")) {
                        MyApplication.getUserInfo().getUser().setProvince(updateDisBean.getProvince());
                        MyApplication.getUserInfo().getUser().setCity(updateDisBean.getCity());

                        MyApplication.getDbManager().udateUser(userid, "province", updateDisBean.getProvince());
                        MyApplication.getDbManager().udateUser(userid, "city", updateDisBean.getCity());

                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();

                        // Updating the defaults lets the next picker open on the region just
                        // saved, and lets the label be rebuilt with the unchanged country.
                        defaultProvinceName = updateDisBean.getProvince();
                        defaultCityName = updateDisBean.getCity();
                        tv_area.setText(defaultCountry + " " + defaultProvinceName + " " + defaultCityName);

                    } else {//修改失败
                        TokenUtil.isTokenMistake(getActivity(), response.body().getError(), "修改失败");

                    }
                } else {
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();

                }


            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onComplete() {

            }
        }, userid, updateDisBean);

    }


    /**
     * Request body for the region update: the token, province and city, filled in the picker's
     * onSelected and read back in updateDist after success.
     */
    class UpdateDisBean implements Serializable {

        /**
         * Fixed serialization id, so serialized instances stay compatible while the fields stay
         * the same.
         */
        private static final long serialVersionUID = -5619722118332046682L;
        private String token;
        private String province;
        private String city;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }


    }

    private void goToCamara() {
        // Asks for the camera and storage permission groups together. When the user has denied
        // before, the rationale hook requests them again at once.
        PermissionUtils.permission(getActivity(), Manifest.permission_group.CAMERA, Manifest.permission_group.STORAGE)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        // 拒绝后再次申请
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // The camera screen crops the shot to a 1:1 square sized 512 by 512, the
                        // same as the gallery flow, so both sources give avatars of one shape.
                        ISCameraConfig config = new ISCameraConfig.Builder()
                                .needCrop(true)
                                .cropSize(1, 1, 512, 512)
                                .build();
                        // The result comes back to this fragment's onActivityResult under
                        // REQUEST_CAMERA_CODE.
                        ISNav.getInstance().toCameraActivity(MyFragment.this, config, REQUEST_CAMERA_CODE);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // Any denial, whether once or permanent, only shows a toast, and no picker
                        // opens.
                        Toast.makeText(getActivity(), "相机和存储权限被拒绝！", Toast.LENGTH_SHORT).show();
                    }
                })
                .request();
    }


    private void goToGallery() {
        // Only the storage group is requested here, since picking from the gallery needs no camera
        // access up front.
        PermissionUtils.permission(getActivity(), Manifest.permission_group.STORAGE)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        // 拒绝后再次申请
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // Single selection with a maximum of one image, cropped to a 512 by 512
                        // square. needCamera adds a take-photo entry inside the gallery screen.
                        ISListConfig config = new ISListConfig.Builder()
                                .multiSelect(false)
                                // “确定”按钮文字
                                .btnText("确定")
                                // “确定”按钮文字颜色
                                .btnTextColor(Color.WHITE)
                                // 使用沉浸式状态栏
                                .statusBarColor(ContextCompat.getColor(getActivity(), R.color.blue))
                                // 返回图标ResId
                                .backResId(R.mipmap.back_60)
                                .title("相册")
                                .titleColor(Color.WHITE)
                                .titleBgColor(ContextCompat.getColor(getActivity(), R.color.blue))
                                .allImagesText("全部图片")
                                .needCrop(true)
                                .cropSize(1, 1, 512, 512)
                                .needCamera(true)
                                .maxNum(1)
                                .build();
                        // The result comes back to onActivityResult under REQUEST_LIST_CODE as a
                        // list of paths.
                        ISNav.getInstance().toListActivity(MyFragment.this, config, REQUEST_LIST_CODE);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        Toast.makeText(getActivity(), "相机和存储权限被拒绝！", Toast.LENGTH_SHORT).show();
                    }
                })
                .request();
    }


    /**
     * Removes this device's push token through the HMS instance id on a new background thread, so
     * the main thread is not blocked while it runs.
     */
    private void deleteToken() {
        LogUtils.d("deleteToken:begin");
        new Thread() {
            @Override
            public void run() {
                try {
                    // An ApiException is caught and logged, so a failed removal does not stop
                    // logout, which has already been started.
                    HmsInstanceId instanceId = HmsInstanceId.getInstance(getActivity());
                    instanceId.deleteToken("YOUR_HMS_APP_ID", "HCM");
                    LogUtils.d("deleteToken:success");
                } catch (ApiException e) {
                    e.printStackTrace();
                    LogUtils.d("deleteToken failed\n" + e);
                }
            }
        }.start();
    }

}
