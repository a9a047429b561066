/*
 * Lets the user override the implement's left and right dimensions in feet or meters and asks the
 * host to re-plan with them. Values are saved through SharedPreferencesUtility in meters together
 * with the chosen unit name. loadUserCustomImplementData reads them back and converts them for
 * display. Save and reset both show a progress overlay and call onPathPlannerImplementAdjusted on
 * the OnPathPlanAdjustedListener host. The result returns as an AdjustPlannerEvent on the event
 * bus, which hides the overlay and shows either a confirmation or the planning error text.
 */
package com.pelvirel.autosteer.screens.playback.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.models.AdjustPlannerEvent;
import com.pelvirel.autosteer.interfaces.OnPathPlanAdjustedListener;
import com.pelvirel.utilities.Conversion;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.pelvirel.widgets.CustomSnackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaybackSettingsFragment extends PlaybackInfoParentFragment {

    /*  Whether the planning error text is shown above the implement adjustment panels
     */
    boolean mShowErrorInPlanning;


    @BindView(R.id.spinnerUnit)
    Spinner mSpinnerUnit;

    @BindView(R.id.txtImplementLeft)
    EditText mTxtImplementLeft;

    @BindView(R.id.txtImplementRight)
    EditText mTxtImplementRight;

    @BindView(R.id.btnSave)
    Button mBtnSave;

    @BindView(R.id.btnReset)
    Button mBtnReset;

    @BindView(R.id.layoutSavingProgress)
    View mLayoutSavingProgress;

    @BindView(R.id.txtError)
    TextView mTxtErrorPlanning;

    /**
     * Order matters: index 0 is Feet and index 1 is Meters for setSelection in
     * loadUserCustomImplementData, and the strings are matched by name when saving and loading.
     */
    String[] mUnits = {"Feet", "Meters"};

    OnPathPlanAdjustedListener mOnPathPlanAdjustedListener;
    EventBus mEventBus;

    /*
    Enables saving only while both implement fields have text
     */
    TextWatcher OnImplementTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            mBtnSave.setEnabled((mTxtImplementLeft.length() > 0 && mTxtImplementRight.length() > 0));
        }
    };

    public PlaybackSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getContext() instanceof OnPathPlanAdjustedListener){
            mOnPathPlanAdjustedListener = (OnPathPlanAdjustedListener)getContext();
        }

        mEventBus = ApplicationBus.getEventBus();

        // SHOW_ERROR counts as false when there are no arguments or the key is absent.
        mShowErrorInPlanning = getArguments() != null && getArguments().getBoolean("SHOW_ERROR", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.layout_playback_implement_adjustment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so a non-sticky result posted while paused
        // is not delivered here.
        mEventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mEventBus.unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must be set before loadUserCustomImplementData calls setSelection.
        setSpinnerUnit();

        // The watchers are added before loading, so the setText calls for stored values also
        // update the save button.
        mTxtImplementLeft.addTextChangedListener(OnImplementTextChanged);
        mTxtImplementRight.addTextChangedListener(OnImplementTextChanged);

        loadUserCustomImplementData();

        // This runs after loading because loadUserCustomImplementData hides the error text.
        showErrorInPlanning(mShowErrorInPlanning);
    }

    private void setSpinnerUnit() {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, mUnits);
        adapter.setDropDownViewResource(R.layout.spinner_item_small);
        mSpinnerUnit.setAdapter(adapter);
    }

    @OnClick(R.id.btnSave)
    public void onBtnSaveClicked(){
        // Text that is not a number, such as a lone ".", is not saved, even though the
        // save button only checks for non-empty text.
        double implementValueLeft;
        double implementValueRight;
        try {
            implementValueLeft = Double.valueOf(mTxtImplementLeft.getText().toString());
            implementValueRight = Double.valueOf(mTxtImplementRight.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }

        // Any unit other than Meters is treated as feet and converted, so stored dimensions are in
        // meters. For example, Feet with left 10 stores feetToMeter(10), while Meters with 3
        // stores 3.
        if(!((String) mSpinnerUnit.getSelectedItem()).equalsIgnoreCase("Meters")){
            implementValueLeft = Conversion.feetToMeter(implementValueLeft);
            implementValueRight = Conversion.feetToMeter(implementValueRight);
        }

        // The unit name is stored alongside the values so loading can convert back and restore the
        // spinner.
        SharedPreferencesUtility.saveCustomUserImplementDimensions(implementValueLeft, implementValueRight, (String) mSpinnerUnit.getSelectedItem());

        // A new request clears any earlier failure text while the overlay shows progress.
        showErrorInPlanning(false);
        mLayoutSavingProgress.setVisibility(View.VISIBLE);
        mOnPathPlanAdjustedListener.onPathPlannerImplementAdjusted();

    }

    @OnClick(R.id.btnReset)
    public void onBtnResetClicked(){

        // If reset leaves no stored dimensions, loading clears both fields, and the text watcher
        // then disables the save button.
        SharedPreferencesUtility.resetCustomUserImplement();

        loadUserCustomImplementData();

        mLayoutSavingProgress.setVisibility(View.VISIBLE);
        mOnPathPlanAdjustedListener.onPathPlannerImplementAdjusted();
    }

    private void loadUserCustomImplementData() {
        // Element 0 fills the left field and element 1 the right field, each converted from meters
        // when element 2 names Feet.
        Object[] customImplementDims = SharedPreferencesUtility.getCustomUserImplementDimensions();

        showErrorInPlanning(false);

        if(customImplementDims != null) {
            boolean isFeet = customImplementDims[2].toString().equalsIgnoreCase("Feet");
            // Concatenating with an empty string turns the number into text; for example, a stored
            // 2.5 under Meters shows as 2.5.
            mTxtImplementLeft.setText(((isFeet ? Conversion.meterToFeet((Double)customImplementDims[0]) : customImplementDims[0]) + ""));
            mTxtImplementRight.setText(((isFeet ? Conversion.meterToFeet((Double)customImplementDims[1]) : customImplementDims[1]) + ""));
            mSpinnerUnit.setSelection(isFeet ? 0 : 1);
            mBtnReset.setEnabled(true);
        }
        else{
            mTxtImplementLeft.setText("");
            mTxtImplementRight.setText("");
        }
    }

    @Subscribe(sticky =  false, threadMode = ThreadMode.MAIN)
    public void onPathPlanAdjustedEvent(AdjustPlannerEvent event){

        // Only events naming this class, compared case-insensitively, are handled; results meant
        // for PlaybackPathInfoFragment are ignored here.
        if(event.className.equalsIgnoreCase(getClass().getName()) && isAdded()) {

            if (event.success) {
                Snackbar snackbar = Snackbar.make(mLayoutSavingProgress, getString(R.string.implement_adjusted), Snackbar.LENGTH_SHORT);
                CustomSnackbar.addStyle(getContext(), snackbar).show();
            }

            mLayoutSavingProgress.setVisibility(View.GONE);

            // Reset is enabled only while custom dimensions are stored.
            mBtnReset.setEnabled(SharedPreferencesUtility.getCustomUserImplementDimensions() != null);

            showErrorInPlanning(event.success == false);
        }
    }

    private void showErrorInPlanning(boolean showError){
        // INVISIBLE rather than GONE keeps the error text's space in the layout, so the panels
        // below do not shift.
        mTxtErrorPlanning.setVisibility(showError ? View.VISIBLE : View.INVISIBLE);
    }
}
