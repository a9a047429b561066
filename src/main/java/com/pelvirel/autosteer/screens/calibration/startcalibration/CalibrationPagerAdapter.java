/*
 * Supplies the calibration pager with its seven steps in a fixed order, each created with its own
 * position so the step can report readiness for that page.
 */
package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

public class CalibrationPagerAdapter extends FragmentPagerAdapter {
	// 7 pages
	private int NUM_ITEMS = 7;

	public CalibrationPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	// Returns total number of pages
	@Override
	public int getCount() {
		// The pager only asks for positions below this count, so getItem's null default is not
		// reached by it.
		return NUM_ITEMS;
	}

	// Returns the fragment to display for that page
	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				// Position and page index are the same number, e.g. position 3 is the gyro step.
				return CalibrationBoardPositionStepFragment.newInstance(position);
			case 1:
				return CalibrationSteeringTypeStepFragment.newInstance(position);
			case 2:
				return CalibrationBoardOffsetStepFragment.newInstance(position);
			case 3:
				return CalibrationGyroStepFragment.newInstance(position);
			case 4:
				return CalibrationWheelAngleSensorStepFragment.newInstance(position);
			case 5:
				return CalibrationHydraulicValveStepFragment.newInstance(position);
			case 6:
				return CalibrationWheelAngleSensorTestStepFragment.newInstance(position);

			default:
				return null;
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged treat every page as removed, so the pager
		// rebuilds its pages.
		return PagerAdapter.POSITION_NONE; // always report the item as changed
	}
}
