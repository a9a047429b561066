/*
 * Lets the user pick a sprayer configuration from the local database as one step of a step-by-step
 * flow. The call order is fixed: onCreate fetches the services and reads the arguments,
 * onCreateView binds the views, and onActivityCreated fills the spinner and attaches the selection
 * listener. Spinner position 0 is always a placeholder, so position n maps to list item n-1. Each
 * selection goes to the step progress listener and the path planner, and the step counts as ready
 * only for a real configuration.
 */
package com.pelvirel.spraying.screens.sprayerconfig;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.SyncVehicleKitResponseEvent;
import com.pelvirel.autosteer.interfaces.IStepProgressListener;
import com.pelvirel.autosteer.screens.newsmartguide.NewSmartGuideBaseFragment;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.path.services.PathPlannerService;
import com.pelvirel.path.services.PathPlannerServiceFactory;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSprayerConfigurationStepFragment extends NewSmartGuideBaseFragment {

    /**
     * Set in onCreate when the hosting context implements the interface, or later through the
     * setter; while it is null, selections are not passed on to it or to the path planner.
     */
    IStepProgressListener mIStepProgressListener;

    @BindView(R.id.txtSync)
    TextView mTxtSync;

    @BindView(R.id.spinnerVehicleConfiguration)
    Spinner mSpinner;

    @Nullable
    @BindView(R.id.textSetupError)
    TextView mErrorTextView;

    @BindView(R.id.progressSync)
    ProgressBar mProgressSync;

    private SprayerConfigurationService mSprayerConfigurationService;
    private PathPlannerService mPathPlannerService;
    private List<SprayingConfiguration> sprayerConfigurationsList;
    private ArrayList<String> mConfigNamesList;
    private int spinnerItemId;
    /**
     * Configuration id from the arguments, 0 when absent; only a positive value overrides the
     * active configuration as the preselection.
     */
    private long mDefaultConfigLocalId;
    EventBus mEventBus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_select_vehicle_configuration, container, false);
        ButterKnife.bind(this, rootView);

        mSpinner = rootView.findViewById(R.id.spinnerVehicleConfiguration);
        // Starts hidden; updateSpinner shows it only when no configurations are stored.
        mErrorTextView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSprayerConfigurationService = SprayerConfigurationServiceFactory.getInstance();
        mPathPlannerService = PathPlannerServiceFactory.getInstance();

        if (getContext() instanceof IStepProgressListener) {
            mIStepProgressListener = (IStepProgressListener) getContext();
        }

        if (getArguments() != null) {
            spinnerItemId = getArguments().getInt("SPINNER_ITEM_LAYOUT_ID", 0);
            mDefaultConfigLocalId = getArguments().getLong("SELECTED_LOCAL_ID", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mEventBus = ApplicationBus.getEventBus();
        // EventBus throws if the same subscriber registers twice, so this check avoids a second
        // registration.
        if (!mEventBus.isRegistered(this))
            mEventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so sync responses are handled only while the
        // fragment is resumed.
        mEventBus.unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mTxtSync.setVisibility(View.VISIBLE);
        mProgressSync.setVisibility(View.INVISIBLE);
        mTxtSync.setEnabled(true);
        mTxtSync.setText(R.string.sync);
        updateSpinner(getActiveSprayerId());
        mSpinner.setOnItemSelectedListener(OnSprayerConfigurationSelected);
    }

    private long getActiveSprayerId() {
        // Prefer the id passed in the arguments, otherwise the active configuration
        return mDefaultConfigLocalId > 0 ? mDefaultConfigLocalId : mSprayerConfigurationService.getActiveSprayingConfigurationId();
    }

    /**
     * Rebuilds the names with the placeholder first and finds the preselected id's position.
     * Example: ids 7, 12 and 30 with preSelectedSprayerId 12 give four entries and selectedIndex
     * 2. An id that matches none leaves selectedIndex at 0, and if ids repeat, the last match
     * wins.
     */
    public void updateSpinner(long preSelectedSprayerId) {
        sprayerConfigurationsList = mSprayerConfigurationService.getSprayingConfigurationsFromLocalDb();
        mConfigNamesList = new ArrayList<>();
        int selectedIndex = 0;

        // With a missing or empty list the spinner holds one message entry and the error text is
        // shown; the selection stays 0, so the step is never ready.
        if (sprayerConfigurationsList == null || sprayerConfigurationsList.size() == 0) {
            mConfigNamesList.add(getString(R.string.no_sprayer_config_found));
            mErrorTextView.setText(R.string.text_try_syncing_update_sprayer_list);
            mErrorTextView.setVisibility(View.VISIBLE);
        } else {
            mConfigNamesList.add(getString(R.string.select_sprayer_configuration));
            int index = 0;
            for (SprayingConfiguration config : sprayerConfigurationsList) {
                ++index;
                if (preSelectedSprayerId == config.getId()) {
                    selectedIndex = index;
                }
                mConfigNamesList.add(config.getDescription());
            }
        }

        // A positive SPINNER_ITEM_LAYOUT_ID argument replaces the small default item layout; the
        // drop-down always uses spinner_item.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(getContext(), spinnerItemId > 0 ? spinnerItemId : R.layout.spinner_item_small, mConfigNamesList);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(arrayAdapter);
        // Applies the preselection only when the reported position is the placeholder or
        // INVALID_POSITION (-1).
        if (mSpinner.getSelectedItemPosition() <= 0)
            mSpinner.setSelection(selectedIndex);
    }

    /**
     * As a sticky MAIN subscriber it also receives the latest response posted before registration,
     * and on the UI thread, so the sync views can be changed directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SyncVehicleKitResponseEvent response) {
        // hide sync progress and re-enable the sync text
        mProgressSync.setVisibility(View.INVISIBLE);
        mTxtSync.setEnabled(true);
        mTxtSync.setText(getString(R.string.sync));
    }

    private AdapterView.OnItemSelectedListener OnSprayerConfigurationSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (mIStepProgressListener != null) {
                SprayingConfiguration selectedConfig = null;
                // position 0 is the placeholder entry
                if (i > 0) {
                    // Skips the placeholder, so spinner position 2 selects list item 1.
                    selectedConfig = sprayerConfigurationsList.get(i - 1);
                }
                // Picking the placeholder passes null to both the listener and the planner.
                mIStepProgressListener.setDataFromProgressListener(selectedConfig);
                mPathPlannerService.setSelectedPlannerSprayerConfig(selectedConfig);
            }
            // Runs whether or not a listener is set; only a real configuration marks the step
            // ready.
            onReadyForNextStep(i > 0, mCurrentIndex);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    public void setmIStepProgressListener(IStepProgressListener mIStepProgressListener) {
        this.mIStepProgressListener = mIStepProgressListener;
    }

    @OnClick
            ({R.id.txtSync})
    public void onSyncTextClicked() {
    }

    @Override
    public void onCurrentItemVisible() {
        // Re-evaluates readiness from the spinner's current position each time the step becomes
        // visible.
        onReadyForNextStep(mSpinner.getSelectedItemPosition() > 0, mCurrentIndex);
    }
}
