package com.pelvirel.autosteer.screens.firmware.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvirel.autosteer.screens.firmware.FragmentSelectFirmware;
import com.pelvirel.autosteer.screens.firmware.FragmentSelectFirmwareDriver;
import com.pelvirel.autosteer.screens.firmware.FragmentStartUpdate;
import com.pelvirel.autosteer.screens.firmware.FragmentUpdateStatus;

/**
 * Builds the four firmware update pages in order: driver, firmware, confirm and start, status.
 * Each page reports readiness with its own position as the step index.
 */
public class FirmwareUpdatePagerAdapter extends FragmentPagerAdapter {
	// 4 pages
	private int NUM_ITEMS = 4;

	public FirmwareUpdatePagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public int getCount() {
		return NUM_ITEMS;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return FragmentSelectFirmwareDriver.newInstance();
			case 1:
				return FragmentSelectFirmware.newInstance();
			case 2:
				return FragmentStartUpdate.newInstance();
			case 3:
				return FragmentUpdateStatus.newInstance();

			default:
				return null;
		}
	}
}
