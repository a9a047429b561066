/*
 * Defines the contract for the sprayer firmware screen. The View renders the loading, error,
 * version, button and progress states. The Presenter holds the firmware state and actions, which
 * the View queries and triggers.
 */
package com.pelvirel.spraying.screens.sprayerfirmware;

import android.support.annotation.StringRes;

import com.pelvirel.data.api.models.ApiSprayerFirmware;
import com.pelvirel.spraying.models.SprayerHardware;

public interface SprayerFirmwareContract {
    interface View {
        void setPresenter(Presenter presenter);

        boolean isAdded();

        void showLoading();

        void showError(@StringRes int errorMsgRes);

        void showSprayerDisconnected(@StringRes int errorMsgRes);

        void showFirmwareInfo(ApiSprayerFirmware latestFirmware);

        void setCurrentVersion(String version);

        void showCurrentVersionLoadError();

        void showDownloadButton(boolean show);

        void showInstallButton(boolean show);

        void showProgressLayout(boolean show, String message);

        void showDownloadStarted(boolean show);

        void showInstallationStarted(boolean show);

        void updateProgress(int percent);

        void onDownloadCompleted();

        void onInstallationCompleted();
    }

    interface Presenter {
        void loadFirmwareVersion();

        void stopReadingGpsData();

        void startDownload();

        void startInstallation();

        /**
         * The View reads these three queries to decide between the download button, the install
         * button or the running progress bar.
         */
        boolean isNewVersionAvailable();

        boolean isNewVersionDownloaded();

        boolean isUpgradeInProgress();

        /**
         * The fragment calls subscribe when firmware info is requested and unSubscribe when the
         * dialog is dismissed.
         */
        void subscribe();

        void unSubscribe();

        int getCurrentUpdateProgress();

        SprayerHardware getCurrentSprayerHardware();
    }
}
