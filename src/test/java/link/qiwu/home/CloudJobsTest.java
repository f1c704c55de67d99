/*
 * Robolectric tests that drive the login screens and main page against the Cloud test server. They
 * cover requesting a code, logging in with a wrong and a right code, a token made stale by a
 * second login, logging out, quitting with a double back press, and restoring a stored login on
 * start. Each test builds activities through their lifecycle and clicks their views. It then waits
 * with idleUntil for toasts, finishing, or started intents, because network and broker answers
 * arrive on other threads.
 */
package link.qiwu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.security.Permission;

import link.qiwu.home.activity.LoginActivity;
import link.qiwu.home.activity.MainPageActivity;
import link.qiwu.home.activity.UpdateNickNameActivity;
import link.qiwu.home.api.ApiConfig;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.cloud.Cloud;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.mqttservice.MyMqttService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1, J2, J4, J5, J6, J38: log in, session expiry, log out, quit, reopen. */
public class CloudJobsTest extends AppTest {

    /**
     * Sets the text directly without key events; any TextWatcher on the view still fires.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void toastShows(String text) {
        // Polls for up to ten seconds because the toast appears only after the network answer is
        // posted back to the main looper.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    @Test
    public void j1RequestsCodeForValidNumberOnly() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "12345678901");
        login.findViewById(R.id.tv_getVC).performClick();
        // Checked without waiting: a rejected number toasts at once and sends no request, which
        // the null lastCode confirms.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(Cloud.lastCode("12345678901"));

        type(login, R.id.et_phone, "13812345678");
        login.findViewById(R.id.tv_getVC).performClick();
        toastShows("验证码已发送");
        assertNotNull(Cloud.lastCode("13812345678"));
    }

    @Test
    public void j2LogsInWithCodeAndConnectsToBroker() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13812345678");
        login.findViewById(R.id.tv_getVC).performClick();
        toastShows("验证码已发送");

        // Picks a code sure to differ from the one issued: 000000, unless that is the real code,
        // in which case 111111.
        type(login, R.id.et_code, "000000".equals(Cloud.lastCode("13812345678")) ? "111111" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        toastShows("获取个人信息失败");
        // A wrong code shows the failure toast and leaves the login screen open.
        assertFalse(login.isFinishing());

        type(login, R.id.et_code, Cloud.lastCode("13812345678"));
        login.findViewById(R.id.tv_login).performClick();
        // Finishing marks the end of the login round trip; only after it is the started intent
        // read.
        idleUntil(login::isFinishing, 10_000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        UserInfo stored = MyApplication.getDbManager().findUser();
        // The token in memory matches the stored row, so a login is saved both to the database and
        // to MyApplication.
        assertEquals(MyApplication.getUserInfo().getToken(), stored.getToken());

        Robolectric.buildActivity(MainPageActivity.class, next).setup();
        // Robolectric records the service start without running it, so the test builds and starts
        // MyMqttService by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyMqttService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyMqttService.class, service).create().startCommand(0, 1);
        MQTTManager mqtt = MQTTManager.getInstance(RuntimeEnvironment.getApplication());
        // The broker connects on another thread, hence the longer 15-second wait; disconnecting
        // afterwards keeps the connection from outliving this test.
        idleUntil(mqtt::isConnected, 15_000);
        mqtt.disconnect();
    }

    @Test
    public void j4ExpiredSessionSendsBackToLogin() {
        loginAs("13812345678");
        Cloud.login("13812345678"); // a login elsewhere replaces the token this phone holds
        UpdateNickNameActivity screen = Robolectric.buildActivity(UpdateNickNameActivity.class).setup().get();
        type(screen, R.id.et_nickname, "小明");
        // Saving the nickname with the replaced token is what leads to the expired-session path.
        screen.findViewById(R.id.tv_save_nickname).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The msg extra carries the reason to LoginActivity, which shows it in the dialog checked
        // below.
        assertNotNull(next.getStringExtra("msg"));

        Robolectric.buildActivity(LoginActivity.class, next).setup();
        // Opening the login screen with msg clears both the in-memory user and the stored row.
        assertNull(MyApplication.getUserInfo());
        assertNull(MyApplication.getDbManager().findUser());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录信息已过期，请重新登录", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void j5LogsOutAndTokenIsRefusedAfterwards() throws Exception {
        UserInfo user = loginAs("13812345678");
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        main.findViewById(R.id.ll_my).performClick();
        idleUntil(() -> main.findViewById(R.id.tv_login_out) != null, 5_000);
        main.findViewById(R.id.tv_login_out).performClick();
        // The positive button of the confirmation dialog performs the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(main::isFinishing, 10_000);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Skips any other started activities until the LoginActivity intent, which must be among
        // them.
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(next);
        assertNull(MyApplication.getUserInfo());
        assertNull(MyApplication.getDbManager().findUser());
        // Calls the server directly with the old token, proving that logout invalidated it there
        // and did not only clear local state.
        UserInfo answer = ApiConfig.getApiService().getUserInfo(user.getUser().getId(), user.getToken()).blockingFirst();
        assertEquals("token invalid", answer.getError());
    }

    @Test
    public void j6SecondBackWithinTwoSecondsQuits() {
        loginAs("13812345678");
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // System.exit is intercepted by a SecurityManager whose checkExit throws, so the JVM keeps
        // running; checkPermission allows everything else, and the previous manager is restored in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not end");
        } catch (SecurityException expected) {
            // The second press must reach System.exit with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Before exiting, the app finishes the page and stops MyMqttService; both are checked
        // after the exception.
        assertTrue(main.isFinishing());
        assertEquals(MyMqttService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void j38StoredLoginIsRestoredOnStart() {
        // With no stored login, LoginActivity stays open.
        LoginActivity fresh = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(fresh.isFinishing());

        UserInfo user = loginAs("13812345678");
        MyApplication.setUserInfo(null);
        // Running onCreate again reloads the user from the database, as a fresh app start would.
        RuntimeEnvironment.getApplication().onCreate(); // the app starts again
        assertEquals(user.getToken(), MyApplication.getUserInfo().getToken());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a restored user, LoginActivity forwards to MainPageActivity and finishes.
        assertTrue(login.isFinishing());
        assertEquals(MainPageActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A profile without a region yet is stored as well, and comes back without one.
        user.getUser().setProvince(null);
        user.getUser().setCity(null);
        // saveUserInfo is expected to return 1 for this save, even with province and city null.
        assertEquals(1, MyApplication.getDbManager().saveUserInfo(user));
        MyApplication.setUserInfo(null);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(user.getToken(), MyApplication.getUserInfo().getToken());
        assertNull(MyApplication.getUserInfo().getUser().getCity());
    }
}
