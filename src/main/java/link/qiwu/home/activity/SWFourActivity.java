/*
 * Shows and toggles a four-channel switch over MQTT. initView turns the "sn" extra into the topic
 * root "sw/<sn>", subscribes to four state topics plus "/lwt", and attaches connection-loss and
 * reconnect callbacks that show or dismiss a dialog. EventBus delivers each incoming message on
 * the main thread, where it updates the on_off fields, the labels and the online flag, then
 * repaints the panel and switch images from those fields. Clicks read the same fields and publish
 * the opposite value to the channel's "/a" topic. initView must run before any click, because it
 * sets TOPIC and instance.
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
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.MyMqttMessage;
import link.qiwu.home.mqttservice.ConnectLostCallback;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.mqttservice.ReconnectCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SWFourActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_sw_1)
    ImageView iv_sw_1;
    @BindView(R.id.iv_sw_2)
    ImageView iv_sw_2;
    @BindView(R.id.iv_sw_3)
    ImageView iv_sw_3;
    @BindView(R.id.iv_sw_4)
    ImageView iv_sw_4;
    @BindView(R.id.tv_dname)
    TextView tv_dname;
    @BindView(R.id.iv_menu)
    ImageView iv_menu;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.four_mian)
    LinearLayout mian;
    @BindView(R.id.line_h)
    ImageView line_h;
    @BindView(R.id.line_v)
    ImageView line_v;

    @BindView(R.id.tv_sw_1)
    TextView tv_sw_1;
    @BindView(R.id.tv_sw_2)
    TextView tv_sw_2;
    @BindView(R.id.tv_sw_3)
    TextView tv_sw_3;
    @BindView(R.id.tv_sw_4)
    TextView tv_sw_4;

    /**
     * Holds "sw/<sn>" once initView passes the serial check. It stays null if the "sn" extra is
     * missing; the switches are then disabled.
     */
    private String TOPIC = "";
    /**
     * Title from the "dname" extra. It may be null: the default title is shown instead, and null
     * is forwarded to the settings screen.
     */
    private String dname = "";
    /**
     * Read from the "bind_type" extra with a default of 1; it is only forwarded to
     * SettingManagerActivity.
     */
    private int bind_type;
    /**
     * The raw serial without the "sw/" prefix, forwarded as "deviceSN" to the settings screen.
     */
    private String deviceSN;
    /**
     * Set only when a serial is present, and used by the click handlers and onDestroy.
     */
    MQTTManager instance;

    /**
     * Last reported state of each channel: 1 when the device sent "1" on its "/s" topic, 0 for any
     * other payload. They start at 0, so a click before any report publishes "1".
     */
    private int on_off_1 = 0;
    private int on_off_2 = 0;
    private int on_off_3 = 0;
    private int on_off_4 = 0;

    /**
     * True after an lwt payload of "0". It starts false, so the screen counts as online until told
     * otherwise.
     */
    private boolean lwt;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_swfour;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.four_mian).init();
    }

    @Override
    protected void initView() {
        // Registration comes before the serial check, so the unregister in onDestroy is balanced
        // even when initView returns early.
        EventBus.getDefault().register(this);

        dname = getIntent().getStringExtra("dname");
        bind_type = getIntent().getIntExtra("bind_type", 1);
        if (dname != null) {
            tv_dname.setText(dname);
        } else {
            tv_dname.setText("设备控制");
        }
        deviceSN = getIntent().getStringExtra("sn");
        TOPIC = getIntent().getStringExtra("sn");
        // Without a serial, no subscriptions or callbacks are set and instance stays null, so
        // the switches are disabled to keep onClick from dereferencing it.
        if (TOPIC == null || "".equals(TOPIC)) {
            Toast.makeText(this,"缺少设备号",Toast.LENGTH_SHORT).show();
            setSWEnabledFalse();
            return;
        }
        TOPIC = "sw/" + TOPIC;

        // For sn "A1" the first entry is "sw/A1/1/s".
        String Topic[] = {TOPIC + "/1/s", TOPIC + "/2/s", TOPIC + "/3/s", TOPIC + "/4/s", TOPIC + "/lwt"};
        // QoS values line up by index with Topic, one per topic.
        int Qos[] = {1, 1, 1, 1, 1};
        instance = MQTTManager.getInstance(getApplicationContext());
        if (instance.isConnected()) {
            instance.subscribeMsgArray(Topic, Qos);
        } else {
            // When not connected, connect is called first and the subscription requested right
            // after, in that order.
            instance.connect();
            instance.subscribeMsgArray(Topic, Qos);
        }

        instance.setConnectLostCallback(new ConnectLostCallback() {
            @Override
            public void connectLost() {
                // The dialog is built and shown on the UI thread through runOnUiThread, whatever
                // thread reports the loss.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog("正在重连，请稍后...");
                    }
                });
            }
        });

        instance.setReconnectCallback(new ReconnectCallback() {
            @Override
            public void reconnect() {
                // dialog is null until the first connection loss, so a reconnect before any loss
                // does nothing here.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }


    /**
     * Because of ThreadMode.MAIN the views can be touched directly. For example, topic "sw/A1/3/s"
     * with payload "1" sets on_off_3 to 1 and labels channel 3 as on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMyMqttMessge(MyMqttMessage mqttMessage) {
        String topic = mqttMessage.getTopic();
        String msgContent = mqttMessage.getMsgContent();
        // A message whose topic matches no branch still reaches the repaint below, which then
        // redraws from unchanged state.
        if (topic.equals(TOPIC + "/1/s")) {
            if (msgContent.equals("1")) {
                on_off_1 = 1;
                tv_sw_1.setText("已开启");
            } else {
                on_off_1 = 0;
                tv_sw_1.setText("已关闭");
            }
        } else if (topic.equals(TOPIC + "/2/s")) {
            if (msgContent.equals("1")) {
                on_off_2 = 1;
                tv_sw_2.setText("已开启");
            } else {
                on_off_2 = 0;
                tv_sw_2.setText("已关闭");
            }
        } else if (topic.equals(TOPIC + "/3/s")) {
            if (msgContent.equals("1")) {
                on_off_3 = 1;
                tv_sw_3.setText("已开启");
            } else {
                on_off_3 = 0;
                tv_sw_3.setText("已关闭");
            }
        } else if (topic.equals(TOPIC + "/4/s")) {
            if (msgContent.equals("1")) {
                on_off_4 = 1;
                tv_sw_4.setText("已开启");
            } else {
                on_off_4 = 0;
                tv_sw_4.setText("已关闭");
            }
        } else if (topic.equals(TOPIC + "/lwt")) {

            // Only the exact payload "0" means offline. Any other lwt payload counts as online and
            // restores the stored name, or the default title when there is none.
            if (msgContent.equals("0")) {
                tv_dname.setText("设备已离线");
                lwt = true;
                setSWEnabledFalse();
            } else {
                lwt = false;
                tv_dname.setText(dname != null ? dname : "设备控制");
                setSWEnabledTrue();
            }
        }

        // The repaint runs after every message. When lwt is true the offline images win over any
        // channel state.
        changBackround(lwt);
        changeSwitchBg(lwt);
    }


    @Override
    protected void setListener() {
        iv_sw_1.setOnClickListener(this);
        iv_sw_2.setOnClickListener(this);
        iv_sw_3.setOnClickListener(this);
        iv_sw_4.setOnClickListener(this); 
        ll_back.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a shown dialog from outliving the activity
        // window.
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

    @Override
    public void onClick(View v) {



        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_sw_1:
                // Channel 1 publishes only while the manager reports a connection; otherwise the
                // click does nothing.
                if (instance.isConnected()) {
                    // The publish runs on a new thread, not the UI thread. The on_off fields are
                    // not changed here; they change only when the device reports back on "/1/s".
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (on_off_1 == 0) {
                                // If on_off_1 is 0, "1" goes to "sw/<sn>/1/a" with retained false
                                // and QoS 2; otherwise "0" is sent.
                                instance.publish(TOPIC + "/1/a", "1", false, 2);
                            } else {
                                instance.publish(TOPIC + "/1/a", "0", false, 2);
                            }
                        }
                    }).start();
                }
                break;
            case R.id.iv_sw_2:
                // Channels 2 to 4 publish the same way on "/2/a", "/3/a" and "/4/a", without
                // checking the connection first.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (on_off_2 == 0) {
                            instance.publish(TOPIC + "/2/a", "1", false, 2);
                        } else {
                            instance.publish(TOPIC + "/2/a", "0", false, 2);
                        }
                    }
                }).start();
                break;
            case R.id.iv_sw_3:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (on_off_3 == 0) {
                            instance.publish(TOPIC + "/3/a", "1", false, 2);
                        } else {
                            instance.publish(TOPIC + "/3/a", "0", false, 2);
                        }
                    }
                }).start();
                break;
            case R.id.iv_sw_4:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (on_off_4 == 0) {
                            instance.publish(TOPIC + "/4/a", "1", false, 2);
                        } else {
                            instance.publish(TOPIC + "/4/a", "0", false, 2);
                        }
                    }
                }).start();
                break;
            case R.id.iv_menu:
                // Passes the title, the raw serial and the bind type to the settings screen.
                Intent intent = new Intent(SWFourActivity.this, SettingManagerActivity.class);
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
        // Only the four switches are disabled; the menu and back button stay usable.
        iv_sw_1.setEnabled(false);
        iv_sw_2.setEnabled(false);
        iv_sw_3.setEnabled(false);
        iv_sw_4.setEnabled(false);
    }

    /**
     * Also enables the menu, so an online lwt message turns every control on.
     */
    private void setSWEnabledTrue() {
        iv_sw_1.setEnabled(true);
        iv_sw_2.setEnabled(true);
        iv_sw_3.setEnabled(true);
        iv_sw_4.setEnabled(true);
        iv_menu.setEnabled(true);
    }

    /**
     * Offline always gives the off panel and divider images. Online gives the on images if at
     * least one channel is 1; for example, states 0,1,0,0 give sw_on_bg.
     */
    private void changBackround(boolean lwt) {
        if (lwt) {
            mian.setBackgroundResource(R.drawable.sw_off_bg);
            line_h.setBackgroundResource(R.mipmap.off_line_h);
            line_v.setBackgroundResource(R.mipmap.off_line_v);
        } else {
            if (on_off_1 == 1 || on_off_2 == 1 || on_off_3 == 1 || on_off_4 == 1) {
                mian.setBackgroundResource(R.drawable.sw_on_bg);
                line_h.setBackgroundResource(R.mipmap.on_line_h);
                line_v.setBackgroundResource(R.mipmap.on_line_v);
            } else {
                mian.setBackgroundResource(R.drawable.sw_off_bg);
                line_h.setBackgroundResource(R.mipmap.off_line_h);
                line_v.setBackgroundResource(R.mipmap.off_line_v);
            }
        }
    }

    /**
     * Offline, or online with all channels at 0, shows sw_3_4_off on all four. If any channel is
     * on, each switch gets sw_3_4_on when its state is 1 and sw_3_4_open when it is 0; for
     * example, states 1,0,0,0 give on, open, open, open.
     */
    private void changeSwitchBg(boolean lwt) {
        if (lwt) {
            iv_sw_1.setBackgroundResource(R.mipmap.sw_3_4_off);
            iv_sw_2.setBackgroundResource(R.mipmap.sw_3_4_off);
            iv_sw_3.setBackgroundResource(R.mipmap.sw_3_4_off);
            iv_sw_4.setBackgroundResource(R.mipmap.sw_3_4_off);
        } else {
            if (on_off_1 == 1 || on_off_2 == 1 || on_off_3 == 1 || on_off_4 == 1) {
                if (on_off_1 == 0) {
                    iv_sw_1.setBackgroundResource(R.mipmap.sw_3_4_open);
                } else {
                    iv_sw_1.setBackgroundResource(R.mipmap.sw_3_4_on);
                }
                if (on_off_2 == 0) {
                    iv_sw_2.setBackgroundResource(R.mipmap.sw_3_4_open);
                } else {
                    iv_sw_2.setBackgroundResource(R.mipmap.sw_3_4_on);
                }
                if (on_off_3 == 0) {
                    iv_sw_3.setBackgroundResource(R.mipmap.sw_3_4_open);
                } else {
                    iv_sw_3.setBackgroundResource(R.mipmap.sw_3_4_on);
                }
                if (on_off_4 == 0) {
                    iv_sw_4.setBackgroundResource(R.mipmap.sw_3_4_open);
                } else {
                    iv_sw_4.setBackgroundResource(R.mipmap.sw_3_4_on);
                }
            } else {
                iv_sw_1.setBackgroundResource(R.mipmap.sw_3_4_off);
                iv_sw_2.setBackgroundResource(R.mipmap.sw_3_4_off);
                iv_sw_3.setBackgroundResource(R.mipmap.sw_3_4_off);
                iv_sw_4.setBackgroundResource(R.mipmap.sw_3_4_off);
            }
        }
    }

    /**
     * Holds the dialog from the latest showDialog call. A new call replaces the reference without
     * dismissing the previous dialog.
     */
    MyAlertDialog dialog;

    /**
     * The dialog's only button finishes the activity.
     */
    private void showDialog(String msg) {
        dialog = new MyAlertDialog(SWFourActivity.this).builder()
                .setTitle("操作提示")
                .setMsg(msg)
                .setPositiveButton("稍后再用", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        dialog.show();
    }

}
