// Stand-in for com.google.android.gms.ads.MobileAds: initialize does nothing here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
