/*
 * Resets the mutable static fields of classes given by name through reflection, so singletons
 * built in one test are not seen by the next.
 */
package com.pelvirel.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric runs the tests of one configuration in one class loader, so the app's singletons
 * (API clients, services, the logged-in user) outlive a test; this drops them.
 */
public final class AppStatics {

    private AppStatics() {
    }

    /** Sets each static, non-final reference field of the named classes to null. */
    public static void clear(String... classNames) throws Exception {
        // Class.forName also initializes each class, running its static initializers if they have
        // not run yet. An unknown name throws ClassNotFoundException.
        for (String className : classNames) {
            // Only fields the class itself declares are visited, so statics inherited from a
            // superclass are left as they are.
            for (Field field : Class.forName(className).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final fields and primitive fields are skipped, because null fits only a
                // non-final reference field.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
