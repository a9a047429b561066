/*
 * Shows the connected GNSS receiver's app version, model and PSN on a status card. When the
 * receiver's model differs from the paid model stored for its PSN, the card also offers an upgrade
 * or purchase action. A sticky GnssStatusEvent fills mGnssStatus and mGpsHardware, and
 * showUpgradeGpsModel puts either the stored auth code or null into the button's tag. The click
 * handler reads that tag to choose between posting a GNSSActivateMessage and opening a purchase
 * email. The outcome arrives as a GNSSActivateEvent and is shown as a toast. Registration happens
 * in the constructor, so dispose must be called to stop delivery.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GNSSActivateEvent;
import com.pelvirel.autosteer.eventbus.models.GnssStatusEvent;
import com.pelvirel.autosteer.ti7.messages.GNSSActivateMessage;
import com.pelvirel.autosteer.ti7.messages.RebootMessage;
import com.pelvirel.autosteer.ti7.models.GNSSStatus;
import com.pelvirel.gps.services.GpsHardwareService;
import com.pelvirel.gps.services.GpsHardwareServiceFactory;
import com.pelvirel.greendao.GpsHardware;
import com.pelvirel.greendao.User;
import com.pelvirel.services.KitService;
import com.pelvirel.services.KitServiceFactory;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.utilities.AppUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GnssStatusCard extends StatusCard {
    private static final String TAG = GnssStatusCard.class.getSimpleName();
    /**
     * Both services come from their factories when the field initialisers run, before the
     * constructor body registers on the bus, so a sticky event delivered during registration can
     * already use them.
     */
    GpsHardwareService mGpsHardwareService = GpsHardwareServiceFactory.getInstance();
    KitService mKitService = KitServiceFactory.getInstance();
    /**
     * Last status received; null until the first GnssStatusEvent, and read again by the click path
     * to fill the purchase email.
     */
    GNSSStatus mGnssStatus;
    /**
     * Stored hardware record for the current PSN, or null when the status had no app version or no
     * record matched.
     */
    GpsHardware mGpsHardware;

    public GnssStatusCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        title.setText(R.string.gnss_info);
        // Formatting with an empty argument shows the bare labels until a status arrives.
        value1.setText(String.format(context.getString(R.string.gnss_card_app_version), ""));
        value2.setText(String.format(context.getString(R.string.gnss_card_model), ""));
        value3.setText(String.format(context.getString(R.string.gnss_card_psn), ""));

        // Registering last matters: a sticky GnssStatusEvent already on the bus is delivered
        // during this call, and registering earlier would let the placeholder texts above
        // overwrite its values.
        mEventBus.register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GnssStatusEvent update) {
        mGnssStatus = update.status;
        // Cleared first so an empty status hides the button instead of keeping the hardware found
        // for an earlier PSN.
        mGpsHardware = null;
        // A null or empty app version counts as an error; in that branch the value lines keep
        // whatever they showed before.
        if (TextUtils.isEmpty(update.status.AppVersion)) {
            setErrorStatus();
        } else {
            setOkStatus();
            value1.setText(String.format(getContext().getString(R.string.gnss_card_app_version), mGnssStatus.AppVersion));
            value2.setText(String.format(getContext().getString(R.string.gnss_card_model), mGnssStatus.Model));
            value3.setText(String.format(getContext().getString(R.string.gnss_card_psn), mGnssStatus.PSN));
            // The lookup may return null when no record matches the PSN, which hides the button
            // below.
            mGpsHardware = mGpsHardwareService.getGpsHardwareByPSN(mGnssStatus.PSN);
        }
        showUpgradeGpsModel(mGpsHardware);
    }

    private void showUpgradeGpsModel(GpsHardware gpsHardware) {
        /* Show upgrade button in the following conditions:
         *   1. when current model is not same as paid model, and
         *   2. When there is a valid authentication code
         * Or show purchase button:
         *   1. when current model is not same as paid model, and
         *   2. When there is no valid authentication code */
        if (gpsHardware != null && mGnssStatus != null && !mGnssStatus.Model.equalsIgnoreCase(gpsHardware.getPaidModel())) {
            // The auth code becomes the button tag, which is what makes a later click send it
            // instead of opening the email.
            if (mGpsHardwareService.isAuthCodeValid(gpsHardware.getAuthCode())) {
                showUpgradeModelButton(true, R.string.upgrade, gpsHardware.getAuthCode());
            } else {
                showUpgradeModelButton(true, R.string.purchase, null);
            }
        } else {
            // Hidden when either object is null or the models match ignoring case, e.g. a reported
            // "abc" against a paid "ABC".
            showUpgradeModelButton(false, 0, null);
        }
    }

    /**
     * Keeps visibility, label and tag changing together; a null tag on a visible button means
     * purchase mode.
     */
    private void showUpgradeModelButton(boolean show, @StringRes int stringResId, String buttonTag) {
        if (show) {
            mBtnActivateCorrection.setVisibility(VISIBLE);
            mBtnActivateCorrection.setText(stringResId);
            mBtnActivateCorrection.setTag(buttonTag);
        } else {
            mBtnActivateCorrection.setVisibility(GONE);
            // Clearing the tag stops a hidden button from carrying an old auth code into a later
            // click.
            mBtnActivateCorrection.setTag(null);
        }
    }

    @OnClick(R.id.btnActivateCorrection)
    public void onBtnActivateTerraStarClicked(View view) {
        // The tag set by showUpgradeModelButton is the only input: a String means upgrade with
        // that auth code, null means purchase.
        Object authCodeObject = view.getTag();
        if(authCodeObject != null) {
            sendAuthCode((String) authCodeObject);
        } else {
            createPurchaseEmail();
        }
    }

    private void sendAuthCode(String authCode) {
        // The reply, if one is posted, is handled by onGnssActivateEvent.
        GNSSActivateMessage message = new GNSSActivateMessage(authCode);
        mEventBus.post(message);
    }

    /**
     * Builds a mailto intent to the support address from resources, with subject and body taken
     * from the logged-in user, the connected kit and the last GNSS status.
     */
    private void createPurchaseEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        User loggedInUser = UserServiceFactory.getInstance().getLoggedInUser();
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Upgrade gps antenna request from " + loggedInUser.getOrganization().getName() + " #" + mGnssStatus.PSN);
        // Model and paid model fall back to "N/A" when missing; PSN and version are inserted as
        // they are.
        intent.putExtra(Intent.EXTRA_TEXT, "Upgrade gps antenna request for auto steering kit\n"
                + "\nKit Id: " + mKitService.getCurrentlyConnectedKit().getCloudId()
                + "\nPSN: " + mGnssStatus.PSN
                + "\nSoftware Version: " + mGnssStatus.AppVersion
                + "\nModel: " + (mGnssStatus.Model == null ? "N/A" : mGnssStatus.Model)
                + "\nPaid Model: " + (mGpsHardware == null || mGpsHardware.getPaidModel() == null ? "N/A" : mGpsHardware.getPaidModel())
                + "\nOrganization: " + loggedInUser.getOrganization().getName()
                + "\nRequested By: " + loggedInUser.getFirstName() + " " + loggedInUser.getLastName());
        // ACTION_SENDTO with a mailto URI limits the handling apps to those that send email.
        intent.setData(Uri.parse("mailto:" + getContext().getString(R.string.support_email_address)));
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(getClass().getSimpleName(), getContext().getString(R.string.no_application_to_send_email));
        }
    }

    /**
     * Not sticky, so only results posted while the card is registered are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGnssActivateEvent(GNSSActivateEvent event) {
        String message;
        // Status 0 is success and also posts a RebootMessage; 2 means the auth code was rejected;
        // any other value shows a general upgrade error.
        if (event.status == 0) {
            message = getContext().getString(R.string.ti_gps_antenna_upgraded_success);
            mEventBus.post(new RebootMessage());
        } else if (event.status == 2) {
            message = getContext().getString(R.string.error_validating_authentication_code);
        } else {
            message = getContext().getString(R.string.error_while_upgrading_antenna);
        }
        AppUtils.makeToast(getContext(), message);
    }

    /**
     * Counterpart of the registration in the constructor; call it when the card is dropped so the
     * bus stops holding and calling it.
     */
    public void dispose() {
        mEventBus.unregister(this);
    }
}
