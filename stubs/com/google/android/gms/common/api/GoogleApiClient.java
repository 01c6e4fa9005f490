// Stand-in for Play services' GoogleApiClient: the Play services app it connects to is not on these machines, so
// this client only keeps the context that the stand-in APIs answer from.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
  public final Context context;

  GoogleApiClient(Context context) {
    this.context = context;
  }

  public void connect() {
    // Nothing to connect to: the stand-in APIs answer from this device.
  }

  public void disconnect() {
  }

  public static class Builder {
    private final Context context;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * Ignores the API, unlike Play services, where addApi registers it for the client.
     */
    public Builder addApi(Object api) {
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(context);
    }
  }
}
