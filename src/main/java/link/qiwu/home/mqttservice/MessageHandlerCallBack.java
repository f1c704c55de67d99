/*
 * Receives each MQTT message topic and payload text from MQTTManager.
 */
package link.qiwu.home.mqttservice;

public interface  MessageHandlerCallBack {
    void messageSuccess(String topic, String msg);
}
