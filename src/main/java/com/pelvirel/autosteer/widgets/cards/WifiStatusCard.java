/*
 * Shows the current Wi-Fi SSID, IP address and signal value on a card built from grid_card and
 * colours it from that signal value. The values are read from WiFiUtilities each time the view is
 * attached to a window. They are not refreshed while it stays attached; they change only on the
 * next attach.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.utilities.WiFiUtilities;

import org.greenrobot.eventbus.EventBus;

public class WifiStatusCard extends LinearLayout {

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

    EventBus mEventBus;

    public WifiStatusCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.grid_card, this, true);
        ButterKnife.bind(this);

        title.setText(R.string.wifi_status);
        mEventBus = ApplicationBus.getEventBus();
        // Gray until the first attach replaces it with red or green.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_gray));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Layout preview tools also call onAttachedToWindow; returning early keeps them from
        // querying Wi-Fi state.
        if(isInEditMode())
            return;
        // Read once and reused for both the displayed text and the threshold check.
        int signalStrength = WiFiUtilities.getInfoForCurrentConnection().getRssi();
        value1.setText(String.format(getContext().getString(R.string.ssid) + " : %s", WiFiUtilities.getInfoForCurrentConnection().getSSID()));
        value2.setText(String.format(getContext().getString(R.string.ip) + " : %s ", WiFiUtilities.getIPFromCurrentConnection()));
        value3.setText(String.format(getContext().getString(R.string.signal) + " : %d ", signalStrength));

        // Only values below -60 count as an error: -70 gives red and error, while -60 and -55 give
        // green and OK.
        if (signalStrength < -60) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
            status.setText(R.string.card_status_error);
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
            status.setText(R.string.card_status_ok);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mEventBus.unregister(this);
    }
}
