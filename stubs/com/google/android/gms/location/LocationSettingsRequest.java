// Stand-in for Play services' LocationSettingsRequest: the stand-in SettingsApi reads only this device's location
// setting, so the request carries nothing.
package com.google.android.gms.location;

public class LocationSettingsRequest {

  public static class Builder {
    /**
     * Drops the request, which the Play services builder keeps.
     */
    public Builder addLocationRequest(LocationRequest request) {
      return this;
    }

    public Builder setAlwaysShow(boolean alwaysShow) {
      return this;
    }

    public LocationSettingsRequest build() {
      return new LocationSettingsRequest();
    }
  }
}
