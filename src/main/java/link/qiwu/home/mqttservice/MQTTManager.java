/*
 * Keeps one MQTT connection for the app and routes messages in and out of it. getInstance hands
 * out a shared manager. connect creates an asynchronous client once, fills fresh connect options
 * (persistent session, user id and token as credentials, automatic reconnect, and a TLS socket
 * factory built from a bundled CA for ssl hosts) and installs PushCallback. Subscriptions asked
 * for while the client exists but is offline wait in pending until PushCallback.connectComplete
 * subscribes them. Arriving messages go to EventBus and an optional handler, while the loss and
 * reconnect listeners are told only when one of four named activities is in front. disconnect and
 * release clear the shared instance, so the next getInstance starts over.
 */
package link.qiwu.home.mqttservice;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import link.qiwu.home.R;
import link.qiwu.home.app.MyApplication;
import link.qiwu.home.bean.MyMqttMessage;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.utils.MySocketFactory;
import link.qiwu.home.utils.ScreenUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

public class MQTTManager {
    /**
     * Shared instance; getInstance fills it, and disconnect or release set it back to null.
     */
    private static MQTTManager mqttManager;
    public static  final  String SERVER_HOST="ssl://broker.example:8883";
    private MqttAsyncClient client;
    private MqttConnectOptions options;
    /**
     * Read when the manager is constructed, so the user info must already be set by then; for
     * example, user id 42 gives client id u42. A different user needs a new manager.
     */
    private String clientid = "u" + MyApplication.getUserInfo().getUser().getId();

    private Context context;
    /**
     * Each listener setter replaces the previous listener, and null turns that listener off.
     */
    private MessageHandlerCallBack callBack;
    private ConnectLostCallback connectLostCallback;
    private ReconnectCallback reconnectCallback;
    /** Topics asked for while the connection is not up; subscribed in connectComplete. */
    private final Map<String, Integer> pending = new LinkedHashMap<>();
    private MQTTManager(Context context){
        this.context = context;
    }

    /**
     * Only the context from the first call is kept, and later contexts are ignored. The same
     * instance is returned until a disconnect or a release clears it.
     */
    public static synchronized MQTTManager getInstance(Context context) {
        LogUtils.d("mqttManager="+mqttManager);
        // The method is static synchronized, so two callers cannot each create a manager.
        if(mqttManager==null){
            mqttManager=new MQTTManager(context);
            synchronized (Object.class) {
                LogUtils.d("synchronized mqttManager="+mqttManager);
            if(mqttManager!=null){
                return mqttManager;
            }else{
                return null;
            }
        }
        }else{
            LogUtils.d("else mqttManager="+mqttManager);
            return mqttManager;
        }

    }

