package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng push's (com.umeng.message) agent. There is no push server here: setAlias and
 * deleteAlias remember or forget the alias per alias type and report success to their callbacks at
 * once, on the caller's thread. Written for this project; not the library's code.
 */
public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Map<String, String> aliases = new HashMap<>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        synchronized (aliases) {
            aliases.put(aliasType, alias);
        }
        Log.d(TAG, "alias " + aliasType + " = " + alias);
        callback.onMessage(true, "alias set");
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        synchronized (aliases) {
            aliases.remove(aliasType);
        }
        Log.d(TAG, "alias " + aliasType + " removed (" + alias + ")");
        callback.onMessage(true, "alias deleted");
    }
}
