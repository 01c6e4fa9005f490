// Stand-in for AdvancedWebView (im.delight.android.webview), which no registry here serves: a WebView with the
// members this app calls.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

  public interface Listener {
    void onPageStarted(String url, Bitmap favicon);
    void onPageFinished(String url);
    void onPageError(int errorCode, String description, String failingUrl);
    void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);
    void onExternalPageRequest(String url);
  }

  public AdvancedWebView(Context context) {
    super(context);
  }

  public AdvancedWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Wires up only downloads and ignores the activity, whereas the library also reports page start,
   * finish, errors and external pages to the listener.
   */
  public void setListener(Activity activity, final Listener listener) {
    setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> listener.onDownloadRequested(url,
        URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength, contentDisposition, userAgent));
  }

  public void setMixedContentAllowed(boolean allowed) {
    getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
  }

  /** Goes back in the web history; true when there is none and the screen may close. */
  public boolean onBackPressed() {
    if (canGoBack()) {
      goBack();
      return false;
    }
    return true;
  }

  public void onDestroy() {
    destroy();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // This stand-in opens no file chooser, so no activity result is its own.
  }
}
