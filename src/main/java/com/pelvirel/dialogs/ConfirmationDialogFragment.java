/*
 * newInstance stores three string resource ids in the arguments, and onCreateDialog turns them
 * into an AlertDialog. Every way of closing the dialog ends in sendResult, which reports a result
 * code to the target fragment.
 */
package com.pelvirel.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.pelvirel.R;

/**
 * Asks the user to confirm an action. The answer goes to the target fragment's onActivityResult
 * with the target request code: RESULT_OK for the positive button, RESULT_CANCELED for cancel or
 * back.
 */
public class ConfirmationDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_BUTTON = "positive_button";

    /**
     * Ids, not strings, are stored, so the texts are looked up again whenever the dialog is
     * rebuilt.
     */
    public static ConfirmationDialogFragment newInstance(@StringRes int titleResId, @StringRes int messageResId,
                                                         @StringRes int positiveButtonResId) {
        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleResId);
        args.putInt(ARG_MESSAGE, messageResId);
        args.putInt(ARG_POSITIVE_BUTTON, positiveButtonResId);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments exist only when the fragment is built through newInstance; with a plain
        // constructor they are null, and the getInt calls below throw NullPointerException.
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle)
                .setTitle(args.getInt(ARG_TITLE))
                .setMessage(args.getInt(ARG_MESSAGE))
                .setPositiveButton(args.getInt(ARG_POSITIVE_BUTTON), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(Activity.RESULT_OK);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(Activity.RESULT_CANCELED);
                    }
                })
                .create();
    }

    /**
     * Back or a tap outside reports RESULT_CANCELED, the same as the cancel button, so the target
     * gets an answer for these too.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        sendResult(Activity.RESULT_CANCELED);
    }

    /**
     * The caller must call setTargetFragment before showing the dialog; with no target the result
     * is dropped. The data intent is always null, so only the request code and result code carry
     * meaning.
     */
    private void sendResult(int resultCode) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, null);
        }
    }
}
