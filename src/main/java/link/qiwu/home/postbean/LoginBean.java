/*
 * Holds a login request body built through setters only. Fields a login type does not use stay
 * null, so a phone login has no code and a wechat login has no number or vc.
 */
package link.qiwu.home.postbean;

/**
 * Login body: type "phone" (number + vc) or "wechat" (code).
 */
public class LoginBean {
    private String code;
    private String type;
    private String number;
    private String vc;

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }
}
