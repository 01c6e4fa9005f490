/*
 * Loads the URL passed in the TRACK_URL extra into a WebView with JavaScript enabled.
 */
package com.android.democustomer;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class TrackWebActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    WebView webView = findViewById(R.id.webview);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.loadUrl(getIntent().getStringExtra("TRACK_URL"));
  }
}
