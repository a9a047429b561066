/*
 * A grid card that reports GPS quality from a GPSService, which calls back through IGpsListener.
 * The constructor inflates the shared card layout, binds its views, creates the service with this
 * card as listener and turns on updates. Each position update refreshes four rows and paints the
 * card green with OK or red with error, according to isValidForSteering. The menu view opens a
 * popup whose options post a configuration-change message to the application bus carrying a
 * GnssBoard code.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.helpers.GnssBoard;
import com.pelvirel.autosteer.ti7.messages.GNSSSetConfigurationMessage;
import com.pelvirel.gps.services.GPSService;
import com.pelvirel.listeners.IGpsListener;
import com.pelvirel.utilities.AppUtils;

public class GPSCard extends LinearLayout implements IGpsListener {

    GPSService gpsService;
    @BindView(R.id.txt_card_title)
    TextView title;
    @BindView(R.id.txt_card_value_1)
    TextView value1;
    @BindView(R.id.txt_card_value_2)
    TextView value2;
    @BindView(R.id.txt_card_value_3)
    TextView value3;
    @BindView(R.id.txt_card_value_4)
    TextView value4;
    @BindView(R.id.txt_card_status)
    TextView status;
    @BindView(R.id.txtMenu)
    View mTxtMenu;
    private PopupMenu popupMenu;

    public GPSCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.grid_card, this, true);
        // Views must be bound before the title is set below, because the fields are null until
        // then.
        ButterKnife.bind(this);

        title.setText(R.string.gps);

        gpsService = new GPSService(this);
        // The card starts green before the first update arrives.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
        gpsService.enableUpdates();
    }

    @Override
    public void handleGPSPositionUpdate(LatLng latLng, double heading, double speed) {

        value1.setText(String.format(getContext().getString(R.string.satellites), gpsService.getSatelliteCount()));
        value2.setText(String.format(getContext().getString(R.string.gps_card_gnss_mode), gpsService.getGNSSMode()));
        value3.setText(String.format(getContext().getString(R.string.gps_card_gnss_status), AppUtils.getStringFromResId(getContext(), gpsService.getStatus())));
        // The correction-age row is filled with the value of getPDop.
        value4.setText(String.format(getContext().getString(R.string.gps_card_correction_age), gpsService.getPDop()));

        if (gpsService.isValidForSteering()) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
            status.setText(R.string.card_status_ok);
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
            status.setText(R.string.card_status_error);
        }

    }

    /**
     * The status and speed callbacks do nothing; the card refreshes only on position updates.
     */
    @Override
    public void handleGPSStatusUpdate(long status) {
    }

    @Override
    public void handleSpeedUpdate(double speed) {
    }

    public void onEvent(GpsEvent theEvent) {
        gpsService.onEvent(theEvent);
    }

    @OnClick(R.id.txtMenu)
    public void onGnssOptionsMenuClicked(View view) {
        showPopupMenu(view);
    }

    private void showPopupMenu(View view) {
        // A new popup is made on each click; the field keeps the latest one so that dispose can
        // close it.
        popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_gnss_options, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(OnGnssMenuOptionClicked);
        popupMenu.show();
    }

    PopupMenu.OnMenuItemClickListener OnGnssMenuOptionClicked = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Each option posts the first element of a GnssBoard pair, unknown ids post nothing,
            // and the listener returns false in every case.
            switch (item.getItemId()) {
                case R.id.menuSingleAntennaNtrip:
                    sendChangeGnssConfiguration(GnssBoard.OEM7_NTRIP.first);
                    break;
                case R.id.menuDualAntenna:
                    sendChangeGnssConfiguration(GnssBoard.OEM7_DUAL_ANTENNA_NTRIP.first);
                    break;
                case R.id.menuSingleAntennaPPP:
                    sendChangeGnssConfiguration(GnssBoard.OEM7_PPP.first);
                    break;
                case R.id.menuDualAntennaPPP:
                    sendChangeGnssConfiguration(GnssBoard.OEM7_DUAL_ANTENNA_PPP.first);
                    break;
                default://do nothing
            }
            return false;
        }
    };


    protected void sendChangeGnssConfiguration(int gnssConfiguration) {
        // Posts to the shared application bus instead of a bus held by this card.
        ApplicationBus.getEventBus().post(new GNSSSetConfigurationMessage(gnssConfiguration));
    }

    public void showChangeGnssConfigMenu() {
        // Shows the menu view; nothing in this class hides it again.
        mTxtMenu.setVisibility(VISIBLE);
    }

    public void dispose() {
        if (popupMenu != null)
            popupMenu.dismiss();
    }
}
