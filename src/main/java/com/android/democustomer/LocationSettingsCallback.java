/*
 * Reacts to the result of a location-settings check. When the settings must be changed by the
 * user, it starts the system resolution dialog on the owning WebActivity. Any other status is
 * ignored.
 */
package com.android.democustomer;

import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * Created in WebActivity.onRequestPermissionsResult after fine location is granted, and registered
 * on the settings check's pending result.
 */
class LocationSettingsCallback implements ResultCallback<LocationSettingsResult> {
  final WebActivity webActivity;

  LocationSettingsCallback(WebActivity webActivity) {
    this.webActivity = webActivity;
  }

  @Override
  public void onResult(@NonNull LocationSettingsResult result) {
    final Status status = result.getStatus();
    if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
      try {
        // The dialog's outcome comes back to WebActivity.onActivityResult with request code 1.
        // There it is only forwarded to the web view, since that method acts on code 3131 alone. A
        // failure to send the intent is swallowed, so the dialog simply does not appear.
        status.startResolutionForResult(webActivity, 1);
      } catch (IntentSender.SendIntentException ignored) {
      }
    }
  }
}
