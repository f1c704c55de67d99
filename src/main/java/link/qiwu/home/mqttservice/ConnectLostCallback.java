/*
 * Listener MQTTManager calls when its broker connection is lost.
 */
package link.qiwu.home.mqttservice;

public interface ConnectLostCallback {
    void connectLost();
}
