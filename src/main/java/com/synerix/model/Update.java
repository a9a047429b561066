/*
 * Base for model snapshots: sendTo posts the object to an Android Handler, and each subclass's
 * updateDataModel stores it in its model.
 */
package com.synerix.model;

import android.os.Handler;
import android.os.Message;

public abstract class Update {
    public interface Listener {
        void onUpdateOccurred();
    }

    public abstract void updateDataModel(DataModelHolder handler);

    public final void sendTo(Handler handler) {
        Message.obtain(handler, 0, this).sendToTarget();
    }
}
