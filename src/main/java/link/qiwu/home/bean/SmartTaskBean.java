package link.qiwu.home.bean;

import java.io.Serializable;

/**
 * One task of a scene (a switch key and its wanted status "1"/"0"); an intent extra and an EventBus event.
 */
public class SmartTaskBean implements Serializable {
    /**
     * The class is Serializable so it can travel as an intent extra, which means every field must
     * stay Serializable.
     */
    private String deviceName;
    private String keyName;
    private String sn;
    /**
     * The wanted status is kept as text, "1" or "0", in the form it takes inside a pub
     * instruction.
     */
    private String status;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
