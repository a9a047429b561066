/*
 * Shows the app's version, a link whose text says whether an update is available, and a support
 * email entry. Views are bound when the view is created. The version is filled in once the
 * activity exists. The link text is refreshed each time the application's observed API version
 * changes, for as long as this fragment is active. Tapping the email entry opens a mail app
 * addressed to the support address with a fixed subject.
 */
package com.pelvirel.screens.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.utilities.AppUtils;

public class AboutAppFragment extends Fragment {
    @BindView(R.id.txtApplicationVersion)
    TextView mTxtApplicationVersion;

    @BindView(R.id.txtCheckForUpdate)
    TextView mTxtCheckForUpdate;

    @BindView(R.id.imgLogo)
    ImageView mImagelogo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        ButterKnife.bind(this, view);
        // Lets the links inside the update text respond to taps.
        mTxtCheckForUpdate.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PackageInfo pInfo = AppUtils.getAppPackageInfo(getContext());

        // Package info can be null, and the label then keeps its layout text.
        if (pInfo != null)
            mTxtApplicationVersion.setText(String.format(getString(R.string.app_version_label), pInfo.versionName));

        // observe the api version and refresh the update link whenever it changes
        ((ApplicationBus) getActivity().getApplication()).getApiAppVersion().observe(this, apiVersion ->
        {
            // The new value itself is not used; each change just runs the update check again
            // through the utility.
            boolean isUpdateAvailable = AppUtils.isNewVersionAvailable(getContext());
            mTxtCheckForUpdate.setText(isUpdateAvailable ? R.string.app_update_link : R.string.app_check_for_update_link);
        });
    }

    @OnClick(R.id.txtSupportEmail)
    public void onSendEmailBtnClicked() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_for_smartguide_app));
        emailIntent.setData(Uri.parse("mailto:" + getString(R.string.support_email_address)));

        // With no mail app installed the error is only logged, and the user sees nothing.
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            Log.e(getClass().getSimpleName(), getString(R.string.no_application_to_send_email));
        }
    }
}
