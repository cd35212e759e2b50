// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which cannot be had
// here: the real library is a closed Google Play services artifact. Written from the game's call
// sites only; no ad is ever requested or shown.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * This Builder takes no settings, unlike the library's.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
