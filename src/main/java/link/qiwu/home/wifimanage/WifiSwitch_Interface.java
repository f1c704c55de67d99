package link.qiwu.home.wifimanage;

/**
 * Receives the Wi-Fi state codes of WifiSwitch_Presenter: 0 enabling, 1 enabled, 2 disabling,
 * 3 disabled, 6 connected to a network, 8 scan results available.
 */
public interface WifiSwitch_Interface {
    /**
     * Called from the presenter's receiver, so on the main thread.
     */
    void wifiSwitchState(int state);
}
