package com.pelvirel.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.pelvirel.R;
import com.pelvirel.screens.workordersv1.WorkOrdersActivity;
import com.pelvirel.utilities.AppUtils;

/**
 * Helper class to manage building the Notifications for the user.
 * <p/>
 * This class will have the logic to create an specific notification
 * for each type of logic.
 */
public class NotificationHelper extends ContextWrapper {
    /**
     * The type constants select a notification kind; the *_ID constants below are the system
     * notification ids, so each type replaces its own previous notification.
     */
    public static final int NOTI_WORK_ORDER = 1;
    public static final int NOTI_APP_VERSION = 2;
    public static final int NOTI_REFRESH_TOKEN = 3;
    public static final String PRIMARY_CHANNEL = "primary";
    public static final String SECONDARY_CHANNEL = "secondary";
    @SuppressWarnings("SpellCheckingInspection")
    protected static final int NOTI_WORK_ORDER_ID = 1448938;
    @SuppressWarnings("SpellCheckingInspection")
    protected static final int NOTI_APP_VERSION_ID = 1448939;
    @SuppressWarnings("SpellCheckingInspection")
    protected static final int NOTI_REFRESH_TOKEN_ID = 1448937;
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);

        // Sets the notification channels for android 8.0 and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel ids must stay stable: the system keeps a created channel's user settings,
            // and recreating with the same id does not change its importance.
            NotificationChannel primaryChannel = new NotificationChannel(PRIMARY_CHANNEL, context.getResources().getString(R.string.noti_channel_primary), NotificationManager.IMPORTANCE_HIGH);
            primaryChannel.setLightColor(Color.BLUE);
            getManager().createNotificationChannel(primaryChannel);

            NotificationChannel secondaryChannel = new NotificationChannel(SECONDARY_CHANNEL, context.getResources().getString(R.string.noti_channel_secondary), NotificationManager.IMPORTANCE_DEFAULT);
            secondaryChannel.setLightColor(Color.GREEN);
            getManager().createNotificationChannel(secondaryChannel);
        }
    }

    /**
     * Builds a notification on the primary channel
     *
     * @param title   notification title
     * @param message message to show on user
     * @return notification builder
     */
    protected Notification.Builder getPrimaryNotification(String title, String message) {

        // Auto-cancel removes the notification once the user taps it.
        return getNotificationBuilder(PRIMARY_CHANNEL)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.icon_logo)
                .setAutoCancel(true);
    }

    /**
     * Builds a notification on the secondary channel
     *
     * @param title   notification title
     * @param message message to show on user
     * @return notification builder
     */
    protected Notification.Builder getSecondaryNotification(String title, String message) {

        return getNotificationBuilder(SECONDARY_CHANNEL)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.icon_logo)
                .setAutoCancel(true);
    }

    /**
     * Creates the notification builder, with a channel on Oreo and up
     *
     * @param channelId the channel, ignored before Oreo
     * @return notification builder either for pre-Oreo or Oreo
     */
    private Notification.Builder getNotificationBuilder(String channelId) {
        // Before Android 8.0 the builder takes no channel, so channelId is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), channelId);
        } else {
            return new Notification.Builder(getApplicationContext());
        }
    }

    /**
     * Show status bar notification
     *
     * @param id   notification id
     * @param nb   notification builder
     */
    @SuppressWarnings("WeakerAccess")
    public void notify(int id, Notification.Builder nb) {
        getManager().notify(id, nb.build());
    }

    /**
     * Get the system notification manager
     *
     * @return notificationManager instance
     */
    private NotificationManager getManager() {
        // Lazily fetched and cached, so the constructor can create channels through it before any
        // other use.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Gets a notification based on the type informed
     *
     * @param type the type (1 - work order, 2 - app version, 3 - refresh token)
     * @param data if work order -> alert number, if app version -> app version, if refresh -> message
     * @return null or the notification to add
     */
    public Notification.Builder getNotification(int type, String data) {
        Notification.Builder builder;
        switch (type) {
            // New work order
            case NOTI_WORK_ORDER: {
                Intent intent = new Intent(this, WorkOrdersActivity.class);
                // CLEAR_TOP brings an existing WorkOrdersActivity to the front and closes
                // activities above it rather than stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // All three types share request code Integer.MIN_VALUE with FLAG_UPDATE_CURRENT,
                // so a later PendingIntent for the same activity overwrites the extras of an
                // earlier one instead of adding a new one.
                PendingIntent p = PendingIntent.getActivity(this, Integer.MIN_VALUE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder = getPrimaryNotification("Work order", "You have a new work order -" + data);
                builder.setContentIntent(p);
                builder.setAutoCancel(true);
                break;
            }
            // App version update
            case NOTI_APP_VERSION: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this app's own store listing through the market scheme, built from the
                // running package name.
                intent.setData(Uri.parse("market://details?id=" + AppUtils.getAppPackageInfo(this).packageName));
                PendingIntent p = PendingIntent.getActivity(this, Integer.MIN_VALUE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder = getPrimaryNotification("Update available", "There is a new version " + data + " available. Tap to see.");
                builder.setContentIntent(p);
                break;
            }
            // Refresh token not working
            case NOTI_REFRESH_TOKEN: {
                Intent intent = new Intent(this, WorkOrdersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent p = PendingIntent.getActivity(this, Integer.MIN_VALUE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder = getSecondaryNotification("Login refresh", data);
                builder.setContentIntent(p);
                builder.setAutoCancel(true);
                break;
            }
            // Unknown types yield null, which showNotification treats as nothing to show.
            default:
                builder = null;
                break;
        }

        return builder;
    }

    /**
     * Shows the notification to the user
     *
     * @param type the type (1 - work order, 2 - app version, 3 - refresh token)
     * @param data if work order -> alert number, if app version -> app version, if refresh -> message
     */
    public void showNotification(int type, String data) {
        // The id is fetched even for unknown types, where it is 0, but it is used only when a
        // builder exists.
        int id = getNotificationId(type);
        Notification.Builder notification = getNotification(type, data);
        if (notification != null) {
            // Posting with an id already shown replaces that notification rather than adding a
            // second.
            notify(id, notification);
        }
    }

    /**
     * Gets the notification id based on type
     *
     * @param type the type
     * @return the notification id
     */
    protected int getNotificationId(int type) {
        switch (type) {
            case NOTI_WORK_ORDER:
                return NOTI_WORK_ORDER_ID;
            case NOTI_APP_VERSION:
                return NOTI_APP_VERSION_ID;
            case NOTI_REFRESH_TOKEN:
                return NOTI_REFRESH_TOKEN_ID;
            default:
                // 0 is returned for unknown types; getNotification returns null for the same
                // types, so this id is never posted.
                return 0;
        }
    }
}
