package link.qiwu.home.utils;

import android.util.Log;

import com.google.gson.GsonBuilder;

/**
 * The app's logger (android.util.Log, tag "qiwu").
 */
public class LogUtils {
    private static final String TAG = "qiwu";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /** Logs a bean as indented JSON. */
    public static void printJson(Object bean) {
        // Null fields are left out, which is Gson's default.
        Log.d(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(bean));
    }
}
