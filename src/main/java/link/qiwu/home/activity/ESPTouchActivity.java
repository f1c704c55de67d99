/*
 * Provisions devices onto the phone's current Wi-Fi network with the ESPTouch library and then
 * registers them to the signed-in user. A broadcast receiver tracks Wi-Fi and, on Android P and
 * later, location changes. It fills the SSID and BSSID fields, restores a password saved for that
 * BSSID, and enables the confirm button. Confirm saves the credentials and starts an
 * EsptouchAsyncTask4; each device the library reports is reached over a socket, sent the user id
 * and token, and counted in succCount when it acknowledges. MQTT messages and TimeCountBean events
 * arrive through EventBus on the main thread and end the flow with a result dialog.
 */
package link.qiwu.home.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.hb.dialog.myDialog.MyImageMsgDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.bean.MyMqttMessage;
import link.qiwu.home.bean.TimeCountBean;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.PreferencesUtil;
import link.qiwu.home.utils.TimeCount;
import link.qiwu.home.wifimanage.WifiBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ESPTouchActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ESPTouchActivity";

    @BindView(R.id.ap_ssid_text)
    TextView mApSsidTV;

    @BindView(R.id.ap_password_edit)
    EditText mApPasswordET;

    @BindView(R.id.ap_bssid_text)
    TextView mApBssidTV;

    @BindView(R.id.device_count_edit)
    EditText mDeviceCountET;

    @BindView(R.id.package_mode_group)
    RadioGroup mPackageModeGroup;

    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;

    @BindView(R.id.message)
    TextView mMessageTV;

    /**
     * Current provisioning task; onClick cancels any previous one before replacing it,
     * onPostExecute clears it, and onWifiChanged cancels and clears it when Wi-Fi drops.
     */
    private EsptouchAsyncTask4 mTask;

    private static final int REQUEST_PERMISSION = 0x01;
    MyImageMsgDialog myImageMsgDialog;
    private AnimationDrawable connectAnimation;

    /**
     * Set only by a successful onPostExecute and cleared by the next MQTT message, so only one
     * message after a finished run can produce the summary dialog; onClick resets it for each run.
     */
    private boolean finishedConfig = false;
    /**
     * Device count parsed at confirm time; the socket handler compares succCount against it to
     * pick the progress text.
     */
    private int configCount = 0;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.toolbar).init();
    }

    @Override
    protected void initView() {


        // Registration here is paired with the unregister in onDestroy; without it the two
        // @Subscribe handlers never fire.
        EventBus.getDefault().register(this);
        PreferencesUtil .getInstance().init(ESPTouchActivity.this);
        // From Android P the platform hides the connected SSID and BSSID from apps without
        // location permission, so the receiver is started only once that permission exists;
        // otherwise it waits for onRequestPermissionsResult.
        if (isSDKAtLeastP()) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
            } else {
                registerBroadcastReceiver();
            }
        } else {
            registerBroadcastReceiver();
        }

        // Both branches subscribe to user/<id>/bound with QoS 1; when the client is not connected
        // it calls connect first.
        MQTTManager mqttManager = MQTTManager.getInstance(getApplicationContext());
        if(mqttManager.isConnected()==true){
            //订阅主题
            mqttManager.subscribeMsg("user/" + MyApplication.getUserInfo().getUser().getId()+"/bound", 1);
        }else {
            mqttManager.connect();
            //订阅主题
            mqttManager.subscribeMsg("user/" + MyApplication.getUserInfo().getUser().getId()+"/bound", 1);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMyMqttMessge(MyMqttMessage myMqttMessge) {
        String topic = myMqttMessge.getTopic();
        myMqttMessge.getMsgContent();
        if (finishedConfig) {
            finishedConfig = false;

            if (topic.contains("bound")) {
                if (myImageMsgDialog != null) {
                    myImageMsgDialog.dismiss();
                }
                if (timeCount!=null){
                    timeCount.cancel();
                }
                timeCount = null;
                showDialog("已有" + succCount + "个设备配网成功");
            }
        }
    }

    /**
     * Countdown of 20 s total with 1 s ticks, restarted after each device acknowledgement. It is
     * cancelled and nulled when a bound message arrives, when the progress dialog is cancelled,
     * and in onDestroy.
     */
    private TimeCount timeCount;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTimmeCount(TimeCountBean countBean) {

        if (countBean.isFinished()) {
            if (myImageMsgDialog !=null){
                myImageMsgDialog.dismiss();
            }
            new MyAlertDialog(ESPTouchActivity.this).builder().setTitle("操作提示").setMsg("设备注册失败，可能已被其他用户绑定")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("AP配网", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ESPTouchActivity.this, SelectDeviceActivity.class);
                            intent.putExtra("configType", "apConfig");
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    })
                    .show();
        }


    }

    @Override
    protected void setListener() {

        // Stays disabled until onWifiChanged sees a connected network, so a run never starts with
        // empty SSID or BSSID fields.
        mConfirmBtn.setEnabled(false);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_btn) {
            // An empty count field becomes 0, which the check below rejects with a prompt.
            configCount = TextUtils.isEmpty(mDeviceCountET.getText()) ? 0 : Integer.parseInt(mDeviceCountET.getText().toString());
            if (TextUtils.isEmpty(mApPasswordET.getText().toString())) {
                Toast.makeText(this, "请输入WIFI密码", Toast.LENGTH_SHORT).show();
            } else if (configCount <=0) {
                Toast.makeText(this, "请输入设备数量", Toast.LENGTH_SHORT).show();
            } else {
                // Both are reset per run so acknowledgements and MQTT messages from an earlier run
                // don't count toward this one.
                succCount = 0;
                finishedConfig = false;

                WifiBean wifiBean = new WifiBean();
                wifiBean.setBssid(mApBssidTV.getText().toString());
                wifiBean.setSsid(mApSsidTV.getText().toString());
                wifiBean.setPassword(mApPasswordET.getText().toString());

                // The credentials are stored under the BSSID text; onWifiChanged reads them back
                // by the same key to prefill the password when that access point reconnects.
                PreferencesUtil.getInstance().saveParam(mApBssidTV.getText().toString(), wifiBean);

                // The tag holds the raw SSID bytes set by onWifiChanged, so the name is sent
                // exactly as the platform reported it; only when the tag is null is the displayed
                // text encoded instead.
                byte[] apSsid = mApSsidTV.getTag() == null
                        ? ByteUtil.getBytesByString(mApSsidTV.getText().toString())
                        : (byte[]) mApSsidTV.getTag();
                byte[] apPassword = ByteUtil.getBytesByString(mApPasswordET.getText().toString());
                byte[] apBssid = TouchNetUtil.parseBssid2bytes(mApBssidTV.getText().toString());
                // The count travels as its decimal text, e.g. "3" becomes the single byte '3', and
                // doInBackground parses it back to 3.
                byte[] deviceCountData = mDeviceCountET.getText().toString().getBytes();
                // One flag byte, 1 when the broadcast radio button is checked and 0 otherwise;
                // doInBackground reads it as params[4][0].
                byte[] broadcastData = {(byte) (mPackageModeGroup.getCheckedRadioButtonId() == R.id.package_broadcast ? 1 : 0)};
                if (mTask != null) {
                    mTask.cancelEsptouch();
                }
                mTask = new EsptouchAsyncTask4(this);
                // The argument order (SSID, BSSID, password, count, broadcast) must match the
                // indexes that doInBackground reads.
                mTask.execute(apSsid, apBssid, apPassword, deviceCountData, broadcastData);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The receiver is registered only if the first permission was granted and the activity
        // still exists, since this callback can arrive after onDestroy. On denial the confirm
        // button stays disabled.
        if(requestCode == REQUEST_PERMISSION){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !mDestroyed) {
                registerBroadcastReceiver();
            }
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // The flag guards the call because unregistering a receiver that was never registered
        // throws IllegalArgumentException, as happens after a denied permission.
        if (mReceiverRegistered) {
            unregisterReceiver(mReceiver);
        }

        if (timeCount!=null){
            timeCount.cancel();
        }
        timeCount = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    private boolean isSDKAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    private boolean mDestroyed = false;
    private boolean mReceiverRegistered = false;
    /**
     * For a network-state change it prefers the WifiInfo carried in the intent and falls back to
     * querying WifiManager. A location-provider change (registered only on P and later) re-reads
     * the current connection, because toggling location changes whether the SSID is visible.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    WifiInfo info;
                    if (intent.hasExtra(WifiManager.EXTRA_WIFI_INFO)) {
                        info = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    } else {
                        info = wifiManager.getConnectionInfo();
                    }

                    onWifiChanged(info);
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    onWifiChanged(wifiManager.getConnectionInfo());
                    break;
            }
        }
    };

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (isSDKAtLeastP()) {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;
    }

    private void onWifiChanged(WifiInfo info) {
        // Connected means a WifiInfo exists, the network id is not -1, and the SSID is not the
        // "<unknown ssid>" placeholder the platform returns when it hides the name.
        boolean isWifiConnected = info != null
                && info.getNetworkId() != -1
                && !"<unknown ssid>".equals(info.getSSID());
        if (isWifiConnected) {
            String ssid = info.getSSID();
            // The platform quotes UTF-8 SSIDs, so "\"Home\"" is shown as Home; an unquoted name is
            // kept as is.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            mApSsidTV.setText(ssid);
            // This tag is overwritten two lines down by the library's original SSID bytes, and
            // that second value is what onClick sends.
            mApSsidTV.setTag(ByteUtil.getBytesByString(ssid));

            byte[] ssidOriginalData = TouchNetUtil.getOriginalSsidBytes(info);
            mApSsidTV.setTag(ssidOriginalData);

            String bssid = info.getBSSID();
            mApBssidTV.setText(bssid);

            // The password field is prefilled from the entry onClick saved under this BSSID, or
            // cleared when none exists.
            WifiBean wifiBean = (WifiBean) PreferencesUtil.getInstance().getObject((bssid));
            if (wifiBean == null) {
                mApPasswordET.setText("");
            } else {
                mApPasswordET.setText(wifiBean.getPassword());
            }


            mConfirmBtn.setEnabled(true);
            mMessageTV.setText("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int frequency = info.getFrequency();
                // Frequencies between 4900 and 5900 MHz count as the 5 GHz band. For example, 5180
                // shows the warning and 2437 does not; the button stays enabled either way.
                if (frequency > 4900 && frequency < 5900) {
                    // Connected 5G wifi. Device does not support 5G
                    mMessageTV.setText("设备不支持 5G Wifi, 请确认当前连接的 Wifi 为 2.4G");
                }
            }
        } else {
            // Without a connection every field and the SSID tag are cleared and confirm is
            // disabled, so stale credentials cannot be sent.
            mApSsidTV.setText("");
            mApSsidTV.setTag(null);
            mApBssidTV.setText("");
            mApPasswordET.setText("");
            mMessageTV.setText("没有wifi连接");
            mConfirmBtn.setEnabled(false);
            // On P and later a disabled location service also hides the SSID, so the message is
            // replaced with a location hint when that is the cause.
            if (isSDKAtLeastP()) {
                checkLocation();
            }

            // A running task is cancelled and forgotten, and the user is told the Wi-Fi dropped or
            // changed. Finished runs already have mTask null and raise no dialog.
            if (mTask != null) {
                mTask.cancelEsptouch();
                mTask = null;
                new MyAlertDialog(ESPTouchActivity.this).builder().setTitle("操作提示").setMsg("Wifi 已断开或发生了变化")
                        .setNegativeButton("取消", null)
                        .show();
            }
        }
    }

    private void checkLocation() {
        // Location counts as available if either the GPS or the network provider is enabled; a
        // null LocationManager is treated as unavailable.
        boolean isLocationProviderEnabled = false;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGpsProvider || isNetworkProvider) {
                isLocationProviderEnabled = true;
            }
        }
        if (!isLocationProviderEnabled) {
            mMessageTV.setText("位置信息(GPS)不可用");
        }
    }

    /**
     * Inner (non-static) task, so besides the weak reference it reads and writes the activity's
     * fields directly: myImageMsgDialog, succCount and timeCount.
     */
    private class EsptouchAsyncTask4 extends AsyncTask<byte[], Void, List<IEsptouchResult>> {
        private WeakReference<ESPTouchActivity> mActivity;

        // guards creation of mEsptouchTask against a concurrent cancel
        private final Object mLock = new Object();
        private IEsptouchTask mEsptouchTask;
        /**
         * Kept so cancelEsptouch can dismiss a result dialog already on screen.
         */
        private MyAlertDialog mResultDialog;

        EsptouchAsyncTask4(ESPTouchActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * cancel(true) makes AsyncTask skip onPostExecute for this run. The library task is
         * interrupted only if doInBackground has created it; before that, the cancel flag is the
         * only effect.
         */
        void cancelEsptouch() {
            cancel(true);

            if (myImageMsgDialog != null) {
                myImageMsgDialog.dismiss();
            }

            if (mResultDialog != null) {
                mResultDialog.dismiss();
            }
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be dismissed by back or outside touch; only its cancel
            // button ends it. That button interrupts the library task under mLock, so it sees
            // either a fully created task or none.
            myImageMsgDialog = new MyImageMsgDialog(ESPTouchActivity.this).builder().setImageLogo(ContextCompat.getDrawable(ESPTouchActivity.this, R.mipmap.dialog_notice))
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setCancelButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            synchronized (mLock) {
                                Log.i(TAG, "progress --- dialog cancel button canceled");
                                if (mEsptouchTask != null) {
                                    mEsptouchTask.interrupt();
                                }
                            }

                            // After interrupting, the button shows the summary for however many
                            // devices have acknowledged so far and stops the countdown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog("已有" + succCount + "个设备配网成功");
                                    if (timeCount !=null){
                                        timeCount.cancel();
                                    }
                                    timeCount = null;
                                }
                            });
                        }
                    })
                    .setMsg("配网中...");
            ImageView logoImg = myImageMsgDialog.getLogoImg();
            logoImg.setImageResource(R.drawable.connect_animation);
            // The cast requires connect_animation to be an animation-list drawable; the animation
            // runs until the dialog closes.
            connectAnimation = (AnimationDrawable) logoImg.getDrawable();
            connectAnimation.start();

            myImageMsgDialog.show();
        }

        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            ESPTouchActivity activity = mActivity.get();
            int taskResultCount;
            synchronized (mLock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] deviceCountData = params[3];
                byte[] broadcastData = params[4];
                taskResultCount = deviceCountData.length == 0 ? -1 : Integer.parseInt(new String(deviceCountData));
                Context context = activity.getApplicationContext();
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, context);
                mEsptouchTask.setPackageBroadcast(broadcastData[0] == 1);
                // myListener passes each device found to onEsptoucResultAddedPerform. Its socket
                // work blocks the thread it is called on, which is why its UI updates go through
                // runOnUiThread.
                mEsptouchTask.setEsptouchListener(activity.myListener);
            }
            // executeForResults blocks this background thread; the list it returns reaches
            // onPostExecute.
            return mEsptouchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            ESPTouchActivity activity = mActivity.get();
            // A null list means the library task could not run; the dialog says its port may be
            // taken by another program.
            if (result == null) {
                mResultDialog = new MyAlertDialog(ESPTouchActivity.this).builder().setTitle("操作提示").setMsg("配网任务失败, 端口可能被其他程序占用")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                mResultDialog.show();
                return;
            }

            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled and no results received
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    // The formatted per-device messages are only counted in the log line below.
                    List<String> resultMsgList = new ArrayList<>(result.size());
                    for (IEsptouchResult touchResult : result) {
                        String message = activity.getString(R.string.configure_result_success_item,
                                touchResult.getBssid(), touchResult.getInetAddress().getHostAddress());
                        resultMsgList.add(message);
                    }
                    finishedConfig = true;
                    LogUtils.d("数量  " + resultMsgList.size());


                    // The entered count is read again from the field. If fewer devices have
                    // acknowledged, e.g. 2 of 3, the summary (with the AP option) shows at once.
                    // When all 3 acknowledged, no dialog is shown here; the MQTT bound message or
                    // the countdown ends the flow.
                    int devicecount = Integer.parseInt(mDeviceCountET.getText().toString());
                    if (succCount < devicecount) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog("已有" + succCount + "个设备配网成功");
                            }
                        });
                    }
                } else {
                    // The library reported no success: the dialog offers AP provisioning, which
                    // replaces this screen, or cancel, whose handler does nothing.
                    mResultDialog = new MyAlertDialog(ESPTouchActivity.this).builder().setTitle("操作提示").setMsg("配网任务失败")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("AP配网", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ESPTouchActivity.this, SelectDeviceActivity.class);
                                    intent.putExtra("configType", "apConfig");
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    mResultDialog.show();
                }
            }
            // Clearing the reference keeps a later Wi-Fi change from showing the disconnect dialog
            // for a run that has already ended.
            activity.mTask = null;
        }
    }

    /**
     * Takes the IP address of the device the library just found and runs the blocking registration
     * exchange with it.
     */
    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {

        connectToDeviceServer(result.getInetAddress().getHostAddress());

        LogUtils.d("ip地址  " + result.getInetAddress().getHostAddress());

    }

    /**
     * Initialised with the activity, so doInBackground never reads it as null.
     */
    private IEsptouchListener myListener = new IEsptouchListener() {

        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            onEsptoucResultAddedPerform(result);
        }
    };

    /**
     * Compares succCount with the count parsed from the field at call time. When they are equal it
     * offers "view devices" (DeviceListActivity) or close; otherwise it offers AP provisioning or
     * cancel. Every button finishes this activity.
     */
    private void showDialog(String message) {

        int devicecount = Integer.parseInt(mDeviceCountET.getText().toString());
        if (succCount == devicecount) {
            //当配网的个数等于实际的个数
            new MyAlertDialog(ESPTouchActivity.this).builder().setTitle("操作提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("查看设备", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ESPTouchActivity.this, DeviceListActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }).setNegativeButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();


        } else {

            new MyAlertDialog(ESPTouchActivity.this).builder().setTitle("操作提示").setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("AP配网", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ESPTouchActivity.this, SelectDeviceActivity.class);
                            intent.putExtra("configType", "apConfig");
                            startActivity(intent);
                            finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();


        }
    }


    /**
     * Incremented by the socket handler once per acknowledgement, reset in onClick, and read by
     * the dialogs and progress text.
     */
    int succCount = 0;

    /**
     * Opens a TCP connection to the device on port 8888 with a 62000 ms read timeout, sends one
     * packet, then scans the reply for an acknowledgement.
     */
    private void connectToDeviceServer(String device_ip) {
        Socket socket = null;

        try {
            socket = new Socket(device_ip, 8888);
            socket.setSoTimeout(62000);
            String userId = MyApplication.getUserInfo().getUser().getId();
            String token = MyApplication.getUserInfo().getToken();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Packet layout: 'U', 'T', 0, a length byte, the user id bytes, a length byte, then
            // the token bytes. write(int) keeps only the low 8 bits, so user id "1234" gives
            // 'U','T',0,4,'1','2','3','4'.
            outputStream.write(new byte[]{'U', 'T', 0});
            outputStream.write(userId.length());
            outputStream.write(userId.getBytes());
            outputStream.write(token.length());
            outputStream.write(token.getBytes());
            byte[] newPacket = outputStream.toByteArray();
            System.out.println("newPacket:" + newPacket.length);
            socket.getOutputStream().write(newPacket);
            while (true) {
                // The state starts at 0 for each read, so an acknowledgement only counts when its
                // three bytes arrive within the same read.
                int state = 0;
                byte[] bt = new byte[1600];
                InputStream input = socket.getInputStream();
                int readedData = input.read(bt);
                for (int i = 0; i < readedData; i++) {

                    // State 0 waits for 'U', state 1 needs 'T' or falls back to 0, and state 2
                    // counts a success on byte 1 or falls back to 0. For example, 'U','T',1 adds
                    // one success, while 'U','X' returns to state 0.
                    switch (state) {
                        case 0:
                            if (bt[i] == 'U') state = 1;
                            break;
                        case 1:
                            if (bt[i] == 'T')
                                state = 2;
                            else
                                state = 0;
                            break;
                        case 2:
                            if (bt[i] == 1) {

                                succCount = succCount + 1;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When the acknowledgements reach the entered count, the
                                        // text switches to registering; otherwise it shows the
                                        // running count. The 20 s countdown restarts after every
                                        // acknowledgement.
                                        if (succCount == configCount) {
                                            myImageMsgDialog.setMsg("正在注册设备...");

                                        } else {
                                            myImageMsgDialog.setMsg("已有" + succCount + "个设备配网成功...");
                                        }

                                        if (timeCount != null) {
                                            timeCount.cancel();
                                        }
                                        timeCount = new TimeCount(20 * 1000, 1000);
                                        timeCount.start();
                                    }
                                });

                                LogUtils.d("配网完成--等待接收MQTT消息");


                            } else
                                state = 0;
                            break;
                    }

                }

                if (input != null) {
                    input.close();
                }
                socket.close();
                outputStream.close();
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The socket is closed in every case, including after an IOException; closing an
            // already closed Socket has no effect.
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    protected int setLayoutId() {
        // The @BindView fields above refer to ids in this layout.
        return R.layout.activity_esptouch;
    }
}
