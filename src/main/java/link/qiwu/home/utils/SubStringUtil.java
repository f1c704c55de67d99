package link.qiwu.home.utils;

/**
 * Kinds of scanned QR text.
 */
public class SubStringUtil {
    public static final String SHARE_PREFIX = "qiwu://dst/";

    /**
     * 1: a share code "qiwu://dst/<dst>"; 0: a device access-point code whose last "/" part is the
     * AP name (contains "FENDIAN-", e.g. "qiwu://ap/FENDIAN-A1B2C3"); -1: anything else.
     */
    public static int getResultType(String result) {
        if (result.startsWith(SHARE_PREFIX)) {
            return 1;
        }
        // Only the part after the last "/" is checked; text with no "/" is checked whole.
        if (result.substring(result.lastIndexOf('/') + 1).contains("FENDIAN-")) {
            return 0;
        }
        return -1;
    }
}
