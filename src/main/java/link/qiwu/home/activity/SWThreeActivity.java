/*
 * Shows and controls a three-channel switch device over MQTT, addressed by the serial number
 * passed in the launching intent. initView subscribes to each channel's state topic and the
 * device's lwt topic through the shared MQTTManager, and incoming messages arrive as EventBus
 * events on the main thread. getMyMqttMessge records each channel in on_off_1..3 and the online
 * flag in lwt, then redraws the panel and switch images from those fields. A click publishes the
 * opposite of the recorded state to the channel's action topic, so the display changes only when
 * the device reports back on its state topic.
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

public class SWThreeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.three_mian)
    LinearLayout mian;
    @BindView(R.id.iv_sw_1)
    ImageView iv_sw_1;
    @BindView(R.id.iv_sw_2)
    ImageView iv_sw_2;
    @BindView(R.id.iv_sw_3)
    ImageView iv_sw_3;
    @BindView(R.id.tv_dname)
    TextView tv_dname;
    @BindView(R.id.iv_menu)
    ImageView iv_menu;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.line_v_1)
    ImageView line_v_1;
    @BindView(R.id.line_v_2)
    ImageView line_v_2;
    @BindView(R.id.tv_sw_1)
    TextView tv_sw_1;
    @BindView(R.id.tv_sw_2)
    TextView tv_sw_2;
    @BindView(R.id.tv_sw_3)
    TextView tv_sw_3;
    /**
     * Holds the raw serial first, then the "sw/"-prefixed base that every subscribed and published
     * topic is built from.
     */
    private String TOPIC = "";
    private String dname = "";//设备别名
    MQTTManager instance;

    /**
     * True once the device's lwt topic has reported "0". It starts false, so the device counts as
     * online until an lwt message says otherwise.
     */
    private boolean lwt;
    /**
     * Each channel's last reported state, 1 for on and 0 for any other payload. Only incoming
     * state messages change these, never a click.
     */
    private int on_off_1 = 0;
    private int on_off_2 = 0;
    private int on_off_3 = 0;
    /**
     *
     * 设备sn*/
    private String deviceSN;

    /**
     * Read from the intent with a default of 1 and only passed on to the settings screen.
     */
    private int bind_type;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_swthree;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.three_mian).init();
    }

    @Override
    protected void initView() {
        // Registered before the early return below, so the unconditional unregister in onDestroy
        // matches a registration on both paths.
        EventBus.getDefault().register(this);
        dname = getIntent().getStringExtra("dname");
        bind_type = getIntent().getIntExtra("bind_type",1);
        if(dname!=null){
            tv_dname.setText(dname);
        }else{
            tv_dname.setText("设备控制");
        }

        //获取设备号
        deviceSN = getIntent().getStringExtra("sn");
        TOPIC = getIntent().getStringExtra("sn");
        // Without a serial number nothing is subscribed and instance stays null, so the switches
        // are disabled to keep the clicks from dereferencing it.
        if(TOPIC==null||"".equals(TOPIC)){
            Toast.makeText(this,"缺少设备号",Toast.LENGTH_SHORT).show();
            setSWEnabledFalse();
            return;
        }
        // Example: sn "ABC" gives the base "sw/ABC" and the subscriptions sw/ABC/1/s, sw/ABC/2/s,
        // sw/ABC/3/s and sw/ABC/lwt, all at QoS 1.
        TOPIC = "sw/"+TOPIC;
        String[] TOPIC_ARRAY = {TOPIC+"/1/s",TOPIC+"/2/s",TOPIC+"/3/s",TOPIC+"/lwt"};
        int[] QOS = {1,1,1,1};
        instance = MQTTManager.getInstance(getApplicationContext());
        if(instance.isConnected()){
            instance.subscribeMsgArray(TOPIC_ARRAY,QOS);
        }else{
            // When the shared client is not connected, connect is called before the subscription
            // is made.
            instance.connect();
            instance.subscribeMsgArray(TOPIC_ARRAY,QOS);
        }
        instance.setConnectLostCallback(new ConnectLostCallback() {
            @Override
            public void connectLost() {
                // The dialog touches views, so building it is posted to the UI thread rather than
                // done inside the callback.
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
                // dialog stays null unless a connection loss has shown it while this screen was
                // open.
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void getMyMqttMessge(MyMqttMessage myMqttMessage){

        String topic = myMqttMessage.getTopic();

        String msg = myMqttMessage.getMsgContent();
        // Topics are matched exactly against the base. A state payload of "1" means on, and any
        // other payload means off.
        if(topic.equals(TOPIC+"/1/s")){
            if(msg.equals("1")){
                on_off_1 = 1;
                tv_sw_1.setText("已开启");
            }else{
                on_off_1 = 0;
                tv_sw_1.setText("已关闭");
            }
        }else if(topic.equals(TOPIC+"/2/s")){
            if(msg.equals("1")){
                on_off_2 = 1;
                tv_sw_2.setText("已开启");
            }else{
                on_off_2 = 0;
                tv_sw_2.setText("已关闭");
            }
        }else if(topic.equals(TOPIC+"/3/s")){
            if(msg.equals("1")){
                on_off_3 = 1;
                tv_sw_3.setText("已开启");
            }else{
                on_off_3 = 0;
                tv_sw_3.setText("已关闭");
            }
        }else if(topic.equals(TOPIC+"/lwt")){
            // An lwt payload of "0" marks the device offline and disables the switches. Any other
            // payload restores the title and re-enables them.
            if(msg.equals("0")){
                lwt=true;
                setSWEnabledFalse();
                tv_dname.setText("设备已离线");
            }else{
                lwt = false;
                tv_dname.setText(dname != null ? dname : "设备控制");
                setSWEnabledTrue();
            }
        }

        //改变背景
        changBackround(lwt);
        changeSwitchBg(lwt);
    }

    @Override
    protected void setListener() {
        iv_sw_1.setOnClickListener(this);
        iv_sw_2.setOnClickListener(this);
        iv_sw_3.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.iv_sw_1:
                // With no connection, a click on channel 1 publishes nothing.
                if(instance.isConnected()){
                    if(on_off_1==0){
                        // Publishes the opposite of the recorded state at QoS 2, not retained. For
                        // example, with on_off_1 = 1 the click sends "0" to sw/ABC/1/a.
                        instance.publish(TOPIC+"/1/a","1",false,2);
                    }
                    else{
                        instance.publish(TOPIC+"/1/a","0",false,2);
                    }
                }
                break;
            case R.id.iv_sw_2:
                if(on_off_2==0){
                    instance.publish(TOPIC+"/2/a","1",false,2);
                }
                else{
                    instance.publish(TOPIC+"/2/a","0",false,2);
                }
                break;
            case R.id.iv_sw_3:
                if(on_off_3==0){
                    instance.publish(TOPIC+"/3/a","1",false,2);
                }
                else{
                    instance.publish(TOPIC+"/3/a","0",false,2);
                }
                break;
            case R.id.iv_menu:
                // Passes the alias, the serial and bind_type on to the settings screen. dname may
                // be null here.
                Intent intent = new Intent(SWThreeActivity.this, SettingManagerActivity.class);
                intent.putExtra("dname",dname);
                intent.putExtra("deviceSN",deviceSN);
                intent.putExtra("bind_type",bind_type);
                startActivity(intent);
                break;
        }
    }

    /**
     * 设置开关不能点击
     * */
    private void setSWEnabledFalse(){
        // The sw_1_off images set here are replaced by sw_3_4_off when changeSwitchBg later runs
        // with lwt true, but they stay as they are on the missing-serial path.
        iv_sw_1.setEnabled(false);
        iv_sw_1.setBackgroundResource(R.mipmap.sw_1_off);
        iv_sw_2.setEnabled(false);
        iv_sw_2.setBackgroundResource(R.mipmap.sw_1_off);
        iv_sw_3.setEnabled(false);
        iv_sw_3.setBackgroundResource(R.mipmap.sw_1_off);
    }

    /**
     * 设置开关可以点击
     * */
    private void setSWEnabledTrue(){
        iv_sw_1.setEnabled(true);
        iv_sw_2.setEnabled(true);
        iv_sw_3.setEnabled(true);
        // Also enables the menu button, which setSWEnabledFalse leaves untouched.
        iv_menu.setEnabled(true);
    }

    /**
     * 根据状态改变背景颜色
     * */
    private void changBackround(boolean lwt){
        // Offline forces the off panel whatever the channels say. Online, a single channel at 1 is
        // enough for the on panel.
        if(lwt){
            mian.setBackgroundResource(R.drawable.sw_off_bg);
            line_v_1.setBackgroundResource(R.mipmap.off_line_v);
            line_v_2.setBackgroundResource(R.mipmap.off_line_v);
        }else{
            if(on_off_1==1||on_off_2==1||on_off_3==1){
                mian.setBackgroundResource(R.drawable.sw_on_bg);
                line_v_1.setBackgroundResource(R.mipmap.on_line_v);
                line_v_2.setBackgroundResource(R.mipmap.on_line_v);
            }else{
                mian.setBackgroundResource(R.drawable.sw_off_bg);
                line_v_1.setBackgroundResource(R.mipmap.off_line_v);
                line_v_2.setBackgroundResource(R.mipmap.off_line_v);
            }
        }
    }

    /**
     * 改变开关按钮状态
     * */
    private void changeSwitchBg(boolean lwt){
        if(lwt){
            iv_sw_1.setBackgroundResource(R.mipmap.sw_3_4_off);
            iv_sw_2.setBackgroundResource(R.mipmap.sw_3_4_off);
            iv_sw_3.setBackgroundResource(R.mipmap.sw_3_4_off);
        }else{
            // When at least one channel is on, channels that are on get sw_3_4_on and the others
            // get sw_3_4_open. With all channels off, every switch gets sw_3_4_off, the same image
            // as offline. Example: states 0,1,0 while online give open, on, open.
            if(on_off_1==1||on_off_2==1||on_off_3==1){
                if(on_off_1==0){
                    iv_sw_1.setBackgroundResource(R.mipmap.sw_3_4_open);
                }else{
                    iv_sw_1.setBackgroundResource(R.mipmap.sw_3_4_on);
                }
                if(on_off_2==0){
                    iv_sw_2.setBackgroundResource(R.mipmap.sw_3_4_open);
                }else{
                    iv_sw_2.setBackgroundResource(R.mipmap.sw_3_4_on);
                }
                if(on_off_3==0){
                    iv_sw_3.setBackgroundResource(R.mipmap.sw_3_4_open);
                }else{
                    iv_sw_3.setBackgroundResource(R.mipmap.sw_3_4_on);
                }
            }else{
                iv_sw_1.setBackgroundResource(R.mipmap.sw_3_4_off);
                iv_sw_2.setBackgroundResource(R.mipmap.sw_3_4_off);
                iv_sw_3.setBackgroundResource(R.mipmap.sw_3_4_off);
            }
        }
    }
    MyAlertDialog dialog;
    private void showDialog(String text){
        // Each call builds a new dialog and replaces the reference, so onDestroy and the reconnect
        // callback dismiss only the latest one.
        dialog = new MyAlertDialog(this).builder()
                .setTitle("操作提示")
                .setMsg(text)
                .setPositiveButton("稍后再用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The only button closes the screen instead of waiting for the reconnect.
                        finish();
                    }
                });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closes any open reconnect dialog before the activity goes away.
        if(dialog!=null){
            dialog.dismiss();
        }
        // The topics stay subscribed: the room grid shares this MQTT client and needs them. The
        // callbacks go, so the shared manager no longer reaches this screen.
        if(instance!=null){
            instance.setConnectLostCallback(null);
            instance.setReconnectCallback(null);
        }
        // Stops EventBus from delivering further MQTT messages to this screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
