/*
 * Base card view that inflates the shared grid_card layout into itself and binds its title, four
 * value lines, status line and correction button. It offers three helpers, each setting background
 * colour and status text together. It holds the shared event bus but never registers; subclasses
 * choose when to register and unregister.
 */
package com.pelvirel.autosteer.widgets.cards;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;

import org.greenrobot.eventbus.EventBus;

public class StatusCard extends LinearLayout {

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
    @BindView(R.id.btnActivateCorrection)
    Button mBtnActivateCorrection;
    @BindView(R.id.txt_card_status)
    TextView status;

    EventBus mEventBus;

    public StatusCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true places the layout's views inside this card, so binding against this
        // card can find them.
        inflater.inflate(R.layout.grid_card, this, true);
        // Must follow the inflate: every binding is required and fails if its view id is missing.
        ButterKnife.bind(this);

        // Default title; subclasses set their own after super returns.
        title.setText(getContext().getString(R.string.internet_status));
        mEventBus = ApplicationBus.getEventBus();
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_gray));

    }

    void setErrorStatus()
    {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
        status.setText(getContext().getString(R.string.card_status_error));

    }

    void setOkStatus()
    {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
        status.setText(R.string.card_status_ok);

    }

    void setDefaultStatus()
    {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_gray));
        status.setText(R.string.card_status_unknown);

    }
}
