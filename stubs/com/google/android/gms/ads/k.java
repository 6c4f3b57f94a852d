// Stand-in for com.google.android.gms.ads.MobileAds (shortened to k): initialize does nothing here.
package com.google.android.gms.ads;

import android.content.Context;

public class k {
    /** initialize */
    public static void a(Context context, String appId) {
    }
}
