package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the zbar scanner's (cn.bertsir.zbar) entry point: keeps the options and the result
 * callback and opens QRActivity, the camera stand-in. Written for this project; not the library's code.
 */
public class QrManager {

    private static final QrManager INSTANCE = new QrManager();
    private QrConfig config = new QrConfig.Builder().create();
    private OnScanResultCallback callback;

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    public QrConfig getConfig() {
        return config;
    }

    public OnScanResultCallback getResultCallback() {
        return callback;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        this.callback = callback;
        activity.startActivity(new Intent(activity, QRActivity.class));
    }
}
