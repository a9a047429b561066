/*
 * The constructor only passes the context to the inherited setContext; every other behaviour comes
 * from SharedPreferencesUtility.
 */
package com.pelvirel.utilities;

import android.content.Context;

/**
 * The preferences file of SharedPreferencesUtility as an object that services receive in their
 * constructors: calls on an instance reach the same static accessors and the same file.
 */
public class SharedPreferenceService extends SharedPreferencesUtility {

    public SharedPreferenceService(Context context) {
        setContext(context);
    }
}
