/*
 * onCreate loads the configuration by its argument id through SprayerConfigViewModel or starts a
 * new one. onCreateView binds the layout, and onActivityCreated fills the spinners before it shows
 * the stored values, since measurements are shown in the unit the spinner holds. The single
 * mSprayingConfiguration is shown, edited in place by saveSprayingConfiguration and handed to the
 * view model, whose save runs on an I/O thread and reports back on the main thread. The boom
 * button swaps the scroll view for a child BoomSelectionFragment and back, then refreshes the view
 * model and the boom views on return.
 */
package com.pelvirel.spraying.screens.sprayerconfig;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.User;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.helpers.RoundHelper;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.spraying.helpers.NozzlePercentageHelper;
import com.pelvirel.spraying.screens.boomconfig.BoomSelectionFragment;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.utilities.Conversion;
import com.pelvirel.widgets.CustomInputLayout;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Form to add a sprayer configuration (id 0) or edit a stored one: description, width, nozzles,
 * antenna offsets, nozzle coverage percentage and rate control. Lengths are typed in the unit
 * picked in the unit spinner and stored in meters. A stored configuration also opens its boom
 * configurations in place of the form. Saving stores it locally and sends it to the cloud, then
 * goes back to the configuration list.
 */
public class AddSprayerConfigurationFragment extends Fragment {

    private static final String TAG = "AddSprayerConfiguration";
    private static final String SPRAYER_CONFIG_ID = "SPRAYER_CONFIG_ID";
    /**
     * The order of UNITS is relied on: initViews treats position 0 as meters and position 1 as
     * inches when it picks the default.
     */
    private static final String UNIT_METERS = "Meters";
    private static final String UNIT_INCHES = "Inches";
    private static final String[] UNITS = new String[]{UNIT_METERS, UNIT_INCHES};

    @BindView(R.id.txtSprayerDescription)
    CustomInputLayout mInputSprayerDescription;
    @BindView(R.id.txtSprayerWidth)
    CustomInputLayout mInputSprayerWidth;
    @BindView(R.id.txtNumOfNozzles)
    CustomInputLayout mInputNumOfNozzles;
    @BindView(R.id.txtNozzleSpacing)
    CustomInputLayout mInputNozzleSpacing;
    @BindView(R.id.txtAntennaOffsetX)
    CustomInputLayout mInputAntennaOffsetX;
    @BindView(R.id.txtAntennaOffsetY)
    CustomInputLayout mInputAntennaOffsetY;
    @BindView(R.id.txtSprayerMesaurementUnit)
    TextView txtSprayerMeasurementUnit;
    @BindView(R.id.txtAntennaMeasurementUnit)
    TextView txtAntennaMeasurementUnit;
    @BindView(R.id.txtBoomConfigMessage)
    TextView txtBoomConfigMessage;
    @BindView(R.id.txtNozzlesMismatchWarning)
    TextView txtNozzlesMismatchWarning;
    @BindView(R.id.btnBoomConfigAccess)
    Button btnBoomConfigAccess;
    @BindView(R.id.layoutContainerBoomConfiguration)
    View layoutContainerBoomConfiguration;
    @BindView(R.id.layoutBoomConfiguration)
    LinearLayout layoutBoomConfiguration;
    @BindView(R.id.chkRateControl)
    CheckBox mRateControlChkBox;
    @BindView(R.id.spinnerUnit)
    Spinner mSpinnerUnit;
    @BindView(R.id.spinnerNozzlePercentage)
    Spinner mSpinnerNozzlePercentage;
    @BindView(R.id.layoutRateControlConfig)
    View mLayoutRateControlConfig;
    @BindView(R.id.main)
    ScrollView mMainView;
    @BindView(R.id.txtNozzlePressure)
    CustomInputLayout mInputNozzlePressure;
    @BindView(R.id.txtNozzleFlow)
    CustomInputLayout mInputNozzleFlow;
    @BindView(R.id.txtRateSolenoidPressure)
    CustomInputLayout mInputRateSolenoidPressure;
    @BindView(R.id.txtRateSolenoidFlow)
    CustomInputLayout mInputRateSolenoidFlow;
    @BindView(R.id.txtRateControlSolenoids)
    CustomInputLayout mInputNumOfPwmRateSolenoids;
    @BindView(R.id.txtApplicationRate)
    CustomInputLayout mInputApplicationRate;
    @BindView(R.id.chkIncludeDisabledNozzles)
    CheckBox mChkIncludeDisabledNozzles;
    @BindView(R.id.txtVariableRateError)
    TextView mTxtVariableRateError;
    @BindView(R.id.layoutRatePressureFlow)
    View mLayoutRatePressureFlow;

