package link.qiwu.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Every activity of the manifest opens and resumes, given the login and the extras its callers give. */
public class ScreensTest extends AppTest {

    @Test
    public void everyManifestActivityOpens() throws Exception {
        loginAs("13800000001");
        String code = "{\"instructions\":[[\"publish\",\"sw/SN/1/a\",\"1\",\"灯\",\"1\",\"SN\"]]}";
        Intent extras = new Intent()
                .putExtra("sn", "SN").putExtra("deviceSN", "SN").putExtra("dname", "灯").putExtra("model", "QW-SW2")
                .putExtra("keyname", "1").putExtra("name", "客厅").putExtra("address", "上海").putExtra("id", 1)
                .putExtra("roomName", "客厅").putExtra("roomId", 1).putExtra("houseId", 1).putExtra("configType", "apConfig")
                .putExtra("sceneName", "回家").putExtra("code", code).putExtra("scene_id", "1").putExtra("APName", "FENDIAN-1")
                .putExtra("sendssid", "home").putExtra("selectedSSID", "FENDIAN-1").putExtra("nickname", "小明")
                .putExtra("gender", "1");
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("link.qiwu.home", PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type,
                    new Intent(extras).setClassName("link.qiwu.home", info.name)).setup();
            assertTrue(info.name, controller.get().getWindow().getDecorView().isAttachedToWindow()
                    || controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
    }
}
