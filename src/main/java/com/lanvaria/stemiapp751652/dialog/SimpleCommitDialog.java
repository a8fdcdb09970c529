package com.lanvaria.stemiapp751652.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Simple dialogs shown while something is committed.
 */
public class SimpleCommitDialog {

    /**
     * A spinning wait dialog with a message. Cancelling it (back key) calls the given listener
     * when it was shown cancelable.
     */
    public static class LoadingDialog extends ProgressDialog {

        public LoadingDialog(Context context) {
            super(context);
        }

        public void show(Context context, String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            setMessage(msg);
            setCancelable(cancelable);
            setOnCancelListener(cancelListener);
            show();
        }
    }
}
