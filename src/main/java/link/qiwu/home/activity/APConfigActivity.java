/*
 * Runs the access-point provisioning screen. Once location permission is granted, it lists scanned
 * networks whose SSID contains "FENDIAN-" and remembers the SSID and BSSID of the network the
 * phone is on. Tapping an entry that is not already in MyApplication.wifiMap joins that network
 * with a fixed password and sets openTask. The WifiSwitch_Presenter made in onStart reports Wi-Fi
 * changes to wifiSwitchState. On state 6 with openTask set, a joined SSID that matches
 * selectedSSID hands both networks' details to TCPActivity, and a mismatch rejoins the earlier
 * network. Location services must be on; if they are off, a settings dialog repeats through
 * onActivityResult until they are.
 */
package link.qiwu.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.bertsir.zbar.utils.PermissionUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hb.dialog.myDialog.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

import link.qiwu.home.R;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.pagemanager.MyPageListener;
import link.qiwu.home.pagemanager.MyPageManager;
import link.qiwu.home.utils.CusLoading;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.WIFIUtil;
import link.qiwu.home.wifimanage.WifiAdapter;
import link.qiwu.home.wifimanage.WifiBean;
import link.qiwu.home.wifimanage.WifiSupport;
import link.qiwu.home.wifimanage.WifiSwitch_Interface;
import link.qiwu.home.wifimanage.WifiSwitch_Presenter;

/*AP配网页面*/

public class APConfigActivity extends BaseActivity implements WifiSwitch_Interface, View.OnClickListener {

