package link.qiwu.home.mqttservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import link.qiwu.home.app.MyApplication;
import link.qiwu.home.utils.LogUtils;

/**
 * Keeps the shared MQTT connection up while the main screen lives: started by MainPageActivity,
 * stopped on the double-back exit. MainPageActivity.onDestroy disconnects the client, so this
 * service does not (a second disconnect would rebuild MQTTManager after logout).
 */
public class MyMqttService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // MQTTManager reads the logged-in user when it is built.
        if (MyApplication.getUserInfo() == null) {
            stopSelf();
            // START_NOT_STICKY means that if the process is killed, the system does not recreate
            // the service on its own.
            return START_NOT_STICKY;
        }
        MQTTManager manager = MQTTManager.getInstance(getApplicationContext());
        // A repeated start reuses a client that is already connected instead of connecting again.
        if (!manager.isConnected()) {
            LogUtils.d("MyMqttService 连接MQTT");
            manager.connect();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound.
        return null;
    }
}
