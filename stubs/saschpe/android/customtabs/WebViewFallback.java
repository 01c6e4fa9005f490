// Stand-in for the custom-tabs helper's fallback (saschpe.android.customtabs), which no registry here serves.
package saschpe.android.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebViewFallback implements CustomTabsHelper.CustomTabFallback {
  @Override
  public void openUri(Activity activity, Uri uri) {
    // Starts any viewer; the library's fallback opens its WebViewActivity.
    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
  }
}
