package com.evdadex.share.activity;

import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of Google Play services for the hotspot screens: location is on, so the settings check
 * succeeds at once. Use with @Config(shadows = LocationSettingsOn.class, instrumentedPackages = LocationSettingsOn.PACKAGE).
 */
@Implements(SettingsClient.class)
public class LocationSettingsOn {
    public static final String PACKAGE = "com.google.android.gms.location";

    @Implementation
    protected Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
