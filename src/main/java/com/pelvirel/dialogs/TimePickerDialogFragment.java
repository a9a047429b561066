/*
 * onCreateDialog builds a TimePickerDialog preset to the current hour and minute from Calendar,
 * takes the clock format from the device setting, and passes it the listener stored by the setter.
 */
package com.pelvirel.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Time picker that opens on the current time, in the device's 12 or 24 hour format, and hands the
 * picked hour of day and minute to the listener.
 */
public class TimePickerDialogFragment extends DialogFragment {

    private TimePickerDialog.OnTimeSetListener mOnTimeSetListener;

    /**
     * The listener is read only when the dialog is created, so set it before show.
     */
    public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        mOnTimeSetListener = onTimeSetListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so 3 PM opens as 15 whichever format is shown.
        return new TimePickerDialog(getActivity(), mOnTimeSetListener,
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getActivity()));
    }
}
