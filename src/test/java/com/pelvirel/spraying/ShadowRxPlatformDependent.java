/*
 * Gives RxJava 1's PlatformDependent the class loader that loaded this shadow for its Android
 * check. Under Robolectric that loader is the sandbox loader.
 */
package com.pelvirel.spraying;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 finds out whether it runs on Android by loading android.os.Build$VERSION through the
 * system class loader. Under Robolectric that is the JVM's own loader, where android-all's Build is
 * not instrumented and fails to initialize, so every observeOn throws. On a device the system
 * class loader holds the platform's Build; here the sandbox's loader is its stand-in. Used with
 * instrumentedPackages = "rx.internal.util".
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatformDependent {

    /**
     * Replaces the static method inside PlatformDependent itself, which Robolectric can only do
     * for classes it instruments.
     */
    @Implementation
    protected static ClassLoader getSystemClassLoader() {
        return ShadowRxPlatformDependent.class.getClassLoader();
    }
}
