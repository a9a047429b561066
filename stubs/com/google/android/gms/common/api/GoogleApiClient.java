// Stand-in for Google Play services' GoogleApiClient: a client of the services it was built with.
// With no Play services app to reach, connecting succeeds at once; location requests made through
// a client end when it disconnects.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context mContext;
    private final List<Api> mApis;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private volatile boolean mConnected;

    private GoogleApiClient(Context context, List<Api> apis,
                            List<OnConnectionFailedListener> failedListeners) {
        mContext = context;
        mApis = apis;
        mFailedListeners = failedListeners;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Connection is immediate and cannot fail here, so isConnected() is true as soon as this
     * returns and the failed listeners are never called; Play services connects asynchronously and
     * may report a ConnectionResult to them.
     */
    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Api> mApis = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            if (mApis.isEmpty()) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            return new GoogleApiClient(mContext, new ArrayList<>(mApis), new ArrayList<>(mFailedListeners));
        }
    }
}
