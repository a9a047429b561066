/*
 * Stateless static helpers that share no state. hideSoftKeyboard for an activity hands a view to
 * the view overload. isNewVersionAvailable reads the installed version through getAppPackageInfo
 * and compares it with the announced one in compareVersions, which reads each dotted part through
 * versionPart. The rest are single checks or builders for ids, texts, permissions, jobs, Bluetooth
 * devices and bitmaps.
 */
package com.pelvirel.utilities;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelvirel.BuildConfig;
import com.pelvirel.R;

/**
 * Small helpers shared by screens and services: ids, texts, keyboard, Bluetooth device kinds,
 * app version and job queue checks.
 */
public class AppUtils {

    /**
     * Units a boundary buffer can be given in. Coverage treats any unit other than "Feet" as
     * metres.
     */
    public static final String[] mUnits = new String[]{"Feet", "Meters"};

    /**
     * Name prefix the sprayer relay controller reports as its device type (SprayerHardwareService
     * renames it "SPRAYER_..."; older units report "SGS_SPRAYER...").
     */
    private static final String RELAY_CONTROLLER_NAME = "SPRAYER";
    private static final String GARMIN_GPS_NAME = "GARMIN";

    /**
     * Local ids start at 1 and cloud ids are positive, so null, 0 and negatives mean "none".
     */
    public static boolean isValidId(Long id) {
        return id != null && id > 0;
    }

    public static boolean isNullOrZero(Number value) {
        // 0.0 and -0.0 both count as zero; any other value, however small, does not.
        return value == null || value.doubleValue() == 0;
    }

    /**
     * A missing value shows as an empty text instead of "null".
     */
    public static String getValidText(Double value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Codes without a string resource give an empty text, so callers can show their own fallback.
     */
    public static String getStringFromResId(Context context, int resId) {
        try {
            // Looking up an id that has no string throws, and that is turned into the empty text
            // here.
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * "label : value", the label in the primary text colour and the value in the secondary one.
     * A null label or value becomes empty.
     */
    public static Spannable getStyledText(Context context, String label, Object value) {
        // With label "Rate" and value 12 the text is "Rate : 12": characters 0 to 7 take the
        // primary colour and 7 to 9 the secondary one.
        String labelText = (label == null ? "" : label) + " : ";
        String valueText = value != null ? String.valueOf(value) : "";
        String text = labelText + valueText;
        Spannable spannable = new SpannableString(text);

        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorPrimary)),
                0, labelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The value span is measured from the end, so it is empty when the value is null.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorSecondary)),
                text.length() - valueText.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    public static void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        // With nothing focused, the decor view is used; it belongs to the same window, so its
        // token still closes the keyboard.
        hideSoftKeyboard(focused != null ? focused : activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing if the system returns no input method service.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean hasPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From Android O a JobIntentService job goes through the JobScheduler; while a job with the id
     * is still pending another enqueue would only pile up the same work, so it is refused.
     */
    public static boolean canEnqueueWork(Context context, int jobId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // If the system gives no scheduler, the work is allowed.
            return jobScheduler == null || jobScheduler.getPendingJob(jobId) == null;
        }
        // Before O there is no pending job to look up, so enqueueing is always allowed.
        return true;
    }

    /**
     * A device that reports no name is shown by its address.
     */
    public static String getBluetoothDeviceName(BluetoothDevice device) {
        String name = device.getName();
        return StringUtilities.isNullOrEmpty(name) ? device.getAddress() : name;
    }

    public static boolean isAGarminGpsDevice(BluetoothDevice device) {
        // Matched case-insensitively at the start of the name, while the relay controller name may
        // appear anywhere in it.
        return device != null && device.getName() != null
                && device.getName().toUpperCase().startsWith(GARMIN_GPS_NAME);
    }

    public static boolean isARelayControllerDevice(BluetoothDevice device) {
        return device != null && device.getName() != null
                && device.getName().toUpperCase().contains(RELAY_CONTROLLER_NAME);
    }

    public static PackageInfo getAppPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null instead of the exception; isNewVersionAvailable then reports no new
            // version.
            return null;
        }
    }

    /**
     * True when the version the server last announced (kept in the preferences, "0.0.0" until
     * one arrives) is newer than the installed version name.
     */
    public static boolean isNewVersionAvailable(Context context) {
        PackageInfo packageInfo = getAppPackageInfo(context);
        if (packageInfo == null || packageInfo.versionName == null) {
            return false;
        }
        // Only a strictly newer announced version counts; equal versions give false.
        return compareVersions(SharedPreferencesUtility.getApiAppVersion(), packageInfo.versionName) > 0;
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.0.10" is newer than "1.0.9"; a
     * missing or unreadable part counts as 0.
     */
    static int compareVersions(String first, String second) {
        // trim removes outer spaces before the split on dots; a blank string gives one empty part,
        // which reads as 0.
        String[] firstParts = first.trim().split("\\.");
        String[] secondParts = second.trim().split("\\.");
        // The shorter version is padded with zeros, so "2.1" equals "2.1.0", and "1.2" is older
        // than "1.10" because 2 is less than 10.
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            long a = i < firstParts.length ? versionPart(firstParts[i]) : 0;
            long b = i < secondParts.length ? versionPart(secondParts[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        try {
            // A part with letters, such as "3-beta", is not a number and counts as 0.
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Boundary types are a spraying matter: the spray flavor lets the user pick one when editing
     * a boundary.
     */
    public static boolean enableBoundaryTypeSelectionFeature() {
        // FLAVOR is the build's product flavor name; any flavor whose name contains "spray" turns
        // the feature on.
        return BuildConfig.FLAVOR.contains("spray");
    }

    /**
     * The cause marks where the error came from; subscribers read a non-null cause as an error of
     * the app itself rather than of the device.
     */
    public static Throwable createThrowableWithCause(String message, String cause) {
        // The message goes on the outer Throwable, and the cause text is the inner one's message,
        // read back through getCause().getMessage().
        return new Throwable(message, new Throwable(cause));
    }

    /**
     * Draws the drawable (vector or bitmap) at its own size into a bitmap, as map markers need.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Drawables without a size of their own report -1, and createBitmap rejects sizes below 1,
        // so each side is kept at 1 pixel or more.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole bitmap, so the drawable fills it instead of drawing at zero
        // size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
