// Stand-in for Firebase's FirebaseInstanceId: the Play services app that issues instance-ID tokens is not on these
// machines, so this one makes a random token once for the running app.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
  private static final FirebaseInstanceId instance = new FirebaseInstanceId();
  /**
   * Regenerated each process; Firebase keeps one across restarts.
   */
  private final String token = UUID.randomUUID().toString();

  public static FirebaseInstanceId getInstance() {
    return instance;
  }

  public Task<InstanceIdResult> getInstanceId() {
    return Tasks.forResult(() -> token);
  }
}
