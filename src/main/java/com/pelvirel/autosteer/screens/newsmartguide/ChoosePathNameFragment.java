/*
 * Lets the user name a new path and, when allowed, choose to record with an external GPS, which
 * then needs a vehicle configuration picked in a child step fragment. Whether Continue is enabled
 * is worked out again in enableContinueBtnIfValid on every text change, checkbox click, child step
 * report and page display. setContinueEnabled passes the result to the hosting activity and to the
 * base fragment's onReadyForNextStep. The chosen configuration is held in
 * mOrgVehicleConfiguration, set only by the child's listener. Views are bound in onCreateView, so
 * the watcher and option setup in onActivityCreated rely on that order.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.autosteer.interfaces.IStepProgressListener;
import com.pelvirel.autosteer.screens.newpath.NewPathActivity;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.utilities.AppUtils;

public class ChoosePathNameFragment extends NewSmartGuideBaseFragment {

    private static final String SHOW_BLUETOOTH_OPTION = "SHOW_BLUETOOTH_OPTION";
    /**
     * Read from the arguments in onCreate and combined with the controller's connection state in
     * onActivityCreated.
     */
    private boolean mShowBluetoothGpsOption;

    @BindView(R.id.edit_path_name)
    EditText mTxtPathName;

    @BindView(R.id.chkExternalGps)
    CheckBox mChkExternalGps;

    @BindView(R.id.contentFrame)
    View mSelectVehicleConfigurationView;

    @BindView(R.id.layoutExternalGpsOption)
    View mLayoutExternalGpsOption;

    @BindView(R.id.layout_new_path_name)
    LinearLayout mLayoutMain;

    /**
     * Stays null until the child step reports data, and while it is null a ticked checkbox keeps
     * Continue disabled.
     */
    OrganizationVehicleConfiguration mOrgVehicleConfiguration;
    SelectVehicleConfigurationStepFragment mSelectVehicleConfigurationFragment;

    /**
     * Given to the configuration step fragment. A not-ready report drops the stored configuration
     * and disables Continue directly, while a ready report or new data runs the full check again.
     */
    private IStepProgressListener OnVehicleConfigurationSelected = new IStepProgressListener() {
        @Override
        public void onReadyForNextStep(boolean val) {
            if (!val) {
                mOrgVehicleConfiguration = null;
                setContinueEnabled(false);
            } else {
                enableContinueBtnIfValid();
            }
        }

        @Override
        public void setDataFromProgressListener(Object data) {
           mOrgVehicleConfiguration = (OrganizationVehicleConfiguration) data;
           enableContinueBtnIfValid();
        }
    };

    /**
     * Stores the flag in the arguments Bundle, which Android keeps when it re-creates the
     * fragment.
     */
    public static ChoosePathNameFragment newInstance(boolean showBluetoothGpsOption) {
        ChoosePathNameFragment frag = new ChoosePathNameFragment();

        Bundle args = new Bundle();
        args.putBoolean(SHOW_BLUETOOTH_OPTION, showBluetoothGpsOption);
        frag.setArguments(args);

        return frag;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both missing arguments and a missing key give true, so the option is offered unless it
        // was passed as false.
        mShowBluetoothGpsOption = getArguments() != null? getArguments().getBoolean(SHOW_BLUETOOTH_OPTION, true) : true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_choose_path_name, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets the starting state before any typing; an empty name gives a disabled button.
        enableContinueBtnIfValid();

        mTxtPathName.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                enableContinueBtnIfValid();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        // showExternalGpsOption also unticks the box through setChecked, which does not fire the
        // click handler, so OnUseExternalGpsChecked does not run here.
        showExternalGpsOption(!(VehicleCommunicationService.sVehicleController != null &&
                        VehicleCommunicationService.sVehicleController.isConnected()) && mShowBluetoothGpsOption);

        // The option shows only when no controller is connected and the argument allows it;
        // each call also unticks the box and hides the picker.
        showExternalGpsOption((VehicleCommunicationService.sVehicleController == null ||
                !VehicleCommunicationService.sVehicleController.isConnected()) && mShowBluetoothGpsOption);

    }

    /**
     * A ticked box with no configuration always disables. Otherwise the trimmed name decides, so "
     * " has length 0 and disables, while "A1" enables.
     */
    private void enableContinueBtnIfValid() {

        if(mChkExternalGps.isChecked() && mOrgVehicleConfiguration == null) {
            setContinueEnabled(false);
            return;
        }

        setContinueEnabled(getPathName().length() > 0);
    }

    @OnClick(R.id.layout_new_path_name)
    void dismissKeyboard() {
        AppUtils.hideSoftKeyboard(getActivity());
    }

    /**
     * NewPathActivity is checked first, so it wins if it also implements IStepProgressListener.
     * The base fragment is told in every case, with mCurrentIndex.
     */
    void setContinueEnabled(boolean enabled) {
        FragmentActivity activity = getActivity();
        if(activity instanceof NewPathActivity) {
            ((NewPathActivity) activity).setEnableContinueBtn(enabled);
        } else if(activity instanceof IStepProgressListener) {
            ((IStepProgressListener) activity).onReadyForNextStep(enabled);
        }

        onReadyForNextStep(enabled, mCurrentIndex);

    }

    /**
     * A click on the row becomes a click on the checkbox, posted to its queue. The toggle and
     * OnUseExternalGpsChecked therefore run on a later pass of the UI loop, after the keyboard has
     * been hidden.
     */
    @OnClick(R.id.layoutExternalGpsCheckbox)
    void onUserExternalGpsClicked() {
        mChkExternalGps.post(new Runnable() {
            @Override
            public void run() {
                mChkExternalGps.performClick();
            }
        });
        dismissKeyboard();
    }

    /**
     * Runs after the box has toggled, so isChecked gives the new state. The child fragment is
     * created and committed at most once per fragment instance; later ticks only show the frame
     * again. Unticking hides the frame but keeps any stored configuration.
     */
    @OnClick(R.id.chkExternalGps)
    void OnUseExternalGpsChecked() {

        if (mChkExternalGps.isChecked()) {
            if (mSelectVehicleConfigurationFragment == null) {
                mSelectVehicleConfigurationFragment = new SelectVehicleConfigurationStepFragment();
                mSelectVehicleConfigurationFragment.setmIStepProgressListener(OnVehicleConfigurationSelected);

                Bundle args = new Bundle();
                args.putInt("LAYOUT_RES_ID", R.layout.layout_select_vehicle_configuration);
                mSelectVehicleConfigurationFragment.setArguments(args);

                FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                trans.replace(R.id.contentFrame, mSelectVehicleConfigurationFragment);
                trans.commit();
            }
            mSelectVehicleConfigurationView.setVisibility(View.VISIBLE);
        } else {
            mSelectVehicleConfigurationView.setVisibility(View.GONE);
        }
        enableContinueBtnIfValid();
        dismissKeyboard();
    }

    /**
     * Uses the checkbox's own visibility together with its tick state.
     */
    public boolean getRecordWithExternalGps() {
        return mChkExternalGps.getVisibility() == View.VISIBLE && mChkExternalGps.isChecked();
    }

    public String getPathName() {
        // Trimmed, so spaces around the name do not count toward the non-empty rule.
        return mTxtPathName.getText().toString().trim();
    }

    /**
     * The null check allows calls before the views are bound or after unbind. Unticking here does
     * not run the Continue check and leaves mOrgVehicleConfiguration as it is.
     */
    public void resetExternalGpsOption() {
        if(mChkExternalGps != null) {
            mChkExternalGps.setChecked(false);
            mSelectVehicleConfigurationView.setVisibility(View.GONE);
        }
    }

    private void showExternalGpsOption(boolean show) {
        mLayoutExternalGpsOption.setVisibility(show? View.VISIBLE : View.GONE);
        resetExternalGpsOption();
    }

    /**
     * Runs the check again when this page becomes current, so the host's button matches this
     * page's inputs.
     */
    @Override
    public void onCurrentItemVisible() {
        enableContinueBtnIfValid();
    }

    /**
     * Null until a configuration is reported, and null again after a not-ready report.
     */
    public OrganizationVehicleConfiguration getSelectedOrganizationVehicleConfiguration() {
        return mOrgVehicleConfiguration;
    }
}
