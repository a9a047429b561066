/*
 * Playback settings panel for the sprayer: look-ahead, coverage detail and obstacle switches,
 * heading reset and a boundary buffer editor. User actions go to a SprayerSettingsListener taken
 * from the hosting context, while look-ahead changes are written straight into the active
 * SprayingConfiguration. The host sets visibility flags with setAutoSteerNotConnected,
 * setShowAdjustBoundaryOption and showObstacleSwitch, applied at the next onResume. It reports
 * results through onWorkOrderLoaded, enableCoverageChangedSwitch and onAdjustCompleted. Adjust or
 * reset disables the editor buttons and shows progress, and onAdjustCompleted restores them and
 * refreshes the current-buffer label.
 */
package com.pelvirel.spraying.screens.playback.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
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
import butterknife.OnTextChanged;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.playback.info.PlaybackInfoParentFragment;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.widgets.LookAheadProgressView;

public class PlaybackSprayerSettingsFragment extends PlaybackInfoParentFragment {

    @BindView(R.id.spinnerUnit)
    Spinner mSpinnerUnit;
    @BindView(R.id.txtAdjustBoundary)
    EditText mTxtAdjustBoundary;
    @BindView(R.id.layout_lookahead_progress)
    LookAheadProgressView mLookAheadProgressView;
    @BindView(R.id.coverageMapDetailsSwitch)
    SwitchCompat mCoverageMapDetailsSwitch;
    @BindView(R.id.includeObstaclesSwitch)
    SwitchCompat mIncludeObstaclesSwitch;
    @BindView(R.id.menuShowAdjustBoundary)
    View menuShowAdjustBoundary;
    @BindView(R.id.txtBoundaryBuffer)
    TextView mTxtBoundaryBuffer;
    @BindView(R.id.layout_path_info)
    View mLayoutPathInfo;
    @BindView(R.id.layoutAdjustBoundary)
    View mLayoutAdjustBoundary;
    @BindView(R.id.layoutAdjustingProgress)
    View mLayoutAdjustingProgress;
    @BindView(R.id.btnAdjust)
    Button mBtnAdjustBoundary;
    @BindView(R.id.btnReset)
    Button mBtnReset;
    @BindView(R.id.headingContainer)
    View headingContainer;
    @BindView(R.id.includeObstaclesSwitchView)
    View includeObstaclesSwitchView;

    /**
     * Set in onCreate only when the hosting context implements SprayerSettingsListener; every user
     * action below goes through it.
     */
    SprayerSettingsListener mSprayerSettingsListener;
    private SprayingConfiguration mActiveSprayConfiguration;
    private boolean mShowDetail;
    private boolean mEnableObstacles;
    private WorkOrder mWorkOrder;
    /**
     * These flags are set by the host before the fragment resumes; onResume only ever makes the
     * related views visible, never hides them.
     */
    private boolean autoSteerNotConnected;
    private boolean enableAdjustBoundaryOption;

    /**
     * Stores both switch states in the arguments so onCreate restores them and onCreateView
     * applies them to the switches.
     */
    public static PlaybackSprayerSettingsFragment getInstance(boolean showCoverageDetail, boolean enableObstacles) {
        PlaybackSprayerSettingsFragment playbackSprayerSettingsFragment = new PlaybackSprayerSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_COVERAGE_DETAIL", showCoverageDetail);
        bundle.putBoolean("ENABLE_OBSTACLES", enableObstacles);
        playbackSprayerSettingsFragment.setArguments(bundle);
        return playbackSprayerSettingsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() instanceof SprayerSettingsListener) {
            mSprayerSettingsListener = (SprayerSettingsListener) getContext();
        }
        if (getArguments() != null) {
            mShowDetail = getArguments().getBoolean("SHOW_COVERAGE_DETAIL", false);
            mEnableObstacles = getArguments().getBoolean("ENABLE_OBSTACLES", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_playback_sprayer_settings, container, false);
        ButterKnife.bind(this, view);
        mIncludeObstaclesSwitch.setChecked(mEnableObstacles);
        mCoverageMapDetailsSwitch.setChecked(mShowDetail);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the active configuration on every resume so the look-ahead slider matches any
        // change made while the panel was not showing.
        setCurrentActiveLookAhead();
        if (autoSteerNotConnected) {
            headingContainer.setVisibility(View.VISIBLE);
        }
        if (enableAdjustBoundaryOption) {
            menuShowAdjustBoundary.setVisibility(View.VISIBLE);
            // The buffer label is refreshed only when the work order is already loaded and has a
            // buffer.
            if (mWorkOrder != null && mWorkOrder.getBoundaryBuffer() != null) {
                updateCurrentBufferView(mWorkOrder.getBoundaryBuffer(), mWorkOrder.getBoundaryBufferUnit());
            }
        }
        if (enableIncludeObstaclesOption) {
            includeObstaclesSwitchView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLookAheadProgressView.setOnLookAheadChangedListener(new LookAheadChangedListener() {
            @Override
            public void onLookAheadChanged(double lookAhead) {
                // With no active configuration the new look-ahead is dropped; otherwise it is set
                // and saved through update().
                if (mActiveSprayConfiguration != null) {
                    Log.i("Look Ahead", "Look ahead changed from " + mActiveSprayConfiguration.getLookAhead() + " to " + lookAhead);
                    mActiveSprayConfiguration.setLookAhead(lookAhead);
                    mActiveSprayConfiguration.update();
                }
            }
        });
        setSpinnerUnit();
    }

    private void setSpinnerUnit() {
        // The spinner lists AppUtils.mUnits in order, so spinner positions and indexes into that
        // array match; updateBoundaryBufferViews relies on this.
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, AppUtils.mUnits);
        adapter.setDropDownViewResource(R.layout.spinner_item_small);
        mSpinnerUnit.setAdapter(adapter);
    }

