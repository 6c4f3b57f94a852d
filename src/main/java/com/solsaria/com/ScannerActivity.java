/*
 * Full-screen camera barcode scanner that returns the first decoded text to its caller. The camera
 * runs only between onResume and onPause. The decoded text comes back as the "result" extra with
 * RESULT_OK.
 */
package com.solsaria.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends Activity implements ZXingScannerView.ResultHandler {
  String tag = "Aldea";
  private ZXingScannerView scanner;

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);

    scanner = new ZXingScannerView(this);
    setContentView(scanner);
  }

  @Override
  public void onResume() {
    super.onResume();

    // The handler is registered on each resume, before the camera starts, so results are delivered
    // whenever the camera is running.
    scanner.setResultHandler(this);
    scanner.startCamera();
  }

  @Override
  public void onPause() {
    super.onPause();

    scanner.stopCamera();
  }

  @Override
  public void handleResult(Result result) {
    Log.v(tag, result.getText());
    Log.v(tag, result.getBarcodeFormat().toString());

    Intent i = new Intent();
    i.putExtra("result", result.getText());
    setResult(Activity.RESULT_OK, i);
    this.finish();
    scanner.resumeCameraPreview(this);
  }
}
