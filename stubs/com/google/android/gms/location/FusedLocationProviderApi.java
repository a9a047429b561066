// Stand-in for Google Play services location's FusedLocationProviderApi. The fused provider here
// fuses the device's own location providers (LocationManager, all enabled ones but "passive"), so
// its locations come from whatever feeds those: a device's GPS, or under Robolectric the
// locations a run or test sets with ShadowLocationManager.simulateLocation. Requests end when
// removed or when their GoogleApiClient disconnects.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<Object, Registration> mRegistrations =
            Collections.synchronizedMap(new IdentityHashMap<Object, Registration>());

    FusedLocationProviderApi() {
    }

    /**
     * Locations go to the callback on the given looper (the caller's, or the main one if null).
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       LocationCallback callback, Looper looper) {
        checkConnected(client);
        remove(callback);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        Registration registration = new Registration(client, callback, looper);
        mRegistrations.put(callback, registration);
        registration.start(request);
    }

    /**
     * Registrations are keyed by LocationCallback objects, so removing a LocationListener finds
     * nothing unless that same object was registered as a callback.
     */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        checkConnected(client);
        remove(listener);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationCallback callback) {
        checkConnected(client);
        remove(callback);
    }

    /**
     * The newest last-known location of the device's providers, or null.
     */
    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private void remove(Object key) {
        Registration registration = mRegistrations.remove(key);
        if (registration != null) {
            registration.stop();
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static boolean anyProviderEnabled(LocationManager manager) {
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One request: a listener on each of the device's providers (one listener can only listen to
     * one provider), all reporting to the callback.
     */
    private final class Registration {
        private final GoogleApiClient mClient;
        private final LocationCallback mCallback;
        private final Looper mLooper;
        private final LocationManager mManager;
        private final List<ProviderListener> mListeners = new ArrayList<>();

        Registration(GoogleApiClient client, LocationCallback callback, Looper looper) {
            mClient = client;
            mCallback = callback;
            mLooper = looper;
            mManager = locationManager(client);
        }

        void start(LocationRequest request) {
            for (String provider : mManager.getAllProviders()) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    ProviderListener listener = new ProviderListener();
                    mListeners.add(listener);
                    // Only the interval reaches the providers, as their minimum time with no
                    // minimum distance; the request's priority is never read, whereas Play
                    // services uses it to trade accuracy against power.
                    mManager.requestLocationUpdates(provider, request.interval, 0f, listener, mLooper);
                }
            }
            new Handler(mLooper).post(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        mCallback.onLocationAvailability(
                                new LocationAvailability(anyProviderEnabled(mManager)));
                    }
                }
            });
        }

        void stop() {
            for (ProviderListener listener : mListeners) {
                mManager.removeUpdates(listener);
            }
            mListeners.clear();
        }

        /**
         * A request of a client that has since disconnected ends here.
         */
        private boolean isActive() {
            // A request whose client has disconnected is dropped only here, when its next
            // location, provider event or first availability post arrives; until then its provider
            // listeners stay registered, whereas Play services drops requests as the client
            // disconnects.
            boolean current = mRegistrations.get(mCallback) == this;
            if (current && mClient.isConnected()) {
                return true;
            }
            if (current) {
                mRegistrations.remove(mCallback);
            }
            stop();
            return false;
        }

        private final class ProviderListener implements android.location.LocationListener {
            @Override
            public void onLocationChanged(Location location) {
                if (isActive()) {
                    mCallback.onLocationResult(new LocationResult(Collections.singletonList(location)));
                }
            }

            @Override
            public void onLocationChanged(List<Location> locations) {
                if (isActive()) {
                    mCallback.onLocationResult(new LocationResult(locations));
                }
            }

            @Override
            public void onProviderEnabled(String provider) {
                if (isActive()) {
                    mCallback.onLocationAvailability(new LocationAvailability(true));
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                if (isActive()) {
                    mCallback.onLocationAvailability(
                            new LocationAvailability(anyProviderEnabled(mManager)));
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        }
    }
}
