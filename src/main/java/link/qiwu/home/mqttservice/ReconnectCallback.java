/*
 * Listener MQTTManager calls after its client automatically reconnects to the broker.
 */
package link.qiwu.home.mqttservice;

public interface ReconnectCallback {
    void reconnect();
}
