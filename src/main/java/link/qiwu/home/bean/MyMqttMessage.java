/*
 * Holds one message's topic and text; there is no constructor taking them, so both stay null until
 * their setters are called.
 */
package link.qiwu.home.bean;

/**
 * EventBus event carrying one received MQTT message.
 */
public class MyMqttMessage {
    private String topic;
    private String msgContent;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}
