// Stand-in for the custom-tabs helper (saschpe.android.customtabs), which no registry here serves.
package saschpe.android.customtabs;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

public class CustomTabsHelper {

  public interface CustomTabFallback {
    void openUri(Activity activity, Uri uri);
  }

  /** Lets the browser bind to KeepAliveService, so that this app stays alive behind the tab. */
  public static void addKeepAliveExtra(Context context, Intent intent) {
    intent.putExtra("android.support.customtabs.extra.KEEP_ALIVE",
        new Intent().setClassName(context.getPackageName(), KeepAliveService.class.getName()));
  }

  /** Opens the custom tab in a browser that supports custom tabs, else hands the uri to the fallback. */
  public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
    String packageName = CustomTabsClient.getPackageName(activity, null);
    if (packageName == null) {
      fallback.openUri(activity, uri);
    } else {
      customTabsIntent.intent.setPackage(packageName);
      customTabsIntent.launchUrl(activity, uri);
    }
  }

  public static class KeepAliveService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
      return new Binder();
    }
  }
}
