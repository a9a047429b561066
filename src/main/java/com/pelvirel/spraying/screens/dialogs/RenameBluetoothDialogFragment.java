/*
 * A dialog fragment where the user types a new Bluetooth device name. Views are bound in
 * onCreateView. onActivityCreated then stops outside touches from cancelling and attaches a
 * watcher that enables the rename button only while the trimmed text is non-empty. The host sets
 * its own rename click handler and reads the trimmed name back, while cancel just dismisses.
 */
package com.pelvirel.spraying.screens.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;

public class RenameBluetoothDialogFragment extends DialogFragment
{
    public static RenameBluetoothDialogFragment newInstance()
    {
        return new RenameBluetoothDialogFragment();
    }

    @BindView(R.id.txtBluetoothDeviceName)
    TextView mTxtBluetoothDeviceName;
    @BindView(R.id.btnCancel)
    Button mBtnCancel;
    @BindView(R.id.btnRename)
    Button mBtnRename;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_rename_bluetooth, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // getDialog is used here, after the dialog exists; touches outside no longer close it, so
        // only the buttons or back can.
        dialog.setCanceledOnTouchOutside(false);

        // Attached here because the field is bound only once onCreateView has run.
        mTxtBluetoothDeviceName.addTextChangedListener(onBluetoothTextChanged);
    }

    private TextWatcher onBluetoothTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // For example, "  " trims to length 0 and disables rename. Before the first edit, the
            // button keeps whatever state the layout gives it.
            mBtnRename.setEnabled(editable.toString().trim().length() > 0);
        }
    };

    @OnClick(R.id.btnCancel)
    public void onCancelClickedListener()
    {
        dismiss();
    }

    /**
     * mBtnRename is bound only in onCreateView, so this must be called after the view exists or it
     * throws on null.
     */
    public void setOnRenameClickedListener(View.OnClickListener onClickListener)
    {
        mBtnRename.setOnClickListener(onClickListener);
    }

    public String getBluetoothDeviceName()
    {
        // Trimmed the same way as the check that enables the rename button.
        return mTxtBluetoothDeviceName.getText().toString().trim();
    }

}
