/*
 * Second wizard step, which shows the firmware versions for the driver chosen in the first step.
 * When the page becomes visible, it asks the service for the list unless one is already cached for
 * that driver. The answer arrives as a sticky FirmwaresAvailableEvent on the main thread. The
 * handler fills the spinner in reverse string order and enables continue for pager index 1, and
 * each spinner choice is stored in the host activity through IFirmwareUpdateListener.
 */
package com.pelvirel.autosteer.screens.firmware;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.FirmwaresAvailableEvent;
import com.pelvirel.autosteer.services.FirmwareUpdateServiceFactory;
import com.pelvirel.listeners.IFirmwareUpdateListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSelectFirmware extends BaseUpdateFirmwareFragment {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.spinnerDriverSelection)
    Spinner spinnerFirmwareSelection;
    @BindView(R.id.txtError)
    TextView txtError;

    /**
     * The host activity; the cast in onAttach throws ClassCastException if the host does not
     * implement the interface.
     */
    private IFirmwareUpdateListener mFirmwareUpdateListener;
    /**
     * Kept in the order shown in the spinner, so spinner positions index it directly.
     */
    String[] firmwaresList;
    /**
     * The driver that the cached list was requested for.
     */
    private String firmwaresDriverName;

    public static FragmentSelectFirmware newInstance() {
        return new FragmentSelectFirmware();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mFirmwareUpdateListener = (IFirmwareUpdateListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirmwareUpdateService = FirmwareUpdateServiceFactory.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_select_can_driver, container, false);
        ButterKnife.bind(FragmentSelectFirmware.this, layout);

        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a page that is already visible when created; setUserVisibleHint covers one that
        // becomes visible later, once resumed.
        if (getUserVisibleHint()) {
            loadFirmwaresList();
        }
    }


    @Override
    protected void registerForEventBus() {
        mEventBus.register(this);
    }

    @Override
    protected void unregisterForEventBus() {
        mEventBus.unregister(this);
    }

    /**
     * Sticky delivery means registering in onResume replays the last posted list at once, so a
     * list fetched earlier reaches a newly created view.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FirmwaresAvailableEvent event) {
        firmwaresList = event.response.firmwaresAvailable;

        progressBar.setVisibility(View.GONE);

        // An empty or missing list shows an error and leaves continue disabled, since
        // readyForNextStep is never called.
        if (firmwaresList == null || firmwaresList.length <= 0) {
            txtError.setText(R.string.no_firmware_available);
            return;
        }

        // Arrays.asList wraps the array, so the sort reorders it in place. The order is by string,
        // not by number: 1.10, 1.2 and 2.0 come out as 2.0, 1.2, 1.10.
        List<String> sortedList = Arrays.asList(firmwaresList);
        Collections.sort(sortedList, Collections.reverseOrder());
        firmwaresList = sortedList.toArray(new String[0]);

        ArrayAdapter<String> firmwareSelectionAdapter
                = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, firmwaresList);

        spinnerFirmwareSelection.setAdapter(firmwareSelectionAdapter);
        firmwareSelectionAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinnerFirmwareSelection.setOnItemSelectedListener(OnDriverSpiinerItemSelected);

        // 1 is this step's pager index; the activity ignores the call unless the pager is on that
        // page.
        mFirmwareUpdateListener.readyForNextStep(true, 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadFirmwaresList();
        }
    }

    private AdapterView.OnItemSelectedListener OnDriverSpiinerItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // i is a spinner position, which matches firmwaresList because the adapter was built
            // from that same sorted array.
            mFirmwareUpdateListener.setSelectedFirmwareName(firmwaresList[i]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    private void loadFirmwaresList() {

        // Asks the service for the list only when none is cached for the selected driver; the
        // result arrives as a FirmwaresAvailableEvent.
        String driverName = mFirmwareUpdateListener.getSelectedFirmwareDriverName();
        // TextUtils.equals handles nulls, so a null driver matches a null cached driver. Example:
        // a list cached for driver A is reused while A stays selected, but choosing B in step one
        // forces a new request.
        if (firmwaresList == null || firmwaresList.length == 0
                || !TextUtils.equals(driverName, firmwaresDriverName)) {
            // Recorded before the request so a later visit can tell which driver the list belongs
            // to.
            firmwaresDriverName = driverName;
            mFirmwareUpdateService.getAvailableFirmwaresList(driverName);
        } else {
            //we already have a list of firmwares, check if one of them is selected to enable the next button.
            checkSelected();
        }
    }

    /**
     * Restores the spinner to the firmware chosen on an earlier visit and re-enables continue.
     * With nothing chosen yet, continue is left as it is.
     */
    private void checkSelected() {
        String selectedFirmwareName = mFirmwareUpdateListener.getSelectedFirmwareName();
        if (selectedFirmwareName != null) {
            int selectedFirmwareIndex = Arrays.asList(firmwaresList).indexOf(selectedFirmwareName);
            spinnerFirmwareSelection.setSelection(selectedFirmwareIndex);
            mFirmwareUpdateListener.readyForNextStep(true, 1);
        }
    }
}