    private SprayerConfigViewModel mViewModel;
    private SprayingConfiguration mSprayingConfiguration;
    private User mUser;
    /**
     * Non-null exactly while the boom list is shown; onBoomConfigAccessBtnClicked uses it to tell
     * which way to switch.
     */
    private BoomSelectionFragment mBoomSelectionFragment;
    /**
     * Created on the first save and reused for later saves.
     */
    private ProgressDialog mSaveProgressDialog;
    /**
     * Kept so onDestroy can stop a save that is still running.
     */
    private Subscription mSaveSubscription;

    /**
     * An id of 0 opens an empty form for a new configuration.
     */
    public static AddSprayerConfigurationFragment newInstance(long sprayerConfigId) {
        AddSprayerConfigurationFragment fragment = new AddSprayerConfigurationFragment();
        Bundle args = new Bundle();
        // The id travels in the arguments, so a fragment recreated by the system opens the same
        // configuration.
        args.putLong(SPRAYER_CONFIG_ID, sprayerConfigId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, and the save action would
        // not appear.
        setHasOptionsMenu(true);
        mViewModel = new SprayerConfigViewModel(SprayerConfigurationServiceFactory.getInstance());
        mUser = UserServiceFactory.getInstance().getLoggedInUser();

        // A missing arguments bundle is treated as a new configuration.
        long sprayerConfigId = getArguments() == null ? 0 : getArguments().getLong(SPRAYER_CONFIG_ID);
        if (sprayerConfigId > 0) {
            mSprayingConfiguration = mViewModel.getSprayerConfigurationFromLocal(sprayerConfigId);
        }
        // Also reached when a positive id has no local row, so the form then behaves as it does
        // for a new configuration.
        if (mSprayingConfiguration == null) {
            mSprayingConfiguration = new SprayingConfiguration();
            // Starts at the percentage of the ANY entry, so the percentage spinner has a position
            // to select.
            mSprayingConfiguration.setNozzlePercentage(NozzlePercentageHelper.getPercentageFromText(NozzlePercentageHelper.ANY));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_add_sprayer_config, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first. showSprayingConfiguration converts meters through the selected
        // unit, and before the unit adapter is set no unit is selected, so values would show in
        // meters whatever the user's unit.
        initViews();
        showSprayingConfiguration();
    }

    @Override
    public void onDestroy() {
        if (mSaveSubscription != null) {
            // Without this, a save that finishes after the fragment is gone would still try to
            // toast and pop the back stack.
            mSaveSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The host's scan and sync actions do not apply to this form.
        MenuItem scan = menu.findItem(R.id.menuScan);
        if (scan != null) scan.setVisible(false);
        MenuItem sync = menu.findItem(R.id.menuSync);
        if (sync != null) sync.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionMenuSave) {
            saveSprayingConfiguration();
            // Returning true consumes the event, so the save action is not passed on to the host.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, UNITS);
        mSpinnerUnit.setAdapter(unitAdapter);
        mSpinnerUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the unit only relabels the fields; numbers already typed are read in
                // the new unit when saved.
                txtSprayerMeasurementUnit.setText(UNITS[position]);
                txtAntennaMeasurementUnit.setText(UNITS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The spinner reports this selection to the listener only on its next layout, so the
        // labels are also set directly below.
        mSpinnerUnit.setSelection(isImperialUser() ? 1 : 0);
        txtSprayerMeasurementUnit.setText(getSelectedUnit());
        txtAntennaMeasurementUnit.setText(getSelectedUnit());

        ArrayAdapter<String> percentageAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, NozzlePercentageHelper.mNozzlePercentage);
        mSpinnerNozzlePercentage.setAdapter(percentageAdapter);

        // These are the same four fields that validateInputs treats as required.
        for (CustomInputLayout input : new CustomInputLayout[]{mInputSprayerDescription, mInputSprayerWidth, mInputNumOfNozzles, mInputNozzleSpacing}) {
            input.enableErrorWithWatcher();
        }
    }

    private void showSprayingConfiguration() {
        SprayingConfiguration config = mSprayingConfiguration;
        mSpinnerNozzlePercentage.setSelection(NozzlePercentageHelper.getPosition(config.getNozzlePercentage()));
        // setChecked fires the check listener only when the state changes, so the rate layout's
        // visibility is set here as well.
        mRateControlChkBox.setChecked(config.getUseRateControl());
        mLayoutRateControlConfig.setVisibility(config.getUseRateControl() ? View.VISIBLE : View.GONE);

        // A new configuration leaves the fields blank so that validateInputs flags them, rather
        // than showing zeros.
        if (isSaved()) {
            mInputSprayerDescription.setText(config.getDescription());
            // Stored meters are converted to the selected unit; with Inches selected, 0.5 m shows
            // as 19.685.
            mInputSprayerWidth.setText(toDisplayMeasurement(config.getNozzleSprayWidthMeters()));
            mInputNumOfNozzles.setText(String.valueOf(config.getNumberOfNozzles()));
            mInputNozzleSpacing.setText(toDisplayMeasurement(config.getNozzleSpacingMeters()));
            mInputAntennaOffsetX.setText(toDisplayMeasurement(config.getAntennaXOffsetMeters()));
            mInputAntennaOffsetY.setText(toDisplayMeasurement(config.getAntennaYOffsetMeters()));
            mInputApplicationRate.setText(toText(config.getApplicationRate()));
            mInputNumOfPwmRateSolenoids.setText(toText(config.getNumOfPwmRateSolenoids()));
            mInputNozzlePressure.setText(toText(config.getNozzlePressure()));
            mInputNozzleFlow.setText(toText(config.getNozzleFlow()));
            mInputRateSolenoidPressure.setText(toText(config.getRateSolenoidPressure()));
            mInputRateSolenoidFlow.setText(toText(config.getRateSolenoidFlow()));
            // A null flag shows as unchecked.
            mChkIncludeDisabledNozzles.setChecked(Boolean.TRUE.equals(config.getIncludeDisabledNozzles()));
        }
        updateBoomConfigurationViews();
    }

    /**
     * Booms can only be given to a stored configuration; with booms the antenna Y offset is each
     * boom's own, so the sprayer's one is not asked for.
     */
    private void updateBoomConfigurationViews() {
        // A configuration without an id has nothing for booms to refer to, so the button stays
        // disabled until the first save.
        btnBoomConfigAccess.setEnabled(isSaved());
        boolean hasBooms = mViewModel.currentConfigurationHasBooms();
        mInputAntennaOffsetY.setVisibility(hasBooms ? View.GONE : View.VISIBLE);
        if (!isSaved()) {
            txtBoomConfigMessage.setText(R.string.boom_config_save_sprayer_first);
        } else if (hasBooms) {
            txtBoomConfigMessage.setText(getString(R.string.boom_config_count, mSprayingConfiguration.getBoomConfigurations().size()));
        } else {
            txtBoomConfigMessage.setText(R.string.boom_config_none);
        }
        // Uses the nozzle count currently typed, not the stored one. The warning changes only when
        // this method runs, not while the user types.
        txtNozzlesMismatchWarning.setVisibility(isSaved() && !mViewModel.isNozzlesEqualBoomNoozles(mInputNumOfNozzles.getIntOrDefault()) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btnBoomConfigAccess)
    void onBoomConfigAccessBtnClicked() {
        if (mBoomSelectionFragment == null) {
            // The boom list takes the place of the form until the button is pressed again.
            mBoomSelectionFragment = BoomSelectionFragment.newInstance(mSprayingConfiguration.getId(), mInputNumOfNozzles.getIntOrDefault());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.layoutContainerBoomConfiguration, mBoomSelectionFragment)
                    .commit();
            mMainView.setVisibility(View.GONE);
            layoutContainerBoomConfiguration.setVisibility(View.VISIBLE);
            btnBoomConfigAccess.setText(R.string.boom_config_back_to_sprayer);
        } else {
            // The boom list is asked to upload its changes before it is removed.
            mBoomSelectionFragment.uploadBoomConfigurationsIfNeeded();
            getChildFragmentManager().beginTransaction()
                    .remove(mBoomSelectionFragment)
                    .commit();
            mBoomSelectionFragment = null;
            layoutContainerBoomConfiguration.setVisibility(View.GONE);
            mMainView.setVisibility(View.VISIBLE);
            btnBoomConfigAccess.setText(R.string.boom_configurations);
            // Refreshed first, so the boom count, the antenna Y field and the mismatch warning
            // below reflect booms added or removed in the list.
            mViewModel.refreshCurrentConfiguration();
            updateBoomConfigurationViews();
        }
    }

    @OnCheckedChanged(R.id.chkRateControl)
    void onRateControlCheckChanged(CompoundButton buttonView, boolean isChecked) {
        mLayoutRateControlConfig.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // The rate error only concerns rate control, so it is hidden when that is turned off.
        if (!isChecked) {
            mTxtVariableRateError.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.imgHintAntennaOffset)
    void onAntennaOffsetInfoClicked() {
        new AntennaOffsetHintDialogFragment().show(getChildFragmentManager(), "AntennaOffsetHint");
    }

    private boolean validateInputs() {
        boolean valid = true;
        // Every field is checked without stopping at the first error, so all missing fields are
        // marked at once.
        for (CustomInputLayout input : new CustomInputLayout[]{mInputSprayerDescription, mInputSprayerWidth, mInputNumOfNozzles, mInputNozzleSpacing}) {
            if (input.isEmpty()) {
                input.setError(getString(R.string.login_field_required));
                valid = false;
            }
        }
        // Checked only when the field has text, so an empty field shows the required error alone;
        // a count of 0 or below fails here.
        if (!mInputNumOfNozzles.isEmpty() && mInputNumOfNozzles.getIntOrDefault() <= 0) {
            mInputNumOfNozzles.setError(getString(R.string.sprayer_config_nozzles_invalid));
            valid = false;
        }

        // Cleared first, so a message from an earlier attempt does not stay after the inputs
        // change.
        mTxtVariableRateError.setVisibility(View.GONE);
        // The flow check runs only when the basic fields passed and rate control is on; blank rate
        // fields are read as the getIntOrDefault and getDoubleOrDefault defaults.
        if (valid && mRateControlChkBox.isChecked()) {
            boolean canBypass = mViewModel.canRateSolenoidsBypassMaxFlow(mInputNumOfNozzles.getIntOrDefault(),
                    mInputNozzleFlow.getDoubleOrDefault(), mInputNumOfPwmRateSolenoids.getIntOrDefault(),
                    mInputNozzlePressure.getDoubleOrDefault(), mInputRateSolenoidFlow.getDoubleOrDefault());
            if (!canBypass) {
                mTxtVariableRateError.setText(R.string.sprayer_config_rate_solenoids_exceed_nozzles);
                mTxtVariableRateError.setVisibility(View.VISIBLE);
                valid = false;
            }
        }
        return valid;
    }

    private void saveSprayingConfiguration() {
        if (!validateInputs()) {
            return;
        }

        // Edits the shown instance in place; if the save fails, the object keeps the new values
        // and a retry sends them again.
        SprayingConfiguration config = mSprayingConfiguration;
        String unit = getSelectedUnit();
        config.setDescription(mInputSprayerDescription.getValue());
        config.setNozzleSprayWidthMeters(mViewModel.getMeasurementInMeters(unit, mInputSprayerWidth.getValue()));
        config.setNumberOfNozzles(mInputNumOfNozzles.getIntOrDefault());
        config.setNozzleSpacingMeters(mViewModel.getMeasurementInMeters(unit, mInputNozzleSpacing.getValue()));
        // The antenna offsets are optional: a blank one becomes "0" before conversion and is
        // stored as 0 m. The Y offset is saved even while its field is hidden because booms exist.
        config.setAntennaXOffsetMeters(mViewModel.getMeasurementInMeters(unit, orZero(mInputAntennaOffsetX.getValue())));
        config.setAntennaYOffsetMeters(mViewModel.getMeasurementInMeters(unit, orZero(mInputAntennaOffsetY.getValue())));
        // Maps the selected spinner text back to the stored percentage value.
        config.setNozzlePercentage(NozzlePercentageHelper.getPercentageFromText((String) mSpinnerNozzlePercentage.getSelectedItem()));
        config.setUseRateControl(mRateControlChkBox.isChecked());
        // A blank rate value is stored as 0, which the cloud model and the rate controllers read
        // as not set.
        config.setApplicationRate(mInputApplicationRate.getDoubleOrDefault());
        config.setNumOfPwmRateSolenoids(mInputNumOfPwmRateSolenoids.getIntOrDefault());
        config.setNozzlePressure(mInputNozzlePressure.getDoubleOrDefault());
        config.setNozzleFlow(mInputNozzleFlow.getDoubleOrDefault());
        config.setRateSolenoidPressure(mInputRateSolenoidPressure.getDoubleOrDefault());
        config.setRateSolenoidFlow(mInputRateSolenoidFlow.getDoubleOrDefault());
        config.setIncludeDisabledNozzles(mChkIncludeDisabledNozzles.isChecked());
        // A stored configuration keeps its org ids and its enabled flag.
        if (!isSaved()) {
            // Local lookups are scoped to the user's organisation, so a new row is given it.
            config.setCloudOrgId(mUser.getCloudOrgId());
            config.setOrgId(mUser.getOrgId());
            config.setEnabled(true);
        }

        showSaveProgress();
        // The work runs on an I/O thread and the handlers run on the main thread, where views and
        // toasts may be used. The first handler gets the error and the second runs on completion.
        mSaveSubscription = mViewModel.saveSprayerConfiguration(config)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throwable -> {
                    // Each outcome hides the dialog before telling the user.
                    hideSaveProgress();
                    Log.e(TAG, "Save error - " + throwable.getMessage());
                    Toast.makeText(getContext(), R.string.sprayer_config_unable_to_save, Toast.LENGTH_SHORT).show();
                }, () -> {
                    hideSaveProgress();
                    Toast.makeText(getContext(), R.string.sprayer_config_saved, Toast.LENGTH_SHORT).show();
                    // Back to the configuration list this form was opened from.
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                });
    }

    private void showSaveProgress() {
        if (mSaveProgressDialog == null) {
            mSaveProgressDialog = new ProgressDialog(getContext());
            mSaveProgressDialog.setMessage(getString(R.string.saving));
            mSaveProgressDialog.setIndeterminate(true);
            // Touching outside does not close the dialog, so an accidental tap cannot hide a save
            // in progress.
            mSaveProgressDialog.setCanceledOnTouchOutside(false);
        }
        mSaveProgressDialog.show();
    }

    private void hideSaveProgress() {
        // Does nothing if the dialog was never created or is already closed.
        if (mSaveProgressDialog != null && mSaveProgressDialog.isShowing()) {
            mSaveProgressDialog.dismiss();
        }
    }

    private boolean isSaved() {
        // A configuration that was never stored has a null id; only positive ids count as stored.
        return mSprayingConfiguration.getId() != null && mSprayingConfiguration.getId() > 0;
    }

    private boolean isImperialUser() {
        // The stored unit is upper-cased before the comparison; with no user or no unit, the form
        // defaults to meters.
        return mUser != null && mUser.getUnitOfMeasurement() != null
                && mUser.getUnitOfMeasurement().toUpperCase().equals(FormatHelper.IMPERIAL);
    }

    private String getSelectedUnit() {
        // Null until initViews sets the unit adapter.
        return (String) mSpinnerUnit.getSelectedItem();
    }

    private String toDisplayMeasurement(double meters) {
        // Any unit other than Inches shows the meters unchanged; the result is rounded to four
        // decimals for display.
        double value = UNIT_INCHES.equals(getSelectedUnit()) ? Conversion.metersToInches(meters) : meters;
        return String.valueOf(RoundHelper.roundToFourDecimals(value));
    }

    private static String toText(Number value) {
        // Null shows as empty text rather than "null".
        return value == null ? "" : String.valueOf(value);
    }

    private static String orZero(String value) {
        // Only an empty string is replaced; text made of spaces is passed on as it is.
        return value.isEmpty() ? "0" : value;
    }
}
