/*
 * Process-wide holder of the login: member id, token and auto-login flag. These are cached in
 * fields and mirrored to PreferenceUtil under fixed keys. The constructor and onActivityResume
 * load the fields from the preferences. saveLoginInfo writes the fields and the preferences
 * together, so a later reload returns what was last saved.
 */
package com.garnotra.ec.data.source;

import android.content.Context;
import android.webkit.CookieManager;

import prefs.PreferenceUtil;

/**
 * The stored login (member id, token, auto-login flag), kept in PreferenceUtil.
 */
public class DataRepository {

    private static final String KEY_MEMBER_ID = "member_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_AUTO_LOGIN = "auto_login";

    private static DataRepository instance;

    private final Context context;
    private String memberId;
    private String token;
    private boolean autoLogin;

    private DataRepository(Context context) {
        this.context = context;
        onActivityResume();
    }

    public static synchronized DataRepository getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new instance is made when there is none yet or when the application context differs.
        // Only the application context is kept, never the activity that was passed in.
        if (instance == null || instance.context != app) {
            instance = new DataRepository(app);
        }
        return instance;
    }

    private PreferenceUtil prefs() {
        return PreferenceUtil.getInstance(context);
    }

    public boolean isLoggedIn() {
        // Null and empty tokens both count as logged out.
        return token != null && !token.isEmpty();
    }

    public boolean isAutoLoginEnabled() {
        return autoLogin;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }

    public void saveLoginInfo(String memberId, String token, boolean autoLogin) {
        this.memberId = memberId;
        this.token = token;
        this.autoLogin = autoLogin;
        prefs().putString(KEY_MEMBER_ID, memberId);
        prefs().putString(KEY_TOKEN, token);
        prefs().putBoolean(KEY_AUTO_LOGIN, autoLogin);
    }

    public void clearLoginInfo() {
        // Writes null for the id and token and false for the flag, to both the fields and the
        // preferences.
        saveLoginInfo(null, null, false);
    }

    /**
     * Writes the web session's cookies to storage.
     */
    public void onActivityPause() {
        CookieManager.getInstance().flush();
    }

    /**
     * Reloads the login from the preferences.
     */
    public void onActivityResume() {
        // Overwrites the cached values, so a change written straight to the preferences becomes
        // visible here.
        memberId = prefs().getString(KEY_MEMBER_ID, null);
        token = prefs().getString(KEY_TOKEN, null);
        autoLogin = prefs().getBoolean(KEY_AUTO_LOGIN, false);
    }
}
