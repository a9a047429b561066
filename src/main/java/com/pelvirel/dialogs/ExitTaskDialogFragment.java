/*
 * onCreateDialog builds an AlertDialog whose exit button calls onDialogExitConfirmed and whose
 * cancel button calls onDialogExitCancelled. onCancel also reports a cancel, so back or an outside
 * tap counts as cancelling.
 */
package com.pelvirel.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.pelvirel.R;

/**
 * Asks whether to end the task running on the screen (such as a recording). The hosting activity
 * implements ExitTaskDialogListener and is told the answer.
 */
public class ExitTaskDialogFragment extends DialogFragment {

    /**
     * Both callbacks receive the dialog fragment, so a host that shows several dialogs can tell
     * which one answered.
     */
    public interface ExitTaskDialogListener {
        void onDialogExitConfirmed(DialogFragment fragment);

        void onDialogExitCancelled(DialogFragment fragment);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle)
                .setTitle(R.string.exit_confirmation)
                .setMessage(R.string.exit_task_confirmation_msg)
                .setPositiveButton(R.string.text_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog itself does not end the task; the activity decides what
                        // confirming does.
                        getListener().onDialogExitConfirmed(ExitTaskDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getListener().onDialogExitCancelled(ExitTaskDialogFragment.this);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getListener().onDialogExitCancelled(this);
    }

    /**
     * The host activity must implement ExitTaskDialogListener; otherwise this cast throws
     * ClassCastException when a button is pressed or the dialog is cancelled.
     */
    private ExitTaskDialogListener getListener() {
        return (ExitTaskDialogListener) getActivity();
    }
}
