/*
 * First wizard step, which shows the CAN drivers that firmware exists for. The first time the page
 * is visible, it asks the service for all drivers. The sticky FirmwareIndexDriversEvent handler
 * fills the spinner with display names from translateFirmwareNames and enables continue for pager
 * index 0. The chosen raw driver name is stored in the host activity, where the firmware step
 * reads it.
 */
package com.pelvirel.autosteer.screens.firmware;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.pelvirel.autosteer.eventbus.FirmwareIndexDriversEvent;
import com.pelvirel.autosteer.services.FirmwareUpdateServiceFactory;
import com.pelvirel.listeners.IFirmwareUpdateListener;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSelectFirmwareDriver extends BaseUpdateFirmwareFragment
{
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.spinnerDriverSelection)
    Spinner spinnerDriverSelection;
    @BindView(R.id.txtError)
    TextView txtError;

    private IFirmwareUpdateListener mFirmwareUpdateListener;

    /**
     * Raw driver names as received; the display names live only in the spinner adapter.
     */
    String[] driversList;

    public static FragmentSelectFirmwareDriver newInstance()
    {
        return new FragmentSelectFirmwareDriver();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        mFirmwareUpdateListener = (IFirmwareUpdateListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mFirmwareUpdateService = FirmwareUpdateServiceFactory.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_select_can_driver, container, false);

        ButterKnife.bind(FragmentSelectFirmwareDriver.this, layout);

        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Covers a page that is already visible when created; setUserVisibleHint covers one that
        // becomes visible later, once resumed.
        if (getUserVisibleHint())
        {
            loadDriversList();
        }
    }

    @Override
    protected void registerForEventBus()
    {
        mEventBus.register(this);
    }

    @Override
    protected void unregisterForEventBus()
    {
        mEventBus.unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FirmwareIndexDriversEvent event)
    {
        driversList = event.response.firmwareDrivers;
        // Translation can run before the empty check because translateFirmwareNames returns a null
        // list unchanged.
        String[] translatedDriversList = translateFirmwareNames(driversList);
        progressBar.setVisibility(View.GONE);

        // An empty or missing list shows an error, logs it and leaves continue disabled.
        if (driversList == null || driversList.length <= 0)
        {
            txtError.setText(R.string.driver_updates_not_available);
            Log.e("DriversList", "error in drivers list");
            return;
        }

        ArrayAdapter<String> driversSelectionAdapter
                = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, translatedDriversList);

        spinnerDriverSelection.setAdapter(driversSelectionAdapter);
        driversSelectionAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinnerDriverSelection.setOnItemSelectedListener(OnDriverSpiinerItemSelected);

        // 0 is this step's pager index, so continue is enabled only while this page is shown.
        mFirmwareUpdateListener.readyForNextStep(true, 0);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
        {
            loadDriversList();
        }
    }

    private AdapterView.OnItemSelectedListener OnDriverSpiinerItemSelected = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
        {
            // Stores the raw name, not the translated label on screen; positions line up because
            // translation keeps the array order.
            mFirmwareUpdateListener.setSelectedFirmwareDriverName(driversList[i]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {

        }
    };


    private void loadDriversList()
    {

        // The driver list depends on no selection, so it is requested only while none is cached.
        if (driversList == null || driversList.length == 0)
        {
            mFirmwareUpdateService.getAllFirmwareDriversList();
        } else
        {
            //we already have a list of drivers, check if one of them is selected to enable the next button.
            checkSelected();
        }
    }

    /**
     * Looks the stored raw name up in the raw list, the same form it was stored in, then restores
     * the spinner and re-enables continue.
     */
    private void checkSelected()
    {
        String selectedFirmewareDriverName = mFirmwareUpdateListener.getSelectedFirmwareDriverName();
        if (selectedFirmewareDriverName != null)
        {
            int selectedDriverIndex = Arrays.asList(driversList).indexOf(selectedFirmewareDriverName);
            spinnerDriverSelection.setSelection(selectedDriverIndex);
            mFirmwareUpdateListener.readyForNextStep(true, 0);
        }
    }
}
