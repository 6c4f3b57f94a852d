/*
 * Loads the terms HTML from a raw resource into a WebView and, when the user accepts, stores the
 * choice and switches to Home.
 */
package com.solsaria.com;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.solsaria.com.utils.PreferenceHelper;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows the terms of use. Accepting stores SHOWTERM=false, so the splash screen goes straight to
 * Home from then on.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // Set up here so the accept handler can write preferences even when this is the first
        // screen shown.
        PreferenceHelper.init(this);

        InputStream in = getResources().openRawResource(R.raw.terms);
        // The \A delimiter matches only at the very start of input, so next() returns the whole
        // resource as one token; an empty resource throws NoSuchElementException.
        String terms = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        WebView webView = findViewById(R.id.terms_web);
        webView.loadData(terms, "text/html", "UTF-8");

        findViewById(R.id.bt_accept).setOnClickListener(v -> {
            PreferenceHelper.putBoolean("SHOWTERM", false);
            startActivity(new Intent(TermsActivity.this, Home.class));
            // Finishing takes this screen off the back stack, so Back from Home does not return to
            // it.
            finish();
        });
    }
}
