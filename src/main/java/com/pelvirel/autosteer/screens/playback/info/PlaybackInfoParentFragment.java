/*
 * Base for the playback info panels; onWorkOrderLoaded does nothing until a subclass overrides it.
 */
package com.pelvirel.autosteer.screens.playback.info;

import android.support.v4.app.Fragment;

import com.pelvirel.greendao.WorkOrder;

public class PlaybackInfoParentFragment extends Fragment {
    public void onWorkOrderLoaded(WorkOrder mWorkOrder) {
    }
}
