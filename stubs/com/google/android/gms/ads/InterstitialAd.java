// Stand-in for Google Mobile Ads' InterstitialAd (the SDK can't be had here): loads at once, is used up
// when shown and counts its showings in `shows` for tests; only what AdmobAds calls.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;
    public int shows;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null)
            throw new IllegalStateException("An interstitial needs its ad unit id before it loads");
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            shows++;
            loaded = false;
        }
    }
}
