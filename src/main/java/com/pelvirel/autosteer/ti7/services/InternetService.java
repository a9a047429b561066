package com.pelvirel.autosteer.ti7.services;

import android.util.Log;

import com.pelvirel.autosteer.eventbus.InternetConfigurationEvent;
import com.pelvirel.autosteer.eventbus.InternetSetConfigurationResponseEvent;
import com.pelvirel.autosteer.ti7.messages.InternetEnableMessage;
import com.pelvirel.autosteer.ti7.messages.InternetGetConfigurationMessage;
import com.pelvirel.autosteer.ti7.messages.InternetSetConfigurationMessage;
import com.pelvirel.autosteer.ti7.models.NetworkSettings;
import com.pelvirel.greendao.Kit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Internet proxy to Titanium Internet interface.
 * 
 * At the moment, it only support options required for configuring APN.
 * When activated, it automatically requests info about the current internet settings
 * from Titanium.
 * {@link InternetConfigurationEvent} is received from Titanium in response.
 * It matches the received configuration with the current active kit configuration.
 * In case of mismatch, it requests Titanium to reconfigure its settings to match kit.
 * 
 * 
 */
public class InternetService {

	protected EventBus mEventBus;
	protected Kit mActiveKit;

	public InternetService(EventBus eventBus) {
		this.mEventBus = eventBus;
		this.mEventBus.register(this);
	}

	/**
	 * The kit is stored before validation, so later events use it even when the APN is blank and
	 * nothing is posted.
	 */
	public void requestConfiguration(Kit kit) {
		this.mActiveKit = kit;
		if (isCellCarrierApnValid()) {
			// Pushes the kit settings first, then asks for the current configuration so onEvent
			// can compare them.
			updateConfiguration(mActiveKit);
			mEventBus.post(new InternetGetConfigurationMessage());
		}
	}

	boolean isCellCarrierApnValid() {

		String apn = mActiveKit.getCellCarrierApn();
		// A null or whitespace-only APN counts as unset.
		if (apn == null || apn.trim().length() <= 0) {
			return false;
		}
		return true;
	}

	public boolean isConfigurationCorrect(Kit kit, NetworkSettings networkSettings) {
		Log.i("InternetService", "ActiveKitApn: " + kit.getCellCarrierApn() + ", NetworkSettingsApn: " + networkSettings.APN);
		// Case-insensitive comparison. Throws if the kit APN is null, which requestConfiguration
		// only rules out on its own path.
		return kit.getCellCarrierApn().equalsIgnoreCase(networkSettings.APN);
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(InternetConfigurationEvent event) {
		// A mismatch sends the configuration again. Each set request relies on the response event
		// to enable the internet.
		if (!isConfigurationCorrect(mActiveKit, event.networkSettings)) {
			updateConfiguration(mActiveKit);
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(InternetSetConfigurationResponseEvent evt) {
		// Status 0 means success, and only then is the internet enabled.
		if (evt.status == 0) {
			mEventBus.post(new InternetEnableMessage());
		}
		else {
			Log.e("InternetService", "Internet Set Configuration Failed");
		}
	}

	void updateConfiguration(Kit kit) {
		Log.i("InternetService", "CarrierName:" + kit.getCellCarrier() + "\n" + "Apn:" + kit.getCellCarrierApn() + "\n" + "ApnId: "
				+ kit.getCellCarrierApnId());

		InternetSetConfigurationMessage message = buildInternetSetConfigurationMessage();
		mEventBus.post(message);
	}

	InternetSetConfigurationMessage buildInternetSetConfigurationMessage() {

		// Always built from the stored active kit, whatever kit the caller passed in.
		return new InternetSetConfigurationMessage(mActiveKit.getCellCarrierApn(), mActiveKit.getCellCarrierApnId(), mActiveKit.getCellCarrierApnPassword());
	}

	public void dispose() {
		mEventBus.unregister(this);
	}
}
