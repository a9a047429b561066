// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message, read from the extras of
// the intent that delivers it ("from" is the sender, every other string extra a data entry).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String mFrom;
    private final Map<String, String> mData;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> data = new HashMap<>();
        String from = null;
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if ("from".equals(key)) {
                    from = value != null ? value.toString() : null;
                } else if (value instanceof String) {
                    // Only "from" is held back here, while Firebase also keeps reserved keys such
                    // as collapse_key out of the data.
                    data.put(key, (String) value);
                }
            }
        }
        mFrom = from;
        mData = Collections.unmodifiableMap(data);
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