    @BindView(R.id.rv_wifi)
    RecyclerView rv_wifi;
    @BindView(R.id.tv_refresh)
    TextView tv_refresh;
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    WifiManager wifiManager;
    /**
     * Ties the location-settings screen started in openGPSSettings to the check in
     * onActivityResult.
     */
    private int GPS_REQUEST_CODE = 10001;
    private WifiAdapter adapter;
    /**
     * Holds only the filtered access points and is handed to the adapter, so click positions are
     * looked up in this same list.
     */
    private List<WifiBean> list = new ArrayList<>();
    private String capabilities;/*AP加密方式*/
    /**
     * Set by getWifiList from the connection held before the phone leaves it for the access point;
     * passed to TCPActivity.
     */
    private String sendbssid;   /*路由器标示符*/
    /**
     * Also used by connectWifi to find the saved configuration to rejoin when the access point
     * join fails.
     */
    private String sendssid;     /*当前连接的路由器的名字*/
    private String selectedSSID; /*准备连接的路由器名字*/
    CusLoading dialog;
    /**
     * Set on a tap and cleared on the next state-6 report that passes the location checks, so
     * later connections only refresh the list.
     */
    private boolean openTask = false;   /*打开连接任务的标识符*/
    private MyPageManager pageStateManager;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_apconfig;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(R.id.toolbar)
                .init();
    }

    @Override
    protected void initView() {
        // Non-cancelable wait dialog, shown on a tap and dismissed by getWifiList or by the
        // state-6 branch.
        dialog = new CusLoading.Builder(this)
                .setMessage("请稍后...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        // Shared by getWifiList and wifiSwitchState for scans and current connection info.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(APConfigActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_wifi.setLayoutManager(layoutManager);
        adapter = new WifiAdapter();
        adapter.closeLoadAnimation();
        rv_wifi.setAdapter(adapter);
        adapter.setPreLoadNumber(1);

        // Retry shows the loading state again and re-requests permission, which rebuilds the list
        // once it is granted.
        pageStateManager = MyPageManager.init(ll_main, new MyPageListener() {
            @Override
            protected void onReallyRetry() {
                pageStateManager.showLoading();
                getPermission();
            }

            @Override
            public void onEmtptyViewClicked(View view) {
                super.onEmtptyViewClicked(view);
            }
        });
        // The loading state stays until getWifiList shows content or empty, or returns early. It
        // is shown first, since a permission already granted lists the networks at once.
        pageStateManager.showLoading();
        getPermission();
        // Both branches subscribe to the same per-user topic at QoS 1; the second calls connect
        // first. MyApplication.getUserInfo() must already hold a user, since its id forms the
        // topic.
        MQTTManager mqttManager = MQTTManager.getInstance(getApplicationContext());
        if (mqttManager.isConnected()) { /*已连接*/
            mqttManager.subscribeMsg("user/" + MyApplication.getUserInfo().getUser().getId() + "/bound", 1);
        } else {
            mqttManager.connect();
            mqttManager.subscribeMsg("user/" + MyApplication.getUserInfo().getUser().getId() + "/bound", 1);
        }
    }


    /**
     * Requests the location permission group. After a rationale it asks again at once, and on a
     * grant it builds the list.
     */
    private void getPermission() {
        PermissionUtils.permission(APConfigActivity.this, Manifest.permission_group.LOCATION)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() { //授权回调
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        //去获取列表啊
                       getWifiList();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                            // On denial only a toast appears, so the page keeps whatever state it
                            // had, such as loading.
                            Toast.makeText(APConfigActivity.this, "定位权限被拒绝，无法无法获取列表", Toast.LENGTH_SHORT).show();
                    }
                })
                .request();
    }

    @Override
    protected void setListener() {

        tv_refresh.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped SSID found in MyApplication.wifiMap counts as an already provisioned
                // device and only gets a toast.
                WifiBean wifiBean = MyApplication.wifiMap.get(list.get(position).getSsid());
                if(null==wifiBean) {
                    dialog.show();
                    // Set before joining so that the next state-6 report is treated as the outcome
                    // of this tap.
                    openTask = true;
                    capabilities = list.get(position).getCapabilities();
                    selectedSSID = list.get(position).getSsid();
                    // Reuses a saved configuration for the SSID if one exists; otherwise it builds
                    // one from the scanned capabilities and the fixed password.
                    WifiConfiguration wifiConfiguration = WifiSupport.isExsits(list.get(position).getSsid(), APConfigActivity.this);
                    if (wifiConfiguration == null) {
                        //创建WifiConfiguration对象，需求是ssid和password
                        WifiConfiguration config = WifiSupport.createWifiConfig(list.get(position).getSsid(), "88888888", WifiSupport.getWifiCipher(list.get(position).getCapabilities()));
                        WifiSupport.addNetWork(config, APConfigActivity.this);
                    } else {
                        WifiSupport.addNetWork(wifiConfiguration, APConfigActivity.this);
                    }
                }else{
                    Toast.makeText(APConfigActivity.this, "该设备已配网", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_refresh:
                // Refresh goes through the permission request, which calls getWifiList directly
                // when the permission is already held.
                getPermission();
                break;

        }
    }

    /**
     * WIFI的打开与关体变化的接口回调
     *
     * @param state 状态码
     */
    @Override
    public void wifiSwitchState(int state) {
        // Only states 3 and 6 act beyond logging; 3 asks the user to turn Wi-Fi on.
        switch (state) {
            case 2: /*WIFI 正在关闭*/
                LogUtils.d("WiFi 正在关闭");
                break;
            case 3: /*WIFI 已经关闭*/
                LogUtils.d("WiFi 已经关闭");
                Toast.makeText(APConfigActivity.this, "请开启wifi", Toast.LENGTH_LONG).show();
                break;
            case 0: /*WIFI 正在打开*/
                LogUtils.d("WiFi 正在打开");
                break;
            case 1: /*WIFI 已经打开*/
                LogUtils.d("WiFi 已经打开");
                break;

            case 8: /*可扫描结果*/
                LogUtils.d("SCAN_RESULTS_AVAILABLE_ACTION");

                break;

            case 6: /*WIFI 已连接*/
                LogUtils.d("APConfigActivity WiFi 已连接---");

                // A connection report is acted on only when coarse location is granted and
                // location services are on; otherwise it prompts for settings or asks for the
                // permission again.
                if(PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    LogUtils.d("位置权限已经打开");
                    if (!isOPen(this)) {
                        LogUtils.d("位置服务未开启");
                        openGPSSettings();
                    }else {
                        if (openTask) {
                            // Reached for any connection while openTask is set, so the flag and
                            // the dialog are cleared before the result is checked.
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            openTask = false;
                            dialog.dismiss();
                            // getSSID wraps the name in double quotes, so they are stripped before
                            // comparing with the scanned SSID; a report of "\"abc\"" compares as
                            // abc.
                            String connectedSsid = wifiInfo.getSSID().replace("\"", "");
                            if (wifiInfo.getSSID() != null && connectedSsid.equals(selectedSSID)) {
                                LogUtils.d("连接AP wifi名称  " + wifiInfo.getSSID());
                                // The next screen gets the earlier network's SSID and BSSID plus
                                // the access point's SSID and capabilities; finishing here keeps
                                // back navigation from returning to this list.
                                Intent intent = new Intent(APConfigActivity.this, TCPActivity.class);
                                intent.putExtra("sendssid", sendssid);/*当前wifi*/
                                intent.putExtra("capabilities", capabilities);/*AP加密方式*/
                                intent.putExtra("selectedSSID", selectedSSID); /*AP wifi*/
                                intent.putExtra("sendbssid", sendbssid);/*当前路由器标识符*/
                                startActivity(intent);
                                finish();
                            } else {
                                // On a mismatch it rejoins the earlier network. openTask is
                                // already false, so another attempt needs a new tap.
                                connectWifi();
                                Toast.makeText(APConfigActivity.this, "连接AP失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        }
                        // The list is rebuilt after every connection report that passes the
                        // location checks, including the mismatch case.
                        getWifiList();
                    }
                }else{
                    LogUtils.d("定位权限已拒绝");



                    Toast.makeText(APConfigActivity.this, "定位权限已拒绝,无法获取列表", Toast.LENGTH_LONG).show();
                    getPermission();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from location settings re-checks them and reopens the dialog while they are
        // still off; cancel in that dialog finishes the screen.
        if (requestCode == GPS_REQUEST_CODE) { /*位置服务功能*/
            if (!isOPen(this)) {
                LogUtils.d("onActivityResult位置服务未开启");
                openGPSSettings();
            } else {
                LogUtils.d("onActivityResult位置服务已开启");
                getWifiList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter made in onStart, which is the source of wifiSwitchState
        // callbacks.
        if (wifiSwitch_presenter != null) {
            wifiSwitch_presenter.onDestroy();
        }
        super.onDestroy();
    }

    private WifiSwitch_Presenter wifiSwitch_presenter;

    @Override
    protected void onStart() {
        super.onStart();
        // Created on each start with this activity as both context and callback target.
        wifiSwitch_presenter = new WifiSwitch_Presenter(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds the list from the scan results the system holds and ends in content or empty state,
     * unless no current BSSID is known.
     */
    public void getWifiList() {
        if (wifiManager.isWifiEnabled()) {
            //开始扫描
            wifiManager.startScan();
            //获取扫描结果
            List<ScanResult> mWifiList = wifiManager.getScanResults();
            // The connection is read before filtering; its SSID and BSSID become the network to
            // return to after provisioning.
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String currentBSSID = wifiInfo.getBSSID();//当前wifi
             sendssid = wifiInfo.getSSID().replace("\"","");
             sendbssid = wifiInfo.getBSSID();
            LogUtils.d("sendbssid   " +sendbssid);
            // Without a current BSSID it returns after a toast, leaving the wait dialog, list and
            // page state unchanged.
            if (currentBSSID == null) {
                Toast.makeText(this, "获取当前WIFI信息失败", Toast.LENGTH_LONG).show();
                return;
            }
            // The list is cleared only when results exist; with no results the previous entries
            // stay and are shown again.
            if (mWifiList != null && mWifiList.size() > 0) {
                list.clear();
                for (int i = 0; i < mWifiList.size(); i++) {
                    // Substring match on the SSID; any network without the prefix is left out.
                    if (mWifiList.get(i).SSID.contains("FENDIAN-")) {

                        WifiBean bean = new WifiBean();
                        ScanResult result = mWifiList.get(i);
                        bean.setBssid(result.BSSID);
                        bean.setCapabilities(result.capabilities);
                        bean.setSsid(result.SSID);
                        bean.setRssi(result.level);
                        bean.setChannel(WIFIUtil.getChannelByFrequency(result.frequency));

                        // The entry whose BSSID matches the current connection is marked connected
                        // with the phone's IPv4 address, converted from WifiInfo's int by
                        // WIFIUtil.intToIp.
                        if (currentBSSID.equals(result.BSSID)) {/*当前连接的wifi  BSSID实际上就是AP的MAC地址*/
                            bean.setConnect("已连接(" + WIFIUtil.intToIp(wifiInfo.getIpAddress()) + ")");
                        } else {
                            bean.setConnect("未连接");
                        }

                        list.add(bean);
                    }
                }
            }
            dialog.dismiss();
            // Any remaining entry shows content; otherwise the empty view lists the likely causes.
            if (list.size() > 0) {/*有数据 就显示出来*/
                adapter.setNewData(list);
                adapter.notifyDataSetChanged();
                pageStateManager.showContent();
            } else {
                //无数据的情况
                pageStateManager.showEmpty("提示：\n1.请检查手机WIFI是否畅通\n2.请检查是否有处于AP配网状态的设备\n3.应用定位权限是否授予");
            }

        } else {
            // With Wi-Fi off, the list is not touched and the empty view is shown.
            dialog.dismiss();
            //提示开启wifi
            Toast.makeText(this, "请开启wifi", Toast.LENGTH_SHORT).show();
            pageStateManager.showEmpty("提示：\n1.请检查手机WIFI是否畅通\n2.请检查是否有处于AP配网状态的设备\n3.应用定位权限是否授予");
        }
    }

    //位置服务是否打开的方法
    public static final boolean isOPen(final Context context) {
        // Below API 23 it returns true without checking; from API 23 either the GPS or the network
        // provider is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 通过GPS卫星定位
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // 通过WLAN或移动网络定位
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gps || network;
        }

        return true;
    }

    //打开位置服务的设置
    private void openGPSSettings() {

        // Non-cancelable dialog: the settings button opens system location settings for a result,
        // and cancel finishes this screen.
        new MyAlertDialog(this).builder()
                .setTitle("操作提示")
                .setMsg("当前应用需要打开定位功能。请点击 设置-定位服务-打开定位功能。").setCancelable(false)
                .setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, GPS_REQUEST_CODE);
                    }
                }).setNegativeButton("取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(APConfigActivity.this, "缺少位置服务功能，无法获取AP列表", Toast.LENGTH_LONG).show();
                        APConfigActivity.this.finish();
                    }
                }).show();

    }
    /**
     * Rejoins sendssid only when a saved configuration exists for it; otherwise nothing happens.
     */
    private void connectWifi() {
        //重新连接原来的wifi
        WifiConfiguration wifiConfiguration = WifiSupport.isExsits(sendssid, this);
        if (wifiConfiguration != null) {
            WifiSupport.addNetWork(wifiConfiguration, this);
        }

    }
}
