/*
 * Setup step that lets the user choose one of the organization's enabled vehicle configurations
 * from a spinner. Each time the page becomes visible, the spinner is rebuilt and the fragment
 * registers on the EventBus. A sticky VehicleGetActiveEvent then rebuilds it again with the active
 * profile preselected. Position 0 always holds a placeholder, so configuration i sits at position
 * i+1. Choosing a configuration makes it active and tells the host listener the step is ready,
 * while choosing the placeholder disables the host's continue button.
 */
package com.pelvirel.autosteer.screens.setup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.VehicleGetActiveEvent;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.listeners.SetupProgressListener;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetupVehicleConfigurationStepFragment extends Fragment
        implements AdapterView.OnItemSelectedListener {

    EventBus mEventBus;

    private VehicleConfigurationService mVehicleConfigService;

    /**
     * Parallel to mVehicleList but offset by one, because the list starts with a placeholder
     * entry.
     */
    private List<OrganizationVehicleConfiguration> vehicleConfigs;
    private ArrayList<String> mVehicleList;
    private SetupProgressListener mSetupProgressListener;

    private Spinner mSpinner;

    private TextView mErrorTextView;

    public static SetupVehicleConfigurationStepFragment newInstance() {
        SetupVehicleConfigurationStepFragment fragment = new SetupVehicleConfigurationStepFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SetupVehicleConfigurationStepFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEventBus = ApplicationBus.getEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_setup_vehicle_configuration, container, false);

        mVehicleConfigService = VehicleConfigurationServiceFactory.getInstance();

        mSpinner = (Spinner) view.findViewById(R.id.spinnerVehicleConfiguration);
        mErrorTextView = (TextView) view.findViewById(R.id.textSetupError);

        // The listener also fires when updateSpinner changes the selection in code, not only on
        // user taps.
        mSpinner.setOnItemSelectedListener(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration happens in setUserVisibleHint, not in onResume.
        mEventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSetupProgressListener = (SetupProgressListener) context;
    }

    /**
     * Rebuilds the entries and preselects the configuration whose cloud id equals activeId, or the
     * placeholder when activeId is null. For example, configs [A, B] with activeId matching B give
     * [select, A, B], and position 2 is selected.
     */
    private void updateSpinner(Long activeId) {
        vehicleConfigs =
                mVehicleConfigService.getEnabledOrganizationVehicleConfigs();

        mVehicleList = new ArrayList<>();

        int selectedPosition = 0;

        // A null or empty result leaves a single "no vehicles" entry at position 0 and shows a
        // hint to sync.
        if(vehicleConfigs == null || vehicleConfigs.size() == 0) {
            mVehicleList.add(getString(R.string.text_no_vehicles_available));
            mErrorTextView.setText(R.string.text_try_syncing_update_vehicle_list);
        } else {
            int counter = 0;
            mVehicleList.add(getString(R.string.text_select_vehicle));
            counter++;

            for (OrganizationVehicleConfiguration vehicleConfig : vehicleConfigs) {
                // If several configurations match, the last one wins because later matches
                // overwrite the position.
                if(activeId != null && vehicleConfig.getCloudId() == activeId) {
                    selectedPosition = counter;
                }
                mVehicleList.add(mVehicleConfigService.getVehicleConfigDisplayName(vehicleConfig));
                counter++;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, mVehicleList);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(adapter);
        // This selection can trigger onItemSelected, which then enables or disables continuing.
        mSpinner.setSelection(selectedPosition);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is always the placeholder, whether it reads "select" or "no vehicles".
        if(position == 0) {
            // No vehicle selected.
            ((SetupActivity) getActivity()).enableContinueButton(false);
        } else {
            // position-1 maps back into vehicleConfigs; the local id is used here, while matching
            // used the cloud id.
            mVehicleConfigService.setActiveVehicleConfiguration(
                    vehicleConfigs.get(position-1).getId());
            mSetupProgressListener.readyForNextStep();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible){
        super.setUserVisibleHint(visible);
        if (visible) {
            updateSpinner(null);
            // The guard prevents registering twice when the page becomes visible again, which
            // EventBus rejects.
            if(!mEventBus.isRegistered(this)) {
                mEventBus.register(this);
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////         EventBus Events
    ////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final VehicleGetActiveEvent event) {
        // Being sticky, the last posted event is delivered as soon as the fragment registers. The
        // profile name is parsed as a number and matched against each configuration's cloud id.
        if(event.activeProfile != null &&
                event.activeProfile.name != null)
            updateSpinner(Long.valueOf(event.activeProfile.name));
    }
}
