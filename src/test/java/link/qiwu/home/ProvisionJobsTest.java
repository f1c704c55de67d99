/*
 * Drives the app's device-adding screens under Robolectric while the test acts as the phone's
 * Wi-Fi radio. It sets connection info, scan results and the DHCP gateway on the shadow
 * WifiManager. join swaps the connection, broadcasts a connected network state and idles the main
 * looper so receivers run. Each test first logs in, puts the phone on the home network and waits
 * for the MQTT client to connect. It then sets the backend's provisioning outcome with
 * Cloud.provisioning and follows each started intent to the next screen, building that activity
 * from the captured intent.
 */
package link.qiwu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bertsir.zbar.QRActivity;
import cn.bertsir.zbar.utils.QRUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.qiwu.home.activity.APConfigActivity;
import link.qiwu.home.activity.ConfigExpalinActivity;
import link.qiwu.home.activity.DeviceListActivity;
import link.qiwu.home.activity.ESPTouchActivity;
import link.qiwu.home.activity.MainPageActivity;
import link.qiwu.home.activity.SWOneActivity;
import link.qiwu.home.activity.ScanAPConfigActivity;
import link.qiwu.home.activity.SelectDeviceActivity;
import link.qiwu.home.activity.TCPActivity;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.cloud.Cloud;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.mqttservice.MyMqttService;
import link.qiwu.home.utils.PreferencesUtil;
import link.qiwu.home.wifimanage.WifiBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Adding devices (J15–J18, J37) against the provisioning stand-in. The test plays the Wi-Fi radio:
 * Robolectric's ShadowWifiManager (connection info, scan results, DHCP gateway 127.0.0.1, where the device
 * stand-in listens), and NETWORK_STATE_CHANGED_ACTION when a network is joined.
 */
public class ProvisionJobsTest extends AppTest {
    /**
     * Home network identity and password shared by every test; WifiConfiguration stores SSIDs and
     * keys in double quotes, so assertions against lastJoined wrap these values in quotes.
     */
    private static final String HOME = "QiwuHome", HOME_BSSID = "aa:bb:cc:dd:ee:01", PASSWORD = "home-pass";

