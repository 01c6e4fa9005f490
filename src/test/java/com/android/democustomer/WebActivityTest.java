/*
 * Starts WebActivity under Robolectric with the token and device ID extras that MainActivity
 * passes, then drives its WebView clients by hand. The tests cover the start URL, the permission
 * and location flow, and how links are routed to the scanner, the tracking page, a Twitter share,
 * a non-browser app or a custom tab. They also check popups, web permission prompts, hiding the
 * page while it loads, back navigation and lifecycle forwarding.
 */
package com.android.democustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
  /**
   * The query suffix that follows the token on every web-app URL; deviceId=id-1 comes from the
   * DEVICE_ID extra.
   */
  private static final String PARAMETERS = "&pwa_app=1&device_type=1&ext_link=true&deviceId=id-1&app_version=1";
  /**
   * The start URL is the web-app host, the path /en, device_token from the DEVICE_TOKEN extra,
   * then PARAMETERS.
   */
  private static final String START_URL = "https://bookings.company.example/en?device_token=token-1" + PARAMETERS;
  private ActivityController<WebActivity> controller;
  private WebActivity activity;
  private WebView webView;

  @Before
  public void startAsMainActivityDoes() {
    Intent intent = new Intent().putExtra("DEVICE_TOKEN", "token-1").putExtra("DEVICE_ID", "id-1");
    controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
    activity = controller.get();
    // Drops activities started during setup, so each test sees only the ones it causes.
    shadowOf(activity).clearNextStartedActivities();
    webView = activity.findViewById(R.id.webview);
  }

  /**
   * True means the activity handled the URL itself rather than letting the WebView load it.
   */
  private boolean follow(String url) {
    return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
  }

  /**
   * Emulates the page opening a window without a dialog, from a user gesture; the activity must
   * accept the request and place its new WebView in the transport.
   */
  private WebView openPopup() {
    WebView.WebViewTransport transport = webView.new WebViewTransport();
    assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true,
        new Handler(Looper.getMainLooper()).obtainMessage(0, transport)));
    return transport.getWebView();
  }

  @Test
  public void loadsTheBookingsPageAndAsksPermissions() {
    assertEquals(START_URL, shadowOf(webView).getLastLoadedUrl());
    // Startup asks for permissions with request code 124, the code the next test replies with.
    assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertEquals(WebActivity.USER_AGENT, webView.getSettings().getUserAgentString());
  }

  @Test
  public void grantedPermissionsWithLocationOffStartTheLocationSettings() {
    shadowOf(activity.getSystemService(LocationManager.class)).setLocationEnabled(false);
    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    // A denial must not open the location settings.
    activity.onRequestPermissionsResult(124, permissions, new int[] {PackageManager.PERMISSION_DENIED});
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
    // Loading a blank page first lets the last assertion prove that the start URL is loaded again
    // after the grant.
    webView.loadUrl("about:blank");
    // The permission is granted in the shadow application as well as in the result array.
    shadowOf(activity.getApplication()).grantPermissions(permissions);
    activity.onRequestPermissionsResult(124, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
    // With location off, the location-settings check returns RESOLUTION_REQUIRED, and the activity
    // starts the system location settings for result with code 1.
    IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
    assertEquals(1, settings.requestCode);
    assertEquals(START_URL, shadowOf(webView).getLastLoadedUrl());
  }

  @Test
  public void scannedLinkIsLoadedWithTokenAndParameters() {
    // A scannerlink path opens SimpleScannerActivity for result 3131 instead of loading in the
    // WebView.
    assertTrue(follow("https://bookings.company.example/scannerlink"));
    IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(SimpleScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
    assertEquals(3131, scan.requestCode);
    SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class, scan.intent).setup().get();
    scanner.barcodeResult(new BarcodeResult(new Result("https://bookings.company.example/table/7?device_token=", null, null, BarcodeFormat.QR_CODE), null));
    assertTrue(scanner.isFinishing());
    // Passes the scanner's result code and intent back into the activity's onActivityResult.
    shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    assertEquals("https://bookings.company.example/table/7?device_token=token-1" + PARAMETERS, shadowOf(webView).getLastLoadedUrl());
  }

  @Test
  public void trackLinkShowsTheTrackingPage() {
    assertTrue(follow("https://bookings.company.example/order?trackUrl=https%3A%2F%2Ftrack.example%2F42"));
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(TrackWebActivity.class.getName(), intent.getComponent().getClassName());
    TrackWebActivity track = Robolectric.buildActivity(TrackWebActivity.class, intent).setup().get();
    WebView trackView = track.findViewById(R.id.webview);
    assertEquals("https://track.example/42", shadowOf(trackView).getLastLoadedUrl());
    assertTrue(trackView.getSettings().getJavaScriptEnabled());
  }

  @Test
  public void externalLinksGoToTwitterOrACustomTab() {
    String start = "https://x.example/externallink?url="; // the 35 characters before the target
    assertTrue(follow(start + "https://twitter.com/share"));
    shadowOf(activity).getNextStartedActivity(); // the newest: the link viewed
    // A Twitter target is shared with an ACTION_SEND intent aimed at the Twitter app, carrying the
    // link as EXTRA_TEXT.
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("com.twitter.android", share.getPackage());
    assertEquals("https://twitter.com/share", share.getStringExtra(Intent.EXTRA_TEXT));
    shadowOf(activity).clearNextStartedActivities();

    // Any other target is first offered to non-browser apps only, and that single start is all
    // that happens when it succeeds.
    assertTrue(follow(start + "https://shop.example/item"));
    Intent nonBrowser = shadowOf(activity).getNextStartedActivity();
    assertTrue((nonBrowser.getFlags() & Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER) != 0);
    assertNull(shadowOf(activity).getNextStartedActivity());

    shadowOf(activity.getApplication()).checkActivities(true); // no app here handles the link but a browser
    // Registers a resolver for a plain view of the link, so that with activity checks on, only
    // that view intent can start.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, nonBrowser.getData()), new ResolveInfo());
    assertTrue(follow(start + "https://shop.example/item"));
    Intent tab = shadowOf(activity).getNextStartedActivity();
    // EXTRA_SESSION marks the custom-tabs intent, opened on the target that follows url=.
    assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    assertEquals(Uri.parse("https://shop.example/item"), tab.getData());

    // An externallink without a url parameter is still handled but starts nothing.
    assertTrue(follow("https://x.example/externallink"));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void popupIsAddedOverThePageAndRemovedOnClose() {
    WebView popup = openPopup();
    // The popup is added as the main WebView's first child and removed again when its window
    // closes.
    assertSame(popup, webView.getChildAt(0));
    shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
    assertEquals(0, webView.getChildCount());
  }

  @Test
  public void pageAndPopupPermissionPromptsAreGrantedToTheWebAppAlone() {
    for (WebChromeClient client : new WebChromeClient[] {shadowOf(webView).getWebChromeClient(), shadowOf(openPopup()).getWebChromeClient()}) {
      for (String origin : new String[] {"https://bookings.company.example/", "https://other.example/"}) {
        // answers[0] holds the geolocation reply and answers[1] the camera-request reply; a grant
        // counts only when exactly one resource is granted.
        final String[] answers = new String[2];
        client.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> answers[0] = allow ? "granted" : "denied");
        client.onPermissionRequest(new PermissionRequest() {
          public Uri getOrigin() { return Uri.parse(origin); }
          public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
          public void grant(String[] resources) { answers[1] = resources.length == 1 ? "granted" : null; }
          public void deny() { answers[1] = "denied"; }
        });
        // Only the web app's own origin is granted, both on the page and in a popup.
        String expected = origin.contains("bookings") ? "granted" : "denied";
        assertEquals(expected, answers[0]);
        assertEquals(expected, answers[1]);
      }
    }
  }

  @Test
  public void pageIsHiddenWhileItLoads() {
    WebViewClient client = shadowOf(webView).getWebViewClient();
    client.onPageStarted(webView, START_URL, null);
    // The WebView is invisible from page start until the page finishes.
    assertEquals(View.INVISIBLE, webView.getVisibility());
    client.onPageFinished(webView, START_URL);
    assertEquals(View.VISIBLE, webView.getVisibility());
  }

  @Test
  public void backGoesBackInTheHistoryThenCloses() {
    shadowOf(webView).pushEntryToHistory(START_URL);
    shadowOf(webView).pushEntryToHistory("https://bookings.company.example/next");
    // Two history entries, so the first back goes back one page and keeps the activity open.
    activity.onBackPressed();
    assertEquals(1, shadowOf(webView).getGoBackInvocations());
    assertFalse(activity.isFinishing());
    // No earlier entry remains, so back now finishes the activity.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void lifecycleIsHandedToTheWebView() {
    controller.pause();
    assertTrue(shadowOf(webView).wasOnPauseCalled());
    controller.resume();
    assertTrue(shadowOf(webView).wasOnResumeCalled());
    // Destroying the activity must destroy its WebView.
    controller.pause().stop().destroy();
    assertTrue(shadowOf(webView).wasDestroyCalled());
  }
}
