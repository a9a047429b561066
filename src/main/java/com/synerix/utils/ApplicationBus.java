/*
 * Custom Android Application that sets up process-wide services and hands them out through static
 * accessors. The constructor stores the instance so getContext works anywhere. onCreate then
 * starts crash reporting, runs the startup hooks of Utils and PixelUtils, opens the greenDAO
 * session, initialises JodaTime and registers for process lifecycle events. The DAO session and
 * the EventBus are also built lazily on first access. While the process is in the foreground, an
 * app-version request runs on the io scheduler and its result reaches observers through LiveData.
 * The request is unsubscribed when the process goes to the background.
 */
package com.synerix.utils;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelvirel.greendao.DaoMaster;
import com.pelvirel.greendao.DaoSession;
import com.pelvirel.greendao.SmartGuideOpenHelper;
import com.pelvirel.services.SupportServiceFactory;
import com.pelvirel.utilities.SharedPreferencesUtility;

import io.fabric.sdk.android.Fabric;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.danlew.android.joda.JodaTimeAndroid;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class ApplicationBus extends Application implements LifecycleObserver {
    private static final String TAG =ApplicationBus.class.getName();
    public static String sActiveHardwareVehicleID;
    public static Long sActiveVehicleID;
    public static boolean isLoggedIn = false;
    public static Long lastLoggedInUserID;
    public static DaoSession sDaoSession = null;
    public static EventBus sEventBus = null;
    /**
     * The constructor sets this, and Android runs the constructor before onCreate, so it is null
     * only before the Application object exists.
     */
    private static ApplicationBus sAppBus = null;

    MutableLiveData<String> apiAppVersionLiveData;
    CompositeSubscription mCompositeSubscription;

    public ApplicationBus() {
        sAppBus = this;
    }

    public static Context getContext() {
        return sAppBus;
    }

    public static DaoSession getDaoSession() {

        // This is a lazy fallback for when no session has been built yet. onCreate also builds one
        // unconditionally.
        if (sDaoSession == null) {
            initializeSession();
        }

        return sDaoSession;
    }

    public static EventBus getEventBus() {
        if (sEventBus == null) {
            // The EventBus is built once with no-subscriber events and their log messages turned
            // off, so posting an event that nobody listens to is silent.
            sEventBus = EventBus.builder()
                    .sendNoSubscriberEvent(false)
                    .logNoSubscriberMessages(false)
                    .build();
        }

        return sEventBus;
    }

    private static void initializeSession() {
        // Each call replaces sDaoSession with a session on a writable connection from a new helper
        // for the database named smartguide-db.
        SmartGuideOpenHelper helper = new SmartGuideOpenHelper(getContext(), "smartguide-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        sDaoSession = new DaoMaster(db).newSession();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is set up first, with the core and NDK kits enabled, so failures in the
        // rest of startup are reported.
        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build();
        Fabric.with(new Fabric.Builder(this)
                .kits(crashlytics, new CrashlyticsNdk())
                .debuggable(true)
                .build());
        // Both helpers receive the same application wrapped in an OnCreateEvent. PixelUtils reads
        // the display density here, so dpToPix returns unscaled values before this line runs.
        Utils.onAppCreate(new OnCreateEvent(this));
        PixelUtils.onAppCreate(new OnCreateEvent(this));
        initializeSession();
        JodaTimeAndroid.init(this);
        // The LiveData and the subscription holder must exist before addObserver. The lifecycle
        // registry can deliver ON_START to a new observer right away when the process has already
        // started.
        apiAppVersionLiveData = new MutableLiveData<>();
        mCompositeSubscription = new CompositeSubscription();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        subscribeForAppVersion();
    }

    private void subscribeForAppVersion(){
        // Subscribes to the Firebase messaging topic spray. Only success is logged; a failed task
        // is ignored.
        FirebaseMessaging.getInstance().subscribeToTopic("spray")
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        String msg = "Subscribed for app version notification ";
                        Log.e(TAG, msg+ "-spray");
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStarted() {
        // A new request is skipped while one is still held, so repeated ON_START events do not
        // stack calls.
        if (mCompositeSubscription == null || !mCompositeSubscription.hasSubscriptions()) {
            // The one-argument lambda handles failure by logging a warning. The no-argument lambda
            // runs on completion and publishes the version read back from SharedPreferences. It
            // uses postValue because it runs on an io thread.
            mCompositeSubscription
                    .add(SupportServiceFactory.getInstance()
                            .getApiAppVersion()
                        .subscribeOn(Schedulers.io())
                    .subscribe(error -> Log.w(TAG, "Could not get the app version", error),
                            () -> apiAppVersionLiveData.postValue(SharedPreferencesUtility.getApiAppVersion())));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStopped() {
        // Cancels any pending version request when the whole process moves to the background.
        mCompositeSubscription.unsubscribe();
    }

    /**
     * The service copy is updated first, then observers are notified. Because it uses postValue,
     * this can be called from any thread.
     */
    public void setApiAppVersion(String version){
        SupportServiceFactory.getInstance().setApiAppVersion(version);
        apiAppVersionLiveData.postValue(version);
    }

    public LiveData getApiAppVersion(){
        return apiAppVersionLiveData;
    }

    /**
     * Carries the Application into the startup hooks called from onCreate.
     */
    public static final class OnCreateEvent {
        public final Application app;

        public OnCreateEvent(Application app) {
            this.app = app;
        }
    }


    /**
     * SOURCE retention means the compiler drops this marker, so it only documents a method for
     * readers and source tools.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.METHOD)
    public @interface Callback { }

}
