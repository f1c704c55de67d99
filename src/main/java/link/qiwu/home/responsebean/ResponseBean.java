package link.qiwu.home.responsebean;

/**
 * Status body {"error":"ok"} or {"error":"<reason>"}.
 */
public class ResponseBean {
    /**
     * This is "ok" or the reason; TokenUtil.TOKEN_INVALID means the user must log in again.
     */
    private String error;

    public String getError() {
        return error;
    }
}
