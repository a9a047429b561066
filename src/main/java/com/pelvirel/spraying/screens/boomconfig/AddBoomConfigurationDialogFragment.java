/*
 * Loads the sprayer configuration in onCreate, along with the boom being edited when a positive id
 * is given, and fills the form from that boom in onActivityCreated. On save, it validates the
 * form, copies it into the boom and saves it through BoomConfigurationService off the main thread.
 * The logged-in user's unit decides both how the stored offset in meters is shown and how a typed
 * offset is converted back. The subscription is kept so onDestroy can cancel a save that is still
 * running.
 */
package com.pelvirel.spraying.screens.boomconfig;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.greendao.BoomConfiguration;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.User;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.helpers.RoundHelper;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.spraying.services.BoomConfigurationService;
import com.pelvirel.spraying.services.BoomConfigurationServiceFactory;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.utilities.Conversion;
import com.pelvirel.widgets.CustomInputLayout;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Bottom sheet to add a boom to a sprayer configuration (boom id 0) or edit one: description,
 * number of nozzles and antenna Y offset, in the user's unit. The booms of a sprayer share its
 * nozzles, so together they may not have more than it. Saving stores the boom and sends the
 * sprayer's booms to the cloud, then closes the sheet.
 */
public class AddBoomConfigurationDialogFragment extends BottomSheetDialogFragment {

    private static final String TAG = "AddBoomConfiguration";
    private static final String SPRAYER_CONFIG_ID = "SPRAYER_CONFIG_ID";
    private static final String BOOM_CONFIG_ID = "BOOM_CONFIG_ID";
    private static final String NUM_OF_NOZZLES = "NUM_OF_NOZZLES";

    @BindView(R.id.txtTitleBoomConfig)
    TextView mTxtTitle;
    @BindView(R.id.txtBoomDescription)
    CustomInputLayout mInputBoomDescription;
    @BindView(R.id.txtBoomNumOfNozzles)
    CustomInputLayout mInputBoomNumOfNozzles;
    @BindView(R.id.txtBoomAntennaOffsetY)
    CustomInputLayout mInputBoomAntennaOffsetY;
    @BindView(R.id.txtBoomMeasurementUnit)
    TextView mTxtMeasurementUnit;

    private BoomConfigurationService mBoomConfigurationService;
    private SprayingConfiguration mSprayingConfiguration;
    private BoomConfiguration mBoomConfiguration;
    /**
     * The sprayer's total nozzle count as passed in; the booms' nozzles together must fit under
     * it.
     */
    private int mNumOfNozzles;
    private boolean mImperial;
    private Subscription mSaveSubscription;

