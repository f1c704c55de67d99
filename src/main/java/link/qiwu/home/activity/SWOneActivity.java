/*
 * Single-channel version of the switch screen. initView turns the "sn" extra into "sw/<sn>",
 * subscribes to "/1/s" and "/lwt", and attaches callbacks that show or dismiss a reconnect dialog.
 * EventBus messages on the main thread set on_off_1 and the online flag, then repaint the panel
 * and switch images. A click on the switch publishes the opposite value to "/1/a" directly from
 * the UI thread, and only while connected.
 */
package link.qiwu.home.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.hb.dialog.myDialog.MyAlertDialog;

import link.qiwu.home.R;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.MyMqttMessage;
import link.qiwu.home.mqttservice.ConnectLostCallback;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.mqttservice.ReconnectCallback;
import link.qiwu.home.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SWOneActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_sw_1)
    ImageView iv_sw_1;
    @BindView(R.id.tv_dname)
    TextView tv_dname;
    @BindView(R.id.tv_sw_1)
    TextView tv_sw_1;
    @BindView(R.id.iv_menu)
    ImageView iv_menu;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.one_mian)
    LinearLayout mian;
    /**
     * May be null when the extra is absent; the default title is used in its place.
     */
    private String dname = "";
    private String TOPIC = "";
    /**
     * Read with a default of 1 and only forwarded to the settings screen.
     */
    private int bind_type;
    private String deviceSN;
    /**
     * Stays null when the serial is missing; onDestroy checks for that.
     */
    MQTTManager instance;

    /**
     * Set to 1 when "/1/s" reports "1" and to 0 for any other payload. It starts at 0, so the
     * first click publishes "1".
     */
    private int on_off_1 = 0;

    /**
     * True after an lwt payload of "0"; false at start.
     */
    private boolean lwt;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_swone;
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.one_mian).init();
    }

    @Override
    protected void initView() {
        // Registered before the serial check, so the unconditional unregister in onDestroy always
        // has a match.
        EventBus.getDefault().register(this);
        dname = getIntent().getStringExtra("dname");
        bind_type = getIntent().getIntExtra("bind_type", 1);
        if (dname != null) {
            tv_dname.setText(dname);
        } else {
            tv_dname.setText("设备控制");
        }
        TOPIC = getIntent().getStringExtra("sn");
        deviceSN = getIntent().getStringExtra("sn");
        // Without a serial, instance stays null, so the switch is disabled to keep onClick from
        // dereferencing it.
        if (TOPIC == null || "".equals(TOPIC)) {
            Toast.makeText(this, "缺少设备号", Toast.LENGTH_SHORT).show();
            setSWEnabledFalse();
            return;
        }
        TOPIC = "sw/" + TOPIC;
        String Topic[] = {TOPIC + "/1/s", TOPIC + "/lwt"};
        int Qos[] = {1, 1};
        // Uses the application-wide context from MyApplication to get the shared manager.
        instance = MQTTManager.getInstance(MyApplication.appContext);
        if (instance.isConnected()) {
            instance.subscribeMsgArray(Topic, Qos);
        } else {
            // When not connected, connect is called before the subscription request.
            instance.connect();
            instance.subscribeMsgArray(Topic, Qos);
        }

        instance.setConnectLostCallback(new ConnectLostCallback() {
            @Override
            public void connectLost() {
                // Switches to the UI thread before building the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog("正在重连...");
                    }
                });
            }
        });

        instance.setReconnectCallback(new ReconnectCallback() {
            @Override
            public void reconnect() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * For example, topic "sw/A1/1/s" with payload "0" sets on_off_1 to 0 and the label to off. A
     * topic for any other device matches no branch but still triggers the repaint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMyMqttMessge(MyMqttMessage myMqttMessage) {
        String topic = myMqttMessage.getTopic();
        String msgContent = myMqttMessage.getMsgContent();
        if (topic.equals(TOPIC + "/1/s")) {
            if (msgContent.equals("1")) {
                on_off_1 = 1;
                tv_sw_1.setText("已开启");
            } else {
                on_off_1 = 0;
                tv_sw_1.setText("已关闭");
            }
        } else if (topic.equals(TOPIC + "/lwt")) {
            // Only the exact payload "0" marks the device offline; anything else restores the
            // title and enables the controls.
            if (msgContent.equals("0")) {
                setSWEnabledFalse();
                tv_dname.setText("设备已离线");
                lwt = true;
            } else {
                lwt = false;
                tv_dname.setText(dname != null ? dname : "设备控制");
                setSWEnabledTrue();
            }
        }
        // Repaints after every message, using the lwt value just stored.
        changBackround(lwt);
        changeSwitchBg(lwt);
    }


    @Override
    protected void setListener() {
        iv_sw_1.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sw_1:
                LogUtils.d("点击 ");
                // Publishing happens on the calling UI thread. When disconnected, the click is
                // only logged.
                if (instance.isConnected()) {
                    LogUtils.d("已连接");
                    if (on_off_1 == 0) {
                        LogUtils.d("发布");
                        // Sends the opposite of the last reported state with retained false and
                        // QoS 2; on_off_1 itself changes only when the device reports back.
                        instance.publish(TOPIC + "/1/a", "1", false, 2);
                    } else {
                        LogUtils.d("发布");
                        instance.publish(TOPIC + "/1/a", "0", false, 2);
                    }
                } else {
                    LogUtils.d("正在重连");
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_menu:
                // Passes the title, the raw serial and the bind type to the settings screen.
                Intent intent = new Intent(SWOneActivity.this, SettingManagerActivity.class);
                intent.putExtra("dname", dname);
                intent.putExtra("deviceSN", deviceSN);
                intent.putExtra("bind_type", bind_type);
                startActivity(intent);
                break;
        }
    }

    /**
     * 设置按钮状态
     */
    private void setSWEnabledFalse() {
        // Also sets the off image, so the switch looks off even before the next repaint.
        iv_sw_1.setEnabled(false);
        iv_sw_1.setBackgroundResource(R.mipmap.sw_1_2_off);
    }

    /**
     * Re-enables the menu along with the switch.
     */
    private void setSWEnabledTrue() {
        iv_sw_1.setEnabled(true);
        iv_menu.setEnabled(true);
    }


    /**
     * Offline always gives the off panel; online gives the on panel only when on_off_1 is 1.
     */
    private void changBackround(boolean lwt) {

        if (lwt) {
            mian.setBackgroundResource(R.drawable.sw_off_bg);
        } else {
            if (on_off_1 == 1) {
                mian.setBackgroundResource(R.drawable.sw_on_bg);
            } else {
                mian.setBackgroundResource(R.drawable.sw_off_bg);
            }
        }

    }

    /**
     * Offline shows sw_1_2_off. Online shows sw_1_2_open for state 0 and sw_1_2_on for 1.
     */
    private void changeSwitchBg(boolean lwt) {
        if (lwt) {
            iv_sw_1.setBackgroundResource(R.mipmap.sw_1_2_off);
        } else {
            switch (on_off_1) {
                case -1:
                    iv_sw_1.setBackgroundResource(R.mipmap.sw_1_2_off);
                    break;
                case 0:
                    iv_sw_1.setBackgroundResource(R.mipmap.sw_1_2_open);
                    break;
                default:
                    iv_sw_1.setBackgroundResource(R.mipmap.sw_1_2_on);
                    break;
            }
        }
    }

    /**
     * Holds the most recent dialog; a new showDialog call replaces it without dismissing the old
     * one.
     */
    MyAlertDialog dialog;

    private void showDialog(String msg) {
        dialog = new MyAlertDialog(SWOneActivity.this).builder()
                .setTitle("操作提示")
                .setMsg(msg)
                .setPositiveButton("稍后再用", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishing the activity here leads to onDestroy, which clears the
                        // callbacks.
                        finish();
                    }
                });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a shown dialog does not outlive the window.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The topics stay subscribed: the room grid shares this MQTT client and needs them. The
        // callbacks go, so the shared manager no longer reaches this screen.
        if (instance != null) {
            instance.setConnectLostCallback(null);
            instance.setReconnectCallback(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
