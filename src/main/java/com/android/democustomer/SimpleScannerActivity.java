/*
 * A full-screen barcode scanner that decodes one code, returns its text with RESULT_OK in the
 * WEBAPP_URL extra and closes. The caller starts it for a result and reads that extra. The camera
 * preview runs only between onResume and onPause.
 */
package com.android.democustomer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class SimpleScannerActivity extends AppCompatActivity implements BarcodeCallback {
  private DecoratedBarcodeView barcodeView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    barcodeView = new DecoratedBarcodeView(this);
    setContentView(barcodeView);
    // Single decode: the callback fires for the first code read, and the activity finishes there.
    barcodeView.decodeSingle(this);
  }

  @Override
  public void barcodeResult(BarcodeResult result) {
    setResult(RESULT_OK, new Intent().putExtra("WEBAPP_URL", result.getText()));
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    barcodeView.resume();
  }

  @Override
  protected void onPause() {
    // The camera is paused before the superclass pause, while the view is still live.
    barcodeView.pause();
    super.onPause();
  }
}
