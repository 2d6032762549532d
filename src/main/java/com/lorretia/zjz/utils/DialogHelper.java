/*
 * show builds a dialog with setCancelable(false), so back does not close it and the user must
 * press a button. Each button first dismisses the dialog, then calls the matching listener method,
 * so the listener runs after the dialog is gone.
 */
package com.lorretia.zjz.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's two-button alert dialogs.
 */
public class DialogHelper {

    public interface ConfirmListener {
        void confirm();

        void cancel();
    }

    /**
     * Shows title and message with a confirm and, when cancelText is not null, a cancel button;
     * each ends in the listener.
     */
    public static void show(Context context, String title, String message, String confirmText,
                                   String cancelText, final ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener is used only on a click, and it must not be null once a
                        // button is pressed.
                        listener.confirm();
                    }
                });
        // With a null cancelText only the confirm button exists, and cancel() is never called.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.cancel();
                }
            });
        }
        builder.show();
    }
}
