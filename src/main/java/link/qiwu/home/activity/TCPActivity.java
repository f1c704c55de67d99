/*
 * Runs hotspot pairing by hand, in two separate steps, after the phone has already joined the
 * device hotspot. The first row of buttons opens a TCP socket to the gateway, sends the frame
 * built by frame() and closes it. The second row rejoins the home Wi-Fi and subscribes to or
 * unsubscribes from the user's bound topic. The static helpers at the end are shared with
 * ScanAPConfigActivity.
 */
package link.qiwu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.hb.dialog.myDialog.MyAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;

import link.qiwu.home.R;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.MyMqttMessage;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.WIFIUtil;
import link.qiwu.home.wifimanage.WifiBean;
import link.qiwu.home.wifimanage.WifiSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*AP配网：手机已连上设备热点，把家庭WiFi和用户信息发给设备，再回到家庭WiFi等待设备注册*/

public class TCPActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_wifi)
    TextView tv_wifi;
    @BindView(R.id.tv_pass)
    EditText tv_pass;
    @BindView(R.id.btn_connect)
    Button btn_connect;
    @BindView(R.id.btn_send)
    Button btn_send;
    @BindView(R.id.btn_disconn)
    Button btn_disconn;
    @BindView(R.id.tv_msg)
    TextView tv_msg;
    @BindView(R.id.btn_connect_2)
    Button btn_connect_2;
    @BindView(R.id.btn_send_2)
    Button btn_send_2;
    @BindView(R.id.btn_disconn_2)
    Button btn_disconn_2;
    @BindView(R.id.tv_msg_2)
    TextView tv_msg_2;

    /**
     * SSID sent to the device as the network it should join, shown in tv_wifi.
     */
    private String sendssid;     /*家庭WiFi*/
    /**
     * Device hotspot SSID, recorded in MyApplication.wifiMap once the device accepts.
     */
    private String selectedSSID; /*设备热点*/
    /**
     * Assigned on a worker thread in the connect step and cleared by close(). The send step copies
     * it into a local first.
     */
    private Socket socket;
    /**
     * Written by the send thread and read by the MQTT handler on the main thread, hence volatile.
     * It gates the success dialog.
     */
    private volatile boolean sent = false; /*设备已收到配网信息*/

    @Override
    protected int setLayoutId() {
        return R.layout.activity_tcp;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        sendssid = getIntent().getStringExtra("sendssid");
        selectedSSID = getIntent().getStringExtra("selectedSSID");
        tv_wifi.setText(sendssid);
    }

    @Override
    protected void setListener() {
        btn_connect.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_disconn.setOnClickListener(this);
        btn_connect_2.setOnClickListener(this);
        btn_send_2.setOnClickListener(this);
        btn_disconn_2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect:
                // Resolved on the UI thread; the socket itself is opened on a worker thread,
                // because network calls are not allowed on the main thread.
                final String host = gateway(this);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            socket = new Socket(host, 8888);
                            // Blocking reads on this socket give up after 62 s with an IOException
                            // instead of hanging.
                            socket.setSoTimeout(62000);
                            log(tv_msg, "已连接设备 " + host + ":8888");
                        } catch (IOException e) {
                            log(tv_msg, "连接设备失败: " + e.getMessage());
                        }
                    }
                }.start();
                break;
            case R.id.btn_send:
                final String pwd = tv_pass.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请输入WIFI密码", Toast.LENGTH_SHORT).show();
                } else if (socket == null) {
                    Toast.makeText(this, "请先连接设备", Toast.LENGTH_SHORT).show();
                } else {
                    // The field is captured now, so a later disconnect that nulls the field does
                    // not affect this send.
                    final Socket s = socket;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Throws if the socket is closed or the read times out; the error
                                // is then logged through the catch below.
                                sent = exchange(s, frame(sendssid, pwd));
                                log(tv_msg, sent ? "设备已收到配网信息" : "设备拒绝了配网信息");
                                if (sent) {
                                    WifiBean bean = new WifiBean();
                                    bean.setSsid(selectedSSID);
                                    MyApplication.wifiMap.put(selectedSSID, bean);
                                }
                            } catch (IOException e) {
                                log(tv_msg, "发送失败: " + e.getMessage());
                            }
                        }
                    }.start();
                }
                break;
            case R.id.btn_disconn:
                close();
                tv_msg.append("已断开\n");
                break;
            case R.id.btn_connect_2:
                rejoin(this, sendssid, tv_pass.getText().toString());
                tv_msg_2.append("正在连接 " + sendssid + "\n");
                break;
            case R.id.btn_send_2:
                subscribeBound(this);
                tv_msg_2.append("等待设备注册...\n");
                break;
            case R.id.btn_disconn_2:
                // Uses the same topic string as subscribeBound, so this undoes exactly that
                // subscription.
                MQTTManager.getInstance(getApplicationContext()).unsubcribe(new String[]{boundTopic()});
                tv_msg_2.append("已停止等待\n");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMyMqttMessge(MyMqttMessage message) {
        // Only after the device has accepted the credentials. Clearing sent makes the dialog open
        // at most once per send.
        if (sent && message.getTopic().contains("bound")) {
            sent = false;
            tv_msg_2.append("设备注册成功\n");
            showBoundDialog(this);
        }
    }

    /**
     * Safe to call from worker threads: the log line is written immediately, and the TextView
     * update is posted to the UI thread.
     */
    private void log(final TextView tv, final String text) {
        LogUtils.d(text);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv.append(text + "\n");
            }
        });
    }

    /**
     * Close errors are only logged. The field is nulled anyway, so the next send asks the user to
     * connect first.
     */
    private void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            LogUtils.d("close: " + e);
        }
        socket = null;
    }

    @Override
    protected void onDestroy() {
        close();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /*以下供 ScanAPConfigActivity 共用*/

    static String boundTopic() {
        // For example, user id 42 gives "user/42/bound". It needs a logged-in user, because
        // getUserInfo() is dereferenced directly.
        return "user/" + MyApplication.getUserInfo().getUser().getId() + "/bound";
    }

    /** The device's address: the gateway of the Wi-Fi the phone joined (the device's hotspot). */
    static String gateway(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // DhcpInfo.gateway is an int IPv4 address, which WIFIUtil.intToIp turns into text for the
        // Socket constructor.
        return WIFIUtil.intToIp(wifiManager.getDhcpInfo().gateway);
    }

    /**
     * The "UT" frame of ESPTouchActivity.connectToDeviceServer ('U','T',0, then user id and token, each
     * a length byte and its bytes), followed by the home Wi-Fi's SSID and password in the same form.
     */
    static byte[] frame(String ssid, String password) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'U', 'T', 0});
        // The field order is fixed: user id, token, SSID, password. The device reads them in this
        // order.
        String[] fields = {MyApplication.getUserInfo().getUser().getId(), MyApplication.getUserInfo().getToken(), ssid, password};
        for (String field : fields) {
            byte[] bytes = field.getBytes("UTF-8");
            // The length takes a single byte, since write(int) keeps only the low 8 bits. For
            // example, SSID "Home" becomes 4,'H','o','m','e'.
            out.write(bytes.length);
            out.write(bytes);
        }
        return out.toByteArray();
    }

    /** Sends the frame and reads the device's answer once: 'U','T',1 means it took it. */
    static boolean exchange(Socket socket, byte[] frame) throws IOException {
        socket.getOutputStream().write(frame);
        byte[] bt = new byte[1600];
        // One read of at most 1600 bytes. It returns -1 at end of stream, in which case the loop
        // below does not run and the result is false.
        int read = socket.getInputStream().read(bt);
        // The condition i + 2 < read stops the check 3 bytes from the end. A 3-byte answer
        // 'U','T',1 matches at i=0; a 2-byte answer never matches.
        for (int i = 0; i + 2 < read; i++) {
            if (bt[i] == 'U' && bt[i + 1] == 'T' && bt[i + 2] == 1) {
                return true;
            }
        }
        return false;
    }

    /** Rejoins the home Wi-Fi: its saved configuration, or one made with the password the user typed. */
    static void rejoin(Context context, String ssid, String password) {
        // Prefers the saved configuration, so a wrong typed password does not override a working
        // one.
        WifiConfiguration config = WifiSupport.isExsits(ssid, context);
        if (config == null) {
            config = WifiSupport.createWifiConfig(ssid, password, WifiSupport.getWifiCipher("[WPA2-PSK-CCMP]"));
        }
        WifiSupport.addNetWork(config, context);
    }

    static void subscribeBound(Context context) {
        MQTTManager mqttManager = MQTTManager.getInstance(context.getApplicationContext());
        // Connects first when needed, so the subscription is not requested on a disconnected
        // client.
        if (!mqttManager.isConnected()) {
            mqttManager.connect();
        }
        // QoS 1 on the user's bound topic; the broker's messages reach the activities as
        // MyMqttMessage events.
        mqttManager.subscribeMsg(boundTopic(), 1);
    }

    static void showBoundDialog(final BaseActivity activity) {
        // The dialog cannot be cancelled or dismissed by an outside touch, so the user must
        // choose. Both buttons finish the calling activity, and "查看设备" opens DeviceListActivity
        // first.
        new MyAlertDialog(activity).builder().setTitle("操作提示").setMsg("设备配网成功").setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("查看设备", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, DeviceListActivity.class));
                        activity.finish();
                    }
                }).setNegativeButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                }).show();
    }
}
