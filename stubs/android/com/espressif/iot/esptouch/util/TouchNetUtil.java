package com.espressif.iot.esptouch.util;

import android.net.wifi.WifiInfo;

/** Stand-in for ESPTouch's (com.espressif.iot.esptouch) network helper. Written for this project; not the library's code. */
public class TouchNetUtil {

    /** "aa:bb:cc:dd:ee:ff" to its 6 bytes. */
    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /**
     * The SSID's octets when Android reports it as quoted UTF-8 text; null otherwise (e.g. an
     * "<unknown ssid>" or a hex SSID), so the caller falls back to the shown text.
     */
    public static byte[] getOriginalSsidBytes(WifiInfo info) {
        String ssid = info.getSSID();
        if (ssid == null || ssid.length() < 2 || !ssid.startsWith("\"") || !ssid.endsWith("\"")) {
            return null;
        }
        return ByteUtil.getBytesByString(ssid.substring(1, ssid.length() - 1));
    }
}
