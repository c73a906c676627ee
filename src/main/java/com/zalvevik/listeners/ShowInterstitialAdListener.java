/*
 * Listener for SHOW_INTERSTITIAL_AD that shows a full-screen interstitial through the launcher's
 * ad object.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class ShowInterstitialAdListener implements Listener {
    AndroidLauncher base;

    public ShowInterstitialAdListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
        // The flag is checked on each call; while isAdsDisabled is true the request is ignored and
        // nothing is shown.
        if (!Constants.isAdsDisabled) {
            base.getAdmobAds().showInterstitial();
        }
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD;
    }
}
