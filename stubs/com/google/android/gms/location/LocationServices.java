// Stand-in for Play services' LocationServices: the Play services app that answers location-settings checks is not on
// these machines, so SettingsApi answers from this device's own location setting.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocationServices {
  public static final Object API = new Object();
  public static final SettingsApi SettingsApi = new SettingsApi();

  public static class SettingsApi {
    /** Success when location is on; else RESOLUTION_REQUIRED, resolved by the system location settings. */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
      // Reads only the device's location switch and ignores the request, whereas Play services
      // checks the settings the request asks for.
      Context context = client.context;
      Status status = Status.RESULT_SUCCESS;
      if (!LocationManagerCompat.isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))) {
        status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", PendingIntent.getActivity(context, 0,
            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE));
      }
      return new PendingResult<>(new LocationSettingsResult(status));
    }
  }
}
