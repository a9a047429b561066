/*
 * Runs a three-step setup wizard in a ViewPager: WiFi, vehicle configuration and vehicle
 * validation. A header shows the current and next step numbers with descriptions. mCurrentStep is
 * changed by the back and continue buttons and by page swipes. Each change calls updateStepState,
 * which redraws the header and disables Continue until readyForNextStep is called. setupComplete
 * reveals a completion view that offers calibration or a dashboard chosen by user role. Cancel and
 * Back post a disconnect event and finish.
 */
package com.pelvirel.autosteer.screens.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.DisconnectFromVehicleEvent;
import com.pelvirel.autosteer.eventbus.SyncVehicleKitResponseEvent;
import com.pelvirel.autosteer.screens.calibration.CalibrationMainActivity;
import com.pelvirel.listeners.SetupProgressListener;
import com.pelvirel.screens.dashboard.ProductDashboardActivity;
import com.pelvirel.screens.workordersv1.WorkOrdersActivity;
import com.pelvirel.services.KitService;
import com.pelvirel.services.KitServiceFactory;
import com.pelvirel.services.SyncVehicleAndKitsIntentService;
import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.widgets.StepperTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetupActivity extends AppCompatActivity implements SetupProgressListener, ViewPager.OnPageChangeListener {

	@BindView(R.id.text_back) public TextView mBackButton;

	@BindView(R.id.txt_current_step) public TextView mCurrentStepTextView;

	@BindView(R.id.txt_current_step_description) public TextView mCurrentStepDescriptionTextView;

	@BindView(R.id.txt_next_step) public TextView mNextStepTextView;

	@BindView(R.id.txt_next_step_description) public TextView mNextStepDescriptionTextView;

	@BindView(R.id.button_continue) public StepperTextView mContinueButton;

	@BindView(R.id.setupPager) public ViewPager mPager;

	@BindView(R.id.button_sync_wifi_vehicle) public Button mSyncButton;

	@BindView(R.id.btn_continue_setup) public Button mValidationComplete;

	@BindView(R.id.setup_complete_view) public View setupCompleteView;

	@BindView(R.id.btn_start_calibration) View mBtnStartVehicleCalibration;

	@BindView(R.id.progress_sync_wifi_vehicle) public ProgressBar mSyncProgress;

	private KitService mKitService;
	private SetupPagerAdapter mAdapterViewPager;

	/**
	 * Index of the shown page, 0 to 2, kept in line with the pager by the move methods and
	 * onPageSelected.
	 */
	private int mCurrentStep;


	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		// Binding must happen before setUpToolbar and setupPagerView, which use the bound views.
		ButterKnife.bind(this);
		setUpToolbar();
		mKitService = KitServiceFactory.getInstance();
		setupPagerView();
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				moveToPreviousStep();
			}
		});
		// Hidden until setupComplete reveals it.
		setupCompleteView.setVisibility(View.GONE);
	}

	private void setupPagerView() {
		// A new adapter is built on every call, and this runs from both onCreate and onResume, so
		// each resume restarts the wizard at step 0 with Continue disabled.
		mAdapterViewPager = new SetupPagerAdapter(getSupportFragmentManager());
		mPager.addOnPageChangeListener(this);
		mPager.setAdapter(mAdapterViewPager);
		enableContinueButton(false);
		mCurrentStep = 0;
		updateStepState();
	}

	private void setUpToolbar() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		// setSupportActionBar has just installed the toolbar, so getSupportActionBar is not null
		// here.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow only finishes and does not post the disconnect event that cancelSetup
		// sends.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void enableContinueButton(boolean enabled) {
		mContinueButton.setEnabled(enabled);
		// Enabling also makes the button visible, but disabling leaves visibility unchanged, so
		// updateStepState hides it explicitly where needed.
		if (enabled)
			mContinueButton.setVisibility(View.VISIBLE);
		mContinueButton.setActivated(enabled);
	}

	@Override protected void onPause() {
		// Paired with the register call in onResume, so bus events reach this activity only while
		// it is in the foreground.
		ApplicationBus.getEventBus().unregister(this);
		super.onPause();
	}

	@Override protected void onResume() {
		super.onResume();
		ApplicationBus.getEventBus().register(this);
		setupPagerView();
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				moveToPreviousStep();
			}
		});
		setupCompleteView.setVisibility(View.GONE);

	}

	@Override
	public void readyForNextStep() {
		enableContinueButton(true);
		// Each call replaces the previous click listener instead of adding another.
		mContinueButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				moveToNextStep();
			}
		});
	}

	/**
	 * kitSync true shows calibration and hides the continue-setup button. kitSync false does the
	 * reverse, which overrides the role check in initVehicleCalibrationButton, so a supervisor
	 * then sees no calibration button.
	 */
	@Override public void setupComplete(boolean kitSync) {
		initVehicleCalibrationButton();
		setupCompleteView.setVisibility(View.VISIBLE);
		if (kitSync) {
			mValidationComplete.setVisibility(View.GONE);
			mBtnStartVehicleCalibration.setVisibility(View.VISIBLE);
		}else {
			mValidationComplete.setVisibility(View.VISIBLE);
			mBtnStartVehicleCalibration.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.txtSkipToDashboard)
	public void skipToDashboard(View v) {
		sendUserToTheirDashboard();
	}

	@OnClick(R.id.btn_continue_setup)
	public void setupComplete(View v){
		sendUserToTheirDashboard();
	}

	private void sendUserToTheirDashboard() {

		//Depending on user role send them to the dashboard

		UserService userService = UserServiceFactory.getInstance();
		Intent intent;
		// Supervisors go to ProductDashboardActivity, and every other role goes to
		// WorkOrdersActivity.
		if (userService.isSupervisor(userService.getLoggedInUser())) {
			intent = new Intent(this, ProductDashboardActivity.class);
		} else {
			intent = new Intent(SetupActivity.this, WorkOrdersActivity.class);
		}
		// CLEAR_TASK together with NEW_TASK starts the dashboard in a cleared task, so Back cannot
		// return to setup.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	protected void initVehicleCalibrationButton() {
		UserService userService = UserServiceFactory.getInstance();

		// This only ever shows the button, and setupComplete decides when it is hidden.
		if (userService.isAdvancedOperator(userService.getLoggedInUser()) || userService.isSupervisor(userService.getLoggedInUser())) {
			mBtnStartVehicleCalibration.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.btn_start_calibration) public void onStartCalibrationClicked() {


		//Start vehicle calibration if user has permission, else show a message
		UserService userService = UserServiceFactory.getInstance();

		// The role is checked again at click time because the button may be visible without
		// calibration rights when kitSync is true.
		if (!userService.isAdvancedOperator(userService.getLoggedInUser()) && !userService.isSupervisor(userService.getLoggedInUser())) {
			Toast.makeText(this, R.string.no_permission_for_vehicle_calibration, Toast.LENGTH_SHORT).show();
		} else {
			startActivity(new Intent(this, CalibrationMainActivity.class));
			finish();
		}
	}

	@OnClick(R.id.cancel) public void cancelSetup() {
		// The disconnect event is posted before finishing, so subscribers receive it whether
		// cancel or Back was used.
		ApplicationBus.getEventBus().post(new DisconnectFromVehicleEvent());
		finish();
	}


	private void moveToNextStep() {
		// On the last page (index 2 of 3) Continue does nothing.
		if (mCurrentStep == mAdapterViewPager.getCount() -1) //Reached the last setup step
			return;

		mCurrentStep += 1;
		mPager.setCurrentItem(mCurrentStep);
		updateStepState();
	}

	private void moveToPreviousStep() {
		// On step 0 Back does nothing, and the back button is hidden there anyway.
		if (mCurrentStep > 0) {
			mCurrentStep -= 1;
			mPager.setCurrentItem(mCurrentStep);
			updateStepState();
		}
	}

	private void updateStepState() {
		// Resets the shared header state first, and each case then adjusts it for its step.
		mNextStepTextView.setVisibility(View.VISIBLE);
		mNextStepDescriptionTextView.setVisibility(View.VISIBLE);
		enableContinueButton(false);
		mCurrentStepDescriptionTextView.setActivated(true);
		mCurrentStepDescriptionTextView.setEnabled(true);
		mNextStepDescriptionTextView.setEnabled(false);
		mNextStepTextView.setEnabled(false);


		switch (mCurrentStep) {
			case 0:
				mCurrentStepTextView.setText("1");
				mCurrentStepDescriptionTextView.setText(R.string.text_wifi);
				mNextStepTextView.setText("2");
				mNextStepDescriptionTextView.setText(R.string.text_vehicle_configuration);
				mBackButton.setVisibility(View.GONE);
				mContinueButton.setVisibility(View.GONE);
				//Re-run the WiFi step's onResume, looked up by the pager adapter's fragment tag
				getSupportFragmentManager().executePendingTransactions();
				// Pending transactions are flushed so that a freshly created page fragment can be
				// found. The cast relies on page 0 holding a SetupWiFiStepFragment, as getItem
				// supplies.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.setupPager + ":" + 0);
				if (fragment != null && fragment.isAdded()) {
					((SetupWiFiStepFragment) fragment).onResume();
				}
				break;
			// The last step hides the next-step header and Continue, because it has no following
			// step.
			case 2:
				mBackButton.setVisibility(View.VISIBLE);
				mContinueButton.setVisibility(View.GONE);
				mCurrentStepTextView.setText("3");
				mCurrentStepDescriptionTextView.setText(R.string.text_validating_vehicle);
				mNextStepTextView.setVisibility(View.GONE);
				mNextStepDescriptionTextView.setVisibility(View.GONE);
				break;
			// Step 1 leaves Continue's visibility as it was, so it appears only once
			// readyForNextStep shows it.
			case 1:
				mBackButton.setVisibility(View.VISIBLE);
				mCurrentStepTextView.setText("2");
				mCurrentStepDescriptionTextView.setText(R.string.text_vehicle_configuration);
				mNextStepTextView.setText("3");
				mNextStepDescriptionTextView.setText(R.string.text_validating_vehicle);
				break;
		}
	}

	/**
	 * Swaps the sync button for a progress bar until onEvent receives the sync response.
	 */
	public void syncVehiclesAndKits(View v) {
		mSyncProgress.setVisibility(View.VISIBLE);
		mSyncButton.setVisibility(View.GONE);
		// The sync runs in a background service, and its outcome arrives later as a
		// SyncVehicleKitResponseEvent.
		SyncVehicleAndKitsIntentService.enqueueWork(this);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SyncVehicleKitResponseEvent event) {
		mSyncProgress.setVisibility(View.GONE);
		mSyncButton.setVisibility(View.VISIBLE);
		if (event.kitSync && event.vehicleConfigurationSync)
			Toast.makeText(this, R.string.sync_completed_message, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, R.string.sync_failed_error_message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps mCurrentStep matching swipes. setCurrentItem calls from the move methods also land
		// here, so updateStepState can run twice for one move.
		this.mCurrentStep = position;
		updateStepState();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


	@Override public void onBackPressed() {
		// The system Back button cancels the whole setup instead of going to the previous step.
		cancelSetup();
	}

	public class SetupPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Three pages, matching the cases 0 to 2 in getItem and the step cases in updateStepState.
		 */
		private int NUM_ITEMS = 3;

		public SetupPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override public int getCount() {
			return NUM_ITEMS;
		}


		/**
		 * Positions outside 0 to 2 return null, and getCount keeps the pager from asking for them.
		 */
		@Override public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return SetupWiFiStepFragment.newInstance();
				case 1:
					return SetupVehicleConfigurationStepFragment.newInstance();
				case 2:
					return SetupValidateVehicleStepFragment.newInstance();

				default:
					return null;
			}
		}
	}

}
