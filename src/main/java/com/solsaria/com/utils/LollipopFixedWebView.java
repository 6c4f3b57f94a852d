/*
 * A WebView subclass whose constructors all pass the incoming context through wrapContext before
 * calling the matching WebView constructor. On API 21 and 22 the view is built with a context
 * carrying a new, empty Configuration; on every other version it gets the caller's context
 * unchanged.
 */
package com.solsaria.com.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(wrapContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    /**
     * The four-argument WebView constructor exists only from API 21, so this overload is usable
     * only on Lollipop or newer.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
    }

    // On API 21-22 the WebView gets a fresh configuration context
    static private Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

}
