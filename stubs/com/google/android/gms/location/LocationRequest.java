// Stand-in for Play services' LocationRequest: the stand-in SettingsApi reads only this device's location setting, so
// the request carries nothing.
package com.google.android.gms.location;

public class LocationRequest {
  public static final int PRIORITY_HIGH_ACCURACY = 100;

  public static LocationRequest create() {
    return new LocationRequest();
  }

  /**
   * Ignores the priority, which Play services' LocationRequest stores.
   */
  public LocationRequest setPriority(int priority) {
    return this;
  }

  public LocationRequest setInterval(long interval) {
    return this;
  }

  public LocationRequest setFastestInterval(long fastestInterval) {
    return this;
  }
}
