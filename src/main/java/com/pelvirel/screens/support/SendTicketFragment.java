/*
 * Collects a support ticket made of a description, a date and a time chosen in picker dialogs, and
 * sends it with a log bundle when the send action is tapped. Sending runs in steps. First the
 * fields are checked, a progress dialog is shown, a diagnostic export event is posted on the bus,
 * and a task prepares the log file. Its ready callback then swaps the dialog, checks the zip in
 * external storage and starts the submit task. On success, that task's callback resets the form
 * and deletes the file. Diagnostic results arrive separately and are shown in a snackbar.
 */
package com.pelvirel.screens.support;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.ExportDiagnosticEvent;
import com.pelvirel.dialogs.DatePickerDialogFragment;
import com.pelvirel.dialogs.TimePickerDialogFragment;
import com.pelvirel.tasks.DiagnosticsTask;
import com.pelvirel.tasks.PrepareSupportLogFile;
import com.pelvirel.tasks.v2.SubmitSupportIssueTask;
import com.pelvirel.widgets.CustomSnackbar;

import java.io.File;
import java.util.Date;
import java.util.List;

public class SendTicketFragment extends Fragment implements PrepareSupportLogFile.SupportLogFileReady
        , DiagnosticsTask.DiagnosticsResultsReady, SubmitSupportIssueTask.Callback {

    @BindView(R.id.txtDescription) TextView mTxtDescription;
    @BindView(R.id.txtInputDescription) TextInputLayout mTxtInputDescription;
    @BindView(R.id.support_selected_time) TextView mTxtSelectedTime;
    @BindView(R.id.txtErrorTime) TextView mTxtErrorTime;
    @BindView(R.id.support_selected_date) TextView mTxtSelectedDate;
    @BindView(R.id.txtErrorDate) TextView mTxtErrorDate;

    private ProgressDialog mProgressDialog;
    private File mLogFile;

    private String mDescription = null;

    /**
     * -1 marks a field as not yet chosen; isFormFieldsValid and resetFields both rely on this
     * value.
     */
    private int mHourOfDay = -1;
    private int mMinute = -1;
    private int mYear = -1;
    private int mMonthOfYear = -1;
    private int mDayOfMonth = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_ticket, container, false);
        ButterKnife.bind(this, view);
        mTxtDescription.addTextChangedListener(DescriptionTextWatcher);
        setHasOptionsMenu(true);
        return view;
    }

    @OnClick(R.id.support_selected_time)
    public void showTimePickerDialog(View view) {
        TimePickerDialogFragment timePickerDialog = new TimePickerDialogFragment();
        timePickerDialog.setOnTimeSetListener(mOnTimeSetListener);
        timePickerDialog.show(getChildFragmentManager(), "timePicker");
    }

    /**
     * Stores the picked time and shows it zero-padded, so hour 9 and minute 5 show as 09:05, then
     * hides the time error.
     */
    TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHourOfDay = hourOfDay;
            mMinute = minute;
            mTxtSelectedTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
            mTxtErrorTime.setVisibility(View.INVISIBLE);
        }
    };

    @OnClick(R.id.support_selected_date)
    public void showDatePickerDialog(View view) {
        DatePickerDialogFragment timePickerDialog = new DatePickerDialogFragment();
        timePickerDialog.setOnDateSetListener(mOnDateSetListener);
        timePickerDialog.show(getChildFragmentManager(), "datePicker");
    }

    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            mYear = year;
            mMonthOfYear = month;
            mDayOfMonth = day;
            // The picker's month counts from 0, so one is added for display: month 0, day 7 shows
            // as 01-07 followed by the year.
            mTxtSelectedDate.setText(String.format("%02d", month + 1) + "-" +
                    String.format("%02d", day) + "-" + year);
            mTxtErrorDate.setVisibility(View.INVISIBLE);
        }
    };

    private TextWatcher DescriptionTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the missing-description error as soon as the text is empty or only spaces, and
            // clears it once any other character is typed.
            mTxtInputDescription.setError(s.toString().trim().length() > 0 ? null
                    : getString(R.string.support_issue_description_not_set));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onLogFileReady() {
        // Replaces the collecting dialog from submitSupportTicket with one for the submit step.
        // Back can cancel this one, but a touch outside it cannot.
        mProgressDialog.dismiss();
        mProgressDialog = ProgressDialog.show(getContext(),
                getString(R.string.submitting_ticket), getString(R.string.please_wait), true, true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        File storageRootDir = Environment.getExternalStorageDirectory();
        mLogFile = new File(storageRootDir, "SmartApply.zip");

        // The send is dropped with a failure message only when the file neither exists nor can be
        // read.
        if (!mLogFile.exists() && !mLogFile.canRead()) {
            mProgressDialog.dismiss();
            Toast.makeText(getContext(), R.string.support_ticket_sending_failed_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // Submit the issue report with the log file
        Date selectedDate = new Date(mYear - 1900, mMonthOfYear, mDayOfMonth, mHourOfDay, mMinute);
        // The date above uses the Date constructor, which counts years from 1900 and months from 0
        // (matching the picker month) in local time. The task gets the description saved during
        // validation, the chosen moment, the file path and the progress dialog, and reports back
        // through onSuccess or onFailure.
        SubmitSupportIssueTask task = new SubmitSupportIssueTask(mDescription, selectedDate
                , mLogFile.getPath(), mProgressDialog, this);
        task.execute();
    }

    @Override
    public void onDiagnosticsResultsReady(List<String> diagnosticResultList) {

        // The dialog is null if diagnostics arrive before any submit has created one.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();

        String message = null;

        // A report heading comes first, and each result is followed by a blank line. A null or
        // empty list gives the passed message instead, so message is never null past this branch.
        if (diagnosticResultList != null && !diagnosticResultList.isEmpty()) {
            final String newline = System.getProperty("line.separator");

            StringBuilder sb = new StringBuilder(getString(R.string.diagnostic_report));
            sb.append(newline).append(newline);

            for (String diagnosticResult : diagnosticResultList) {
                sb.append(diagnosticResult);
                sb.append(newline).append(newline);
                message = sb.toString();
            }
        } else {
            message = getString(R.string.diagnostics_checks_passed_msg);
        }

        if (message != null) {
            Snackbar snackbar = Snackbar.make(mTxtDescription.getRootView(), message, Snackbar.LENGTH_LONG);
            CustomSnackbar.addStyle(getContext(), snackbar).show();
        }

        // The same text is also written to the log at warning level under a fixed tag.
        Log.w("SMART PATH DIAGNOSTICS", "" + message);
    }

    public void submitSupportTicket() {
        // This dialog is indeterminate and cannot be cancelled; onLogFileReady dismisses it and
        // shows the next one.
        mProgressDialog = ProgressDialog.show(getContext(),
                null, getString(R.string.collecting_n_submitting_logs), true);

        mProgressDialog.setCanceledOnTouchOutside(false);

        mProgressDialog.show();

        // The export request goes on the bus before the log file task is started.
        sendCollectSystemLogCommand();

        // Prepare the support log file; submission continues in onLogFileReady
        PrepareSupportLogFile task = new PrepareSupportLogFile(this);
        task.execute();
    }

    private void sendCollectSystemLogCommand() {
        ApplicationBus.getEventBus().post(new ExportDiagnosticEvent());
    }

    @Override
    public void onSuccess() {
        Toast.makeText(getContext(), R.string.support_ticket_submitted, Toast.LENGTH_SHORT).show();
        // The form is cleared only after a successful submit; on failure the fields stay filled.
        resetFields();
    }

    @Override
    public void onFailure(String message) {
        // The message passed in is not shown; the user always sees the same failure text.
        Toast.makeText(getContext(), R.string.support_ticket_sending_failed_msg, Toast.LENGTH_LONG).show();
    }

    private void hideSoftKeyboard() {
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_action_send, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Submits only when every field passes, and the item is still passed to the base class
        // either way.
        if (item.getItemId() == R.id.actionMenuSend) {
            if (isFormFieldsValid())
                submitSupportTicket();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isFormFieldsValid() {
        // Stores the trimmed description for the submit step, then shows or hides each error so
        // all missing fields are flagged at once. The date is judged by the year alone and the
        // time by the hour alone, because each picker sets its fields together.
        mDescription = mTxtDescription.getText().toString().trim();

        mTxtErrorDate.setVisibility(mYear == -1 ? View.VISIBLE : View.INVISIBLE);
        mTxtErrorTime.setVisibility(mHourOfDay == -1 ? View.VISIBLE : View.INVISIBLE);
        mTxtInputDescription.setError(mDescription.length() == 0
                ? getString(R.string.support_issue_description_not_set) : null);

        boolean isValid = (mYear > -1 && mHourOfDay > -1 && mDescription.length() > 0);

        if (isValid)
            hideSoftKeyboard();

        return isValid;
    }

    private void resetFields() {
        mDescription = null;

        mHourOfDay = -1;
        mMinute = -1;
        mYear = -1;
        mMonthOfYear = -1;
        mDayOfMonth = -1;

        mTxtInputDescription.getEditText().setText("");
        mTxtInputDescription.setError(null);
        mTxtErrorDate.setVisibility(View.INVISIBLE);
        mTxtErrorTime.setVisibility(View.INVISIBLE);
        mTxtSelectedTime.setText("--:--");
        mTxtSelectedDate.setText("__-__-____");

        // The zip is deleted only if this fragment located it and it still exists.
        if (mLogFile != null && mLogFile.exists()) {
            mLogFile.delete();
        }
    }
}
