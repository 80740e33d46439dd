/*
 * Keeps one shared instance that tracks the foreground activity through a weak reference and owns
 * at most one progress dialog shown over it. showProgress and hideProgress share the progress
 * field: a second showProgress while one is visible does nothing, and hideProgress always clears
 * the field. Every dialog factory ends in the AppDialog constructor, and all but
 * createAlignedDialog use centered gravity. runConfirmAction opens the security settings screen.
 */
package com.garnotra.ec.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.garnotra.ec.R;
import com.garnotra.ec.dialog.AppDialog;

import java.lang.ref.WeakReference;

/**
 * Shared UI helpers: the current activity, its request progress and the app's dialogs.
 */
public class CommonUtil {

    /**
     * Created eagerly at class load; getInstance returns this same object every time.
     */
    private static final CommonUtil instance = new CommonUtil();

    /**
     * Weak, so this long-lived singleton does not keep a destroyed activity reachable. It starts
     * empty, so showProgress does nothing until setCurrentActivity is called.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Null when no progress is shown; set by showProgress and cleared by hideProgress.
     */
    private Dialog progress;

    public static CommonUtil getInstance() {
        return instance;
    }

    /**
     * Replaces the tracked activity; passing null makes later showProgress calls do nothing.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Shows an indeterminate progress over the current activity.
     */
    public void showProgress() {
        Activity activity = currentActivity.get();
        // Skips when the activity is gone or closing, so no dialog is attached to it. Also skips
        // when a progress is already visible, so repeated calls give one spinner.
        if (activity == null || activity.isFinishing() || (progress != null && progress.isShowing())) {
            return;
        }
        progress = new Dialog(activity);
        // No title bar here and a transparent background below, so only the spinner shows.
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setContentView(new ProgressBar(activity));
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back press cannot close it; only hideProgress removes it.
        progress.setCancelable(false);
        progress.show();
    }

    public void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // Cleared even when nothing was showing, so the next showProgress builds a fresh dialog.
        progress = null;
    }

    public void dismissDialog(AppDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public AppDialog createMessageDialog(Context context, String message, String buttonText, View.OnClickListener listener) {
        // Same arguments as createNoticeDialog: one button and centered text.
        return createAlignedDialog(context, message, Gravity.CENTER, buttonText, listener);
    }

    public AppDialog createNoticeDialog(Context context, String message, String buttonText, View.OnClickListener listener) {
        return createAlignedDialog(context, message, Gravity.CENTER, buttonText, listener);
    }

    public AppDialog createAlignedDialog(Context context, String message, int gravity, String buttonText, View.OnClickListener listener) {
        // Passes buttonText and listener in the slots where createTitledTwoButtonDialog passes
        // confirmText and confirmListener. Title, sub, cancel text and cancel listener are null.
        return new AppDialog(context, null, message, gravity, null, null, buttonText, null, listener);
    }

    public AppDialog createFinishDialog(Context context, View.OnClickListener listener) {
        // Both texts are read from the given context's resources.
        return createMessageDialog(context, context.getString(R.string.finish_message), context.getString(R.string.confirm_text), listener);
    }

    public AppDialog createActionDialog(Context context, String message, String sub, String cancelText, String confirmText,
                                        View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // Same as createTwoButtonDialog: the titled form with a null title.
        return createTitledTwoButtonDialog(context, null, message, sub, cancelText, confirmText, cancelListener, confirmListener);
    }

    public AppDialog createTwoButtonDialog(Context context, String message, String sub, String cancelText, String confirmText,
                                           View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        return createTitledTwoButtonDialog(context, null, message, sub, cancelText, confirmText, cancelListener, confirmListener);
    }

    public AppDialog createTitledTwoButtonDialog(Context context, String title, String message, String sub, String cancelText,
                                                 String confirmText, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        return new AppDialog(context, title, message, Gravity.CENTER, sub, cancelText, confirmText, cancelListener, confirmListener);
    }

    /**
     * The intro's confirm action: opens the device's security settings.
     */
    public void runConfirmAction(Context context) {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // No intent flags are added; the given context starts the screen.
        context.startActivity(intent);
    }
}
