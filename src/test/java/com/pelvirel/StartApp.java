/*
 * Drives the app in Robolectric the way a user meets it at start. The test prepares a CloudServer,
 * providers and permissions, resolves the launcher activity, and then follow() walks the chain of
 * activities that finish at once and start another. An optional login fills the form and polls
 * until the screen finishes or its error text shows. show() renders the screen reached into a PNG,
 * and printTexts() walks its view tree to list the visible text.
 */
package com.pelvirel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvirel.screens.login.LoginActivity;
import com.pelvirel.spraying.ShadowRxPlatformDependent;
import com.pelvirel.testing.FreshApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudServer;

/**
 * The start command (see README): starts the cloud stand-in with its seed users, runs the app
 * from the launcher the manifest declares, follows the screens it sends the user on to, and
 * saves a screenshot of the screen it stops at to target/ with the texts it shows printed.
 * With -Dstart.user=... and -Dstart.password=... it also logs in on the login screen.
 * Not a test that mvn test runs by itself (the name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h960dp-port-mdpi", instrumentedPackages = "rx.internal.util",
        shadows = ShadowRxPlatformDependent.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudServer cloud = FreshApp.startCloud();
        FreshApp.installProviders();
        FreshApp.grantPermissions();
        // The server is given this build's own VERSION_NAME, so the version data it serves matches
        // the app being run.
        cloud.data().setAppVersion(3, BuildConfig.VERSION_NAME);
        System.out.println("Cloud stand-in at " + cloud.baseUrl() + "; seed users " + FreshApp.OPERATOR
                + " (operator) and " + FreshApp.SUPERVISOR + " (supervisor), password " + FreshApp.PASSWORD);

        Context context = RuntimeEnvironment.getApplication();
        // Resolves the activity this package declares as MAIN/LAUNCHER, as a home screen would,
        // instead of naming a class. With no such activity, resolveActivity returns null and the
        // next line throws.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        // The resolved name is set on the intent so that follow() can read it from the component.
        launch.setClassName(context, launcher.activityInfo.name);
        Activity activity = follow(launch);

        String user = System.getProperty("start.user");
        // Login runs only when start.user is given and the chain stopped on the login screen;
        // otherwise the screen reached is simply saved.
        if (user != null && activity instanceof LoginActivity) {
            // The empty form is saved first. If the login fails, the later show() writes the same
            // file name again, now with the error visible.
            show(activity);
            ((EditText) activity.findViewById(R.id.edit_username)).setText(user);
            ((EditText) activity.findViewById(R.id.edit_password)).setText(System.getProperty("start.password", ""));
            ((CheckBox) activity.findViewById(R.id.chk_accept_liability)).setChecked(true);
            // Clicks with both fields filled and the liability box ticked; the password is empty
            // when start.password is absent.
            activity.findViewById(R.id.btn_login).performClick();
            final Activity login = activity;
            // Polls for either outcome: the screen finishing (login accepted) or the error text
            // becoming visible (login refused).
            FreshApp.waitUntil(() -> login.isFinishing()
                    || ((TextView) login.findViewById(R.id.txt_login_error)).getVisibility() == View.VISIBLE);
            if (login.isFinishing()) {
                // On success the screen the login started is followed in turn, exactly as at
                // launch.
                activity = follow(shadowOf(login).getNextStartedActivity());
            }
        }
        show(activity);
        // Lists the requests the server recorded, showing what the start asked of the cloud.
        System.out.println("Calls to the cloud stand-in: " + cloud.calls());
        cloud.stop();
    }

    /** Starts the activity, then each one it hands on to while it finishes at once. */
    private Activity follow(Intent intent) throws Exception {
        // Stays null only when the first intent is null; otherwise the last activity built is
        // returned.
        Activity activity = null;
        // At most five hops, so screens that keep handing on to each other can't loop forever.
        // After the fifth hop that activity is returned even if it is finishing.
        for (int hops = 0; intent != null && hops < 5; hops++) {
            // The class comes from the intent's component, so every intent in the chain must name
            // one explicitly.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Starting " + type.getSimpleName());
            // setup() runs create, start, resume and visible, so a hand-on made in any of those
            // callbacks is caught.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            FreshApp.waitUntil(() -> true);
            // A finishing activity has handed on, and the intent it started is the next hop.
            // getNextStartedActivity also removes that intent from the queue, so it is read only
            // once.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        return activity;
    }

    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, set by the @Config qualifiers. A view that
        // was never laid out has zero size, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Named after the activity class, so showing the same screen again overwrites the file.
        // The target directory must already exist for FileOutputStream to open it.
        File png = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + " saved to " + png.getAbsolutePath()
                + "; it shows:");
        printTexts(decor);
    }

    private void printTexts(View view) {
        // Views that are INVISIBLE or GONE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over the hint. EditText is a TextView, so fields pass through here too and
            // are marked [field]. Any empty TextView with a hint is marked [empty field], and one
            // without a hint prints nothing.
            if (text.getText().length() > 0) {
                System.out.println("  " + (view instanceof EditText ? "[field] " : "") + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [empty field] " + text.getHint());
            }
        }
        // Depth-first in child order, so lines print in the order of the layout tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
