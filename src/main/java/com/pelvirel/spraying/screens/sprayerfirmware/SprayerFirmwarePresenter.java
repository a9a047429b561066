/*
 * Runs the sprayer firmware screen: it fetches the latest firmware details from the API, compares
 * them with the version on the connected sprayer, downloads the firmware file into a firmware
 * directory and passes it to the hardware service to install. subscribe and unSubscribe must be
 * paired. The first registers on the application event bus and stops sprayer GPS reading. The
 * second cancels pending Rx work, unregisters and restarts GPS reading. mApiSprayerFirmware,
 * mSprayerHardware and mDownloadableItem carry state between the user-driven methods. Install
 * progress, completion, command errors and disconnection arrive as bus events.
 */
package com.pelvirel.spraying.screens.sprayerfirmware;

import android.util.Log;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.data.api.models.ApiSprayerFirmware;
import com.pelvirel.helpers.DownloadHelper;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.spraying.messages.eventbus.SprayerDisconnected;
import com.pelvirel.spraying.messages.eventbus.SprayerErrorEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerFirmwareCompleteEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerFirmwareProgressEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerHardwareDetailsReadyEvent;
import com.pelvirel.spraying.models.DownloadableItem;
import com.pelvirel.spraying.models.SprayerHardware;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SprayerFirmwarePresenter implements SprayerFirmwareContract.Presenter {

    private static final String TAG = "SpFirmwarePresenter";

    /**
     * Holds both the API request and the download stream so unSubscribe can cancel them together;
     * it is created once, so it must stay reusable across subscribe cycles.
     */
    CompositeSubscription mCompositeSubscription;
    SprayerFirmwareContract.View mView;
    SprayerHardwareService mSprayerHardwareService;
    DownloadHelper mDownloadHelper;
    private SprayerHardware mSprayerHardware;
    private ApiSprayerFirmware mApiSprayerFirmware;
    private DownloadableItem mDownloadableItem;

    FileHelper mFileHelper;

    public SprayerFirmwarePresenter(SprayerFirmwareContract.View view,
            SprayerHardwareService hardwareService, DownloadHelper downloadHelper,
            FileHelper fileHelper) {
        mView = view;
        // The presenter registers itself with the view here, before its collaborators are
        // assigned, so the view must not call back into it during setPresenter.
        mView.setPresenter(this);
        mSprayerHardwareService = hardwareService;
        mDownloadHelper = downloadHelper;
        mFileHelper = fileHelper;

        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void subscribe() {
        ApplicationBus.getEventBus().register(this);
        // GPS reading stays stopped for as long as this screen is subscribed; unSubscribe turns it
        // back on.
        mSprayerHardwareService.stopReadingSprayerGps();
        loadFirmwareVersion();
    }

    @Override
    public void stopReadingGpsData() {
        mSprayerHardwareService.stopReadingSprayerGps();
    }

    @Override
    public void loadFirmwareVersion() {
        // check api for newer version available
        mView.showLoading();
        // Cleared before the request so isNewVersionAvailable, isNewVersionDownloaded and
        // isReadyToDownload all return false until a successful response arrives, instead of
        // acting on a stale result.
        mApiSprayerFirmware = null;
        mCompositeSubscription.add(mSprayerHardwareService
                .getSprayerSoftwareInfoFromApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showError(R.string.unable_to_update_sprayer_software_error_msg);
                        Log.e(TAG, "Unable to get sprayer firmware from api - "
                                + e.getMessage());
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        if (!apiResponse.error) {
                            // The model is cast without a check, so a non-error response is
                            // expected to always carry firmware details.
                            mApiSprayerFirmware = (ApiSprayerFirmware) apiResponse.model;
                            mView.showFirmwareInfo(mApiSprayerFirmware);
                        } else {
                            mView.showError(
                                    R.string.unable_to_update_sprayer_software_error_msg);
                        }
                    }
                }));
        // Runs right after the API call is scheduled, without waiting for it, so the connected
        // sprayer's version is usually shown before the API result.
        loadConnectedSprayerHardwareFirmware();
    }

    protected void loadConnectedSprayerHardwareFirmware() {
        // A null result means no hardware details are available yet; the view then shows a load
        // error until SprayerHardwareDetailsReadyEvent triggers this again.
        mSprayerHardware = mSprayerHardwareService.getConnectedOlderVersion();
        showCurrentSprayerFirmwareVersion((mSprayerHardware == null) ? null
                : mSprayerHardware.version);
    }

    protected void showCurrentSprayerFirmwareVersion(String version) {
        // Skips all view updates once the view is no longer added, because this is also reached
        // from bus events that can arrive late.
        if (mView.isAdded()) {
            if (version != null) {
                mView.setCurrentVersion(version);
            } else {
                mView.showCurrentVersionLoadError();
            }
        }
    }

    @Override
    public boolean isNewVersionAvailable() {
        if (mApiSprayerFirmware != null && mSprayerHardware != null &&
                mApiSprayerFirmware.Version.length() > 0) {
            // Any difference counts as a new version, including an older API version, and the
            // comparison is on plain strings. For example, installed "1.3" against API "1.2" gives
            // a non-zero result, so this returns true. Only identical strings return false.
            if (mSprayerHardware.version.compareTo(mApiSprayerFirmware.Version) != 0) {
                return true;
            }
        }

        return false;
    }


    @Override
    public boolean isNewVersionDownloaded() {
        if (mApiSprayerFirmware != null) {
            // calculate the firmware file name
            String firmwareFileName = mFileHelper
                    .getSFNForFirmwareFile(mApiSprayerFirmware.FileUrl);
            File firmwareFile = mFileHelper.getFirmwareFile(firmwareFileName);
            // Derives the file name exactly as isReadyToDownload does, so a file written by an
            // earlier download is found again; the private storage path is prefixed to the
            // absolute path.
            return mFileHelper.checkFileExistsAndNotEmpty(FileHelper.PRIVATE_STORAGE.getPath()
                    + firmwareFile.getAbsolutePath());
        }

        return false;
    }

    @Override
    public SprayerHardware getCurrentSprayerHardware() {
        return mSprayerHardware;
    }

    @Override
    public void startDownload() {
        // The button is hidden before the readiness check; in this class only the download
        // subscriber's onError shows it again.
        mView.showDownloadButton(false);
        if (isReadyToDownload()) {
            mView.showDownloadStarted(true);
            mCompositeSubscription.add(Observable.create(
                    new Observable.OnSubscribe<DownloadableItem>() {
                        @Override
                        public void call(Subscriber<? super DownloadableItem> subscriber) {
                            // Runs on the io thread. The subscriber is handed to the helper
                            // through a raw cast, and every onNext, onCompleted and onError of the
                            // download comes from there, delivered on the main thread by
                            // observeOn.
                            mDownloadHelper.downloadFile(mDownloadableItem);
                            mDownloadHelper.queryDownloadPercents(mDownloadableItem,
                                    (Subscriber) subscriber);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            getDownloadSubscriber()
                    ));
        }
    }

    protected Subscriber getDownloadSubscriber() {
        return new Subscriber<DownloadableItem>() {
            @Override
            public void onCompleted() {
                Log.e(TAG, "Download completed");
                mView.onDownloadCompleted();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Download error- " + e.getMessage());
                // Dropping the item lets isReadyToDownload build a fresh one on retry; without
                // this, the same URL would make it return false and block a new attempt.
                mDownloadableItem = null;
                mView.showDownloadStarted(false);
                mView.showDownloadButton(true);
            }

            @Override
            public void onNext(DownloadableItem downloadableItem) {
                Log.e(TAG, "Downloading- " + downloadableItem.getItemDownloadPercent());
                mView.updateProgress(downloadableItem.getItemDownloadPercent());
            }
        };
    }

    protected boolean isReadyToDownload() {
        // Returns true only when API details exist and no item yet targets their URL. For example,
        // a first call for URL A creates an item for A, and a second call with A returns false, so
        // a second download is not queued. If the API later reports URL B, a new item is built and
        // the old firmware directory is wiped.
        if (mApiSprayerFirmware != null && (mDownloadableItem == null ||
                !mDownloadableItem.getItemDownloadUrl().equals(mApiSprayerFirmware.FileUrl))) {
            mDownloadableItem = new DownloadableItem();
            mDownloadableItem.setItemDownloadUrl(mApiSprayerFirmware.FileUrl);
            // calculate the file name
            String firmwareFileName = mFileHelper
                    .getSFNForFirmwareFile(mApiSprayerFirmware.FileUrl);

            // make sure all the older downloaded firmware files are deleted
            FileHelper.deleteRecursive(mFileHelper.getFirmwareDirectory());
            mDownloadableItem.setDownloadFilePath(
                    mFileHelper.getFirmwareFile(firmwareFileName).getAbsolutePath());
            return true;
        }

        return false;
    }

    @Override
    public void startInstallation() {
        mView.showDownloadButton(false);
        if (isNewVersionDownloaded()) {
            mView.showInstallationStarted(true);
            // When an update is already running, the installation UI is still shown but no second
            // update is started.
            if (!mSprayerHardwareService.isUpdateInProgress()) {
                // start the upgrade process
                try {
                    String firmwareFileName = mFileHelper
                            .getSFNForFirmwareFile(mApiSprayerFirmware.FileUrl);
                    // Failing to resolve the file from private storage throws IOException, which
                    // is only printed; the installation UI stays shown and no update begins.
                    File firmwareFile = mFileHelper.getFileFromPrivateStorage(
                            mFileHelper.getFirmwareFile(firmwareFileName).getAbsolutePath());
                    if ((firmwareFile != null) && mFileHelper
                            .checkFileExistsAndNotEmpty(firmwareFile.getAbsolutePath())) {
                        mSprayerHardwareService.startFirmwareUpdate(firmwareFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void unSubscribe() {
        // clear() rather than unsubscribe() cancels current work but lets the composite accept new
        // subscriptions on the next subscribe call.
        mCompositeSubscription.clear();
        ApplicationBus.getEventBus().unregister(this);
        mSprayerHardwareService.startReadingSprayerGps();
    }

    @Override
    public boolean isUpgradeInProgress() {
        return mSprayerHardwareService.isUpdateInProgress();
    }

    @Override
    public int getCurrentUpdateProgress() {
        return mSprayerHardwareService.getCurrentUpdateProgress();
    }

    // region event bus methods
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSprayHardwareDetailsReady(SprayerHardwareDetailsReadyEvent event) {
        // Reloads mSprayerHardware, so isNewVersionAvailable then compares against the newly
        // reported hardware.
        loadConnectedSprayerHardwareFirmware();
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onSprayerFirmwareProgress(SprayerFirmwareProgressEvent event) {
        if (mView.isAdded()) {
            mView.updateProgress(event.progress);
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onSprayerFirmwareComplete(SprayerFirmwareCompleteEvent event) {
        if (mView.isAdded()) {
            mView.onInstallationCompleted();
            // The displayed version is set from the API firmware details, not read back from the
            // sprayer.
            showCurrentSprayerFirmwareVersion(mApiSprayerFirmware.Version);
        }

        // delete the downloaded firmware files
        FileHelper.deleteRecursive(mFileHelper.getFirmwareDirectory());
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void sprayerError(SprayerErrorEvent event) {
        if (mView.isAdded()) {
            String command = event.command;
            // Only errors for the "FPUT" command reach the view; all other commands are ignored
            // here.
            switch (command) {
                case "FPUT":
                    mView.showError(event.errorMessageTextId);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sprayerDisconnected(SprayerDisconnected event) {
        // show sprayer disconnected
        if (mView.isAdded()) {
            // The completed message is chosen only when no update is running and the service
            // reports it completed. For example, a disconnect mid-update has isUpdateInProgress
            // true and shows the connection-lost message. handleFirmwareUpdateError is called in
            // both cases.
            int stringId = ((!mSprayerHardwareService.isUpdateInProgress())
                    && mSprayerHardwareService.isUpdateCompleted()) ?
                    R.string.firmware_update_completed_sprayer_disconnected :
                    R.string.firmware_update_sprayer_connection_lost;
            mView.showSprayerDisconnected(stringId);
            mSprayerHardwareService.handleFirmwareUpdateError();
        }
    }
    // endregion
}
