// Stand-in for Play services' PendingResult (play-services-base, not in this build): holds a result that is ready.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
  private final R result;

  public PendingResult(R result) {
    this.result = result;
  }

  public void setResultCallback(ResultCallback<? super R> callback) {
    callback.onResult(result);
  }
}
