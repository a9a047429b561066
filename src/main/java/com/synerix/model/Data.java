/*
 * Owns one main-looper Handler that applies each message's Update to Realm.models, so model
 * changes run on the main thread.
 */
package com.synerix.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.synerix.Realm;

public final class Data {

    static {
        initializeHandler();
    }

    /**
     * No initializer here, since one would run after the static block above and overwrite the
     * handler that block just set.
     */
    private static Handler handler;

    public static Handler getHandler() {
        if (handler == null) {
            throw new RuntimeException("Handler accessed before initialization.");
        }
        return handler;
    }

    private static void initializeHandler(){
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ((Update)msg.obj).updateDataModel(Realm.models);
                return true;
            }
        });
    }
}
