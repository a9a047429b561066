/*
 * Shows the contact-us layout and, on the send-email button, asks the system for a mail app with
 * the support address and a feedback subject already filled in.
 */
package com.pelvirel.screens.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;

/**
 * Contact screen of support: shows how to reach support and opens a mail app addressed to it.
 */
public class ContactUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick(R.id.btnSendEmail)
    public void onSendEmailBtnClicked() {
        // ACTION_SENDTO with a mailto: URI is matched only by apps that handle mailto, so a mail
        // app opens rather than any share target.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_for_smartguide_app));
        emailIntent.setData(Uri.parse("mailto:" + getString(R.string.support_email_address)));

        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            // With no such app installed, the tap only writes an error to the log; the user sees
            // nothing.
            Log.e(getClass().getSimpleName(), getString(R.string.no_application_to_send_email));
        }
    }
}
