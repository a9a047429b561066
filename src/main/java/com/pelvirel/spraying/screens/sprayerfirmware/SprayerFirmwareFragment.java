/*
 * Shows sprayer firmware status in a full-screen dialog: current version, latest available
 * version, one action button and a progress panel with an animated dots label. Each decision about
 * what to show is asked of the presenter given through setPresenter, and the presenter drives the
 * screen back through the View callbacks. onCreateDialog must run first, since it binds every view
 * field. setPresenter must come before loading, clicks or any callback, because most methods use
 * the presenter without a null check. A single text view serves as both the download and the
 * install button, and whichever show call comes last sets its label and colour.
 */
package com.pelvirel.spraying.screens.sprayerfirmware;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.data.api.models.ApiSprayerFirmware;
import com.pelvirel.utilities.AppUtils;

public class SprayerFirmwareFragment extends DialogFragment implements SprayerFirmwareContract.View {
    private static final String TAG = SprayerFirmwareFragment.class.getSimpleName();

    /**
     * Only onDismiss guards against null here, so this must be set before loadSprayerFirmwareInfo,
     * any click or any presenter callback.
     */
    SprayerFirmwareContract.Presenter mPresenter;

    @BindView(R.id.layoutLoading)
    View layoutLoading;
    @BindView(R.id.layoutFirmwareInfo)
    View layoutFirmwareInfo;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.txtCurrentVersion)
    TextView txtCurrentVersion;
    @BindView(R.id.txtNewVersion)
    TextView txtNewVersion;
    @BindView(R.id.txtDownload)
    TextView txtDownload;
    @BindView(R.id.txtUpdateStatus)
    TextView txtUpdateStatus;
    @BindView(R.id.txtDownloadAnimator)
    TextView txtDownloadAnimation;
    @BindView(R.id.progressBar)
    ProgressBar progressUpdate;
    @BindView(R.id.txtProgressPercentage)
    TextView txtProgressPercentage;
    @BindView(R.id.progressLayout)
    View progressLayout;
    @BindView(R.id.imgIcon)
    ImageView imgIcon;


    /**
     * Tied to the looper of the thread that constructs the fragment; it only schedules the dots
     * animation.
     */
    Handler handler = new Handler();


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title bar of dialog
        View view = View.inflate(getContext(), R.layout.fragment_software_update, null);
        // Until this bind runs, every view field is null, so no View method may be called before
        // the dialog is created.
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
        Window window = dialog.getWindow(); // get layout window
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // set width height of window

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dialog can be dismissed before a presenter is attached; otherwise this ends the
        // subscription opened by loadSprayerFirmwareInfo.
        if (mPresenter != null)
            mPresenter.unSubscribe();

        super.onDismiss(dialog);
    }

    public void loadSprayerFirmwareInfo() {
        mPresenter.subscribe();
    }

    public void stopReadingGpsData() {
        mPresenter.stopReadingGpsData();
    }

    @OnClick(R.id.txtDownload)
    public void onDownloadClicked() {
        // Clicks do nothing when no newer version exists. When a newer one exists, the same button
        // installs it if it is already downloaded, and otherwise downloads it.
        if (mPresenter.isNewVersionAvailable()) {
            //new version exists
            if (mPresenter.isNewVersionDownloaded()) {
                //but version is downloaded, do install
                mPresenter.startInstallation();
            } else
                //do download
                mPresenter.startDownload();
        }

    }

    //region SprayerFirmwareContract.View

    @Override
    public void setPresenter(SprayerFirmwareContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void showLoading() {
        layoutLoading.setVisibility(View.VISIBLE);
        layoutFirmwareInfo.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);
    }


    @Override
    public void showFirmwareInfo(ApiSprayerFirmware latestFirmware) {
        // The loading, info and error panels are exclusive; exactly one is left visible.
        layoutLoading.setVisibility(View.GONE);
        layoutFirmwareInfo.setVisibility(View.VISIBLE);
        txtError.setVisibility(View.GONE);

        if (mPresenter.isNewVersionAvailable()) {
            showApiSprayerFirmwareInfo(latestFirmware);

            if (mPresenter.isNewVersionDownloaded())
                showInstallButton(true);
            else
                showDownloadButton(true);
        } else {
            // hide download button
            showDownloadButton(false);

            // With no newer version, a missing firmware record or missing sprayer hardware falls
            // back to the generic text. For example, firmware present but hardware null still
            // prints "new version available: <Version>".
            if (latestFirmware == null || mPresenter.getCurrentSprayerHardware() == null)
                //no sprayer available
                showApiSprayerFirmwareInfo(latestFirmware);
            else {
                //latest updates already installed
                txtNewVersion.setText(R.string.the_lastest_updates_have_already_been_installed);
            }
        }

        // Reopening the screen while an install runs restores the orange progress bar at the
        // presenter's current percentage. For example, 40 shows the bar at 40.
        checkIfUpgradeInProgress();


    }

    private void checkIfUpgradeInProgress() {
        if (mPresenter.isUpgradeInProgress()) {
            showInstallationStarted(true);
            updateProgress(mPresenter.getCurrentUpdateProgress());
        }
    }

    private void showApiSprayerFirmwareInfo(ApiSprayerFirmware latestFirmware) {
        // A null firmware means there is nothing to offer, so the no-update text replaces the
        // version line.
        if (latestFirmware != null)
            txtNewVersion.setText(getString(R.string.new_version_available) + ": " + latestFirmware.Version);
        else
            //no new update available
            txtNewVersion.setText(getString(R.string.no_update_available));
    }


    @Override
    public void showError(@StringRes int errorMsgRes) {
        layoutLoading.setVisibility(View.GONE);
        layoutFirmwareInfo.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
        // Zero means no message resource, so the error view stays visible with whatever text it
        // held before.
        if (errorMsgRes != 0) {
            String errorMsg = AppUtils.getStringFromResId(getContext(), errorMsgRes);
            txtError.setText(errorMsg);
        }
    }


    @Override
    public void setCurrentVersion(String version) {
        txtCurrentVersion.setText(getString(R.string.current_version) + ": " + version);
    }

    @Override
    public void showCurrentVersionLoadError() {
        txtCurrentVersion.setText(getString(R.string.current_version) + ": " + getString(R.string.unable_to_load_sprayer_software_error_msg));
    }


    @Override
    public void showDownloadButton(boolean show) {
        // Shares txtDownload with showInstallButton. Passing false hides the button whichever
        // label it currently has.
        txtDownload.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            txtDownload.setText(R.string.download);
            txtDownload.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_green));
            txtDownload.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.blue_green));
        }
    }

    @Override
    public void showInstallButton(boolean show) {

        txtDownload.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Orange marks the install action and blue-green marks download. The progress bar tint
            // follows the same colours.
            txtDownload.setText(R.string.install);
            txtDownload.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
            txtDownload.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.orange));
        }
    }

    @Override
    public void showProgressLayout(boolean show, String message) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);

            // Starts the dots at once; the runnable then reposts itself every second for as long
            // as it keeps running.
            handler.post(txtDownloadAnimationRunnable);

            // A null message leaves the previous status text in place.
            if (message != null)
                txtUpdateStatus.setText(message);
        } else {
            // Removing the pending callback ends the self-rescheduling dots loop.
            handler.removeCallbacks(txtDownloadAnimationRunnable);
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDownloadStarted(boolean show) {
        progressUpdate.setProgressTintList(ContextCompat.getColorStateList(getContext(), R.color.blue_green));
        showProgressLayout(show, getString(R.string.downloading));
    }

    @Override
    public void showInstallationStarted(boolean show) {
        // Resets the bar and hides the action button so it cannot be pressed again while
        // installing.
        updateProgress(0);
        showDownloadButton(false);
        progressUpdate.setProgressTintList(ContextCompat.getColorStateList(getContext(), R.color.orange));
        showProgressLayout(show, getString(R.string.installing));
    }

    @Override
    public void updateProgress(int percent) {
        progressUpdate.setProgress(percent);
        // For example, 42 becomes "42", then the percentage_symbol string, a space and the
        // completed string.
        txtProgressPercentage.setText(percent + getString(R.string.percentage_symbol) + " " + getString(R.string.completed));

    }

    @Override
    public void onDownloadCompleted() {
        //Downloading completed
        showProgressLayout(false, null);

        // The end of a download counts as success only if the presenter reports the file present.
        // Otherwise the error panel replaces the info panel.
        if (mPresenter.isNewVersionDownloaded())
            showInstallButton(true);
        else
            showError(R.string.firmware_download_failed_msg);

    }

    @Override
    public void onInstallationCompleted() {
        showProgressLayout(false, null);
        showDownloadButton(false);
        txtNewVersion.setText(R.string.the_lastest_updates_have_been_installed);
    }


    Runnable txtDownloadAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the fragment is detached or the dots view is hidden. This
            // keeps it from touching views after dismissal.
            if (isAdded() && txtDownloadAnimation.getVisibility() == View.VISIBLE) {
                // Cycles the label through ".", "..", "..." and back to ".". An empty label grows
                // to "." first.
                if (txtDownloadAnimation.getText().length() >= 3) {
                    txtDownloadAnimation.setText(".");
                } else
                    txtDownloadAnimation.setText(txtDownloadAnimation.getText() + ".");

                // One step per second gives the three-dot cycle a three-second period.
                handler.postDelayed(txtDownloadAnimationRunnable, 1000);
            }
        }
    };


    @Override
    public void showSprayerDisconnected(@StringRes int errorMsgRes) {
        // The call is skipped when the fragment is detached, because getActivity would then be
        // unavailable. Otherwise the work is moved to the UI thread, since callers may report a
        // disconnect from another thread.
        if (isAdded())
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A red icon tint marks the lost connection. Hiding the progress panel also
                    // stops the dots animation before the error is shown.
                    imgIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.color_red_indicator)));
                    showProgressLayout(false, null);
                    showError(errorMsgRes);
                }
            });

    }

    //endregion
}
