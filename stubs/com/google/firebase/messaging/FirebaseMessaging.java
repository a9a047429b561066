// Stand-in for Firebase Cloud Messaging's FirebaseMessaging, which subscribes this app instance to
// topics on the Firebase service. There is no service here: a subscription to a valid topic name
// succeeds.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging sInstance;

    private final Object mApplication;

    private FirebaseMessaging(Object application) {
        mApplication = application;
    }

    /**
     * One per application (a test host may start several in one process).
     */
    public static synchronized FirebaseMessaging getInstance() {
        Object application = currentApplication();
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new FirebaseMessaging(application);
        }
        return sInstance;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * A name outside [a-zA-Z0-9-_.~%]{1,900} is refused, as by the service.
     */
    public Task<Void> subscribeToTopic(String topic) {
        if (topic != null && topic.startsWith("/topics/")) {
            topic = topic.substring("/topics/".length());
        }
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
        }
        // Nothing is sent anywhere here, unlike Firebase, whose task completes only once the
        // service has answered.
        return new Task<>(true);
    }
}
