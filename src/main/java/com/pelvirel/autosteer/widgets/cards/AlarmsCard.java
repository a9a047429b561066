/*
 * Shows the alarm state as a grid card. The constructor inflates the grid layout into the card,
 * binds its text views and registers on the application event bus, so the last sticky alarm event
 * is shown at once. The alarm bitmask turns the card green with a "no alarms" line when zero, or
 * red with one line per known set bit. A crash event replaces the text with a reboot notice, and
 * dispose has to be called to unregister from the bus.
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
import com.pelvirel.autosteer.eventbus.AlarmEvent;
import com.pelvirel.autosteer.eventbus.ApiCrashedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Grid Card that indicates the current alarms.
 */
public class AlarmsCard extends LinearLayout {

    private static final String TAG = "AlarmsCard";

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.txt_card_title)
    TextView title;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.txt_card_value_1)
    TextView value1;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.txt_card_value_2)
    TextView value2;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.txt_card_value_3)
    TextView value3;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.txt_card_value_4)
    TextView value4;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.txt_card_status)
    TextView status;

    /**
     * Application-wide bus, registered in the constructor and released only by dispose.
     */
    protected EventBus mEventBus;

    public AlarmsCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Inflate view into this card
        LayoutInflater.from(context).inflate(R.layout.grid_card, this, true);

        // Has to follow the inflate, since binding looks up the text views inside this card's own
        // children.
        ButterKnife.bind(this);

        title.setText(R.string.alarms);

        mEventBus = ApplicationBus.getEventBus();
        mEventBus.register(this);
        // setElevation takes pixels, so this is 12 px.
        this.setElevation(12);
    }

    /**
     * Sticky, so an alarm mask posted before this card existed is still shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AlarmEvent alarmEvent) {
        updateCard(alarmEvent.alarms);
    }

    /**
     * The parameter is an alarm bitmask. Example: 0x05 sets the first and third bits and gives the
     * CAN short circuit line then the high voltage line, each ending in a line separator. Bits
     * above 0x100 are not checked, so 0x200 alone gives a red card with empty text.
     */
    void updateCard(final long alarmEvent) {
        if(alarmEvent == 0) {
            setOKStatus();
            value1.setText(R.string.no_alarms);
        }
        else
        {
            String alarms = "";
            // The platform line separator, so each alarm appears on its own line.
            String lineSeparator = System.getProperty("line.separator");

            setErrorStatus();

            // Each bit of the alarm mask adds one line
            if ((alarmEvent & 0x01L) == 0x01L) {
                alarms += getContext().getString(R.string.can_short_circuit) + lineSeparator;
            }

            if ((alarmEvent & 0x02L) == 0x02L) {
                alarms += getContext().getString(R.string.low_voltage_alarm) + lineSeparator;
            }

            if ((alarmEvent & 0x04L) == 0x04L) {
                alarms += getContext().getString(R.string.high_voltage_alarm) + lineSeparator;
            }

            if ((alarmEvent & 0x08L) == 0x08L) {
                alarms += getContext().getString(R.string.cpu_temperature_warning) + lineSeparator;
            }

            if ((alarmEvent & 0x10L) == 0x10L) {
                alarms += getContext().getString(R.string.cpu_temperature_critical) + lineSeparator;
            }

            if ((alarmEvent & 0x20L) == 0x20L) {
                alarms += getContext().getString(R.string.memory_warning_ram) + lineSeparator;
            }

            if ((alarmEvent & 0x40L) == 0x40L) {
                alarms += getContext().getString(R.string.memory_critical_ram) + lineSeparator;
            }
            if ((alarmEvent & 0x80L) == 0x80L) {
                alarms += getContext().getString(R.string.memory_warning_sd) + lineSeparator;
            }
            if ((alarmEvent & 0x100L) == 0x100L) {
                alarms += getContext().getString(R.string.memory_critical_sd) + lineSeparator;
            }
            value1.setText(alarms);

        }
    }

    private void setErrorStatus() {
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
        status.setText(R.string.card_status_error);
        this.invalidate();
    }
    private void setOKStatus() {
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
        // Error status text is cleared when the card returns to OK.
        status.setText("");
        this.invalidate();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ApiCrashedEvent event) {
        // Only the text changes; the background and status label keep their last state.
        value1.setText(R.string.system_issue_reboot);
    }

    /**
     * Needed to stop a discarded card from receiving further bus events.
     */
    public void dispose() {
        mEventBus.unregister(this);
    }


}
