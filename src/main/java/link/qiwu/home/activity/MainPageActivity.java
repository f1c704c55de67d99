/*
 * Hosts the app's four bottom tabs, each backed by a lazily created fragment that is hidden or
 * shown in one container, and on open starts the MQTT service and push registration. A tab click
 * goes from onClick to setTabSelection, which clears every tab's selected state, hides all created
 * fragments and shows or adds the chosen one in a single transaction. On Huawei devices, a
 * receiver for PUSH_ACTION broadcasts and a background token request both write the shared token
 * field. Two back presses within two seconds stop the service and end the process. onDestroy
 * disconnects MQTT and unregisters the receiver.
 */
package link.qiwu.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.HmsInstanceIdEx;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.aaid.entity.TokenResult;
import com.umeng.message.UTrack;

import java.util.Timer;
import java.util.TimerTask;

import link.qiwu.home.R;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.base.BaseActivity;
import link.qiwu.home.fragment.HomeFragment;
import link.qiwu.home.fragment.MyFragment;
import link.qiwu.home.fragment.ShopFragment;
import link.qiwu.home.fragment.SmartFragment;
import link.qiwu.home.mqttservice.MQTTManager;
import link.qiwu.home.mqttservice.MyMqttService;
import link.qiwu.home.utils.LogUtils;