    public static AddBoomConfigurationDialogFragment newInstance(long sprayerConfigId, long boomConfigId, int numOfNozzles) {
        AddBoomConfigurationDialogFragment fragment = new AddBoomConfigurationDialogFragment();
        Bundle args = new Bundle();
        args.putLong(SPRAYER_CONFIG_ID, sprayerConfigId);
        args.putLong(BOOM_CONFIG_ID, boomConfigId);
        args.putInt(NUM_OF_NOZZLES, numOfNozzles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBoomConfigurationService = BoomConfigurationServiceFactory.getInstance();
        SprayerConfigurationService sprayerConfigurationService = SprayerConfigurationServiceFactory.getInstance();
        mSprayingConfiguration = sprayerConfigurationService.getSprayingConfigurationFromLocalDb(getArguments().getLong(SPRAYER_CONFIG_ID));
        mNumOfNozzles = getArguments().getInt(NUM_OF_NOZZLES);

        long boomConfigId = getArguments().getLong(BOOM_CONFIG_ID);
        // Only a positive id loads a boom; otherwise mBoomConfiguration stays null, and that null
        // is what makes the sheet an add form everywhere below.
        if (boomConfigId > 0) {
            mBoomConfiguration = mBoomConfigurationService.getBoomConfigurationFromLocalDb(boomConfigId);
        }

        User user = UserServiceFactory.getInstance().getLoggedInUser();
        // Imperial only when the user's unit, upper-cased, equals FormatHelper.IMPERIAL; no user
        // or no unit means meters.
        mImperial = user != null && user.getUnitOfMeasurement() != null
                && user.getUnitOfMeasurement().toUpperCase().equals(FormatHelper.IMPERIAL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_add_edit_boom_config, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInputBoomDescription.enableErrorWithWatcher();
        mInputBoomNumOfNozzles.enableErrorWithWatcher();
        mTxtMeasurementUnit.setText(mImperial ? R.string.unit_inches : R.string.unit_meters);
        mTxtTitle.setText(mBoomConfiguration == null ? R.string.add_boom_configuration : R.string.edit_boom_configuration);

        if (mBoomConfiguration != null) {
            mInputBoomDescription.setText(mBoomConfiguration.getDescription());
            mInputBoomNumOfNozzles.setText(String.valueOf(mBoomConfiguration.getNumberOfNozzles()));
            // The stored value is in meters; for an imperial user it is converted to inches for
            // display, and either unit is rounded to four decimals.
            double offset = mImperial ? Conversion.metersToInches(mBoomConfiguration.getAntennaYOffsetMeters()) : mBoomConfiguration.getAntennaYOffsetMeters();
            mInputBoomAntennaOffsetY.setText(String.valueOf(RoundHelper.roundToFourDecimals(offset)));
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing keeps onCompleted and onError from calling dismiss or showing a toast
        // after the fragment is gone.
        if (mSaveSubscription != null) {
            mSaveSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.btnCancelBoomConfig)
    void onCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.btnSaveBoomConfig)
    void onSaveClicked() {
        if (!validateInputs()) {
            return;
        }

        // Editing changes the loaded boom in place; a new boom object is made only when adding.
        BoomConfiguration boomConfiguration = mBoomConfiguration != null ? mBoomConfiguration : new BoomConfiguration();
        // Order is the count plus one, so with two booms already on the sprayer the new one gets
        // order 3.
        if (mBoomConfiguration == null) {
            // A new boom goes after the sprayer's other booms.
            boomConfiguration.setOrder(mSprayingConfiguration.getBoomConfigurations().size() + 1);
            // New booms start enabled; an edit keeps the order and enabled state the boom already
            // had.
            boomConfiguration.setEnabled(true);
        }
        boomConfiguration.setDescription(mInputBoomDescription.getValue());
        boomConfiguration.setNumberOfNozzles(mInputBoomNumOfNozzles.getIntOrDefault());
        double offset = mInputBoomAntennaOffsetY.getDoubleOrDefault();
        // The typed value is in the unit shown; imperial input is turned back into meters before
        // rounding to four decimals, so the stored value is always in meters.
        boomConfiguration.setAntennaYOffsetMeters(RoundHelper.roundToFourDecimals(mImperial ? Conversion.inchesToMeters(offset) : offset));

        // The save runs on the io scheduler and its callbacks run on the main thread, where
        // dismiss and Toast must be called.
        mSaveSubscription = mBoomConfigurationService.saveBoomConfiguration(boomConfiguration, mSprayingConfiguration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // The sheet closes only on completion; the Boolean passed to onNext is not
                        // looked at.
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the sheet stays open with the user's input, so saving can be
                        // tried again.
                        Log.e(TAG, "Boom config save error- " + e.getMessage());
                        Toast.makeText(getContext(), R.string.unable_to_save_boom_configuration, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Boolean result) {
                    }
                });
    }

    private boolean validateInputs() {
        // Checks every field before returning, so all errors show at once rather than only the
        // first.
        boolean valid = true;
        if (mInputBoomDescription.isEmpty()) {
            mInputBoomDescription.setError(getString(R.string.login_field_required));
            valid = false;
        }

        int nozzles = mInputBoomNumOfNozzles.getIntOrDefault();
        if (nozzles <= 0) {
            mInputBoomNumOfNozzles.setError(getString(R.string.sprayer_config_nozzles_invalid));
            valid = false;
        } else if (nozzles + getOtherBoomsNozzles() > mNumOfNozzles) {
            mInputBoomNumOfNozzles.setError(getString(R.string.boom_nozzles_exceed_sprayer, mNumOfNozzles));
            valid = false;
        }
        return valid;
    }

    private int getOtherBoomsNozzles() {
        int count = 0;
        for (BoomConfiguration boom : mSprayingConfiguration.getBoomConfigurations()) {
            // When editing, the boom's own stored count is skipped so its old value is not added
            // to the new one; when adding, every boom counts. Ids are compared with equals because
            // getId returns an object.
            if (mBoomConfiguration == null || !boom.getId().equals(mBoomConfiguration.getId())) {
                count += boom.getNumberOfNozzles();
            }
        }
        return count;
    }
}
