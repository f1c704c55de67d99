package link.qiwu.home.app;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.database.DBManager;
import link.qiwu.home.wifimanage.WifiBean;

/**
 * Process-wide state: the logged-in user (restored from tb_user on start), the database, the push
 * agent and the pending WeChat OAuth code.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate. Android runs Application.onCreate before any activity, so screens can rely
     * on it.
     */
    public static Context appContext;
    public static PushAgent mPushAgent;
    /** Saved Wi-Fi records keyed by SSID. */
    public static Map<String, WifiBean> wifiMap = new HashMap<>();
    /** Switch keys already used by the scene being made, keyed "sn/keyName". */
    public static Map<String, String> snMap = new HashMap<>();
    /**
     * Replaced only through setUserInfo after it is restored at start.
     */
    private static UserInfo userInfo;
    private static DBManager dbManager;
    private static String wxCode;
    private static IWXAPI WXapi;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        dbManager = new DBManager(this);
        // Restored before any activity starts, so screens see the stored login immediately.
        userInfo = dbManager.findUser();
        mPushAgent = PushAgent.getInstance(this);
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static DBManager getDbManager() {
        return dbManager;
    }

    public static String getWxCode() {
        return wxCode;
    }

    public static void setWxCode(String code) {
        wxCode = code;
    }

    public static IWXAPI getWXapi() {
        return WXapi;
    }

    public static void setWXapi(IWXAPI api) {
        WXapi = api;
    }
}