    @OnClick(2131296366)
    protected void resetForward() {
        mSprayerSettingsListener.resetHeading();
    }

    private void setCurrentActiveLookAhead() {
        mActiveSprayConfiguration = SprayerConfigurationServiceFactory.getInstance().getActiveSprayingConfiguration();
        if (mActiveSprayConfiguration != null) {
            mLookAheadProgressView.setProgress(mActiveSprayConfiguration.getLookAhead());
        }
    }

    @OnClick(R.id.coverageMapDetailsSwitch)
    public void onCoverageChangedSwitchClickListener() {
        // The switch stays disabled until the host calls enableCoverageChangedSwitch, which blocks
        // repeated toggles while a change is pending. The checked state is read now and passed to
        // the listener 300 ms later.
        mCoverageMapDetailsSwitch.setEnabled(false);
        boolean changeToDetailView = mCoverageMapDetailsSwitch.isChecked();
        mCoverageMapDetailsSwitch.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSprayerSettingsListener.coverageDetailChanged(changeToDetailView);

            }
        }, 300);

    }

    /**
     * Re-enables the coverage switch after a further 300 ms, and does nothing when the fragment is
     * detached.
     */
    public void enableCoverageChangedSwitch() {
        if (isAdded()) {
            mCoverageMapDetailsSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCoverageMapDetailsSwitch.setEnabled(true);
                }
            }, 300);
        }
    }

    @OnClick(R.id.menuShowAdjustBoundary)
    public void onMenuAdjustBoundaryClicked() {
        showAdjustBoundaryView(true);
    }

    @OnClick(R.id.btnBack)
    public void onBackBtnClicked() {
        showAdjustBoundaryView(false);
    }

    protected void showAdjustBoundaryView(boolean isBoundaryAdjusting) {
        // Adjust mode and path info replace each other; entering adjust mode reloads the text
        // field and unit from the work order.
        mLayoutPathInfo.setVisibility(isBoundaryAdjusting ?
                View.GONE : View.VISIBLE);
        mLayoutAdjustBoundary.setVisibility(isBoundaryAdjusting ?
                View.VISIBLE : View.GONE);
        if (isBoundaryAdjusting) {
            updateBoundaryBufferViews();
        }
    }

    @OnTextChanged(R.id.txtAdjustBoundary)
    public void onBoundaryAdjustTextChangedListener(CharSequence s, int start, int before, int count) {
        // Blank or whitespace-only text disables the adjust button.
        mBtnAdjustBoundary.setEnabled(s.toString().trim().length() > 0);
    }

    @OnClick(R.id.btnAdjust)
    public void onAdjustBoundaryClicked() {
        if (mTxtAdjustBoundary.getText().toString().trim().length() > 0) {
            // Text that is not a number is ignored here.
            double buffer;
            try {
                buffer = Double.parseDouble(mTxtAdjustBoundary.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // The unit is the spinner's selected string from AppUtils.mUnits.
            String unit = (String) mSpinnerUnit.getSelectedItem();
            mSprayerSettingsListener.onStartAdjustBoundary(buffer, unit);
            // Both buttons stay disabled and the progress view stays shown until
            // onAdjustCompleted.
            onAdjustStarted(true);
        }
    }

    @OnClick(R.id.btnReset)
    public void onResetBoundaryClicked() {
        mTxtAdjustBoundary.setText("");
        // Reset is sent as an adjust to buffer 0 with an empty unit, after clearing the field.
        mSprayerSettingsListener.onStartAdjustBoundary(0, "");
        onAdjustStarted(true);
    }

    private void onAdjustStarted(boolean isStarted) {
        // While an adjust runs, both buttons are off; afterwards each is enabled only when the
        // field holds text. updateCurrentBufferView may then turn reset off again for a zero
        // buffer.
        mBtnAdjustBoundary.setEnabled(!isStarted && mTxtAdjustBoundary.getText().length() > 0);
        mBtnReset.setEnabled(!isStarted && mTxtAdjustBoundary.getText().length() > 0);
        mLayoutAdjustingProgress.setVisibility(isStarted ? View.VISIBLE : View.GONE);
    }

    public void onAdjustCompleted(double boundaryBuffer, String unit) {
        onAdjustStarted(false);
        updateCurrentBufferView(boundaryBuffer, unit);
        // A zero buffer, as after a reset, also closes the adjust view and returns to path info.
        if (boundaryBuffer == 0) {
            showAdjustBoundaryView(false);
        }
    }

    @Override
    public void onWorkOrderLoaded(WorkOrder workOrder) {
        super.onWorkOrderLoaded(workOrder);
        mWorkOrder = workOrder;
        updateBoundaryBufferViews();
    }

    public void setAutoSteerNotConnected(boolean autoSteerNotConnected) {
        this.autoSteerNotConnected = autoSteerNotConnected;
    }

    public void updateBoundaryBufferViews() {
        // Returns at once when detached; the work order stays in mWorkOrder, and opening the
        // adjust view or resuming uses it later.
        if (!isAdded()) return;
        if (mWorkOrder != null) {
            // A null or zero buffer leaves the field empty; otherwise the value is formatted
            // through getFormattedDecimalValues.
            mTxtAdjustBoundary.setText(mWorkOrder.getBoundaryBuffer() != null
                    && mWorkOrder.getBoundaryBuffer() != 0 ? "" + getFormattedDecimalValues(mWorkOrder.getBoundaryBuffer()) : "");
            int selectionIndex = 0;
            if (mWorkOrder.getBoundaryBufferUnit() != null) {
                // Units match case-insensitively, so a stored unit differing only in letter case
                // selects the same spinner entry; an unmatched or null unit selects index 0.
                for (int i = 0; i < AppUtils.mUnits.length; i++) {
                    String unit = AppUtils.mUnits[i];
                    if (mWorkOrder.getBoundaryBufferUnit().equalsIgnoreCase(unit)) {
                        selectionIndex = i;
                        break;
                    }
                }
                if (mWorkOrder.getBoundaryBuffer() != null) {
                    updateCurrentBufferView(mWorkOrder.getBoundaryBuffer(), mWorkOrder.getBoundaryBufferUnit());
                }
            }
            // Passing false sets the selection without animating it.
            mSpinnerUnit.setSelection(selectionIndex, false);
            menuShowAdjustBoundary.setVisibility(View.VISIBLE);
        }
    }

    private void updateCurrentBufferView(double boundaryBuffer, String unit) {
        // A zero buffer disables reset and shows the default label; any other value shows the
        // current value followed by the unit in lower case.
        if (boundaryBuffer == 0) {
            mBtnReset.setEnabled(false);
            mTxtBoundaryBuffer.setText(R.string.current_boundary_buffer_default);
        } else {
            mBtnReset.setEnabled(true);
            mTxtBoundaryBuffer.setText(getString(R.string.current) + " : "
                    + getFormattedDecimalValues(boundaryBuffer) + " " + unit.toLowerCase());
        }
    }

    public void setShowAdjustBoundaryOption(boolean value) {
        enableAdjustBoundaryOption = value;
    }

    private String getFormattedDecimalValues(double value) {
        return FormatHelper.formatDecimalStripingZeros(value);
    }

    /**
     * Returns true only when it closed an open adjust view, and false when detached or already
     * closed.
     */
    public boolean hideAdjustBoundary() {
        if (!isAdded()) {
            return false;
        }

        if (mLayoutAdjustBoundary.getVisibility() == View.VISIBLE) {
            showAdjustBoundaryView(false);
            return true;
        }
        return false;
    }

    @OnClick(R.id.includeObstaclesSwitch)
    public void onIncludeObstaclesChangedSwitchClickListener() {
        // The switch's new checked state goes to the listener right away, unlike the delayed
        // coverage switch.
        mSprayerSettingsListener.obstaclesChanged(mIncludeObstaclesSwitch.isChecked());
    }

    /**
     * Set by showObstacleSwitch and read in onResume to reveal the obstacles switch.
     */
    private boolean enableIncludeObstaclesOption;

    public void showObstacleSwitch() {
        enableIncludeObstaclesOption = true;
    }

    /**
     * Callbacks the hosting context implements to receive this panel's actions.
     */
    public interface SprayerSettingsListener {
        void resetHeading();

        void coverageDetailChanged(boolean showDetail);

        void onStartAdjustBoundary(double buffer, String unit);

        boolean isCoverageChangeInProcess();

        void obstaclesChanged(boolean includeObstacles);
    }


    /**
     * Callback through which LookAheadProgressView reports a new look-ahead value.
     */
    public interface LookAheadChangedListener {
        void onLookAheadChanged(double lookAhead);
    }
}
