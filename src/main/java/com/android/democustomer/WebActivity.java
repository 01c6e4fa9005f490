/*
 * Hosts the web app in an AdvancedWebView and routes special links to native screens. onCreate
 * reads the token and device id from the intent, builds the start URL, requests camera, audio and
 * location permissions with code 124, and installs the URL router. Scanner links open
 * SimpleScannerActivity with code 3131, and its returned URL is loaded in onActivityResult. Once
 * location is granted, onRequestPermissionsResult runs a location-settings check through
 * GoogleApiClient and LocationSettingsCallback, then reloads currentUrl. Pages that open new
 * windows get a child popup web view. Every lifecycle method uses webView, so they depend on
 * onCreate having run.
 */
package com.android.democustomer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

import saschpe.android.customtabs.CustomTabsHelper;
import saschpe.android.customtabs.WebViewFallback;

public class WebActivity extends AppCompatActivity implements AdvancedWebView.Listener, Constants {
  private AdvancedWebView webView;
  /**
   * currentUrl holds the last URL this class loaded itself, and it is reloaded after the
   * permission result.
   */
  private String currentUrl, deviceToken;
  public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/84.0.4147.135 Mobile Safari/535.19";
  private String deviceId;

  /**
   * Only the most recently created popup is kept here. onDestroy destroys that one.
   */
  private AdvancedWebView popupWebView;
  /**
   * Stays null until fine location is granted, and onDestroy disconnects it only if it was built.
   */
  private GoogleApiClient googleApiClient;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // The result is forwarded to the AdvancedWebView before the scanner check, so the view can
    // consume results meant for it.
    webView.onActivityResult(requestCode, resultCode, intent);
    if (requestCode == 3131 && resultCode == RESULT_OK)
    {
      String url1 = intent.getStringExtra("WEBAPP_URL");
      // The scanner's WEBAPP_URL is used as a prefix with the token appended directly. It must
      // therefore end where the token value belongs. A missing extra or token becomes the text
      // null.
      url1 = url1 + deviceToken + "&pwa_app=1&device_type=1&ext_link=true&deviceId=" + deviceId + "&app_version=1";
      currentUrl = url1;
      webView.loadUrl(url1);
    }
  }

  @Override
  public void onBackPressed() {
    // AdvancedWebView returns false when it handled the press itself, for example by going back in
    // its history. Only a true result lets the activity close.
    if (!webView.onBackPressed()) { return; }
    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
    ArrayList<String> reqPermissions = new ArrayList<String>();
    ArrayList<String> alertMessages = new ArrayList<String>();
    reqPermissions.add(Manifest.permission.CAMERA);
    reqPermissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
    reqPermissions.add(Manifest.permission.RECORD_AUDIO);

    boolean gps = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

    if (!gps)
    {
      reqPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
      // gps is reused for whether a rationale should be shown. alertMessages therefore gets an
      // entry only when location is missing and no rationale is due.
      gps = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);

    }

    if (!gps)
      alertMessages.add("Show Location");

    // This is always true because three permissions are added unconditionally. The answer arrives
    // in onRequestPermissionsResult under code 124.
    if (reqPermissions.size() > 0)
    {


      if (alertMessages.size() > 0)
      {

        requestPermissions(reqPermissions.toArray(new String[reqPermissions.size()]),124);
      }
      else
      {

        requestPermissions(reqPermissions.toArray(new String[reqPermissions.size()]),124);
      }
    }
    // Remote debugging of page content is enabled only when the app is built debuggable.
    if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
    final ProgressBar loader = findViewById(R.id.loader);

    webView = findViewById(R.id.webview);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setListener(this, this);

    webView.getSettings().setUserAgentString(USER_AGENT);
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setSupportMultipleWindows(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setGeolocationEnabled(true);
    webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath() );
    webView.setMixedContentAllowed(false);

    // Extras come from TokenCompleteListener. An absent extra leaves the field null, which is
    // written into the URL as the text null.
    if (getIntent() != null) {
      deviceToken = getIntent().getStringExtra("DEVICE_TOKEN");
      deviceId = getIntent().getStringExtra("DEVICE_ID");
    }
    String url1 = "https://bookings.company.example/en?device_token=" + deviceToken + "&pwa_app=1&device_type=1&ext_link=true&deviceId=" + deviceId + "&app_version=1";

    currentUrl = url1;
    webView.loadUrl(url1);

    webView.setWebViewClient(new WebViewClient() {

      @Override
      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The default implementation delegates to the String overload below, so the same routing
        // applies on newer API levels.
        return super.shouldOverrideUrlLoading(view, request);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Checks are plain substring tests on the whole URL, run in order, and the first match
        // wins. Returning true stops the WebView from loading the URL itself.
        if (url.contains("scannerlink"))
        {
          Intent intent = new Intent(getApplicationContext(), SimpleScannerActivity.class);
          startActivityForResult(intent,3131);
          return true;

        }
        if (url.contains("trackUrl")) {
          // The parameter is null when trackUrl appears in the URL but not as a query name, and
          // that null is passed on as TRACK_URL.
          String uri = Uri.parse(url).getQueryParameter("trackUrl");
          Intent intent = new Intent(getApplicationContext(), TrackWebActivity.class);
          intent.putExtra("TRACK_URL", uri);
          startActivity(intent);
          return true;

        }
        if (url.contains("externallink")) {

          // The url parameter only gates the branch. The address actually opened is
          // url.substring(35), meaning everything after the first 35 characters.
          String uri = Uri.parse(url).getQueryParameter("url");
          // When the parameter is missing nothing opens, but the method still returns true, so the
          // WebView does not navigate.
          if(uri != null) {
            if (url.contains("twitter")) {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(35)));
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              if (url.contains("twitter")) {
                shareReferralCodeViaTwitter(url);

              } else {
                intent.setPackage("com.android.chrome");

              }
              try {
                startActivity(intent);
              } catch (ActivityNotFoundException ex) {
                intent.setPackage(null);
                startActivity(intent);
              }
            } else {

              // On Android 11 and later the intent requires a non-browser handler. If only
              // browsers could take it, ActivityNotFoundException is thrown and the link opens in
              // a plain custom tab instead.
              if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
              {
                // Open the link in a non-browser app, or in a custom tab when none handles it
                Intent nativeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(35)))
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                try {
                  WebActivity.this.startActivity(nativeIntent);
                } catch (ActivityNotFoundException ignored) {
                  new CustomTabsIntent.Builder().build()
                      .launchUrl(WebActivity.this, Uri.parse(url.substring(35)));
                }
              }
              else

              {
                // Older versions always use a styled custom tab. WebViewFallback is used when no
                // browser supporting Custom Tabs is installed.
                String link = Uri.parse(url.substring(35)).toString();
                Bitmap closeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setToolbarColor(getResources().getColor(R.color.colorPrimary))
                    .setShowTitle(false)
                    .setUrlBarHidingEnabled(true)
                    .setCloseButtonIcon(closeIcon)
                    .build();
                CustomTabsHelper.addKeepAliveExtra(WebActivity.this, customTabsIntent.intent);
                CustomTabsHelper.openCustomTab(WebActivity.this, customTabsIntent, Uri.parse(link), new WebViewFallback());

              }
            }
          }

          // Every externallink URL is consumed here, whether or not anything was launched.
          return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public void onPageStarted(WebView v, String url, Bitmap bitmap) {
        // The page stays invisible from load start until onPageFinished, so a load that never
        // finishes leaves the view hidden.
        v.setVisibility(View.INVISIBLE);
        super.onPageStarted(v, url, bitmap);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        view.setVisibility(View.VISIBLE);
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {

      @Override
      @SuppressLint("SetJavaScriptEnabled")
      public boolean onCreateWindow(final WebView view, boolean isDialog,
                                    boolean isUserGesture, Message resultMsg) {

        // A new popup is created for every window request, and the field is overwritten each time.
        popupWebView = new AdvancedWebView(WebActivity.this);
        // The popup's user agent comes from a temporary WebView's default string. A suffix is
        // appended and the "; wv" marker is removed.
        String userAgent = new WebView(WebActivity.this).getSettings().getUserAgentString();
        popupWebView.getSettings().setSupportZoom(true);
        popupWebView.getSettings().setBuiltInZoomControls(true);
        popupWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        popupWebView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath() );
        popupWebView.getSettings().setSupportMultipleWindows(true);
        popupWebView.clearCache(true);
        popupWebView.clearHistory();
        popupWebView.getSettings().setJavaScriptEnabled(true);
        popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        popupWebView.getSettings().setUserAgentString((userAgent + "WebViewApp Foo/1").replace("; wv", ""));
        popupWebView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The popup is added to the parent WebView and handles the new window
        view.addView(popupWebView);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popupWebView);
        popupWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        popupWebView.setWebChromeClient(new WebChromeClient() {
          @Override
          public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // closePopup removes the popup from the parent view captured from onCreateWindow and
            // destroys it.
            closePopup(view, popupWebView);
          }public void closePopup(WebView parentWebView, WebView popupWebView) {
            if (popupWebView != null) {
              parentWebView.removeView(popupWebView);
              popupWebView.setVisibility(View.VISIBLE);
              popupWebView.destroy();
            }
          }

          @Override
          public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is allowed only when the origin's host equals WEB_APP_HOST. Passing
            // false for retain means the decision is not remembered between prompts.
            callback.invoke(origin, WEB_APP_HOST.equals(Uri.parse(origin).getHost()), false);
          }
          @Override
          public void onPermissionRequest(PermissionRequest request) {
            // Page requests for media resources are granted in full only for WEB_APP_HOST. Access
            // still depends on the runtime permissions requested in onCreate.
            if (WEB_APP_HOST.equals(request.getOrigin().getHost())) {
              request.grant(request.getResources());
            } else {
              request.deny();
            }
          }
        });

        // sendToTarget must follow setWebView so the new window's content is routed into the
        // popup. Returning true tells the WebView the window was created.
        resultMsg.sendToTarget();
        return true;
      }

      @Override
      public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The main view applies the same host rule as popups, and grants are never retained.
        callback.invoke(origin, WEB_APP_HOST.equals(Uri.parse(origin).getHost()), false);
      }
      @Override
      public void onPermissionRequest(PermissionRequest request) {
        // The same host check applies to camera and microphone requests from the main page.
        if (WEB_APP_HOST.equals(request.getOrigin().getHost())) {
          request.grant(request.getResources());
        } else {
          request.deny();
        }
      }

    });

  }



  @Override
  protected void onDestroy() {
    // Web views are released and the location client is disconnected before super.onDestroy.
    webView.onDestroy();
    if (popupWebView != null) popupWebView.destroy();
    if (googleApiClient != null) googleApiClient.disconnect();
    super.onDestroy();
  }

  @SuppressLint("NewApi")
  @Override
  protected void onPause() {

    // The web view is paused before super.onPause and resumed after super.onResume.
    webView.onPause();
    super.onPause();
  }

  /**
   * AdvancedWebView listener callbacks are left empty here. Visibility while pages load is handled
   * by the WebViewClient in onCreate.
   */
  @Override
  public void onPageStarted(String url, Bitmap favicon) {

  }

  @Override
  public void onPageFinished(String url) {


  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull  String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == 124)
    {

      // An empty grantResults means the request was interrupted. The permission itself is checked
      // again with checkSelfPermission rather than read from the array.
      if (grantResults.length > 0 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

        googleApiClient = new GoogleApiClient.Builder(this)
            .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is 10 * 1000 = 10000 ms, and the fastest interval is 5000 ms, both at high
        // accuracy.
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest);

        // setAlwaysShow(true) marks location as required, which changes how the resolution dialog
        // is presented.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // LocationSettingsCallback opens the system dialog when the settings check reports that
        // resolution is required.
        result.setResultCallback(new LocationSettingsCallback(this));
      }

      // The reload runs after every response to code 124, whether or not location was granted.
      webView.loadUrl(currentUrl);

    }

  }

  @SuppressLint("NewApi")
  @Override
  protected void onResume() {
    super.onResume();
    webView.onResume();
  }

  /**
   * Sends the text after the first 35 characters as plain text to a specific app package. If that
   * app is absent, it opens the same text as a VIEW URL in a specific browser package. If that
   * also has no handler, the exception propagates to the caller.
   */
  public void shareReferralCodeViaTwitter(String url) {


    try {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.setPackage("com.twitter.android");
      intent.putExtra(Intent.EXTRA_TEXT, url.substring(35));
      startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(35)));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setPackage("com.android.chrome");
      startActivity(intent);
    }
  }

  /**
   * Download requests are ignored, so nothing is saved.
   */
  @Override
  public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
  }

  @Override
  public void onExternalPageRequest(String url) {
  }
  /**
   * Page errors are ignored, and nothing is shown to the user.
   */
  @Override
  public void onPageError(int errorCode, String description, String failingUrl) {
  }




}
