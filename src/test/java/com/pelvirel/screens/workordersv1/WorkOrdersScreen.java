/*
 * Drives the work orders screen from Robolectric tests. sync moves the main looper's clock on,
 * clears recorded toasts, taps the sync menu item and waits for the done toast. names reads back
 * the rows the list adapter holds at that moment, so call it after sync has returned.
 */
package com.pelvirel.screens.workordersv1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.testing.FreshApp;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the work order tests do on the work orders screen: a manual sync, and reading its list. */
final class WorkOrdersScreen {

    private WorkOrdersScreen() {
    }

    /** Taps sync (taken 10 s after the last one) and waits until the screen says it is done. */
    static void sync(WorkOrdersActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Toasts are cleared first so that only this sync's toast can satisfy the wait below,
        // never one left over from an earlier call.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.btn_sync);
        String done = activity.getString(R.string.new_work_order_data_loaded);
        FreshApp.waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // Runs whatever the main thread queued alongside the toast before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The path (or boundary) name of each row of the list shown now. */
    static List<String> names(WorkOrdersActivity activity) {
        ListView list = activity.findViewById(R.id.list_work_orders);
        List<String> names = new ArrayList<>();
        // A missing adapter ends the loop at once and gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing null as the convert view makes the adapter build a fresh row, and the path
            // text is read from that row.
            names.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.txt_work_order_path)).getText().toString());
        }
        return names;
    }
}
