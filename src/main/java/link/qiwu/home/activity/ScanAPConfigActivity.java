/*
 * Pairs a device whose hotspot name comes from the "APName" extra. It remembers the home Wi-Fi the
 * phone is on, joins the device hotspot, and sends the home SSID and password over TCP using
 * TCPActivity's helpers. It then rejoins home Wi-Fi and waits up to 20 s for an MQTT "bound"
 * message. The flags joining and waiting gate the two asynchronous callbacks, wifiSwitchState and
 * the EventBus handlers, so each one acts only in its own phase.
 */
package link.qiwu.home.activity;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import java.io.IOException;
import java.net.Socket;

import link.qiwu.home.R;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.MyMqttMessage;
import link.qiwu.home.bean.TimeCountBean;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.PreferencesUtil;
import link.qiwu.home.utils.TimeCount;
import link.qiwu.home.wifimanage.WifiBean;
import link.qiwu.home.wifimanage.WifiSupport;
import link.qiwu.home.wifimanage.WifiSwitch_Interface;
import link.qiwu.home.wifimanage.WifiSwitch_Presenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*扫码AP配网：二维码给出设备热点名(APName)，连上热点把家庭WiFi发给设备，再回到家庭WiFi等待设备注册*/

public class ScanAPConfigActivity extends BaseActivity implements WifiSwitch_Interface, View.OnClickListener {

    @BindView(R.id.ap_ssid_text)
    TextView mApSsidTV;
    @BindView(R.id.ap_bssid_text)
    TextView mApBssidTV;
    @BindView(R.id.ap_password_edit)
    EditText mApPasswordET;
    @BindView(R.id.message)
    TextView mMessageTV;
    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    private WifiManager wifiManager;
    private WifiSwitch_Presenter wifiSwitch_presenter;
    private TimeCount timeCount;
    /**
     * Hotspot SSID from the scanned intent; compared with the connected SSID after joining and
     * used as the key in MyApplication.wifiMap.
     */
    private String apName;
    /**
     * Set only after addNetWork is called, so Wi-Fi state callbacks from before the click are
     * ignored.
     */
    private boolean joining = false;  /*正在连接设备热点*/
    /**
     * True only between a successful send and either the bound message or the timer finishing, so
     * a late event after one outcome cannot trigger the other.
     */
    private boolean waiting = false;  /*等待设备注册*/

