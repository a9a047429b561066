package com.pelvirel.screens.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.testing.FreshApp;
import com.pelvirel.testing.OperatorLoggedIn;
import com.synerix.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.cloud.SupportArea;

/** Support: a ticket with the tablet's logs reaches the cloud. */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    @Rule
    public final OperatorLoggedIn app = new OperatorLoggedIn();

    private static void pick(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sendsATicketWithTheLogs() throws Exception {
        // The storage the app's log folder was fixed on when first used (in this JVM, by an earlier test).
        ShadowEnvironment.setExternalStorageDirectory(Utils.LOGS_DIR.getParentFile().getParentFile().toPath());
        Utils.LOGS_DIR.mkdirs();
        try (FileWriter log = new FileWriter(new File(Utils.LOGS_DIR, "steering.log"))) {
            log.write("lost the row at 10:42\n");
        }
        File stale = new File(Utils.LOGS_DIR, "this-morning.log");
        assertTrue(stale.createNewFile() || stale.exists());
        stale.setLastModified(System.currentTimeMillis() - 5 * 3_600_000L);
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();

        ((TextView) activity.findViewById(R.id.txtDescription)).setText("Steering drifts left");
        activity.findViewById(R.id.support_selected_date).performClick();
        shadowOf(activity.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 11, 14);
        pick(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.support_selected_time).performClick();
        shadowOf(activity.getMainLooper()).idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(10, 42);
        pick(ShadowDialog.getLatestDialog());
        shadowOf(activity).clickMenuItem(R.id.actionMenuSend);

        FreshApp.waitUntil(() -> !SupportArea.tickets(app.cloud().data()).isEmpty());
        SupportArea.Ticket ticket = SupportArea.tickets(app.cloud().data()).get(0);
        assertTrue(ticket.description, ticket.description.startsWith("Steering drifts left - 12/14/26 10:42"));
        assertEquals(FreshApp.OPERATOR, ticket.userName);
        assertNotNull(ticket.logArchive);
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ticket.logArchive))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        assertTrue(entries.toString(), entries.contains("/SmartApply/logs/steering.log"));
        assertTrue(entries.toString(), entries.contains("/SmartApply/logs/SupportIssue.json"));
        // Logs older than four hours are cleaned first.
        assertFalse(entries.toString(), entries.contains("/SmartApply/logs/this-morning.log"));
        assertFalse(stale.exists());
    }

    @Test
    public void aTicketWithoutItsDateAndTimeIsNotSent() throws Exception {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.txtDescription)).setText("Steering drifts left");

        shadowOf(activity).clickMenuItem(R.id.actionMenuSend);

        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtErrorDate).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtErrorTime).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(SupportArea.tickets(app.cloud().data()).isEmpty());
    }
}
