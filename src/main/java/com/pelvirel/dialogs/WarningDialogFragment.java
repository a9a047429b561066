/*
 * newInstance stores the title and message strings in the arguments, and onCreateDialog shows them
 * in an AlertDialog with a single OK button.
 */
package com.pelvirel.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.pelvirel.R;

/**
 * Shows a warning the user only has to acknowledge.
 */
public class WarningDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * Create the dialog through this method; without arguments, getArguments is null and
     * onCreateDialog throws NullPointerException.
     */
    public static WarningDialogFragment newInstance(String title, String message) {
        WarningDialogFragment dialog = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // OK has no listener, so it only closes the dialog and nothing is reported back.
        return new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle)
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.text_ok, null)
                .create();
    }
}
