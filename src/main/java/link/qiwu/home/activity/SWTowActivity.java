/*
 * Shows and controls a two-channel switch over MQTT. initView takes the serial from the intent,
 * builds the topic prefix "sw/<serial>", subscribes to the two status topics and the last-will
 * topic through the shared MQTTManager, and hooks connection-loss and reconnect callbacks.
 * Incoming messages arrive through EventBus in getMyMqttMessge, which stores each channel's state
 * and the offline flag, then redraws the backgrounds. A click on a switch publishes the opposite
 * of the stored state to that channel's "/a" topic; the screen changes only when the device
 * reports back on "/s". onDestroy dismisses the dialog, clears the callbacks and unregisters from
 * EventBus.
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
import link.qiwu.home.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SWTowActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_sw_1)
    ImageView iv_sw_1;
    @BindView(R.id.iv_sw_2)
    ImageView iv_sw_2;

    @BindView(R.id.tv_dname)
    TextView tv_dname;

    @BindView(R.id.iv_menu)
    ImageView iv_menu;

    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    @BindView(R.id.two_main)
    LinearLayout mian;
    @BindView(R.id.line_v_1)
    ImageView line_v_1;

    @BindView(R.id.tv_sw_1)
    TextView tv_sw_1;
    @BindView(R.id.tv_sw_2)
    TextView tv_sw_2;

    /**
     * Topic prefix. For serial "A1" it becomes "sw/A1", so status arrives on "sw/A1/1/s" and
     * commands go to "sw/A1/1/a".
     */
    private String TOPIC = "";
    /**
     * True once the last "/lwt" payload was "0". It starts false, so the screen is drawn as online
     * until a last-will message says otherwise.
     */
    private boolean lwt;

    private String dname = "";
    private String deviceSN;
    private int bind_type;

    /**
     * Last reported state of each channel, 1 for on and 0 for off. Only status messages set these;
     * clicks read them to pick the value to publish.
     */
    private int on_off_1 = 0;
    private int on_off_2 = 0;

    /**
     * Reconnect prompt from showDialog, kept so the reconnect callback and onDestroy can dismiss
     * it.
     */
    MyAlertDialog dialog;



    /**
     * Assigned only when the intent carries a non-empty serial.
     */
    MQTTManager instance;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Makes the two_main layout the title bar of the immersive status bar that the base class
        // prepares.
        mImmersionBar.titleBar(R.id.two_main).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_swtow;
    }

    @Override
    protected void initView() {

        // Registered before subscribing, so status messages for the new topics reach
        // getMyMqttMessge. onDestroy undoes this.
        EventBus.getDefault().register(this);

        dname = getIntent().getStringExtra("dname");
        // Defaults to 1 when the extra is missing; it is only passed on to the settings screen.
        bind_type = getIntent().getIntExtra("bind_type",1);
        if (dname != null){
            tv_dname.setText(dname);
        }else {
            tv_dname.setText("设备控制");
        }
        // The raw serial is kept for the settings screen, while TOPIC gets the "sw/" prefix.
        deviceSN = getIntent().getStringExtra("sn");
        TOPIC = getIntent().getStringExtra("sn");
        if (TOPIC != null && !"".equals(TOPIC)){
            TOPIC = "sw/" + TOPIC;
            // Two per-channel status topics plus the device's last-will topic, all at QoS 1.
            String[] topics = {TOPIC+"/1/s",TOPIC+"/2/s",TOPIC+"/lwt"};
            int[] qos = {1, 1, 1};
             instance = MQTTManager.getInstance(getApplicationContext());
            // The same three topics are subscribed in both branches; when the client is not
            // connected, connect() is called first.
            if (instance.isConnected()) {
                LogUtils.d("连接了");
                instance.subscribeMsgArray(topics, qos);
            }else {
                LogUtils.d("未连接");
                instance.connect();
                instance.subscribeMsgArray(topics, qos);
            }
            instance.setConnectLostCallback(new ConnectLostCallback() {
                @Override
                public void connectLost() {
                   // The dialog is built through runOnUiThread so that it is created on the UI
                   // thread.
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
                    if (dialog != null){
                        dialog.dismiss();
                    }
                }
            });
        }else {
            Toast.makeText(this,"缺少设备号",Toast.LENGTH_SHORT).show();
            // With no serial both switches are disabled, so no publish can happen; the menu stays
            // usable.
            setSWEnabledFalse();
        }


    }

    /**
     * MAIN thread mode lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMyMqttMessge(MyMqttMessage message) {

        String topic = message.getTopic();
        String msgContent = message.getMsgContent();


        // Topics must match exactly. Payload "1" means on, any other payload off; for example
        // "sw/A1/2/s" with "0" sets on_off_2 to 0 and shows "已关闭".
        if (topic.equals(TOPIC+"/1/s") ){
            if (msgContent.equals("1")){
                on_off_1 = 1;
                tv_sw_1.setText("已开启");
            }else {
                on_off_1 = 0;
                tv_sw_1.setText("已关闭");
            }
        }else if (topic.equals(TOPIC+"/2/s") ){
            if (msgContent.equals("1")){
                on_off_2 = 1;
                tv_sw_2.setText("已开启");
            }else {
                on_off_2 = 0;
                tv_sw_2.setText("已关闭");
            }
        }else if (topic.equals(TOPIC+"/lwt") ){
            // Payload "0" marks the device offline and disables both switches. Any other payload
            // restores the name and re-enables the switches and the menu.
            if (msgContent.equals("0")){
                lwt = true;
                tv_dname.setText("设备已离线");
                setSWEnabledFalse();
            }else {
                lwt = false;
                tv_dname.setText(dname != null ? dname : "设备控制");
                setSWEnabledTrue();
            }
        }
        // The redraw runs after every message, even one whose topic matches none of the three,
        // using the stored lwt flag.
        changBackround(lwt);
        changeSwitchBg(lwt);
    }



    @Override
    protected void setListener() {
        iv_sw_1.setOnClickListener(this);
        iv_sw_2.setOnClickListener(this);

        ll_back.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_menu:
                Intent intent = new Intent(this, SettingManagerActivity.class);
                intent.putExtra("dname",dname);
                intent.putExtra("deviceSN",deviceSN);
                intent.putExtra("bind_type",bind_type);
                startActivity(intent);
                break;
            // Sends the opposite of the stored state, not retained, at QoS 2: stored 0 sends "1".
            // on_off_1 is left unchanged until the device confirms on "/1/s". When the client is
            // disconnected the click does nothing.
            case R.id.iv_sw_1:    //客户端向服务器发布开关控制

                if (instance.isConnected()) {
                    if (on_off_1 == 0){
                        instance.publish(TOPIC + "/1/a", "1", false, 2);
                    }else {
                        instance.publish(TOPIC + "/1/a", "0", false, 2);
                    }
                }
                break;
            case R.id.iv_sw_2:    //客户端向服务器发布开关控制
                if (instance.isConnected()) {
                    if (on_off_2 == 0){
                        instance.publish(TOPIC + "/2/a", "1", false, 2);
                    }else {
                        instance.publish(TOPIC + "/2/a", "0", false, 2);
                    }
                }
                break;
        }
    }

    /**
     * Leaves the menu enabled; setSWEnabledTrue also enables it.
     */
    private void setSWEnabledFalse(){
        iv_sw_1.setEnabled(false);
        iv_sw_2.setEnabled(false);
    }
    private void setSWEnabledTrue(){
        iv_sw_1.setEnabled(true);
        iv_sw_2.setEnabled(true);
        iv_menu.setEnabled(true);
    }

    /**
     * Offline always gives the off background. Online, any channel on gives the on background; for
     * example on_off_1 = 0 and on_off_2 = 1 gives sw_on_bg.
     */
    private void changBackround(boolean lwt){
        if (lwt){
            mian.setBackgroundResource(R.drawable.sw_off_bg);
            line_v_1.setBackgroundResource(R.mipmap.off_line_v);
        } else if (on_off_1 == 1 || on_off_2 == 1){
            mian.setBackgroundResource(R.drawable.sw_on_bg);
            line_v_1.setBackgroundResource(R.mipmap.on_line_v);
        }else{
            mian.setBackgroundResource(R.drawable.sw_off_bg);
            line_v_1.setBackgroundResource(R.mipmap.off_line_v);
        }
    }

    /**
     * Three looks. Offline, or both channels off, gives both buttons sw_1_2_off. If at least one
     * channel is on, an on channel gets sw_1_2_on and an off channel gets sw_1_2_open.
     */
    private void changeSwitchBg(boolean lwt){
        if (lwt){
            iv_sw_1.setBackgroundResource(R.mipmap.sw_1_2_off);
            iv_sw_2.setBackgroundResource(R.mipmap.sw_1_2_off);
        } else if (on_off_1 == 1 || on_off_2 == 1){    //判断哪一路开关在开启状态，并对应对应状态的样式
            if (on_off_1 == 0){
                iv_sw_1.setBackgroundResource(R.mipmap.sw_1_2_open);
            }else {
                iv_sw_1.setBackgroundResource(R.mipmap.sw_1_2_on);
            }
            if (on_off_2 == 0){
                iv_sw_2.setBackgroundResource(R.mipmap.sw_1_2_open);
            }else {
                iv_sw_2.setBackgroundResource(R.mipmap.sw_1_2_on);
            }
        }else{
            iv_sw_1.setBackgroundResource(R.mipmap.sw_1_2_off);
            iv_sw_2.setBackgroundResource(R.mipmap.sw_1_2_off);
        }
    }

    private void showDialog(String msg){
        // Each call builds a new dialog and overwrites the field. The only button closes the
        // screen.
        dialog = new MyAlertDialog(this).builder()
                .setTitle("操作提示")
                .setMsg(msg)
                .setPositiveButton("稍后再用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                finish();

                    }
                });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null){
            dialog.dismiss();
        }
        // The topics stay subscribed: the room grid shares this MQTT client and needs them. The
        // callbacks go, so the shared manager no longer reaches this screen.
        if (instance != null){
            instance.setConnectLostCallback(null);
            instance.setReconnectCallback(null);
        }
        // Unregistering is wrapped in try, so a failure still reaches super.onDestroy().
        try{
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
