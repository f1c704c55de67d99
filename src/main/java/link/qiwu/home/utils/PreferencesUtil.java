/*
 * Stores objects in a private preferences file, tagging each with its class name so it can be read
 * back as that class. A single instance is shared. init must run before any save, read or remove.
 */
package link.qiwu.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Objects kept in SharedPreferences as "<class name>|<Gson JSON>", so getObject gives back the
 * saved class.
 */
public class PreferencesUtil {
    private static final PreferencesUtil instance = new PreferencesUtil();
    private final Gson gson = new Gson();
    /**
     * This is null until init, so calling saveParam, getObject or remove earlier throws
     * NullPointerException.
     */
    private SharedPreferences preferences;

    public static PreferencesUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Using the application context keeps an activity passed in from being held by the
        // singleton.
        preferences = context.getApplicationContext().getSharedPreferences("qiwu_home", Context.MODE_PRIVATE);
    }

    public void saveParam(String key, Object value) {
        // For example, a UserInfo is stored as "link.qiwu.home.bean.UserInfo|{...}". A null value
        // throws, because getClass is called on it, and apply() writes asynchronously.
        preferences.edit().putString(key, value.getClass().getName() + "|" + gson.toJson(value)).apply();
    }

    /** The saved object, or null when there is none. */
    public Object getObject(String key) {
        String saved = preferences.getString(key, null);
        if (saved == null) {
            return null;
        }
        // The split is at the first bar, because class names contain none, so bars inside the JSON
        // survive. A string saved under the key without a bar gives -1, and substring(0, -1)
        // throws.
        int bar = saved.indexOf('|');
        try {
            return gson.fromJson(saved.substring(bar + 1), Class.forName(saved.substring(0, bar)));
        } catch (ClassNotFoundException e) {
            // A stored class name that no longer resolves reads as absent, not as an error.
            return null;
        }
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
