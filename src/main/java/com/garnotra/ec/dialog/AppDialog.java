/*
 * Builds a non-cancelable dialog from the app_dialog layout. Each text view goes through bind, so
 * a null text hides that view and a non-null listener becomes its click handler.
 */
package com.garnotra.ec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garnotra.ec.R;

/**
 * The app's one dialog: title, message, sub text and one or two buttons. A null text is not shown.
 */
public class AppDialog extends Dialog {

    public AppDialog(Context context, String title, String message, int messageGravity, String sub,
                     String cancelText, String confirmText,
                     View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        super(context);
        // Window features must be requested before content is set, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_dialog);
        // Back presses and outside touches don't close the dialog. Closing is left to the button
        // listeners or the caller.
        setCancelable(false);
        bind(R.id.dialog_title, title, null);
        bind(R.id.dialog_message, message, null).setGravity(messageGravity);
        bind(R.id.dialog_sub, sub, null);
        bind(R.id.dialog_cancel, cancelText, cancelListener);
        bind(R.id.dialog_confirm, confirmText, confirmListener);
    }

    private TextView bind(int id, String text, View.OnClickListener listener) {
        TextView view = findViewById(id);
        view.setText(text);
        // GONE removes the view from the layout rather than leaving an empty gap.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }
}
