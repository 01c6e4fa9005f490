// Stand-in for Play services' LocationSettingsStatusCodes: the common codes, RESOLUTION_REQUIRED among them.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Lacks SETTINGS_CHANGE_UNAVAILABLE.
 */
public class LocationSettingsStatusCodes extends CommonStatusCodes {
}
