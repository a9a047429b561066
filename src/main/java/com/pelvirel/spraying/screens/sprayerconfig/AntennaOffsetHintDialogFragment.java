/*
 * Shows a full-screen, untitled dialog with the antenna offset hint layout, which its close button
 * dismisses. onCreateDialog inflates the layout and binds it so that a btnClose click reaches
 * onHintViewTouched.
 */
package com.pelvirel.spraying.screens.sprayerconfig;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;

public class AntennaOffsetHintDialogFragment extends DialogFragment
{
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View layoutView = View.inflate(getContext(), R.layout.layout_info_sprayer_antenna_offset, null);
        ButterKnife.bind(this, layoutView);
        dialog.setContentView(layoutView);
        // Both dimensions match the parent, so the hint covers the whole screen instead of
        // wrapping its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    /**
     * Bound through the click binding, so a quick double tap on btnClose dismisses the dialog
     * once.
     */
    @OnClick
        ({R.id.btnClose})
    public void onHintViewTouched()
    {
        this.dismiss();
    }
}
