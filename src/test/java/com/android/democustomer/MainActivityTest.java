/*
 * Runs MainActivity under Robolectric with a paused main looper and advances time to pin when the
 * splash hands over. The first test checks the 3000 ms first-launch and 100 ms later-launch delays
 * and the extras passed to WebActivity. The second test checks that a failed token task stores the
 * error and starts nothing.
 */
package com.android.democustomer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * setup() drives create, start and resume, so the token request has already been made when this
   * returns.
   */
  private MainActivity launch() {
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  @Test
  public void firstLaunchOpensWebActivityAfter3000msAndLaterLaunchesAfter100ms() {
    // A fixed ANDROID_ID lets the DEVICE_ID extra be compared with a known value.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    MainActivity splash = launch();
    // 2999 ms then 1 ms pins the hand-over to exactly 3000 ms after launch.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2999));
    assertNull(shadowOf(splash).getNextStartedActivity());
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
    Intent web = shadowOf(splash).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    // FirebaseInstanceId is a singleton with one token per process, so asking again yields the
    // token that was passed on.
    assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), web.getStringExtra("DEVICE_TOKEN"));
    assertEquals("device-1", web.getStringExtra("DEVICE_ID"));
    assertTrue(splash.isFinishing());

    // The launchMode preference written by the first launch persists within the test, so this
    // counts as a later launch.
    MainActivity again = launch();
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(99));
    assertFalse(again.isFinishing());
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
    assertTrue(again.isFinishing());
  }

  @Test
  public void failedTokenTaskLeavesTheSplashWithTheError() {
    MainActivity splash = launch();
    // Drops anything the successful token task already queued, so only the failure below can act.
    splash.handler.removeCallbacksAndMessages(null);
    new TokenCompleteListener(splash).onComplete(Tasks.forException(new Exception("offline")));
    // Running a full 3000 ms shows that the failure scheduled nothing.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
    assertEquals("offline", splash.deviceToken);
    assertNull(shadowOf(splash).getNextStartedActivity());
    assertFalse(splash.isFinishing());
  }
}
