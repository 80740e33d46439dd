/*
 * Drives the intro as a chain of steps. Each step either calls the next method or stops on a
 * dialog shown by the view. handleIntent records the intent and launch source, checks connectivity
 * and requests the app info. checkAppInfo then handles service status, the update prompt and the
 * locale; showConsent and checkLogin follow; onLoginSuccess ends in proceedToMain. The fetched
 * appInfo JSON is state shared by the later steps, so they can't run before refreshData has
 * succeeded. Choices that must outlive the run go to PreferenceUtil: skipped version, consent,
 * locale, last language and the skip flag.
 */
package com.garnotra.ec.intro;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.garnotra.ec.R;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.DataRepository;
import com.garnotra.ec.network.NetworkCallbacks;
import com.garnotra.ec.utils.CommonUtil;
import com.navercorp.android.selective.livecommerceviewer.common.ui.webview.CommonWebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import model.LocaleItem;
import prefs.PreferenceUtil;

/**
 * Runs the intro's start-up checks in order: network, app info (service, image, update, language),
 * notification consent, login, screen lock, then opens the main page.
 */
public class IntroPresenter implements IntroContract.Presenter {

    /**
     * resolveLaunchSource maps an intent with this action to LOGIN_ACTION_EVENT. startLoginFlow
     * then reads the member id, password and auto-login extras from it.
     */
    static final String ACTION_LOGIN = "com.garnotra.ec.action.LOGIN";
    private static final String EXTRA_MEMBER_ID = "member_id";
    private static final String EXTRA_PASSWORD = "password";
    private static final String EXTRA_AUTO_LOGIN = "auto_login";
    /**
     * A VIEW intent whose data uses this scheme counts as a deep link, and handleDeepLink reads
     * its target.
     */
    private static final String SCHEME = "garnotra";
    /**
     * Written by IntroActivity.skipUpdate. isUpdateRequired compares the latest version against
     * it.
     */
    static final String KEY_SKIPPED_VERSION = "intro_skipped_version";
    static final String KEY_NOTIFICATION_ASKED = "intro_notification_asked";
    private static final String KEY_NOTIFICATION_AGREED = "intro_notification_agreed";
    static final String KEY_LAST_LANGUAGE = "intro_last_language";
    /**
     * Holds the locale saved by findLocale as language_country, e.g. "ko_KR". checkAppInfo falls
     * back to it when the device locale is not in the app info's list.
     */
    static final String KEY_LOCALE = "intro_locale";
    /**
     * Written by setSkipIntro. When true, onLoginSuccess skips the recommended screen-lock prompt.
     */
    static final String KEY_SKIP_INTRO = "intro_skip";
    private static final String KEY_LAST_SYNC = "intro_last_sync";
    private static final String KEY_LAUNCH_SOURCE = "intro_launch_source";
    /**
     * Results of resolveStartStep. Only STEP_CONSENT stops showConsent on a dialog.
     */
    private static final int STEP_CONSENT = 0;
    private static final int STEP_LOGIN = 1;
    private static final int NOTIFICATION_REQUEST_CODE = 2;

    private final IntroActivity activity;
    private final IntroContract.View view;
    private final PreferenceUtil prefs;
    /**
     * Maps a request code to the permission asked under it, so isPermissionGranted can check it
     * again later.
     */
    private final SparseArray<String> requestedPermissions = new SparseArray<>();
    private DataRepository repository;
    private Intent intent;
    private IntroContract.LaunchSource launchSource = IntroContract.LaunchSource.NOBUNDLE;
    /**
     * Null until the first successful appinfo answer. checkAppInfo, getLocaleItems and
     * onLoginSuccess read it without a null check.
     */
    private JSONObject appInfo;
    private String deepLinkUrl;
    /**
     * Once true, isUpdateRequired returns false for the rest of this presenter's life.
     */
    private boolean updateChecked;

    IntroPresenter(IntroActivity activity, IntroContract.View view) {
        this.activity = activity;
        this.view = view;
        this.prefs = PreferenceUtil.getInstance(activity);
    }

    JSONObject getAppInfo() {
        return appInfo;
    }

    @Override
    public void setDataSource(DataRepository repository) {
        this.repository = repository;
    }

    @Override
    public IntroContract.View getView() {
        return view;
    }

    // -- the flow ----------------------------------------------------------------------------

