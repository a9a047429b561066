/*
 * Shows a dialog for entering or editing one chemical record (name, manufacturer, registration
 * number, amount used), checks that no field is blank, and hands the result to a listener and to
 * the presenter's preferences. Callers set the presenter, the listener and optionally an existing
 * ChemicalInfo before the dialog is created. onCreateDialog inflates and binds the layout, and
 * onActivityCreated then pre-fills the fields from that record. A cached drop-down of the
 * presenter's chemicals lets the user copy a saved chemical into the form or delete saved entries.
 */
package com.pelvirel.spraying.screens.workorderv2.applicationlog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.spraying.models.ChemicalInfo;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.widgets.CustomInputLayout;

import java.util.List;

public class AddChemicalDialogFragment extends DialogFragment {

    @BindView(R.id.txtInputName)
    CustomInputLayout mTxtInputName;

    @BindView(R.id.txtInputManufacturer)
    CustomInputLayout mTxtInputManufacturer;

    @BindView(R.id.txtInputRegistrationNo)
    CustomInputLayout mTxtInputRegistrationNo;

    @BindView(R.id.txtInputAmountUsed)
    CustomInputLayout mTxtInputAmountUsed;

    @BindView(R.id.btnShowChemicalList)
    View btnShowChemicalsList;

    /**
     * Record being edited. If it is null at save time, a new one is created; otherwise the same
     * object is updated in place and passed on.
     */
    private ChemicalInfo mChemicalInfo;
    private OnChemicalInfoListener onChemicalInfoListener;
    /**
     * Built on first use and reused on later clicks, so its list is the one fetched from the
     * presenter the first time.
     */
    private PopupWindow mChemicalsListPopup;
    /**
     * Root of the inflated layout, kept so the keyboard can be hidden from it before closing the
     * dialog or showing the popup.
     */
    private View mainView;
    private ApplicationLogPresenter mPresenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fields are pre-filled only when a record was supplied through setChemicalInfo; otherwise
        // the form starts blank.
        if (mChemicalInfo != null) {
            mTxtInputName.getEditText().setText(mChemicalInfo.name);
            mTxtInputManufacturer.getEditText().setText(mChemicalInfo.manufacturer);
            mTxtInputRegistrationNo.getEditText().setText(mChemicalInfo.registrationNumber);
            mTxtInputAmountUsed.getEditText().setText(mChemicalInfo.amountUsed);
        }

        mTxtInputName.enableErrorWithWatcher();
        mTxtInputManufacturer.enableErrorWithWatcher();
        mTxtInputRegistrationNo.enableErrorWithWatcher();
        mTxtInputAmountUsed.enableErrorWithWatcher();

