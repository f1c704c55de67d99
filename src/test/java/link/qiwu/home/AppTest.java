package link.qiwu.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import link.qiwu.home.app.MyApplication;
import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.cloud.Cloud;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: the cloud stand-in runs (once per JVM) and is emptied before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startCloud() {
        Cloud.start();
        Cloud.reset();
    }

    /** Logs a phone number in at the stand-in and stores the login the way LoginActivity does. */
    protected static UserInfo loginAs(String number) {
        UserInfo info = new Gson().fromJson(Cloud.login(number), UserInfo.class);
        MyApplication.getDbManager().saveUserInfo(info);
        MyApplication.setUserInfo(info);
        return info;
    }

    /** Runs the main looper until the condition holds (network and broker answers come from other threads). */
    protected static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
