// Stand-in for the Google Mobile Ads banner view (com.google.android.gms.ads.AdView).
// No ad is served here: it shows a light grey box with the word "Ad" and keeps the last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdRequest lastRequest;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    /** Only remembers the request. */
    public void loadAd(AdRequest request) {
        // No ad size or unit id is checked here; the real AdView throws when either is unset.
        lastRequest = request;
    }

    /** Test hook: the request given to the last loadAd, or null. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }
}
