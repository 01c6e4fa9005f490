/*
 * Shows the splash layout, then records this device's Android ID and whether this is the first
 * launch. It asks Firebase for the instance ID and hands the finished task to a
 * TokenCompleteListener that holds this activity. That listener reaches the activity's fields
 * directly, so they stay package-visible.
 */
package com.android.democustomer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

public class MainActivity extends AppCompatActivity {
  /**
   * Static, so one value is shared by every instance of this activity in the process.
   */
  static int splashDelay;
  /**
   * Bound to the main looper, so work posted here runs on the UI thread; the test clears its queue
   * to drop pending work.
   */
  final Handler handler = new Handler(Looper.getMainLooper());
  String deviceToken, deviceId;
  int launchMode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    // 0 on the first launch, 1 on every later one
    SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
    launchMode = pref.getInt("launchMode", 0);
    // apply writes in the background, but launchMode already holds the value read before this
    // write.
    pref.edit().putInt("launchMode", 1).apply();
    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new TokenCompleteListener(this));
  }
}
