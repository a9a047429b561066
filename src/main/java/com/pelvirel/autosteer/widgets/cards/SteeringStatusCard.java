/*
 * Shows steering status code, current vehicle id and CPU temperature on a card built from the same
 * grid_card layout as StatusCard. It is a separate LinearLayout with no correction button. The
 * constructor registers it on the shared bus, so a sticky SteeringStatusEvent fills it on
 * registration, while CPU temperature updates only on events posted afterwards. dispose
 * unregisters.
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
import com.pelvirel.autosteer.eventbus.CpuTemperatureEvent;
import com.pelvirel.autosteer.eventbus.SteeringStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SteeringStatusCard extends LinearLayout {

    private static final String TAG = SteeringStatusCard.class.getSimpleName();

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

    public SteeringStatusCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.grid_card, this, true);
        // Binding must follow inflation because the fields are looked up in the inflated views.
        ButterKnife.bind(this);

        title.setText(R.string.steering_status);
        mEventBus = ApplicationBus.getEventBus();
        mEventBus.register(this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.button_gray));
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SteeringStatusEvent update) {

        // The status label is joined with " : %d" before formatting, so the code appears as a
        // decimal number after it.
        value1.setText(String.format(getContext().getString(R.string.status) + " : %d", update.update.statusCode));

        // status codes 0, 1, 3 and 11 count as OK, all others as error
        switch (update.update.statusCode) {
            case 0:
            case 1:
            case 3:
            case 11:
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
                status.setText(R.string.card_status_ok);
                break;
            // Any other code, including negative ones, shows red and error.
            default:
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
                status.setText(R.string.card_status_error);
                break;

        }

        // %s prints a null vehicle id as the text "null".
        value2.setText(String.format(getContext().getString(R.string.vehicle_id) + " : %s", update.update.currentVehicleId));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CpuTemperatureEvent event) {
        // %s shows the temperature as the event holds it, followed by " C".
        value3.setText(String.format(getContext().getString(R.string.cpu_temperature) + " : %s C", event.temperature));
    }

    /**
     * The only way to stop delivery, since the constructor registers.
     */
    public void dispose()
    {
        mEventBus.unregister(this);
    }

}
