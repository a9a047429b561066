/*
 * Restyles a Snackbar in place and returns the same Snackbar. The message becomes white, size 22,
 * and up to five lines, and the action text becomes size 16. Each TextView is found by its id and
 * skipped when absent.
 */
package com.pelvirel.widgets;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.pelvirel.R;

public class CustomSnackbar {
    public static Snackbar addStyle(Context context, Snackbar snackbar) {
        if (snackbar.getView() != null) {
            TextView txtMessage = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            if (txtMessage != null) {
                txtMessage.setTextColor(ContextCompat.getColor(context, R.color.white));
                // setTextSize with a single argument uses scaled-pixel units.
                txtMessage.setTextSize(22);
                txtMessage.setMaxLines(5);
            }
            TextView txtAction = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
            if (txtAction != null) {
                txtAction.setTextSize(16);
            }
        }
        return snackbar;
    }
}
