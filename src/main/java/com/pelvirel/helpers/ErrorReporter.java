/*
 * Sends a message to Crashlytics as a Throwable only when AppConfiguration.production is set, and
 * logs instead of throwing if reporting fails.
 */
package com.pelvirel.helpers;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pelvirel.constants.AppConfiguration;

public class ErrorReporter {

    public static void reportError(String message) {
        try{
            if(AppConfiguration.production) Crashlytics.logException(new Throwable(message));
        }
        catch(Exception ex){
            if(ex != null) {
                Log.e("ErrorReporter", ex.getMessage());
            }
        }
    }
}
