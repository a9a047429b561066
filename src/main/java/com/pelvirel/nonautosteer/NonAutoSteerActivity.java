/*
 * Hosts the non-autosteer screen. onCreate keeps the display on, binds the toolbar views, and
 * reads the work order id, site id and smart-guide flag from the launching Intent. It then shows a
 * NonAutoSteerFragment and builds a NonAutoSteerPresenter around that fragment and a
 * GpsServiceTablet. Back presses and touches reach the fragment first. The result for request code
 * 2 is reposted on the shared event bus as a LocationSettingEvent.
 */
package com.pelvirel.nonautosteer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.nonautosteer.events.LocationSettingEvent;
import com.pelvirel.nonautosteer.gpstracker.GpsServiceTablet;
import com.pelvirel.screens.SmartPathActivity;

import org.greenrobot.eventbus.EventBus;

public class NonAutoSteerActivity extends SmartPathActivity {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.toolbarProgressBar) ProgressBar mToolbarProgressBar;

    private long mWorkOrderId;
    private long mSiteId;
    private boolean isSmartGuide;
    private NonAutoSteerFragment mNonAutoSteerFragment;
    private EventBus mEventBus;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_nonautosteer_activity);
        // Must run before initToolbar, because mToolbar stays null until bound.
        ButterKnife.bind(this);
        initToolbar();
        init();
        // Must follow init, because it reads the ids and the fragment that init sets.
        setPresenter();

    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    protected void init() {

        // Missing extras give ids of 0 and a false flag, which are passed on unchanged to the
        // fragment and the presenter.
        mWorkOrderId = getIntent().getLongExtra("WorkOrderId", 0L);
        mSiteId = getIntent().getLongExtra("SiteId", 0L);
        isSmartGuide = getIntent().getBooleanExtra("IS_SMART", false);

        mNonAutoSteerFragment = NonAutoSteerFragment.newInstance(mWorkOrderId, mSiteId, isSmartGuide);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentFrame, mNonAutoSteerFragment);
        // commit schedules the transaction instead of running it at once. The fragment may
        // therefore not be attached yet when setPresenter passes it to the presenter.
        ft.commit();

        mEventBus = ApplicationBus.getEventBus();
    }

    protected void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void setPresenter() {
        // The activity keeps no reference to the presenter it builds here.
        new NonAutoSteerPresenter(mWorkOrderId,
                mSiteId,
                isSmartGuide,
                mNonAutoSteerFragment,
                new GpsServiceTablet(this));
    }

    @Override public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            mEventBus.post(new LocationSettingEvent(resultCode));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onBackPressed() {
        // Returning without calling super leaves the activity open whenever the fragment reports
        // it cannot go back.
        if(mNonAutoSteerFragment != null && !mNonAutoSteerFragment.canGoBack()){
            return;
        }
        super.onBackPressed();
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if(mNonAutoSteerFragment != null) {
            // The fragment sees every touch first, but its result is ignored and the event still
            // goes through normal dispatch.
            mNonAutoSteerFragment.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
