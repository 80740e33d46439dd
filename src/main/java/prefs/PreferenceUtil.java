/*
 * Wraps one private SharedPreferences file with typed getters and setters, reached through a
 * shared instance built on the application context. getMainUrl puts a stored address in front of a
 * string resource default.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnotra.ec.R;

/**
 * The app's SharedPreferences.
 */
public class PreferenceUtil {

    private static final String PREFS_NAME = "shop_prefs";
    private static final String KEY_MAIN_URL = "main_url";

    private static PreferenceUtil instance;

    private final Context context;
    private final SharedPreferences prefs;

    private PreferenceUtil(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, so the preferences always belong
        // to the current application.
        if (instance == null || instance.context != app) {
            instance = new PreferenceUtil(app);
        }
        return instance;
    }

    /**
     * The main page address last stored from the app info, else the main_url setting.
     */
    public String getMainUrl() {
        String url = getString(KEY_MAIN_URL, null);
        // A missing stored value and an empty one both fall back to the main_url resource.
        return url == null || url.isEmpty() ? context.getString(R.string.main_url) : url;
    }

    public void setMainUrl(String url) {
        putString(KEY_MAIN_URL, url);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously, but the next get sees the new value at once.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
