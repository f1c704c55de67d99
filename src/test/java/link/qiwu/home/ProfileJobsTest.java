/*
 * Exercises the profile tab and the login flows through real screens. Most tests log in, open
 * MainPageActivity on the "my" tab with openMyTab and start the editor the tab asked for. They
 * then check the result in four places: MyApplication's in-memory user, the user stored through
 * getDbManager, the label on screen, and the server's copy read back with atCloud. The WeChat test
 * sends a SendAuth response through the SDK's message channel to WXEntryActivity. The push test
 * reads ShadowLog for the alias and token lines. Views are found by text through withText and
 * views, which walk the view tree depth first.
 */
package link.qiwu.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessageService;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yuyh.library.imgsel.ui.ISListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.qiwu.home.activity.LoginActivity;
import link.qiwu.home.activity.MainPageActivity;
import link.qiwu.home.activity.UpdateGenderActivity;
import link.qiwu.home.activity.UpdateNickNameActivity;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.cloud.Cloud;
import link.qiwu.home.push.MyHmsMessageService;
import link.qiwu.home.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J3, J30–J36: the profile, driven through the real screens against the cloud stand-in. */
public class ProfileJobsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the page opened by openMyTab; backToMain cycles it, so openMyTab must run
     * first.
     */
    private ActivityController<MainPageActivity> main;

    @Test
    public void j30_myTabShowsStoredUser() {
        loginAs("13800000030");
        MainPageActivity a = openMyTab();
        assertEquals("用户0030", text(a, R.id.tv_nickname));
        assertEquals("男", text(a, R.id.tv_gender));
        assertEquals("中国 广东 深圳", text(a, R.id.tv_area));
        ImageView head = a.findViewById(R.id.iv_head);
        idleUntil(() -> head.getDrawable() != null, 5000); // Glide's load of the avatar URL
    }

    @Test
    public void j31_nicknameIsSavedAndShown_emptyIsNotSent() {
        UserInfo me = loginAs("13800000031");
        MainPageActivity a = openMyTab();
        a.findViewById(R.id.rl_nick).performClick();
        // open() asserts that the tab started an activity before building it.
        UpdateNickNameActivity edit = open(UpdateNickNameActivity.class, shadowOf(a).getNextStartedActivity());
        EditText name = edit.findViewById(R.id.et_nickname);
        // The hint shows the current nickname while the field stays empty, so the first save has
        // nothing to send.
        assertEquals(me.getUser().getNickname(), name.getHint().toString());
        edit.findViewById(R.id.tv_save_nickname).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the editor open.
        assertFalse(edit.isFinishing());

        name.setText("小明");
        edit.findViewById(R.id.tv_save_nickname).performClick();
        // The editor finishes only after the save is answered, so this waits on the request.
        idleUntil(edit::isFinishing, 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", MyApplication.getUserInfo().getUser().getNickname());
        assertEquals("小明", MyApplication.getDbManager().findUser().getUser().getNickname());
        assertEquals("小明", backToMain(a, R.id.tv_nickname));
        assertEquals("小明", atCloud("13800000031").getNickname());
    }

    @Test
    public void j32_genderIsSavedAndShown() {
        loginAs("13800000032");
        MainPageActivity a = openMyTab();
        a.findViewById(R.id.rl_gender).performClick();
        UpdateGenderActivity edit = open(UpdateGenderActivity.class, shadowOf(a).getNextStartedActivity());
        // Male is preselected from the stored user.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_male).getVisibility());
        edit.findViewById(R.id.rl_female).performClick();
        edit.findViewById(R.id.tv_save_gender).performClick();
        idleUntil(edit::isFinishing, 5000);
        // After choosing female, the gender is stored as "0" in memory and in the database.
        assertEquals("0", MyApplication.getUserInfo().getUser().getGender());
        assertEquals("0", MyApplication.getDbManager().findUser().getUser().getGender());
        assertEquals("女", backToMain(a, R.id.tv_gender));
        assertEquals("0", atCloud("13800000032").getGender());
    }

    @Test
    public void j33_regionFromCityPickerIsSavedAndShown() {
        loginAs("13800000033");
        MainPageActivity a = openMyTab();
        a.findViewById(R.id.rl_distr).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first two NumberPickers in the dialog's tree are the province and city wheels.
        List<NumberPicker> wheels = views(picker, NumberPicker.class);
        NumberPicker province = wheels.get(0);
        NumberPicker city = wheels.get(1);
        assertEquals("广东省", province.getDisplayedValues()[province.getValue()]); // seeded with the stored region
        assertEquals("深圳市", city.getDisplayedValues()[city.getValue()]);
        int from = province.getValue();
        int to = Arrays.asList(province.getDisplayedValues()).indexOf("浙江省");
        // setValue does not call the change listener, so it is called by hand below, as a finger's
        // turn would, to refill the city wheel for the new province.
        province.setValue(to); // the user turns the wheel
        shadowOf(province).getOnValueChangeListener().onValueChange(province, from, to);
        // The city index is looked up only after the refill, in the new province's list.
        city.setValue(Arrays.asList(city.getDisplayedValues()).indexOf("宁波市"));
        withText(picker, "确定").performClick();
        // The area label joins the country, province and city with spaces; it changes only after
        // the server answers, so it is awaited.
        idleUntil(() -> "中国 浙江省 宁波市".equals(text(a, R.id.tv_area)), 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        UserInfo.UserBean stored = MyApplication.getDbManager().findUser().getUser();
        assertEquals("浙江省 宁波市", stored.getProvince() + " " + stored.getCity());
        assertEquals("宁波市", MyApplication.getUserInfo().getUser().getCity());
        assertEquals("浙江省", atCloud("13800000033").getProvince());
    }

    @Test
    public void j34_avatarFromGalleryAndCameraIsUploadedFetchedAndShown() throws Exception {
        loginAs("13800000034");
        File dir = new File(app.getCacheDir(), "pictures");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // A 300×200 solid-colour PNG is the one picture both sources should pick.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The imgsel.dir property names the folder whose photo.png the selector is expected to
        // list; it is cleared in finally.
        System.setProperty("imgsel.dir", dir.getPath());
        // Granted up front so no permission request interrupts either source.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            MainPageActivity a = openMyTab();
            for (String source : new String[]{"相册", "拍照"}) {
                // Setting the avatar to "none" lets each round wait for a fresh value.
                MyApplication.getUserInfo().getUser().setAvatar("none");
                a.findViewById(R.id.rl_headimg).performClick();
                withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), source).performClick();
                ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
                ActivityController<ISListActivity> selector = Robolectric.buildActivity(ISListActivity.class, request.intent).setup();
                withText(selector.get().getWindow().getDecorView(), "photo.png").performClick();
                assertTrue(selector.get().isFinishing());
                Intent result = shadowOf(selector.get()).getResultIntent();
                // The gallery result carries a list of paths and the camera result a single path.
                String chosen = source.equals("相册") ? result.getStringArrayListExtra("result").get(0) : result.getStringExtra("result");
                ImageView head = a.findViewById(R.id.iv_head);
                // Cleared so the later wait proves a new image was loaded.
                head.setImageDrawable(null);
                shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result);

                idleUntil(() -> !"none".equals(MyApplication.getUserInfo().getUser().getAvatar()), 10000);
                File saved = new File(MyApplication.getUserInfo().getUser().getAvatar());
                // The saved avatar file must hold exactly the chosen picture's bytes; the source
                // name labels a failure.
                assertArrayEquals(source, Files.readAllBytes(new File(chosen).toPath()), Files.readAllBytes(saved.toPath()));
                assertEquals(saved.getPath(), MyApplication.getDbManager().findUser().getUser().getAvatar());
                idleUntil(() -> head.getDrawable() != null, 5000);
            }
        } finally {
            System.clearProperty("imgsel.dir");
        }
    }

    @Test
    public void j3_wechatLogin() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.ll_weixin).performClick();
        // With no WeChat app present, the button only shows a toast.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

        // Beyond this point WeChat would be present: LoginActivity.wechatGrant registers the API and
        // sends SendAuth.Req; WeChat answers with SendAuth.Resp through the SDK's channel.
        MyApplication.setWXapi(WXAPIFactory.createWXAPI(login.get(), "YOUR_WX_APP_ID", true));
        // Stopped as the login page would be while WeChat is in front.
        login.pause().stop();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code-1";
        resp.state = "wechat_sdk_demo";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key marks the bundle as a message the SDK's receiving side accepts.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        // send must report success; Robolectric only records the activity it starts, which is
        // built next.
        assertTrue(MMessageActV2.send(app, args));
        WXEntryActivity entry = open(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        // WXEntryActivity keeps the code in MyApplication and finishes at once.
        assertEquals("wx-auth-code-1", MyApplication.getWxCode());

        login.restart().start().resume(); // back from WeChat: onResume posts the wechat login
        idleUntil(login.get()::isFinishing, 15000); // the end of the avatar chain
        // The code is cleared once the login used it.
        assertEquals(null, MyApplication.getWxCode());
        UserInfo.UserBean user = MyApplication.getUserInfo().getUser();
        assertTrue(user.getNickname().startsWith("微信用户"));
        File avatar = new File(user.getAvatar());
        assertTrue(avatar.isFile());
        assertEquals(avatar.getPath(), MyApplication.getDbManager().findUser().getUser().getAvatar());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        MainPageActivity page = open(MainPageActivity.class, next);
        assertTrue(page.findViewById(R.id.ll_device).isSelected());
        // Reset so later tests see no WeChat API.
        MyApplication.setWXapi(null);
    }

    @Test
    public void j35_shopTabOpens() {
        loginAs("13800000035");
        // Not kept in main, as this test never calls backToMain.
        MainPageActivity a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        a.findViewById(R.id.ll_shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.ll_shop).isSelected());
        View title = withText(a.getWindow().getDecorView(), "敬请期待");
        assertTrue(title.isShown());
    }

    @Test
    public void j36_pushAliasAndHuaweiToken() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI"); // reset by Robolectric after the test
        HmsInstanceId.getInstance(app).deleteToken("YOUR_HMS_APP_ID", "HCM"); // no token left by an earlier test
        String id = loginAs("13800000036").getUser().getId();
        MainPageActivity a = openMyTab();
        // The alias is registered as soon as the page opens.
        assertTrue(logged("PushAgent", "alias UPUSH_ALIAS = " + id));
        Intent[] start = new Intent[1];
        // The one-slot array lets the lambda hand the matching intent out.
        idleUntil(() -> (start[0] = startedService(HmsMessageService.ACTION)) != null, 5000);
        String token = start[0].getStringExtra(HmsMessageService.EXTRA_TOKEN);
        // Android would now run the app's push service with that intent.
        Robolectric.buildService(MyHmsMessageService.class, start[0]).create().startCommand(0, 1);
        idleUntil(() -> logged("qiwu", "MyReceiver token  " + token), 5000);

        a.findViewById(R.id.tv_login_out).performClick();
        // Confirms logging out in the alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out must remove the same alias that was set.
        assertTrue(logged("PushAgent", "alias UPUSH_ALIAS removed (" + id + ")"));
        idleUntil(a::isFinishing, 5000);
    }

    private MainPageActivity openMyTab() {
        // Clicking ll_my and idling switches the page to the profile tab before its labels are
        // read.
        main = Robolectric.buildActivity(MainPageActivity.class).setup();
        main.get().findViewById(R.id.ll_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The main page goes to the background while the editor runs and comes back after it; returns the label's text. */
    private String backToMain(MainPageActivity a, int label) {
        main.pause().stop().restart().start().resume();
        return text(a, label);
    }

    /**
     * Not recorded anywhere, so these activities are never destroyed by the test.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static UserInfo.UserBean atCloud(String number) {
        // Logs in again with Cloud and parses the JSON with Gson to read the server's copy of the
        // user.
        return new Gson().fromJson(Cloud.login(number), UserInfo.class).getUser();
    }

    private Intent startedService(String action) {
        // Each getNextStartedService call removes the intent from the queue, so starts before the
        // match are consumed too and later calls do not see them.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only DEBUG entries whose text matches exactly count.
            if (item.type == Log.DEBUG && msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View withText(View root, String text) {
        for (TextView v : views(root, TextView.class)) {
            if (text.equals(v.getText().toString())) {
                View clickable = v;
                // Climbs to the nearest ancestor with a click listener, since the label itself may
                // have none; if no ancestor has one, the root is returned.
                while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
                    clickable = (View) clickable.getParent();
                }
                return clickable;
            }
        }
        // Fails the test when no TextView in the tree shows the text.
        throw new AssertionError("no view shows " + text);
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself is included when it matches, before its children.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
