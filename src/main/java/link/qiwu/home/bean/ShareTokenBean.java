package link.qiwu.home.bean;

/**
 * Share token of a device: {"error":"ok","dst":"…"}; the QR text is "qiwu://dst/" + dst.
 */
public class ShareTokenBean {
    private String error;
    /**
     * Prefix with SubStringUtil.SHARE_PREFIX to build the QR text.
     */
    private String dst;

    public String getError() {
        return error;
    }

    public String getDst() {
        return dst;
    }
}
