/*
 * Lets the user pick the board position for the calibration from a fixed list of resource strings
 * and marks the active vehicle configuration's position as recommended. Each resume rebuilds the
 * spinner, keeping the user's earlier pick if it is still in range and otherwise preselecting the
 * recommended one. Every selection is stored and passed to the CalibrationService. The step
 * reports itself ready to the parent pager as soon as the list has entries, and it listens for no
 * bus events.
 */
package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalibrationBoardPositionStepFragment extends BaseCalibrationFragment
        implements AdapterView.OnItemSelectedListener {

    private final String TAG;

    @BindView(R.id.spinnerBoardPositions)
    public Spinner mSpinner;

    @BindView(R.id.textError)
    public TextView mErrorTextView;

    private int mPageIndex;

    /**
     * Obtained from the factory in onCreate; each updateSpinner reads the active configuration
     * from it.
     */
    private VehicleConfigurationService mVehicleConfigurationService;

    /**
     * Null until the first updateSpinner, and checkIfReadyForNextStep relies on that: before it,
     * the step reports nothing.
     */
    private List<String> mBoardPositions;

    /**
     * The position last selected. Kept in the fragment, not the spinner, because the pager destroys
     * and rebuilds this page's view when it is two pages away.
     */
    private int mSelectedPosition = AdapterView.INVALID_POSITION;

    public CalibrationBoardPositionStepFragment() {
        TAG = "SetupWiFiStepFragment";
    }

    /**
     * Stores the page index in the arguments for onCreate to read back, defaulting to 0.
     */
    public static CalibrationBoardPositionStepFragment newInstance(int index) {
        CalibrationBoardPositionStepFragment fragment = new CalibrationBoardPositionStepFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mVehicleConfigurationService = VehicleConfigurationServiceFactory.getInstance();
        mPageIndex = getArguments().getInt("PAGE_INDEX", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_calibration_board_position, container, false);
        ButterKnife.bind(this, view);
        mSpinner.setOnItemSelectedListener(this);
        return view;
    }

    /**
     * super.onResume creates a fresh CalibrationService, so the spinner is rebuilt after it; the
     * selection made there reaches the new service through onItemSelected.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSpinner();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // Update spinner with appropriate content
    private void updateSpinner() {
        final OrganizationVehicleConfiguration activeVehicleConfiguration = mVehicleConfigurationService.getActiveVehicleConfiguration();
        final int previousSelection = mSelectedPosition;

        // A fixed-size list over the resource array: set is allowed, but add or remove would
        // throw.
        mBoardPositions = Arrays.asList(getResources().getStringArray(R.array.array_board_positions));

        List<String> boardPositions = mBoardPositions != null ? mBoardPositions : new ArrayList<String>();
        int recommendedPosition = 0;

        // Mark the board position of the active Vehicle Configuration as recommended
        if (activeVehicleConfiguration != null) {
            // Used directly as an index, so it must lie within the array or the get and set calls
            // throw.
            recommendedPosition = activeVehicleConfiguration.getBoardPosition();
            boardPositions.set(recommendedPosition, boardPositions.get(recommendedPosition) + " - " + getString(R.string.recommended));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, boardPositions);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(adapter);

        // keep the user's earlier choice, else preselect the recommended position (the first entry if no vehicle is active)
        if (adapter.getCount() > 0) {
            // Example: an earlier pick of 2 among 4 entries is kept, while INVALID_POSITION (-1)
            // or 5 falls back to the recommended index.
            mSpinner.setSelection(previousSelection >= 0 && previousSelection < adapter.getCount() ? previousSelection : recommendedPosition);
        }

        onCurrentItemVisible();
    }

    @Override
    protected void registerForEventBus() {
    }

    @Override
    protected void unregisterForEventBus() {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stored so the next rebuild can restore it; the service receiving it is the one created
        // in the latest onResume.
        mSelectedPosition = position;
        mCalibrationService.setBoardPositionForStep1(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            onCurrentItemVisible();
        }
    }

    @Override
    public void onCurrentItemVisible() {
        checkIfReadyForNextStep();
    }

    /**
     * Signals ready whenever positions are loaded, whichever one is picked.
     */
    protected void checkIfReadyForNextStep() {
        if (mBoardPositions != null && mBoardPositions.size() > 0) {
            readyForNextStep(mPageIndex, true);
        }
    }
}
