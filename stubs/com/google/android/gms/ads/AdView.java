// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which cannot be had
// here: the real library is a closed Google Play services artifact. Written from the game's call
// sites only; no ad is ever requested or shown.
// A plain View that draws nothing; loadAd does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View, where the library's AdView is a ViewGroup.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
