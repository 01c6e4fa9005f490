package com.android.democustomer;

import android.content.IntentSender;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

class LocationSettingsCallback implements ResultCallback {
  final WebActivity webActivity;

  LocationSettingsCallback(WebActivity webActivity) {
    this.webActivity = webActivity;
  }

  @Override
  public void onResult(Result result) {
    final Status status = ((LocationSettingsResult) result).getStatus();
    if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
      try {
        status.startResolutionForResult(webActivity, 1);
      } catch (IntentSender.SendIntentException ignored) {
      }
    }
  }
}