    @Override
    protected int setLayoutId() {
        return R.layout.activity_scan_apconfig;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        PreferencesUtil.getInstance().init(this);
        apName = getIntent().getStringExtra("APName");
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The home network must already be connected here, because its SSID and BSSID become the
        // credentials sent to the device.
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            mMessageTV.setText("没有wifi连接");
            mConfirmBtn.setEnabled(false);
        } else {
            // Android reports SSIDs wrapped in double quotes, so they are stripped before display
            // and before being reused as the SSID to send.
            mApSsidTV.setText(info.getSSID().replace("\"", ""));
            mApBssidTV.setText(info.getBSSID());
            // A password saved earlier is looked up by BSSID, the same key onClick saves it under,
            // so the field is prefilled on the next pairing.
            WifiBean wifiBean = (WifiBean) PreferencesUtil.getInstance().getObject(info.getBSSID());
            if (wifiBean != null) {
                mApPasswordET.setText(wifiBean.getPassword());
            }
            int frequency = info.getFrequency();
            // getFrequency is in MHz. For example, 5180 falls between 4900 and 5900 and shows the
            // 5 GHz warning, while 2437 shows the hotspot name.
            mMessageTV.setText(frequency > 4900 && frequency < 5900 ? "设备不支持 5G Wifi, 请确认当前连接的 Wifi 为 2.4G" : "设备热点: " + apName);
        }
        // Subscribes to the bound topic before pairing starts, so a registration message arriving
        // right after the send is not missed.
        TCPActivity.subscribeBound(this);
    }

    @Override
    protected void setListener() {
        ll_back.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the screen returns to the foreground; the null check keeps
        // a single presenter.
        if (wifiSwitch_presenter == null) {
            wifiSwitch_presenter = new WifiSwitch_Presenter(this, this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (TextUtils.isEmpty(mApPasswordET.getText().toString())) {
            Toast.makeText(this, "请输入WIFI密码", Toast.LENGTH_SHORT).show();
        } else {
            WifiBean wifiBean = new WifiBean();
            wifiBean.setBssid(mApBssidTV.getText().toString());
            wifiBean.setSsid(mApSsidTV.getText().toString());
            wifiBean.setPassword(mApPasswordET.getText().toString());
            // The credentials are saved before joining the hotspot, so they survive even if the
            // later steps fail.
            PreferencesUtil.getInstance().saveParam(mApBssidTV.getText().toString(), wifiBean);

            // The device's hotspot: WPA with the fixed password, as APConfigActivity joins it.
            WifiConfiguration config = WifiSupport.isExsits(apName, this);
            // Reuses a saved configuration for the hotspot when one exists, and otherwise builds a
            // WPA2-PSK one with the device's fixed hotspot password.
            if (config == null) {
                config = WifiSupport.createWifiConfig(apName, "88888888", WifiSupport.getWifiCipher("[WPA2-PSK-CCMP]"));
            }
            joining = true;
            // The button stays disabled until one of the failure paths re-enables it, which blocks
            // a second join while one is running.
            mConfirmBtn.setEnabled(false);
            mMessageTV.setText("正在连接设备热点 " + apName + "...");
            WifiSupport.addNetWork(config, this);
        }
    }

    @Override
    public void wifiSwitchState(int tag) {
        // Only tag 6 is handled, and only while joining. Clearing joining next makes sure the send
        // starts at most once per click.
        if (tag != 6 || !joining) {
            return;
        }
        joining = false;
        // The join may have landed on another network. In that case the phone goes back to the
        // home Wi-Fi and the user can retry.
        if (!apName.equals(wifiManager.getConnectionInfo().getSSID().replace("\"", ""))) {
            TCPActivity.rejoin(this, mApSsidTV.getText().toString(), mApPasswordET.getText().toString());
            mMessageTV.setText("连接AP失败，请重试");
            mConfirmBtn.setEnabled(true);
            return;
        }
        mMessageTV.setText("正在发送配网信息...");
        // Read on the UI thread before starting the worker, while the phone is still on the
        // hotspot; the gateway is the device's address.
        final String host = TCPActivity.gateway(this);
        final String ssid = mApSsidTV.getText().toString();
        final String password = mApPasswordET.getText().toString();
        // Network I/O cannot run on the main thread. The worker connects to port 8888 with a 62 s
        // read timeout, and any IOException simply leaves ok false.
        new Thread() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    Socket socket = new Socket(host, 8888);
                    socket.setSoTimeout(62000);
                    ok = TCPActivity.exchange(socket, TCPActivity.frame(ssid, password));
                    socket.close();
                } catch (IOException e) {
                    LogUtils.d("AP配网 TCP: " + e);
                }
                // Copied into a final local so the UI Runnable can capture it.
                final boolean sent = ok;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSent(sent);
                    }
                });
            }
        }.start();
    }

    private void onSent(boolean sent) {
        // Rejoins home Wi-Fi whatever the outcome, so the phone does not stay on the device
        // hotspot, which is no longer needed.
        TCPActivity.rejoin(this, mApSsidTV.getText().toString(), mApPasswordET.getText().toString());
        if (!sent) {
            mMessageTV.setText("配网任务失败");
            mConfirmBtn.setEnabled(true);
            return;
        }
        WifiBean bean = new WifiBean();
        bean.setSsid(apName);
        // Records the hotspot SSID in the app-wide Wi-Fi map once the device has accepted the
        // credentials.
        MyApplication.wifiMap.put(apName, bean);
        mMessageTV.setText("正在注册设备...");
        waiting = true;
        // Counts 20 s in 1 s ticks. When it finishes, getTimmeCount reports failure unless a bound
        // message has arrived first.
        timeCount = new TimeCount(20 * 1000, 1000);
        timeCount.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMyMqttMessge(MyMqttMessage message) {
        // Any topic containing "bound" counts, but only while waiting. Clearing waiting and
        // cancelling the timer keeps the timeout message from appearing later.
        if (waiting && message.getTopic().contains("bound")) {
            waiting = false;
            timeCount.cancel();
            mMessageTV.setText("设备配网成功");
            TCPActivity.showBoundDialog(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTimmeCount(TimeCountBean countBean) {
        // Tick events are ignored; only the finish event, and only while still waiting, turns into
        // the failure message.
        if (waiting && countBean.isFinished()) {
            waiting = false;
            mMessageTV.setText("设备注册失败，可能已被其他用户绑定");
            mConfirmBtn.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before unregistering, so it cannot post more events for this
        // activity.
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (wifiSwitch_presenter != null) {
            wifiSwitch_presenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
