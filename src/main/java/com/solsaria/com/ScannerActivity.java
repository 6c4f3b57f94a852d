package com.solsaria.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import d.b.e.q;

import f.a.a.b.a_2;

/**
 * Activity whose whole content is the scanner view. The view is created once in onCreate and
 * reused across resume and pause.
 */
public class ScannerActivity extends Activity implements a_2.b_2 {
  String tag = "Aldea";
  private a_2 scanner;

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);

    scanner = new a_2(this);
    setContentView(scanner);
  }

  @Override
  public void onResume() {
    super.onResume();

    scanner.setResultHandler(this);
    scanner.b();
  }

  @Override
  public void onPause() {
    super.onPause();

    scanner.c();
  }

  /**
   * Hands back the first result's text under the "result" extra with RESULT_OK, then finishes.
   */
  @Override
  public void a(q result) {
    Log.v(tag, result.e());
    Log.v(tag, result.a().toString());

    Intent i = new Intent();
    i.putExtra("result", result.e());
    setResult(Activity.RESULT_OK, i);
    this.finish();
    scanner.a(this);
  }
}
