package link.qiwu.home.utils;

/**
 * Wi-Fi number conversions.
 */
public class WIFIUtil {

    /** Channel of a 2.4 GHz or 5 GHz frequency in MHz; -1 if neither. */
    public static int getChannelByFrequency(int frequency) {
        // Channel 14 is matched on its own because (2484 - 2407) / 5 would give 15.
        if (frequency == 2484) {
            return 14;
        }
        if (frequency >= 2412 && frequency < 2484) {
            // For example, 2412 gives 1 and 2437 gives (2437 - 2407) / 5 = 6.
            return (frequency - 2407) / 5;
        }
        if (frequency >= 5170 && frequency <= 5825) {
            // For example, 5180 gives 36 and 5825 gives 165.
            return (frequency - 5000) / 5;
        }
        return -1;
    }

    /** WifiInfo.getIpAddress() (lowest byte first) as dotted text. */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
