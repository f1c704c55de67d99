package link.qiwu.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import link.qiwu.home.api.ApiConfig;
import link.qiwu.home.api.ApiService;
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
        // reset empties Cloud's data so no test sees another test's users or devices.
        Cloud.start();
        Cloud.reset();
        // This undoes any override left by the previous test.
        serverAnswers(null, null);
    }

    /**
     * From now on the app's ApiService answers this one call with the given answer (an error status, a failed or a
     * held request) and sends the others to the stand-in; a null call sends every call to the stand-in again.
     */
    protected static void serverAnswers(String call, Observable<?> answer) {
        try {
            Field api = ApiConfig.class.getDeclaredField("apiService");
            api.setAccessible(true);
            // Cleared so that ApiConfig.getApiService() yields the plain service again, which
            // becomes the proxy's delegate below.
            api.set(null, null);
            if (call != null) {
                ApiService cloud = ApiConfig.getApiService();
                api.set(null, Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class},
                        (proxy, method, args) -> method.getName().equals(call) ? answer : method.invoke(cloud, args)));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a phone number in at the stand-in and stores the login the way LoginActivity does. */
    protected static UserInfo loginAs(String number) {
        // Cloud.login returns the login JSON that the app parses into UserInfo.
        UserInfo info = new Gson().fromJson(Cloud.login(number), UserInfo.class);
        // The login is set in both the database and memory, so code reading either sees it.
        MyApplication.getDbManager().saveUserInfo(info);
        MyApplication.setUserInfo(info);
        return info;
    }

    /** Runs the main looper until the condition holds (network and broker answers come from other threads). */
    protected static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // idle runs tasks that other threads posted to the main looper, so their callbacks
            // happen here.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met at the last moment
            // still passes.
            if (System.currentTimeMillis() > end) {
                fail("condition not met within " + timeoutMs + " ms");
            }
            try {
                // The pause lets network and broker threads progress. The timeout may overrun by
                // one pause plus one idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