        // Pressing the keyboard's Done action on the amount field submits the form the same way
        // the Save button does, and returning true consumes the action.
        mTxtInputAmountUsed.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSaveClicked();
                return true;
            }
            return false;
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Tapping outside does not cancel this dialog.
        Dialog dialog = new Dialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_chemical, null);
        dialog.setContentView(mainView);

        // Binding here, before the dialog is returned, makes the @BindView fields non-null by the
        // time onActivityCreated uses them.
        ButterKnife.bind(this, mainView);
        return dialog;
    }

    @OnClick(R.id.btnSave)
    public void onSaveClicked() {
        // Every field is checked rather than stopping at the first blank one, so all missing
        // fields show their errors at once. For example, a blank name and a blank amount mark both
        // fields, and nothing is saved.
        boolean isDataValid = true;

        String name = mTxtInputName.getEditText().getText().toString().trim();
        if (name.length() == 0) {
            mTxtInputName.setError(getString(R.string.enter_name));
            isDataValid = false;
        }

        String manufacturerName = mTxtInputManufacturer.getEditText().getText().toString().trim();
        if (manufacturerName.length() == 0) {
            mTxtInputManufacturer.setError(getString(R.string.enter_manufacturer_name));
            isDataValid = false;
        }

        String registrationNo = mTxtInputRegistrationNo.getEditText().getText().toString().trim();
        if (registrationNo.length() == 0) {
            mTxtInputRegistrationNo.setError(getString(R.string.enter_registration_number));
            isDataValid = false;
        }

        String amountUsed = mTxtInputAmountUsed.getEditText().getText().toString().trim();
        if (amountUsed.length() == 0) {
            mTxtInputAmountUsed.setError(getString(R.string.enter_amount_used));
            isDataValid = false;
        }

        if (isDataValid) {
            // A supplied record is reused, so the edits land on the caller's own object.
            if (mChemicalInfo == null) {
                mChemicalInfo = new ChemicalInfo();
            }
            mChemicalInfo.name = name;
            mChemicalInfo.manufacturer = manufacturerName;
            mChemicalInfo.registrationNumber = registrationNo;
            mChemicalInfo.amountUsed = amountUsed;

            // Without a listener, the record is filled in but nothing is passed on or persisted,
            // and the dialog stays open.
            if (onChemicalInfoListener != null) {
                onChemicalInfoListener.saveChemical(mChemicalInfo);
                mPresenter.updateChemicalInPreferences(mChemicalInfo);
                dismissDialog();
            }
        }
    }

    @OnClick(R.id.btnCancel)
    public void btnCancelClicked() {
        dismissDialog();
    }

    private void dismissDialog() {
        AppUtils.hideSoftKeyboard(mainView);
        dismiss();
    }

    /**
     * Must be called before onActivityCreated runs for the fields to be pre-filled; the same
     * object is later changed on save.
     */
    public void setChemicalInfo(ChemicalInfo info) {
        mChemicalInfo = info;
    }

    public void setSaveChemicalListener(OnChemicalInfoListener listener) {
        this.onChemicalInfoListener = listener;
    }

    /**
     * Shows a toast instead of the popup when no presenter is set or it returns an empty list.
     */
    @OnClick(R.id.btnShowChemicalList)
    public void onShowChemicalsClicked(View view) {
        if (mPresenter == null || mPresenter.getChemicals().size() == 0) {
            Toast.makeText(getContext(), R.string.no_chemicals_found, Toast.LENGTH_SHORT).show();
        } else {
            showChemicalsList(view);
        }
    }

    private void showChemicalsList(View view) {

        // The popup, adapter and listeners are created only once; later calls just show the cached
        // popup again.
        if (mChemicalsListPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View popupView = inflater.inflate(R.layout.listview_applicator_popup, null);

            ListView listView = popupView.findViewById(R.id.listView);
            List<ChemicalInfo> chemicalsList = mPresenter.getChemicals();
            ChemicalsAdapter chemicalsAdapter = new ChemicalsAdapter(getContext(), 0, chemicalsList);
            listView.setAdapter(chemicalsAdapter);
            // Deleting an entry removes it from the list shared with the adapter, refreshes the
            // view and writes the shortened list through the presenter. When the last entry goes,
            // the trigger button is hidden and the popup closed.
            chemicalsAdapter.setChemicalListener(chemicalInfo -> {
                chemicalsList.remove(chemicalInfo);
                chemicalsAdapter.notifyDataSetChanged();

                mPresenter.updateChemicalsInPreferences(chemicalsList);
                if (chemicalsList.size() == 0) {
                    btnShowChemicalsList.setVisibility(View.GONE);
                    mChemicalsListPopup.dismiss();
                }
            });

            mChemicalsListPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mChemicalsListPopup.setTouchable(true);
            mChemicalsListPopup.setFocusable(true);
            mChemicalsListPopup.setOutsideTouchable(true);
            mChemicalsListPopup.setElevation(8);

            // Choosing a chemical copies its name, manufacturer and registration number into the
            // form, leaves the amount used unchanged, and closes the popup.
            listView.setOnItemClickListener((parent, view1, position, id) -> {
                ChemicalInfo chemicalInfo = (ChemicalInfo) chemicalsAdapter.getItem(position);
                mTxtInputName.setText(chemicalInfo.name);
                mTxtInputManufacturer.setText(chemicalInfo.manufacturer);
                mTxtInputRegistrationNo.setText(chemicalInfo.registrationNumber);
                mChemicalsListPopup.dismiss();
            });
        }

        AppUtils.hideSoftKeyboard(mainView);
        // The popup is anchored below the clicked view.
        mChemicalsListPopup.showAsDropDown(view);
    }

    /**
     * Must be set before Save succeeds, because the save path calls the presenter without a null
     * check.
     */
    public void setPresenter(ApplicationLogPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * This dialog calls only saveChemical; the edit and delete callbacks take list positions.
     */
    public interface OnChemicalInfoListener {
        void saveChemical(ChemicalInfo chemicalInfo);

        void onEditClicked(int position);

        void onDeleteClicked(int position);
    }
}
