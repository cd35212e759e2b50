// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which cannot be had
// here: the real library is a closed Google Play services artifact. Written from the game's call
// sites only; no ad is ever requested or shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    /**
     * Does nothing here; the library's initialize starts the SDK.
     */
    public static void initialize(Context context) {
    }

    public static synchronized RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static synchronized void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
