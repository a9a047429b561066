package com.pelvirel.autosteer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app keeps its services in static singletons made once per process. Robolectric starts a new
 * application for each test in the same class loader, so a test clears them first, as a new
 * process would have them.
 */
public final class AppStatics {

    private AppStatics() {
    }

    public static void clear(String... classNames) throws Exception {
        for (String className : classNames) {
            Class<?> type = Class.forName(className);
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The service singletons the vehicle screens use. */
    public static void clearServices() throws Exception {
        clear("com.pelvirel.services.KitServiceFactory",
                "com.pelvirel.services.UserServiceFactory",
                "com.pelvirel.services.VehicleConfigurationServiceFactory",
                "com.pelvirel.services.APIServiceFactory",
                "com.pelvirel.autosteer.services.FirmwareUpdateServiceFactory",
                "com.pelvirel.utilities.SharedPreferencesUtility");
    }
}
