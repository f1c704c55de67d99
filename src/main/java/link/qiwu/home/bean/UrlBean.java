package link.qiwu.home.bean;

/**
 * Avatar upload or download address: {"error":"ok","url":"…"}.
 */
public class UrlBean {
    private String error;
    /**
     * Field names are the JSON keys that Gson reads.
     */
    private String url;

    public String getError() {
        return error;
    }

    public String getUrl() {
        return url;
    }
}