public class MainPageActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Broadcast action that the Huawei-only receiver is registered for in initView; a broadcast
     * with this action and the extras "method" and "msg" reaches MyReceiver.
     */
    public static String PUSH_ACTION = "push_tag";
    @BindView(R.id.ll_device)
    LinearLayout ll_device;
    @BindView(R.id.ll_smart)
    LinearLayout ll_smart;
    @BindView(R.id.ll_shop)
    LinearLayout ll_shop;
    @BindView(R.id.ll_my)
    LinearLayout ll_my;
    /**
     * Each tab fragment stays null until its tab is first selected and is then reused, so
     * hideFragments and setTabSelection both branch on null.
     */
    private HomeFragment homeFragment;// 智能页面frgment

    private SmartFragment smartFragment;// 场景页面fragment
    private ShopFragment shopFragment;// 特惠页面fragment
    private MyFragment myFragment;// 我的页面fragment
    private FragmentManager fragmentManager;
    /**
     * Static, so the double-press window is shared by every instance in the process; the Timer
     * task in exitBy2Click sets it back to false.
     */
    private static Boolean isExit = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main_page;
    }

    @Override
    protected void initView() {

        // The manager must be set before setTabSelection, which opens a transaction on it.
        fragmentManager = getSupportFragmentManager();
        // setTabSelection clears every tab's selected state, so the home tab can be marked
        // selected only after it.
        setTabSelection(0);
        ll_device.setSelected(true);
        startService(new Intent(this, MyMqttService.class));//开启服务
        // Binds the Umeng push alias to the user's id; getUserInfo() and its getUser() are
        // dereferenced directly, so both must be non-null when this screen opens. The callback
        // only logs the result.
        MyApplication.mPushAgent.setAlias(MyApplication.getUserInfo().getUser().getId(), "UPUSH_ALIAS", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.d("setAlias 是否成功 -----" + isSuccess);
            }
        });
        // Build.MANUFACTURER is compared case-insensitively, so "HUAWEI" and "Huawei" both match;
        // on other devices receiver stays null, which onDestroy checks.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(PUSH_ACTION);
            registerReceiver(receiver, filter);
            getToken();
        }

    }


    @Override
    protected void setListener() {
        ll_device.setOnClickListener(this);
        ll_smart.setOnClickListener(this);
        ll_shop.setOnClickListener(this);
        ll_my.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Each case selects the fragment first and then marks its tab, because setTabSelection
        // resets all four tabs to unselected; e.g. clicking ll_shop shows index 2 and leaves only
        // ll_shop selected.
        switch (v.getId()) {
            case R.id.ll_device:
                setTabSelection(0);
                ll_device.setSelected(true);
                break;
            case R.id.ll_smart:
                setTabSelection(1);
                ll_smart.setSelected(true);
                break;
            case R.id.ll_shop:
                setTabSelection(2);
                ll_shop.setSelected(true);
                break;
            case R.id.ll_my:
                setTabSelection(3);
                ll_my.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * 选中Item
     */
    private void setTabSelection(int i) {
        clearTabSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every created fragment first means only the chosen one is visible after the
        // commit, and the others keep their state because they are hidden, not removed.
        hideFragments(transaction);
        // An index outside 0 to 3 adds nothing, so the commit then only hides the fragments.
        switch (i) {
            case 0:
                if (homeFragment == null) {
                    LogUtils.d("新建");
                    homeFragment = new HomeFragment();
                    // Home uses replace instead of add; because initView selects tab 0 first, this
                    // runs before any other tab fragment has been added by this instance.
                    transaction.replace(R.id.id_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (smartFragment == null) {
                    smartFragment = new SmartFragment();
                    transaction.add(R.id.id_content, smartFragment);
                } else {
                    transaction.show(smartFragment);
                }
                break;
            case 2:
                if (shopFragment == null) {
                    shopFragment = new ShopFragment();
                    transaction.add(R.id.id_content, shopFragment);
                } else {
                    transaction.show(shopFragment);
                }
                break;
            case 3:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.id_content, myFragment);
                } else {
                    transaction.show(myFragment);
                }

                break;

            default:
                break;
        }
        // commitAllowingStateLoss lets the transaction commit even after the activity's state has
        // been saved, at the cost of the change being lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 下边菜按钮没有被选中的状态
     */
    private void clearTabSelection() {
        ll_device.setSelected(false);
        ll_smart.setSelected(false);
        ll_shop.setSelected(false);
        ll_my.setSelected(false);
    }

    /**
     * 隐藏fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden; a null one has never been added to the
        // container.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (smartFragment != null) {
            transaction.hide(smartFragment);
        }

        if (shopFragment != null) {
            transaction.hide(shopFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.d("主页执行销毁");
        /**
         * 关闭Mqtt连接服务
         */
        MQTTManager.getInstance(getApplicationContext()).disconnect();
        // 仅华为设备注册了接收器
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including back, returns false without going through the superclass's
        // onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        // A first press only arms the window; a second press while isExit is still true, e.g. 1.5
        // seconds later, takes the else branch.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // A new Timer thread is created on every first press; its task resets isExit after 2
            // seconds and ends the thread.
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        } else {
            //关闭Service服务----Mqtt连接服务
            stopService(new Intent(this, MyMqttService.class));

            // After the MQTT service is stopped, finish closes this activity and System.exit(0)
            // ends the whole process.
            finish();
            System.exit(0);
        }
    }


    /**
     * 华为消息接收问题
     */


    private MyReceiver receiver;
    /**
     * Latest push token, written both by the getToken background thread and by MyReceiver on the
     * main thread; here it is only logged.
     */
    private String token;

    /**
     * Handles PUSH_ACTION broadcasts; an instance is created and registered only on Huawei
     * devices.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Broadcasts without extras or without a "msg" extra are ignored; every other one
                // is logged, and the token is stored only when "method" is "onNewToken".
                if (bundle.getString("msg") != null)
                {
                    if ("onNewToken".equals(bundle.getString("method"))) {
                        token = bundle.getString("msg");
                        LogUtils.d("MyReceiver token  " + token);
                    }
                    LogUtils.d(bundle.getString("method") + ":" + bundle.getString("msg"));
                }
            }
        }
    }

    /**
     * 获取Token
     */
    private void getToken() {
        Log.d("HCM", "get token: begin");
        // The HMS getToken call is synchronous, so it runs on a new thread; on failure the
        // exception is only logged and token keeps its previous value.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appID = "YOUR_HMS_APP_ID";
                    token = HmsInstanceId.getInstance(MainPageActivity.this).getToken(appID, "HCM");
                    Log.d("HCM", "token-------:" + token);
                } catch (Exception e) {
                    LogUtils.d("getToken failed\n" + e);
                }
            }
        }.start();
    }

    /**
     * 获取AAid
     */
    private void setAAID() {
        // Requests the AAID first and starts getToken only on success, so a failed AAID request
        // never fetches a token; both outcomes are logged.
        HmsInstanceId instanceId = HmsInstanceId.getInstance(this);
        instanceId.getAAID().addOnSuccessListener(new OnSuccessListener<AAIDResult>() {
            @Override
            public void onSuccess(AAIDResult aaidResult) {
                String aaId = aaidResult.getId();
                LogUtils.d("aaId:" + aaId);
                getToken();//获取完后开始获取token
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.d("getAAID failed");
            }
        });
    }

    /**
     * Task-based token request through HmsInstanceIdEx; the result is only logged and is not
     * stored in the token field.
     */
    public void getTokenAsync() {
        HmsInstanceIdEx instanceIdEx = HmsInstanceIdEx.getInstance(this);
        instanceIdEx.getToken().addOnSuccessListener(new OnSuccessListener<TokenResult>() {
            @Override
            public void onSuccess(TokenResult result) {
                LogUtils.d("getTokenAsynch success:Token=" + result.getToken());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.d("getTokenAsynch failure: " + e);
            }
        });

    }

}
