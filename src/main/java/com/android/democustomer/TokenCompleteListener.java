/*
 * Handles the end of the device-token lookup on the splash screen. On success it stores the token
 * on MainActivity. It then posts a delayed task that opens WebActivity with the token and device
 * id, and finishes the splash.
 */
package com.android.democustomer;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Objects;

class TokenCompleteListener implements OnCompleteListener<InstanceIdResult> {
  final MainActivity mainActivity;

  TokenCompleteListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void onComplete(@NonNull Task<InstanceIdResult> task) {
    // On failure the exception message is stored in deviceToken and no navigation is scheduled.
    // The splash screen then stays open.
    if (!task.isSuccessful()) {
      mainActivity.deviceToken = Objects.requireNonNull(task.getException()).getMessage();
    }

    else {
      mainActivity.deviceToken = Objects.requireNonNull(task.getResult()).getToken();
      // The delay goes into a static field shared through MainActivity. A launchMode of 1 waits
      // 100 ms and any other value waits 3000 ms. Calling finish() after starting the intent
      // removes the splash from the back stack.
      if(mainActivity.launchMode==1){
        MainActivity.splashDelay=100;
      }
      else{
        MainActivity.splashDelay=3000;
      }
      mainActivity.handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          try {
            Intent intent = new Intent(mainActivity.getApplicationContext(), WebActivity.class);
            intent.putExtra("DEVICE_TOKEN", mainActivity.deviceToken);
            intent.putExtra("DEVICE_ID", mainActivity.deviceId);
            mainActivity.startActivity(intent);
            mainActivity.finish();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }, MainActivity.splashDelay);
    }
  }
}
