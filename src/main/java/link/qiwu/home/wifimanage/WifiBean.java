/*
 * A plain bean of get/set pairs with no checks or defaults: strings stay null and ints stay 0
 * until set, so a row shown before its channel is filled reads channel 0. Because it is
 * Serializable, it can be passed whole in an Intent extra or Bundle.
 */
package link.qiwu.home.wifimanage;

import java.io.Serializable;

/**
 * One Wi-Fi network: a scan row of the AP list (ssid, bssid, capabilities, rssi, channel,
 * connection text) or a saved router password (kept by BSSID).
 */
public class WifiBean implements Serializable {
    private String bssid;
    private String ssid;
    private String password;
    private String capabilities;
    /**
     * Signal strength in dBm; WifiAdapter prints it with a "dBm" suffix.
     */
    private int rssi;
    /**
     * Channel number, for example from WIFIUtil.getChannelByFrequency: 2437 MHz gives (2437 -
     * 2407) / 5 = 6, and -1 marks a frequency outside both bands.
     */
    private int channel;
    private String connect;

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }
}