    /**
     * Its shadow grants permissions, hands out system services, and records started activities,
     * services, popups and shown dialogs for the assertions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneOnHomeWifi() {
        // The MQTT client started below connects for the user logged in here.
        loginAs("13800000077");
        // Android needs a location permission before it returns scan results and the SSID; the
        // camera permission is for the QR scanner opened in the j15 test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // Static map that outlives a single test, so it is emptied before each one.
        MyApplication.wifiMap.clear();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, lowest byte first
        // The gateway set here is the address that j18 expects the TCP screen to report as
        // 127.0.0.1.
        wifi().setDhcpInfo(dhcp);
        // Only sets the connection info, with no broadcast; screens opened afterwards read it
        // directly.
        connectTo(HOME, HOME_BSSID);
        // MainPageActivity's MyMqttService, run as Android would, with a fresh client for this user
        MQTTManager.getInstance(app).disconnect();
        Robolectric.buildService(MyMqttService.class).create().startCommand(0, 1);
        // Later steps publish through this client, so setup waits up to 20000 ms for it to
        // connect.
        idleUntil(() -> MQTTManager.getInstance(app).isConnected(), 20000);
    }

    @Test
    public void j16_homeTabListsProductsAndOpensEachConfigWay() {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // Entry 1 of the "+" popup starts SelectDeviceActivity with the config type asserted next.
        choose(main.findViewById(R.id.iv_add), 1); // 智能配网
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals("smartConfig", select.getStringExtra("configType"));
        // Built from the captured intent so configType reaches the product screen.
        SelectDeviceActivity products = Robolectric.buildActivity(SelectDeviceActivity.class, select).setup().get();
        RecyclerView rv = products.findViewById(R.id.rv_select_device);
        // Waits for all four products and for at least one laid-out row, since getChildAt(0) needs
        // a bound view.
        idleUntil(() -> rv.getAdapter().getItemCount() == 4 && rv.getChildCount() > 0, 10000);
        assertTrue(texts(rv).containsAll(Arrays.asList("一路开关", "智能墙壁开关，1个按键")));
        ImageView image = rv.getChildAt(0).findViewById(R.id.iv_pro);
        // The first product's image loads asynchronously; the click waits for it.
        idleUntil(() -> image.getDrawable() != null, 10000);
        rv.getChildAt(0).performClick();
        Intent explain = shadowOf(products).getNextStartedActivity();
        // next() presses the explain screen's button; with smartConfig it leads to
        // ESPTouchActivity.
        assertEquals(ESPTouchActivity.class.getName(), next(explain).getComponent().getClassName());
        // Same explain intent with only configType changed, showing the next step is chosen by
        // that extra alone.
        Intent ap = new Intent(explain).putExtra("configType", "apConfig");
        assertEquals(APConfigActivity.class.getName(), next(ap).getComponent().getClassName());
    }

    @Test
    public void j17_esptouchBindsTheDevice_j37_deviceListShowsIt() {
        // The bind succeeds with QW-SW1, which the device list later opens as SWOneActivity.
        Cloud.provisioning(true, "QW-SW1");
        ESPTouchActivity esp = openEspTouch();
        // Both fields come from the connection that openEspTouch's join reported.
        assertEquals(HOME, text(esp, R.id.ap_ssid_text));
        assertEquals(HOME_BSSID, text(esp, R.id.ap_bssid_text));
        ((EditText) esp.findViewById(R.id.ap_password_edit)).setText(PASSWORD);
        EditText count = esp.findViewById(R.id.device_count_edit);
        // An empty device count only toasts; the second click, with count 1, starts provisioning.
        count.setText("");
        esp.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请输入设备数量", ShadowToast.getTextOfLatestToast());
        count.setText("1");
        esp.findViewById(R.id.confirm_btn).performClick();
        // Positive button of the success dialog, which starts the device list.
        press(awaitDialog("已有1个设备配网成功")); // 查看设备
        Intent list = shadowOf(esp).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, list).setup().get();
        RecyclerView rv = devices.findViewById(R.id.rv_device);
        // Exactly one bound device must appear before its row is clicked.
        idleUntil(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1, 10000);
        rv.getChildAt(0).performClick();
        Intent sw = shadowOf(devices).getNextStartedActivity();
        assertEquals(SWOneActivity.class.getName(), sw.getComponent().getClassName());
    }

    @Test
    public void j17_noBoundWithin20sShowsTheFailureDialog() {
        // The backend reports no bind, so the ESP-Touch wait runs out.
        Cloud.provisioning(false, null);
        // Stored under the BSSID key; ESPTouchActivity prefills the password from it, as checked
        // below.
        WifiBean saved = new WifiBean(); // the password typed on an earlier run
        saved.setBssid(HOME_BSSID);
        saved.setSsid(HOME);
        saved.setPassword(PASSWORD);
        PreferencesUtil.getInstance().init(app);
        PreferencesUtil.getInstance().saveParam(HOME_BSSID, saved);
        ActivityController<ESPTouchActivity> closed = Robolectric.buildActivity(ESPTouchActivity.class).setup();
        // Destroying this controller leaves a screen that must not show the failure dialog.
        closed.pause().stop().destroy(); // a screen left before: it hears no more of the wait
        ESPTouchActivity esp = openEspTouch();
        assertEquals(PASSWORD, text(esp, R.id.ap_password_edit));
        esp.findViewById(R.id.confirm_btn).performClick();
        awaitDialog("正在注册设备...");
        // Advances the main looper clock by 20 s so the wait times out without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        AlertDialog failed = awaitDialog("设备注册失败，可能已被其他用户绑定");
        // Each shown dialog's context wraps the activity that showed it; none may be the destroyed
        // screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(((ContextWrapper) d.getContext()).getBaseContext() != closed.get());
        }
        press(failed); // AP配网
        // The failure dialog's positive button restarts provisioning in AP mode.
        assertEquals("apConfig", shadowOf(esp).getNextStartedActivity().getStringExtra("configType"));
    }

    @Test
    public void j18_apModeSendsTheHomeWifiAndBindsOnce() {
        Cloud.provisioning(true, "QW-SW2");
        String ap = "FENDIAN-0A1B2C";
        // One home network and one device access point; the list shows only the device AP, as the
        // checks below confirm.
        wifi().setScanResults(Arrays.asList(scan(HOME, HOME_BSSID), scan(ap, "02:51:57:0a:1b:2c")));
        APConfigActivity list = Robolectric.buildActivity(APConfigActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_wifi);
        idleUntil(() -> rv.getChildCount() == 1, 5000);
        assertTrue(rv.isShown()); // the list, not the loading page
        assertTrue(texts(rv).contains(ap));
        // Clicking the row asks WifiManager to enable the AP's configuration; the screen moves on
        // only after join reports the connection.
        rv.getChildAt(0).performClick();
        assertEquals("\"" + ap + "\"", lastJoined().SSID);
        join(ap, "02:51:57:0a:1b:2c");
        Intent next = shadowOf(list).getNextStartedActivity();
        // The next screen receives the home SSID to send to the device.
        assertEquals(HOME, next.getStringExtra("sendssid"));
        TCPActivity tcp = Robolectric.buildActivity(TCPActivity.class, next).setup().get();
        tcp.findViewById(R.id.btn_connect).performClick();
        // Connects to the device at the DHCP gateway set in setup, port 8888.
        idleUntil(() -> text(tcp, R.id.tv_msg).contains("已连接设备 127.0.0.1:8888"), 5000);
        ((EditText) tcp.findViewById(R.id.tv_pass)).setText(PASSWORD);
        tcp.findViewById(R.id.btn_send).performClick();
        idleUntil(() -> text(tcp, R.id.tv_msg).contains("设备已收到配网信息"), 5000);
        tcp.findViewById(R.id.btn_disconn).performClick();
        // Rejoins the home network using the password typed into tv_pass as the pre-shared key.
        tcp.findViewById(R.id.btn_connect_2).performClick(); // back to the home Wi-Fi
        assertEquals("\"" + HOME + "\"", lastJoined().SSID);
        assertEquals("\"" + PASSWORD + "\"", lastJoined().preSharedKey);
        join(HOME, HOME_BSSID);
        // Sent only after the phone is back on the home network; it ends in the success dialog.
        tcp.findViewById(R.id.btn_send_2).performClick();
        awaitDialog("设备配网成功");

        // A second AP screen with the same scan: clicking the same AP is refused with a toast, so
        // it is bound only once.
        APConfigActivity again = Robolectric.buildActivity(APConfigActivity.class).setup().get();
        RecyclerView rv2 = again.findViewById(R.id.rv_wifi);
        idleUntil(() -> rv2.getChildCount() == 1, 5000);
        rv2.getChildAt(0).performClick();
        assertEquals("该设备已配网", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j15_deviceQrProvisionsThatAccessPoint() throws Exception {
        Cloud.provisioning(true, "QW-SW3");
        String ap = "FENDIAN-3C4D5E";
        File picture = File.createTempFile("camera", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            QRUtils.getInstance().createQRCode("qiwu://ap/" + ap).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The property names the picture file for the scanner; the finally block clears it and
        // deletes the file even if setup throws.
        System.setProperty("qr.camera.image", picture.getPath());
        MainPageActivity main;
        try {
            main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
            choose(main.findViewById(R.id.iv_add), 0); // 扫一扫
            // Building the scanner from main's started intent runs the scan during setup.
            Robolectric.buildActivity(QRActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        } finally {
            System.clearProperty("qr.camera.image");
            picture.delete();
        }
        Intent scanned = shadowOf(main).getNextStartedActivity();
        // After the scan, the main screen starts ScanAPConfigActivity with the bare AP name taken
        // from the QR text.
        assertEquals(ap, scanned.getStringExtra("APName"));
        ScanAPConfigActivity s = Robolectric.buildActivity(ScanAPConfigActivity.class, scanned).setup().get();
        assertEquals(HOME, text(s, R.id.ap_ssid_text));
        ((EditText) s.findViewById(R.id.ap_password_edit)).setText(PASSWORD);
        s.findViewById(R.id.confirm_btn).performClick();
        // Confirming joins the device AP; after that join, the screen shows the registering
        // message and has already asked to rejoin home.
        assertEquals("\"" + ap + "\"", lastJoined().SSID);
        join(ap, "02:51:57:3c:4d:5e");
        idleUntil(() -> text(s, R.id.message).equals("正在注册设备..."), 5000);
        assertEquals("\"" + HOME + "\"", lastJoined().SSID);
        join(HOME, HOME_BSSID);
        awaitDialog("设备配网成功");
    }

    private ESPTouchActivity openEspTouch() {
        // join runs after setup so the screen's receiver is already registered when the broadcast
        // arrives.
        ESPTouchActivity esp = Robolectric.buildActivity(ESPTouchActivity.class).setup().get();
        join(HOME, HOME_BSSID); // the sticky network state an Android receiver gets on registering
        return esp;
    }

    /** ConfigExpalinActivity's next step. */
    private static Intent next(Intent explain) {
        // Built from the given intent so its configType decides where the next button leads;
        // returns the intent that button starts.
        Activity a = Robolectric.buildActivity(ConfigExpalinActivity.class, explain).setup().get();
        a.findViewById(R.id.btn_next).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the "+" menu at the anchor and picks an entry. */
    private void choose(View anchor, int position) {
        anchor.performClick();
        // Idles so the popup is showing before getLatestListPopupWindow reads it; the second idle
        // lets the item click run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getLatestListPopupWindow().performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowWifiManager wifi() {
        // Shadow of the application's WifiManager; every helper below works on it.
        return shadowOf((WifiManager) app.getSystemService(WifiManager.class));
    }

    private void connectTo(String ssid, String bssid) {
        // Only changes what getConnectionInfo returns; join adds the broadcast.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setFrequency(2437);
        wifi().setConnectionInfo(info);
    }

    /** The radio has joined a network: the connection changes and the system reports it. */
    private void join(String ssid, String bssid) {
        connectTo(ssid, bssid);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Receivers registered for this action get a connected Wi-Fi NetworkInfo, as they would
        // when the radio joins.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        // Idles so the receivers have run before join returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WifiConfiguration lastJoined() {
        // getLastEnabledNetwork's first value is the network id the app last enabled; its
        // configuration carries the quoted SSID and key.
        return wifi().getWifiConfiguration(wifi().getLastEnabledNetwork().first);
    }

    /**
     * WPA2 network on 2437 MHz at -50 dBm.
     */
    private static ScanResult scan(String ssid, String bssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        r.level = -50;
        r.frequency = 2437;
        return r;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first: a view's own text comes before its children's, so a row with a name and a
     * description yields both strings in layout order.
     */
    private static List<String> texts(View v) {
        List<String> all = new ArrayList<>();
        if (v instanceof TextView) {
            all.add(((TextView) v).getText().toString());
        }
        // The instanceof test in the loop condition ends at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all;
    }

    /** Presses the dialog's positive button (the dialog hands the click on through the main looper). */
    private static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the click handler posted to the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest showing dialog with this text (screens of earlier tests stay on EventBus and may show theirs). */
    private static AlertDialog awaitDialog(String text) {
        // One-element array because the lambda cannot assign a local variable.
        AlertDialog[] found = {null};
        idleUntil(() -> {
            // The loop keeps going after a match, so the last matching dialog in shown order is
            // returned.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        }, 15000);
        return found[0];
    }
}
