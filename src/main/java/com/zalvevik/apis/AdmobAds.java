/*
 * Drives a banner and two full-screen ads for the Android launcher. onCreate must run first: it
 * builds the hidden banner and both interstitials, which addToView and loadAd then place and load.
 * Visibility changes and showings are posted to the UI thread, so they can be called from any
 * thread, and each showing reloads the ad it used. onResume, onPause and onDestroy pass the
 * activity's lifecycle on to the banner.
 */
package com.zalvevik.apis;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvevik.ballhunt.AndroidLauncher;

public class AdmobAds {
    private static final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String VIDEO_ID = "YOUR_VIDEO_AD_UNIT_ID";

    AndroidLauncher base;
    AdView banner;
    InterstitialAd interstitial, video;

    public void onCreate(AndroidLauncher act) {
        base = act;
        banner = new AdView(act);
        banner.setAdSize(AdSize.SMART_BANNER);
        banner.setAdUnitId(BANNER_ID);
        // The banner starts gone, taking no room until showBanner is called.
        banner.setVisibility(View.GONE);
        interstitial = newInterstitial(INTERSTITIAL_ID);
        video = newInterstitial(VIDEO_ID);
    }

    private InterstitialAd newInterstitial(String id) {
        // This needs base to be set, which is why onCreate assigns base before calling it.
        InterstitialAd ad = new InterstitialAd(base);
        ad.setAdUnitId(id);
        return ad;
    }

    // The game fills the layout; the banner sits at its bottom
    public void addToView(View gameView, RelativeLayout layout) {
        layout.addView(gameView);
        // WRAP_CONTENT keeps the banner at its own size instead of stretching it across the
        // layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(banner, params);
    }

    public void loadAd() {
        banner.loadAd(new AdRequest.Builder().build());
        interstitial.loadAd(new AdRequest.Builder().build());
        video.loadAd(new AdRequest.Builder().build());
    }

    public void showBanner() {
        setBannerVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        setBannerVisibility(View.GONE);
    }

    private void setBannerVisibility(final int visibility) {
        // Android views can only be changed on the UI thread, so the change is posted there. The
        // parameter is final so the Runnable can capture it.
        base.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                banner.setVisibility(visibility);
            }
        });
    }

    public void showInterstitial() {
        show(interstitial);
    }

    public void showVideoAd() {
        show(video);
    }

    // Shows the ad if it is ready and loads the next one
    private void show(final InterstitialAd ad) {
        base.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isLoaded())
                    ad.show();
                // The load is requested even when nothing was shown, so an ad that was not ready
                // is requested again.
                ad.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void onResume() {
        banner.resume();
    }

    public void onPause() {
        banner.pause();
    }

    public void onDestroy() {
        banner.destroy();
    }
}
