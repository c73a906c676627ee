// Stand-in for Google Mobile Ads' banner AdView (the SDK can't be had here): a view that fetches no ads;
// only what AdmobAds calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null)
            throw new IllegalStateException("A banner needs its size and ad unit id before it loads");
    }

    // No ads refresh here, so there is nothing to pause, resume or release
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
