package com.pelvirel.autosteer.screens.calibration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.calibration.startcalibration.CalibrationPagerFragment;
import com.pelvirel.autosteer.screens.calibration.summary.CalibrationSummaryFragment;

/**
 * Vehicle calibration: the calibration steps in a CalibrationPagerFragment, then the summary of
 * the values the vehicle reports once the last step is done.
 */
public class CalibrationMainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calibration_main);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A recreated activity keeps the fragment the fragment manager restored.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.calibration_container, CalibrationPagerFragment.newInstance())
					.commit();
		}
	}

	/**
	 * Called by the pager once its last step is done.
	 */
	public void showCalibrationSummary() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.calibration_container, CalibrationSummaryFragment.newInstance())
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