        /**
         * 连接mqtt服务器
         * One call at a time: each room page connects from its own thread, and a second call
         * replaced the options the first was still filling (its connect then had no TLS factory).
         */
        public synchronized void connect () {
            LogUtils.d("开始连接MQtt");
            try {
                // The client is created once per manager and reused by later calls, keeping the
                // same client id; only the options are rebuilt.
                if (client == null) {
                    client = new MqttAsyncClient(SERVER_HOST, clientid, new MemoryPersistence());
                }
                options = new MqttConnectOptions();
                // With a non-clean session the broker keeps this client id's subscriptions and
                // queued QoS 1 and 2 messages across disconnects.
                options.setCleanSession(false);
                options.setUserName(MyApplication.getUserInfo().getUser().getId());
                options.setPassword(MyApplication.getUserInfo().getToken().toCharArray());
                // Both values are seconds: connecting gives up after 30 s, and a ping is sent when
                // 30 s pass without traffic.
                options.setConnectionTimeout(30);
                options.setKeepAliveInterval(30);
                // Paho then reconnects by itself after a loss and reports each success through
                // connectComplete with reconnect set to true.
                options.setAutomaticReconnect(true);

                // Allows up to 1000 QoS 1 or 2 messages awaiting acknowledgement before publish
                // fails.
                options.setMaxInflight(1000);
                // Only a URI containing ssl gets the CA-based socket factory; if building it
                // throws, the error is printed and the connect goes ahead without that factory.
                if (SERVER_HOST.contains("ssl")){
                    MySocketFactory.SocketFactoryOptions socketFactoryOptions = new MySocketFactory.SocketFactoryOptions();
                    try {
                        socketFactoryOptions.withCaInputStream( context.getResources().openRawResource(R.raw.ca));
                        options.setSocketFactory(new MySocketFactory(socketFactoryOptions));
                    } catch (IOException | NoSuchAlgorithmException | KeyStoreException | CertificateException | KeyManagementException | UnrecoverableKeyException e) {
                        e.printStackTrace();
                    }
                }
                // Installed before connect so that this attempt's connectComplete is delivered.
                client.setCallback(new PushCallback());
                // Returns at once and the connection finishes later, so subscriptions made right
                // after this call still find the client offline and go to pending.
                client.connect(options);
                LogUtils.d("ClientId="+client.getClientId());
            } catch (MqttException e) {
                LogUtils.d("connect: "+ e);
                e.printStackTrace();
            }
        }
        /**
         * 订阅服务器TOPIC
         * @param topic 服务器TOPIC
         * @param qos   服务质量等级
         */
        public synchronized void subscribeMsg (String topic,int qos){
            // If the client exists but is offline, the topic is queued; a repeated topic keeps its
            // first place but takes the newest qos. With no client yet, that is before connect,
            // the request is dropped.
            if (client != null && !client.isConnected()) {
                pending.put(topic, qos);
            } else if (client != null) {
                // Wraps the single pair in arrays for the array form of subscribe; failures are
                // only logged.
                int[] qosArray = {qos};
                String[] topics = {topic};
                try {
                    client.subscribe(topics, qosArray);
                    LogUtils.d("开始订阅topic= "+topic);
                } catch (MqttException e) {
                    LogUtils.d("开始订阅topic=异常 "+topic);
                    e.printStackTrace();
                }
            }
        }
        /**
         * 订阅多个服务器TOPIC
         * @param topic 服务器TOPIC数组
         * @param qos   与TOPIC对应的服务质量等级
         */
        public synchronized void subscribeMsgArray (String[] topic,int[] qos){
            // The loop re-checks the client state and queues each topic with the qos at the same
            // index, so qos must be at least as long as topic.
            for (int i = 0; client != null && !client.isConnected() && i < topic.length; i++) {
                pending.put(topic[i], qos[i]);
            }
            // When connected, all topics go in one call; when the client is null, they are neither
            // queued nor subscribed.
            if (client != null && client.isConnected()) {
                try {
                    client.subscribe(topic,qos);
                    LogUtils.d("开始订阅topic= "+Arrays.toString(topic));
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 发布消息到服务器
         * @param topic 服务器TOPIC
         * @param msg   消息内容
         * @param isRetained    是否保留消息
         * @param qos   服务质量等级  0:最多一次  1:至少一次  2:只有一次
         */
        public void  publish(String topic,String msg, boolean isRetained, int qos){
            // Not synchronized and never queued: with a null client nothing is sent, and any Paho
            // error is logged and swallowed.
            try {
                if (client!=null){
                    MqttMessage mqttMessage=new MqttMessage();
                    mqttMessage.setQos(qos);
                    mqttMessage.setRetained(isRetained);
                    // The text is encoded with the platform default charset, which messageArrived
                    // also uses to decode.
                    mqttMessage.setPayload(msg.getBytes());
                    client.publish(topic, mqttMessage);

                    LogUtils.d("topic= "+topic+"  --msg="+msg+"  --isRetained="+isRetained);
                }
            }catch (MqttPersistenceException e){
                LogUtils.d("发布异常"+e.getMessage());
                e.printStackTrace();
            }catch (MqttException e){
                LogUtils.d("发布异常"+e.getMessage());
                e.printStackTrace();
            }
        }


        /**
         * Unsubscribes every given topic in one call, ignoring a null client; topics still waiting
         * in pending are not removed.
         */
        public void unsubcribe(String[] topic){
            if (client!=null){
                try {
                    client.unsubscribe(topic);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }

        }


        /**
         * Inner class, so it reads the manager's listeners and context and locks the manager in
         * connectComplete.
         */
        public class PushCallback implements MqttCallbackExtended {
            @Override
            public void connectionLost(Throwable cause) {
               //连接丢失
                LogUtils.d("断线了 ");
                // The listener is told only if one of these four activities is in front; automatic
                // reconnect runs either way.
                if (connectLostCallback!=null && (ScreenUtils.isForeground(context,"SWFourActivity") || ScreenUtils.isForeground(context,"SWThreeActivity") || ScreenUtils.isForeground(context,"SWTowActivity") || ScreenUtils.isForeground(context,"SWOneActivity"))) {
                    connectLostCallback.connectLost();

                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                //publish后会执行到这里
                LogUtils.d("发布消息成功的回调 " + token.isComplete());

            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                //subscribe后得到的消息会执行到这里面
                LogUtils.d("接收TOPIC==" + topic);
                // Each message is posted to EventBus as a MyMqttMessage first and then handed to
                // the handler if one is set, both on Paho's callback thread.
                LogUtils.d("接收消息==" + new String(message.getPayload()));
                MyMqttMessage msg = new MyMqttMessage();
                msg.setTopic(topic);
                msg.setMsgContent(new String(message.getPayload()));
                EventBus.getDefault().post(msg);
                if (callBack != null) {
                    callBack.messageSuccess(topic,new String(message.getPayload()));
                }

            }

            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // Holds the manager lock so no subscribeMsg call adds to pending between the copy
                // and the clear. The copy is needed because subscribeMsg puts a topic back into
                // pending if the link has dropped again, and adding to the map while iterating it
                // would throw ConcurrentModificationException. Example: pending {a=0, b=1} is
                // cleared, then a and b are subscribed in that order.
                synchronized (MQTTManager.this) {
                    Map<String, Integer> topics = new LinkedHashMap<>(pending);
                    pending.clear();
                    for (Map.Entry<String, Integer> e : topics.entrySet()) {
                        subscribeMsg(e.getKey(), e.getValue());
                    }
                }
                // reconnect is true for connections made by automatic reconnect; this listener
                // also needs one of the four activities in front.
                if (reconnect) {
                    LogUtils.d("已重连");
                    if (reconnectCallback!=null && (ScreenUtils.isForeground(context,"SWFourActivity") || ScreenUtils.isForeground(context,"SWThreeActivity") || ScreenUtils.isForeground(context,"SWTowActivity") || ScreenUtils.isForeground(context,"SWOneActivity"))) {
                        reconnectCallback.reconnect();
                    }
                } else {
                    LogUtils.d("MQTT第一次连接成功");
                }
            }
        }


        public void setMessageHandlerCallBack (MessageHandlerCallBack callBack){
            this.callBack = callBack;
        }
        /**
         * Returns the stored listener, or null when none is set; the two getters below work the
         * same way.
         */
        public MessageHandlerCallBack getMessageHandlerCallBack (){
            if (callBack!=null){
                return  callBack;
            }
            return null;
        }

        public void setConnectLostCallback(ConnectLostCallback connectLostCallback) {
            this.connectLostCallback = connectLostCallback;
        }

        public ConnectLostCallback getConnectLostCallback(){
            if (connectLostCallback!=null){
                return  connectLostCallback;
            }
            return null;
        }

        public void setReconnectCallback(ReconnectCallback reconnectCallback){
            this.reconnectCallback=reconnectCallback;
        }

        public ReconnectCallback getReconnectCallback() {
            if (reconnectCallback!=null){
                return  reconnectCallback;
            }
            return null;
        }

        /**
         * Not synchronized, unlike connect. Once the singleton is cleared, later getInstance calls
         * build a new manager rather than reuse this client. On failure the singleton is kept, and
         * getInstance returns this manager again.
         */
        public void disconnect () {
            if (client!=null) {
                try {
                    if (client.isConnected()) {
                        client.disconnect();
                    } else {
                        // Between automatic reconnects: closing ends them.
                        client.close();
                    }
                    // The singleton is cleared only when one of these succeeded. The next
                    // getInstance then builds a new manager with a new client.
                    mqttManager=null;
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }

    /**
     * Drops the singleton, after disconnecting its client if disconnect has not dropped it yet.
     */
    public void release() {
            // Disconnects only when this is the current singleton; afterwards the static reference
            // is null in every case, even when disconnect failed.
            if (mqttManager == this) {
                disconnect();
            }
            if (mqttManager!=null){
                mqttManager=null;
            }
    }



    /**
     * False before connect has created a client.
     */
    public boolean isConnected(){
        if (client!=null){
            return client.isConnected();
        }
        return false;
    }
}
