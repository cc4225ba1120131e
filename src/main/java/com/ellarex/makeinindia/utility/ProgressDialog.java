package com.ellarex.makeinindia.utility;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A small dialog that shows a spinner while a request is running.
 */
public class ProgressDialog extends Dialog {

    private ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog show(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Back and outside taps do not close it, so every caller must call dismiss.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Closes the dialog; null or an already closed dialog is ignored.
     */
    public static void dismiss(ProgressDialog dialog) {
        // The isShowing check makes a second call a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