    @Override
    public void handleIntent(Intent intent) {
        // Kept so onErrorRetry and startLoginFlow can read the same intent again.
        this.intent = intent;
        launchSource = resolveLaunchSource(intent);
        // The deep link is captured before the connectivity check, so buildNextIntent can still
        // use it after a retry.
        if (isLaunchSource(IntroContract.LaunchSource.SCHEME)) {
            handleDeepLink(intent.getData());
        }
        view.showLoadingBar();
        // Offline stops here without any request. onErrorRetry can start the whole flow again.
        if (!isNetworkAvailable()) {
            view.hideLoadingBar();
            view.showNetworkErrorDialog();
            return;
        }
        refreshData();
    }

    /** Requests the app info from the shop server. */
    @Override
    public void refreshData() {
        // The type selects the endpoint and is also sent as the type form field.
        activity.setRequestType("appinfo");
        activity.setResponseCallback(new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                CommonUtil.getInstance().hideProgress();
                // executeRequest passes onSuccess the parsed JSONObject, so this cast holds for
                // its answers.
                appInfo = (JSONObject) object;
                checkAppInfo();
            }

            @Override
            public void onError(CommonErrorCode error) {
                showRequestError(error);
            }
        });
        // getRequestParams adds the stored member id and token when present.
        activity.executeRequest(activity.getRequestParams());
    }

    private void showRequestError(CommonErrorCode error) {
        CommonUtil.getInstance().hideProgress();
        view.hideLoadingBar();
        // NETWORK_ERROR comes from executeRequest when no JSON answer arrived. Failures reported
        // by the server itself get the fatal dialog instead.
        if (error.getCode() == CommonErrorCode.NETWORK_ERROR) {
            view.showMessageDialog(error.getMessage());
        } else {
            view.showFatalDialog(error.getMessage());
        }
    }

    private void checkAppInfo() {
        // A missing service_open counts as open.
        if (!appInfo.optBoolean("service_open", true)) {
            view.hideLoadingBar();
            view.showExitDialog(appInfo.optString("service_message"));
            return;
        }
        String mainUrl = appInfo.optString("main_url");
        // Only a non-empty main_url replaces the stored one, so a missing key keeps the last saved
        // address.
        if (!mainUrl.isEmpty()) {
            prefs.setMainUrl(mainUrl);
        }
        // The image loads before the update check, so it shows even when the update dialog stops
        // the flow.
        view.loadImage();
        if (isUpdateRequired()) {
            // Set before the dialog, so a later reloadContent passes back through here without
            // showing the update dialog again.
            setUpdateChecked(true);
            view.hideLoadingBar();
            view.showUpdateDialog(appInfo.optString("update_message"));
            return;
        }
        setUpdateChecked(true);
        ArrayList<LocaleItem> items = getLocaleItems();
        Locale locale = Locale.getDefault();
        String chosen = prefs.getString(KEY_LOCALE, null);
        // The saved choice is used only when the device locale is unsupported. Example: device
        // fr_FR, list [en_US, ko_KR], saved "ko_KR" gives ko_KR, which then passes the next check.
        if (!isLocaleSupported(locale, items) && chosen != null) {
            String[] parts = chosen.split("_", 2);
            locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        }
        // With no saved choice in the example above, fr_FR still fails, so the dialog offers
        // en_US. An empty list never asks, and applyLocale then changes nothing.
        if (!items.isEmpty() && !isLocaleSupported(locale, items)) {
            view.hideLoadingBar();
            LocaleItem first = items.get(0);
            view.showLanguageSelectDialog(new Locale(first.getLanguage(), first.getCountry()));
            return;
        }
        applyLocale(locale, items);
        // The current language is saved before the comparison, so the dialog appears once per
        // change. On the first run nothing is stored yet, so it is only saved.
        String language = Locale.getDefault().getLanguage();
        String lastLanguage = prefs.getString(KEY_LAST_LANGUAGE, null);
        prefs.putString(KEY_LAST_LANGUAGE, language);
        // Example: stored "en", now "ko": the language dialog shows and the flow stops here.
        if (lastLanguage != null && !lastLanguage.equals(language)) {
            view.hideLoadingBar();
            view.showLanguageDialog();
            return;
        }
        showConsent();
    }

    private ArrayList<LocaleItem> getLocaleItems() {
        ArrayList<LocaleItem> items = new ArrayList<>();
        JSONArray languages = appInfo.optJSONArray("languages");
        // The null check in the loop condition turns a missing languages key into an empty list.
        for (int i = 0; languages != null && i < languages.length(); i++) {
            // Split with a limit of 2: "en_US" gives en/US, "ko" gives ko with an empty country,
            // and "zh_Hant_TW" gives zh/Hant_TW.
            String[] parts = languages.optString(i).split("_", 2);
            items.add(new LocaleItem(parts[0], parts.length > 1 ? parts[1] : ""));
        }
        return items;
    }

    /** Asks for notification consent on the first run, else goes on to the login. */
    @Override
    public void showConsent() {
        // Consent is asked only on a first run without agreement. Every other case goes straight
        // to the login step.
        if (resolveStartStep(isNotificationEnabled(), isFirstRun()) == STEP_CONSENT) {
            view.hideLoadingBar();
            view.showNotificationPermissionDialog();
        } else {
            onRefreshComplete();
        }
    }

    @Override
    public void onRefreshComplete() {
        // Shown again because the consent or language dialog may have hidden it.
        view.showLoadingBar();
        checkLogin();
    }

    @Override
    public void checkLogin() {
        // A login-action launch goes to the login request whatever login is stored.
        if (isLaunchSource(IntroContract.LaunchSource.LOGIN_ACTION_EVENT)) {
            startLoginFlow();
        } else if (isLoginRequired()) {
            // Only a stored non-empty token with auto-login on is checked with the server here.
            activity.setRequestType("logincheck");
            activity.setResponseCallback(new NetworkCallbacks.ResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    CommonUtil.getInstance().hideProgress();
                    onLoginSuccess();
                }

                @Override
                public void onError(CommonErrorCode error) {
                    CommonUtil.getInstance().hideProgress();
                    // Only an error answer with code 200 clears the stored login. Other errors
                    // keep it, and the flow continues either way.
                    if (error.getCode() == 200) {
                        repository.clearLoginInfo();
                    }
                    onLoginSuccess();
                }
            });
            activity.executeRequest(activity.getRequestParams());
        } else {
            onLoginSuccess();
        }
    }

    @Override
    public void startLoginFlow() {
        // Missing id or password means no request is sent, and the flow continues without logging
        // in.
        if (!validateCredentials(intent.getStringExtra(EXTRA_MEMBER_ID), intent.getStringExtra(EXTRA_PASSWORD),
                intent.getBooleanExtra(EXTRA_AUTO_LOGIN, false))) {
            onLoginSuccess();
        }
    }

    /** Sends the login request when both id and password are given; returns whether it was sent. */
    @Override
    public boolean validateCredentials(final String id, String pw, final Boolean flag) {
        if (id == null || id.isEmpty() || pw == null || pw.isEmpty()) {
            return false;
        }
        activity.setRequestType("login");
        activity.setResponseCallback(new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                CommonUtil.getInstance().hideProgress();
                // A missing token is saved as an empty string, which isLoggedIn treats as logged
                // out. A null flag is saved as false.
                repository.saveLoginInfo(id, ((JSONObject) object).optString("token"), Boolean.TRUE.equals(flag));
                onLoginSuccess();
            }

            @Override
            public void onError(CommonErrorCode error) {
                // Unlike the login check, a failed login stops the flow on a dialog.
                showRequestError(error);
            }
        });
        HashMap<String, String> params = activity.getRequestParams();
        // Replaces any stored member id from getRequestParams with the one given. A stored token
        // is still sent if there is one.
        params.put(EXTRA_MEMBER_ID, id);
        params.put(EXTRA_PASSWORD, pw);
        params.put(EXTRA_AUTO_LOGIN, String.valueOf(Boolean.TRUE.equals(flag)));
        activity.executeRequest(params);
        return true;
    }

    /** After the login step: the screen-lock checks, then the main page. */
    @Override
    public void onLoginSuccess() {
        // A missing key counts as "none". Only "require" and "recommend" can stop the flow, and
        // any other value goes straight to proceedToMain.
        String screenLock = appInfo.optString("screen_lock", "none");
        // "require" always blocks an unsecured device. The settings result comes back through
        // IntroActivity.onActivityResult, which calls this method again.
        if ("require".equals(screenLock) && !isLocked()) {
            view.hideLoadingBar();
            view.showSecuritySettingsDialog();
        } else if ("recommend".equals(screenLock) && !isLocked() && !prefs.getBoolean(KEY_SKIP_INTRO, false)) {
            view.hideLoadingBar();
            view.showConfirmDialog(appInfo.optString("screen_lock_message"), 2);
        } else {
            proceedToMain();
        }
    }

    @Override
    public void proceedToMain() {
        view.hideLoadingBar();
        // The data string of the built intent is just the address to open.
        CommonWebViewActivity.Companion.start(activity, buildNextIntent().getDataString());
        view.closeActivity();
    }

    /** The address to open next: the deep link's, else the shop's main page. */
    @Override
    public Intent buildNextIntent() {
        // A deep link takes priority over the stored main address.
        String url = deepLinkUrl != null ? deepLinkUrl : prefs.getMainUrl();
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Override
    public void onErrorRetry() {
        // Restarts from launch-source parsing with the same intent, including the connectivity
        // check.
        handleIntent(intent);
    }

    @Override
    public void reloadContent() {
        view.showLoadingBar();
        // Unlike onErrorRetry, this skips launch parsing and the connectivity check.
        refreshData();
    }

    // -- launch ------------------------------------------------------------------------------

    @Override
    public IntroContract.LaunchSource resolveLaunchSource(Intent intent) {
        if (intent == null) {
            return IntroContract.LaunchSource.NOBUNDLE;
        }
        // The order matters. A scheme VIEW link wins first, then the login action, then any extras
        // count as FCM. For example, a login-action intent with extras is LOGIN_ACTION_EVENT.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                && SCHEME.equals(intent.getData().getScheme())) {
            return IntroContract.LaunchSource.SCHEME;
        }
        if (ACTION_LOGIN.equals(intent.getAction())) {
            return IntroContract.LaunchSource.LOGIN_ACTION_EVENT;
        }
        return intent.getExtras() != null ? IntroContract.LaunchSource.FCM : IntroContract.LaunchSource.NOBUNDLE;
    }

    @Override
    public boolean isLaunchSource(IntroContract.LaunchSource source) {
        return launchSource == source;
    }

    @Override
    public boolean handleDeepLink(Uri uri) {
        // getQueryParameter returns the url parameter already percent-decoded.
        String url = uri == null ? null : uri.getQueryParameter("url");
        if (url == null || url.isEmpty()) {
            // A missing or empty parameter leaves any earlier deepLinkUrl in place.
            return false;
        }
        deepLinkUrl = url;
        return true;
    }

    // -- checks ------------------------------------------------------------------------------

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public boolean isOnline() {
        return isNetworkAvailable();
    }

    /** The app info's latest version is above the app's own and is not the one skipped. */
    @Override
    public boolean isUpdateRequired() {
        if (updateChecked || appInfo == null) {
            return false;
        }
        String latest = appInfo.optString("latest_version");
        // Example: latest "1.10" against app "1.9" needs an update unless "1.10" is the skipped
        // version. Equal versions never prompt.
        return compareVersions(latest, appVersion()) > 0
                && !latest.equals(prefs.getString(KEY_SKIPPED_VERSION, null));
    }

    private String appVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version, which compares as 0.
            return "";
        }
    }

    private static int compareVersions(String first, String second) {
        // Compares dot-separated parts as numbers, with missing parts counted as 0. "1.10" beats
        // "1.9" because 10 > 9, and "2" equals "2.0".
        String[] a = first.split("\\."), b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parseNumber(a[i]) : 0, y = i < b.length ? parseNumber(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parseNumber(String text) {
        try {
            // Text that is not a number, such as "3-beta" or an empty string, counts as 0.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void setUpdateChecked(boolean checked) {
        updateChecked = checked;
    }

    @Override
    public boolean isLocaleSupported(Locale locale, ArrayList<LocaleItem> items) {
        for (LocaleItem item : items) {
            // Language and country both must match, ignoring case. A locale with no country
            // matches only an item whose country is empty.
            if (item.getLanguage().equalsIgnoreCase(locale.getLanguage())
                    && item.getCountry().equalsIgnoreCase(locale.getCountry())) {
                return true;
            }
        }
        return false;
    }

    /** Stores the app info's language that matches, as the app's chosen locale. */
    @Override
    public LocaleItem findLocale(String language, String country) {
        for (LocaleItem item : getLocaleItems()) {
            if (item.getLanguage().equalsIgnoreCase(language) && item.getCountry().equalsIgnoreCase(country)) {
                // Saved as language_country so checkAppInfo can rebuild it on later runs.
                prefs.putString(KEY_LOCALE, item.getLanguage() + "_" + item.getCountry());
                return item;
            }
        }
        return null;
    }

    /** Sets a supported locale on the app's resources. */
    @Override
    public void applyLocale(Locale locale, ArrayList<LocaleItem> items) {
        // An unsupported locale leaves the resources unchanged.
        if (isLocaleSupported(locale, items)) {
            Resources res = activity.getResources();
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    @Override
    public boolean isLocked() {
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // isKeyguardSecure is true only when a PIN, pattern or password protects the device.
        return km != null && km.isKeyguardSecure();
    }

    @Override
    public boolean isRequestCodeHandled(int requestCode) {
        // Matches the request code reported by the view's getSecureIntent.
        return requestCode == view.getSecureIntent();
    }

    @Override
    public boolean isLoginRequired() {
        // Both a non-empty stored token and the auto-login flag are needed.
        return repository.isLoggedIn() && repository.isAutoLoginEnabled();
    }

    @Override
    public boolean isSameAccount(String first, String second) {
        // A null first id is never the same account, even when the second is null too.
        return first != null && first.equals(second);
    }

    // -- notification consent ----------------------------------------------------------------

    @Override
    public boolean isFirstRun() {
        return !prefs.getBoolean(KEY_NOTIFICATION_ASKED, false);
    }

    @Override
    public boolean isNotificationEnabled() {
        return prefs.getBoolean(KEY_NOTIFICATION_AGREED, false);
    }

    @Override
    public void setNotificationAgreed(boolean agreed) {
        // The asked flag is set whatever the answer, so isFirstRun becomes false after the first
        // answer.
        prefs.putBoolean(KEY_NOTIFICATION_ASKED, true);
        prefs.putBoolean(KEY_NOTIFICATION_AGREED, agreed);
    }

    @Override
    public int resolveStartStep(boolean notificationAgreed, boolean isFirstRun) {
        // Example: first run and not agreed gives STEP_CONSENT. Agreed, or any later run, gives
        // STEP_LOGIN.
        return isFirstRun && !notificationAgreed ? STEP_CONSENT : STEP_LOGIN;
    }

    @Override
    public void requestPermissions() {
        // When the system answers, the result is stored through setNotificationAgreed.
        handlePermissionResult(NOTIFICATION_REQUEST_CODE, Manifest.permission.POST_NOTIFICATIONS,
                granted -> setNotificationAgreed(granted));
    }

    @Override
    public boolean handlePermissionResult(int requestCode, String requestPermission, BaseActivity.PermissionListener listener) {
        requestedPermissions.put(requestCode, requestPermission);
        activity.setPermissionResultCallback(listener);
        // Returns true when the permission is already granted. In that case checkPermissions makes
        // no request and the listener is not called.
        return activity.checkPermissions(new String[]{requestPermission});
    }

    @Override
    public boolean isPermissionGranted(int requestCode) {
        String permission = requestedPermissions.get(requestCode);
        return permission != null
                && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // -- state -------------------------------------------------------------------------------

    @Override
    public void setSkipIntro(boolean skip) {
        prefs.putBoolean(KEY_SKIP_INTRO, skip);
    }

    @Override
    public String getImageUrl() {
        // The null fallback makes a missing key return null rather than an empty string.
        return appInfo == null ? null : appInfo.optString("intro_image_url", null);
    }

    @Override
    public boolean hasCachedData() {
        return appInfo != null;
    }

    @Override
    public boolean isInitialized() {
        return repository != null && intent != null;
    }

    @Override
    public boolean canRestoreState(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.containsKey(KEY_LAUNCH_SOURCE);
    }

    /** Restores the launch source saved under its index. */
    @Override
    public boolean restoreState(Bundle savedInstanceState) {
        if (!canRestoreState(savedInstanceState)) {
            return false;
        }
        int index = savedInstanceState.getInt(KEY_LAUNCH_SOURCE);
        // An index with no matching source leaves launchSource unchanged, but the method still
        // returns true.
        for (IntroContract.LaunchSource source : IntroContract.LaunchSource.values()) {
            if (source.getIndex() == index) {
                launchSource = source;
            }
        }
        return true;
    }

    @Override
    public void saveTimestamp(long time) {
        // Stored as text, and getLastSyncTime parses it back.
        prefs.putString(KEY_LAST_SYNC, String.valueOf(time));
    }

    @Override
    public long getLastSyncTime() {
        // Defaults to "0". Text that is not a number also reads as 0.
        return parseNumber(prefs.getString(KEY_LAST_SYNC, "0"));
    }

    /** Milliseconds between two timestamps given as text. */
    @Override
    public long computeElapsed(String from, String to) {
        // Example: from "1000" to "4500" gives 3500. Text that is not a number counts as 0.
        return parseNumber(to) - parseNumber(from);
    }

    @Override
    public void onTimeout() {
        view.hideLoadingBar();
        view.showMessageDialog(activity.getString(R.string.network_error_message));
    }

    @Override
    public void onDialogCancel() {
        CommonUtil.getInstance().dismissDialog(view.getDialog());
    }

    @Override
    public void setProgress(int progress) {
        // Values below 100, including negative ones, show the bar. 100 and above hide it.
        if (progress < 100) {
            view.showLoadingBar();
        } else {
            view.hideLoadingBar();
        }
    }
}
