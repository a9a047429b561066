/*
 * Lets the user change an overlap value with a slider and toggle obstacle inclusion, then asks the
 * host to re-plan. onActivityCreated reads the work order and obstacle flag from a
 * SmartGuidePlaybackActivity host and passes them through onWorkOrderLoaded into loadPathInfo,
 * which sets the baseline overlap and switch state. enableDisableOverlapButtons enables planning
 * only while the slider or switch differs from that baseline. A click converts the slider value to
 * meters for the OnPathPlanAdjustedListener host, and the AdjustPlannerEvent reply on the event
 * bus hides the progress overlay.
 */
package com.pelvirel.autosteer.screens.playback.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.models.AdjustPlannerEvent;
import com.pelvirel.autosteer.interfaces.OnPathPlanAdjustedListener;
import com.pelvirel.autosteer.screens.playback.smartguide.SmartGuidePlaybackActivity;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.path.helpers.OverlapHelper;
import com.pelvirel.path.models.SmartGuideDetails;
import com.pelvirel.widgets.CustomSnackbar;
import com.pelvirel.widgets.OverlapProgressView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaybackPathInfoFragment extends PlaybackInfoParentFragment {

    @BindView(R.id.btn_plan_path)
    Button btnPlanPath;

    @BindView(R.id.layout_overlap_progress)
    OverlapProgressView mOverlapProgress;

    @BindView(R.id.layoutSavingProgress)
    View mLayoutSavingProgress;

    @BindView(R.id.switchObstacles)
    SwitchCompat mSwitchObstacles;

    /**
     * Set in onCreate only when the host context implements the interface; while it is null,
     * onPlanPathBtnClicked sends no request.
     */
    OnPathPlanAdjustedListener mOnPathPlanAdjustedListener;

    EventBus mEventBus;

    /**
     * Slider value read from mOverlapProgress; OverlapHelper converts between it and
     * mOverlapInMeters.
     */
    protected int mOverlapInches;
    /**
     * Baseline overlap that the slider is compared against; it is replaced by the submitted value
     * on each plan request.
     */
    protected double mOverlapInMeters;
    protected OverlapHelper mOverlapHelper;

    private WorkOrder mWorkOrder;
    private SmartGuideDetails mSmartGuideDetails;
    private boolean mShowObstacleSwitch;

    public OverlapProgressView.OverlapProgressChangedListener mOverlapProgressChangedListener =
            new OverlapProgressView.OverlapProgressChangedListener() {
                @Override
                public void OnOverlapProgressChanged() {
                   mOverlapInches = mOverlapProgress.getProgress();
                    enableDisableOverlapButtons();
                }
            };

    public PlaybackPathInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getContext() instanceof OnPathPlanAdjustedListener){
            mOnPathPlanAdjustedListener = (OnPathPlanAdjustedListener)getContext();
        }

        mOverlapHelper = new OverlapHelper();
        mEventBus = ApplicationBus.getEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.layout_playback_overlap_adjustment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so a non-sticky AdjustPlannerEvent posted
        // while paused is not delivered here.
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
        mOverlapProgress.setProgressChangedListener(mOverlapProgressChangedListener);

        if(getActivity() instanceof  SmartGuidePlaybackActivity){
            mWorkOrder = ((SmartGuidePlaybackActivity) getActivity()).getWorkOrder();
            // mShowObstacleSwitch must be set before onWorkOrderLoaded, because loadPathInfo reads
            // it to decide whether the obstacle switch stays visible.
            mShowObstacleSwitch = ((SmartGuidePlaybackActivity)getActivity()).boundaryHasObstacles();
            onWorkOrderLoaded(mWorkOrder);
        }
    }

    @OnClick(R.id.btn_plan_path)
    public void onPlanPathBtnClicked(View view) {
        // onPathPlanAdjustedEvent hides the overlay again; the button is re-enabled only by a
        // later slider or switch change through enableDisableOverlapButtons.
        mLayoutSavingProgress.setVisibility(View.VISIBLE);
        view.setEnabled(false);

        if(mOnPathPlanAdjustedListener != null) {

            if(getActivity() instanceof SmartGuidePlaybackActivity){
                mSmartGuideDetails = ((SmartGuidePlaybackActivity) getActivity()).getSmartGuideDetails();
                // The switch state is written into the details taken from the host, so it becomes
                // the baseline that enableDisableOverlapButtons compares with.
                mSmartGuideDetails.includeObstacles = mSwitchObstacles.isChecked();
            }

            // Storing the meters value also moves the slider baseline, so afterwards planning
            // stays disabled until the user changes something again.
            mOverlapInMeters = mOverlapHelper.calculateOverlap(mOverlapInches);
            mOnPathPlanAdjustedListener.onPathPlanAdjusted(mOverlapInMeters);
        }
    }

    @OnClick(R.id.switchObstacles)
    public void onSwitchObstaclesClicked(){
        enableDisableOverlapButtons();
    }

    protected void showCurrentOverlapSettings() {
        mOverlapHelper = new OverlapHelper();
        mOverlapInches = mOverlapHelper.getSliderOverlapValue(mOverlapInMeters);

        mOverlapProgress.setProgress(mOverlapInches);
        enableDisableOverlapButtons();

    }

    void enableDisableOverlapButtons() {
        // Without details from the host there is no baseline, and the button keeps whatever state
        // it has.
        if(mSmartGuideDetails != null) {
            // For example, with the switch matching includeObstacles, the button is enabled only
            // while the slider differs from getSliderOverlapValue of the baseline; moving it back
            // to that value disables it.
            btnPlanPath.setEnabled(mOverlapProgress.getProgress() != mOverlapHelper.getSliderOverlapValue(mOverlapInMeters) ||
                    mSwitchObstacles.isChecked() != mSmartGuideDetails.includeObstacles);
        }
    }

    @Subscribe(sticky =  false, threadMode = ThreadMode.MAIN)
    public void onPathPlanAdjustedEvent(AdjustPlannerEvent event){

        // The overlay is hidden for any AdjustPlannerEvent while attached, whichever fragment made
        // the request.
        if(isAdded()) {

            mLayoutSavingProgress.setVisibility(View.GONE);

            if(event.className != null) {
                // The snackbar appears only when the event names this class, compared
                // case-insensitively; PlaybackSettingsFragment filters the same event type by its
                // own class name.
                if(event.className.equalsIgnoreCase(getClass().getName())){
                    Snackbar snackbar = Snackbar.make(mOverlapProgress, R.string.path_plan_adjusted, Snackbar.LENGTH_SHORT);
                    CustomSnackbar.addStyle(getContext(),snackbar).show();
                }
            }
        }
    }

    @Override
    public void onWorkOrderLoaded(WorkOrder mWorkOrder) {
        loadPathInfo(mWorkOrder);
    }

    private void loadPathInfo(WorkOrder mWorkOrder) {

        // Outside a SmartGuidePlaybackActivity nothing is loaded, and the views keep their layout
        // defaults.
        if(getActivity() instanceof SmartGuidePlaybackActivity){
            this.mWorkOrder = mWorkOrder;
            mSmartGuideDetails = ((SmartGuidePlaybackActivity) getActivity()).getSmartGuideDetails();

            if(this.mWorkOrder != null) {

                // A null or 0.0 adjusted overlap counts as unset. For example, adjusted 0.0 with a
                // details overlapInMeters of 0.3 gives 0.3; with no details it gives 0.0.
                mOverlapInMeters =  (this.mWorkOrder.getAdjustedOverlap() != null
                        && this.mWorkOrder.getAdjustedOverlap() != 0.0)? this.mWorkOrder.getAdjustedOverlap()
                        : (mSmartGuideDetails != null) ? mSmartGuideDetails.overlapInMeters : 0.0;


                showCurrentOverlapSettings();
            }
            // The switch is shown with the details' includeObstacles when the host reports
            // obstacles and details exist; otherwise it is hidden.
            if(mSmartGuideDetails != null && mShowObstacleSwitch) {
                mSwitchObstacles.setChecked(mSmartGuideDetails.includeObstacles);
            }
            else
                mSwitchObstacles.setVisibility(View.GONE);
        }
    }
}
