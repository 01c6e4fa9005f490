// Stand-in for Firebase's InstanceIdResult: what the stand-in FirebaseInstanceId answers.
package com.google.firebase.iid;

/**
 * Lacks Firebase's getId.
 */
public interface InstanceIdResult {
  String getToken();
}
