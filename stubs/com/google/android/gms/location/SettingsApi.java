// Stand-in for Google Play services location's SettingsApi: checks whether the device's location
// settings allow the requested locations. With location on the answer is SUCCESS; with it off,
// RESOLUTION_REQUIRED, resolved by the system's location settings screen.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {
    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        Context context = client.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Status status;
        // Only whether location is on decides; the requests and alwaysShow go unread, whereas Play
        // services checks each request's needs and resolves with its own dialog.
        if (manager != null && manager.isLocationEnabled()) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS, null);
        } else {
            PendingIntent settings = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, settings);
        }
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
