package link.qiwu.home.wifimanage;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joins Wi-Fi networks through WifiManager (saved configurations, addNetwork, enableNetwork);
 * this works for apps targeting API 28 or lower.
 */
public class WifiSupport {

    /**
     * There are only three kinds: every WPA or PSK variant maps to WIFICIPHER_WPA.
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private static WifiManager wifiManager(Context context) {
        // The application context is used so the manager never holds an activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The saved configuration of this SSID, or null. */
    public static WifiConfiguration isExsits(String ssid, Context context) {
        // A null list is treated as no saved networks.
        List<WifiConfiguration> configs = wifiManager(context).getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved SSIDs are stored in double quotes, so the plain name is quoted before
                // comparing.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /** The cipher named in a scan result's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]". */
    public static WifiCipherType getWifiCipher(String capabilities) {
        if (capabilities == null) {
            return WifiCipherType.WIFICIPHER_NOPASS;
        } else if (capabilities.contains("WEP")) {
            return WifiCipherType.WIFICIPHER_WEP;
        } else if (capabilities.contains("WPA") || capabilities.contains("PSK")) {
            return WifiCipherType.WIFICIPHER_WPA;
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    public static WifiConfiguration createWifiConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // Quoting marks the SSID and the keys as text; unquoted values would be read as hex.
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            // Open and WEP networks both use key management NONE. WEP adds key 0 with shared
            // authentication.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            if (type == WifiCipherType.WIFICIPHER_WEP) {
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            }
        }
        return config;
    }

    /**
     * Adds the configuration when it is not saved yet and switches the phone to it; the joined
     * network is reported later by NETWORK_STATE_CHANGED_ACTION (WifiSwitch_Presenter code 6).
     */
    public static boolean addNetWork(WifiConfiguration config, Context context) {
        WifiManager wifiManager = wifiManager(context);
        // A saved configuration from isExsits keeps its networkId and is reused. A new one, with
        // networkId -1, is added, and addNetwork returns -1 on failure.
        int netId = config.networkId != -1 ? config.networkId : wifiManager.addNetwork(config);
        // true asks to disable the other networks. A true result only means the request was
        // accepted, not that the phone has joined.
        return netId != -1 && wifiManager.enableNetwork(netId, true);
    }
}
