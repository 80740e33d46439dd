/*
 * Declares the contract between the intro screen's presenter and its view, plus a LaunchSource
 * enum naming where a launch came from. Presenter groups state restore, locale handling,
 * permission and deep-link checks, launch-source resolution and navigation steps. View groups the
 * loading bar, the intro image and the dialogs the screen can show. IntroView implements View,
 * receives its Presenter through setPresenter, and calls back into it from dialog buttons, for
 * example onErrorRetry, reloadContent, setNotificationAgreed and onRefreshComplete.
 */
package com.garnotra.ec.intro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.garnotra.ec.base.BasePresenter;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.base.BaseView;
import com.garnotra.ec.data.source.DataRepository;
import com.garnotra.ec.dialog.AppDialog;
import model.LocaleItem;

import java.util.ArrayList;
import java.util.Locale;

public class IntroContract {

    /**
     * Each constant carries a fixed index, 0 to 3 in declaration order, which getIndex returns;
     * reordering the constants would not change these numbers.
     */
    public enum LaunchSource {
        NOBUNDLE(0), FCM(1), SCHEME(2), LOGIN_ACTION_EVENT(3);
        private int index;

        LaunchSource(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    interface Presenter extends BasePresenter<BasePresenter> {
        boolean restoreState(Bundle savedInstanceState);

        void saveTimestamp(long time);

        boolean canRestoreState(Bundle savedInstanceState);

        boolean validateCredentials(String id, String pw, Boolean flag);

        void setDataSource(DataRepository repository);

        long computeElapsed(String from, String to);

        boolean hasCachedData();

        void showConsent();

        void startLoginFlow();

        boolean isLaunchSource(LaunchSource source);

        void onErrorRetry();

        String getImageUrl();

        LocaleItem findLocale(String language, String country);

        boolean isLocaleSupported(Locale locale, ArrayList<LocaleItem> items);

        void applyLocale(Locale locale, ArrayList<LocaleItem> items);

        long getLastSyncTime();

        boolean isInitialized();

        void refreshData();

        void onTimeout();

        boolean isNetworkAvailable();

        void onDialogCancel();

        void setSkipIntro(boolean skip);

        Intent buildNextIntent();

        boolean isUpdateRequired();

        boolean isLoginRequired();

        boolean isSameAccount(String first, String second);

        boolean isLocked();

        void handleIntent(Intent intent);

        /**
         * Returns one of the four LaunchSource constants for the given intent; isLaunchSource
         * tests a source against the presenter's own state.
         */
        LaunchSource resolveLaunchSource(Intent intent);

        int resolveStartStep(boolean notificationAgreed, boolean isFirstRun);

        boolean isPermissionGranted(int requestCode);

        /**
         * Takes a PermissionListener from BaseActivity so the outcome of a permission request can
         * be reported back to the caller.
         */
        boolean handlePermissionResult(int requestCode, String requestPermission, BaseActivity.PermissionListener listener);

        boolean handleDeepLink(Uri uri);

        boolean isFirstRun();

        boolean isRequestCodeHandled(int requestCode);

        void reloadContent();

        void checkLogin();

        void setNotificationAgreed(boolean agreed);

        void onLoginSuccess();

        boolean isNotificationEnabled();

        void setUpdateChecked(boolean checked);

        void requestPermissions();

        void proceedToMain();

        void onRefreshComplete();

        View getView();

        void setProgress(int progress);
        boolean isOnline();
    }

    /**
     * Implemented by IntroView, where each dialog method replaces the dialog currently held and
     * shows the new one.
     */
    interface View extends BaseView<Presenter> {
        void showLoadingBar();

        void showFatalDialog(String content);

        /**
         * In IntroView, an intent value of 2 makes either button set skip-intro, and the first
         * button then calls onLoginSuccess; any other value finishes the activity.
         */
        void showConfirmDialog(String message, int intent);

        void showNetworkErrorDialog();

        void showLanguageSelectDialog(Locale lang);

        void showLanguageDialog();

        void showSecuritySettingsDialog();

        void showExitDialog(String message);

        void showUpdateDialog(String content);

        void closeActivity();

        void hideLoadingBar();

        void showMessageDialog(String message);

        void loadImage();

        void showNotificationPermissionDialog();

        void showQuitDialog();

        void showFinishDialog();

        /**
         * Can be null before any dialog is shown, and again after a notification-permission button
         * is pressed.
         */
        AppDialog getDialog();

        RelativeLayout getIntroLoadingBar();

        /**
         * Request code used when IntroView opens the system security settings, so the host can
         * match the returned result.
         */
        int getSecureIntent();
    }
}
