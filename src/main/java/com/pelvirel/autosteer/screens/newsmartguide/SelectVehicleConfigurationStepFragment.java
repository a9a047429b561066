/*
 * Guide page that lets the user pick one enabled vehicle configuration from a spinner. The
 * spinner's first entry is a placeholder, so spinner position p maps to vehicleConfigs index p -
 * 1. Picking a real entry stores it as the path planner's selected vehicle. It then reports
 * readiness to an optional step-progress listener and to the base page listener. The sync button
 * queues a background vehicle-and-kit sync, whose result arrives as a sticky bus event while the
 * page is resumed; on success the list is rebuilt, keeping an earlier choice where it still
 * exists.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.content.Intent;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.SyncVehicleKitResponseEvent;
import com.pelvirel.autosteer.interfaces.IStepProgressListener;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.path.services.PathPlannerService;
import com.pelvirel.path.services.PathPlannerServiceFactory;
import com.pelvirel.services.SyncVehicleAndKitsIntentService;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectVehicleConfigurationStepFragment extends NewSmartGuideBaseFragment implements
        AdapterView.OnItemSelectedListener {

    @Nullable
    @BindView(R.id.textSetupError)
    TextView mErrorTextView;
    @BindView(R.id.spinnerVehicleConfiguration)
    Spinner mSpinner;
    @BindView(R.id.txtSync)
    TextView mTxtSync;
    @BindView(R.id.progressSync)
    ProgressBar mProgressSync;
    /**
     * Assigned in onResume; onPause unregisters through it, so onPause relies on onResume having
     * run first.
     */
    EventBus mEventBus;
    IStepProgressListener mIStepProgressListener;
    private VehicleConfigurationService mVehicleConfigService;
    private PathPlannerService mPathPlannerService;
    private ArrayList<String> mVehicleList;
    private int mLayoutResId;
    private List<OrganizationVehicleConfiguration> vehicleConfigs;
    /**
     * Local id of a preferred configuration from SELECTED_LOCAL_ID. 0 means none, and
     * getActiveVehicleId then falls back to the service's active configuration.
     */
    private long mDefaultConfigLocalId;
    /**
     * Spinner position last handled by onItemSelected, used to avoid saving the same choice twice;
     * reset to 0 whenever the adapter is rebuilt.
     */
    private int mSelectedIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        View rootView = inflater.inflate(mLayoutResId > 0 ? mLayoutResId : R.layout.layout_setup_vehicle_configuration, container, false);
        ButterKnife.bind(this, rootView);

        mSpinner = (Spinner) rootView.findViewById(R.id.spinnerVehicleConfiguration);
        // This view is bound as optional, so a custom layout may not contain textSetupError.
        if (mErrorTextView != null) {
            mErrorTextView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVehicleConfigService = VehicleConfigurationServiceFactory.getInstance();
        mPathPlannerService = PathPlannerServiceFactory.getInstance();
        // The listener is optional here; setmIStepProgressListener can also supply or replace it.
        if (getContext() instanceof IStepProgressListener) {
            mIStepProgressListener = (IStepProgressListener) getContext();
        }

        if (getArguments() != null) {
            mLayoutResId = getArguments().getInt("LAYOUT_RES_ID", 0);
            mDefaultConfigLocalId = getArguments().getLong("SELECTED_LOCAL_ID", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mEventBus = ApplicationBus.getEventBus();
        // The guard avoids a second registration, which greenrobot EventBus reports as an error.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mEventBus.unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Puts the sync control into its idle state before the first list load.
        mTxtSync.setVisibility(View.VISIBLE);
        mProgressSync.setVisibility(View.INVISIBLE);
        mTxtSync.setEnabled(true);
        mTxtSync.setText(R.string.sync);

        updateSpinner(getActiveVehicleId());

        mSpinner.setOnItemSelectedListener(this);
    }

    public void updateSpinner(Long vehicleId) {
        // Captures the cloud id of the current choice before the list is replaced, so it can be
        // found again by id even if entries move. Position 0 is the placeholder, and the size
        // check guards against a position left over from a longer list. Example: position 2 with
        // three configs reads vehicleConfigs.get(1).
        int previousPosition = mSpinner.getSelectedItemPosition();
        Long previousId = previousPosition > 0 && vehicleConfigs != null && previousPosition <= vehicleConfigs.size()
                ? vehicleConfigs.get(previousPosition - 1).getCloudId() : null;
        int previousSelection = 0;
        vehicleConfigs = mVehicleConfigService.getEnabledOrganizationVehicleConfigs();
        mVehicleList = new ArrayList<>();
        int selection = 0;
        // With no configs the spinner holds only a "no vehicles" entry, so no position above 0
        // exists and the step cannot become ready.
        if (vehicleConfigs == null || vehicleConfigs.size() == 0) {
            mVehicleList.add(getString(R.string.text_no_vehicles_available));
            mErrorTextView.setText(R.string.text_try_syncing_update_vehicle_list);
            mErrorTextView.setVisibility(View.VISIBLE);
        } else {
            mVehicleList.add(getString(R.string.text_select_vehicle));
            // Counting starts at 1 because position 0 holds the placeholder text.
            int index = 1;
            for (OrganizationVehicleConfiguration config : vehicleConfigs) {
                if (vehicleId != null) {
                    if (config.getCloudId() == vehicleId) {
                        selection = index;
                    }
                }
                // Matches by cloud id, so if the earlier choice moved from position 3 to position
                // 2 after a sync, position 2 is restored.
                if (previousId != null && previousId.equals(config.getCloudId())) {
                    previousSelection = index;
                }
                mVehicleList.add(mVehicleConfigService.getVehicleConfigDisplayName(config));
                index++;
            }
        }

        // The collapsed item uses the small layout when a custom page layout was given
        // (mLayoutResId not 0); the drop-down list always uses the normal item layout.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), mLayoutResId == 0 ? R.layout.spinner_item : R.layout.spinner_item_small, mVehicleList);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(spinnerAdapter);
        // Reset so that the next onItemSelected, even for the same position as before, counts as a
        // new choice and updates the planner.
        mSelectedIndex = 0;

        // Keeps a vehicle the user selected earlier; otherwise the preferred vehicle is selected.
        mSpinner.setSelection(previousSelection > 0 ? previousSelection : selection);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the placeholder and never becomes the planner's vehicle. Repeating the
        // current position does not save it again, but readiness is still reported.
        if (position > 0 && position != mSelectedIndex) {
            mPathPlannerService.setSelectedPlannerVehicleConfig(vehicleConfigs.get(position - 1));
        }
        checkIfReadyForNextStep();
        // Updated after the readiness check, so the next callback compares against this position.
        mSelectedIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private Long getActiveVehicleId() {
        OrganizationVehicleConfiguration selectedConfig = null;
        // A stored local id takes priority. If it is 0 or no record matches, the service's active
        // configuration is used, and the result is null when neither exists.
        if (mDefaultConfigLocalId > 0) {
            selectedConfig = mVehicleConfigService.findById(mDefaultConfigLocalId);
        }
        if (selectedConfig == null) {
            selectedConfig = mVehicleConfigService.getActiveVehicleConfiguration();
        }
        return selectedConfig != null ? selectedConfig.getCloudId() : null;
    }

    @OnClick(R.id.txtSync)
    public void onSyncTextClicked() {
        // Shows progress and disables the button so it cannot be tapped again until onEvent
        // restores it.
        mProgressSync.setVisibility(View.VISIBLE);
        mTxtSync.setEnabled(false);
        mTxtSync.setText(R.string.syncing);

        SyncVehicleAndKitsIntentService.enqueueWork(getContext());
    }

    /**
     * Sticky, so a result posted while this page was paused is still delivered when onResume
     * registers again; runs on the main thread because it updates views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SyncVehicleKitResponseEvent response) {
        mProgressSync.setVisibility(View.INVISIBLE);
        mTxtSync.setEnabled(true);
        mTxtSync.setText(getString(R.string.sync));

        // The list reloads only when both the kit and the vehicle-configuration parts succeeded; a
        // partial success shows the failure message and keeps the old list.
        if (response.kitSync && response.vehicleConfigurationSync) {
            updateSpinner(getActiveVehicleId());
            Toast.makeText(getContext(), R.string.sync_completed_message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.sync_failed_error_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCurrentItemVisible() {
        // Reports readiness again for the current spinner position whenever the page becomes the
        // visible one.
        checkIfReadyForNextStep();
    }

    public void setmIStepProgressListener(IStepProgressListener mIStepProgressListener) {
        this.mIStepProgressListener = mIStepProgressListener;
    }

    private void checkIfReadyForNextStep() {
        // The step is ready exactly when a real configuration is selected, that is a position
        // greater than 0.
        int selectedPosition = mSpinner.getSelectedItemPosition();
        if (mIStepProgressListener != null) {
            if (selectedPosition > 0) {
                // The chosen config is handed over before readiness is reported, so the listener
                // already has it when readiness arrives.
                mIStepProgressListener.setDataFromProgressListener(vehicleConfigs.get(selectedPosition - 1));
            }
            mIStepProgressListener.onReadyForNextStep(selectedPosition > 0);
        }
        // Also reported to the base page listener with this page's index, whether or not a
        // step-progress listener exists.
        onReadyForNextStep(selectedPosition > 0, mCurrentIndex);
    }
}
