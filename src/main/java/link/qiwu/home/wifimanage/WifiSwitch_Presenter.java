/*
 * Turns three Wi-Fi system broadcasts into small integer codes for a view. Radio state changes
 * become 0 to 3, a connected network becomes 6, and a finished scan becomes 8. The receiver is
 * registered on the given context in the constructor and stays active until onDestroy unregisters
 * it. A second onDestroy call makes unregisterReceiver throw, since the receiver is then no longer
 * registered.
 */
package link.qiwu.home.wifimanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Listens to the Wi-Fi broadcasts while its screen lives and hands them on as the codes of
 * WifiSwitch_Interface. onDestroy() stops listening.
 */
public class WifiSwitch_Presenter {
    /**
     * Kept so that onDestroy unregisters from the same context the receiver was registered on.
     */
    private final Context context;
    private final BroadcastReceiver receiver;

    public WifiSwitch_Presenter(Context context, final WifiSwitch_Interface view) {
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    // WIFI_STATE_UNKNOWN is the fallback, so an intent without the extra, or with
                    // any other state, falls to default and reports nothing.
                    switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                        case WifiManager.WIFI_STATE_ENABLING:
                            view.wifiSwitchState(0);
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            view.wifiSwitchState(1);
                            break;
                        case WifiManager.WIFI_STATE_DISABLING:
                            view.wifiSwitchState(2);
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            view.wifiSwitchState(3);
                            break;
                        default:
                            break;
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    // Only the connected case is reported; disconnecting and intermediate states
                    // produce no code, and neither the network's name nor its details are passed
                    // on.
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null && info.isConnected()) {
                        view.wifiSwitchState(6);
                    }
                } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    // Only signals that results exist; the results themselves are not passed to
                    // the view.
                    view.wifiSwitchState(8);
                }
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered in the constructor, so each presenter starts listening as soon as it is
        // created.
        context.registerReceiver(receiver, filter);
    }

    public void onDestroy() {
        context.unregisterReceiver(receiver);
    }
}
