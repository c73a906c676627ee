/*
 * Listener for SHOW_BANNER_AD that shows the launcher's banner ad.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class ShowBannerAdListener implements Listener {
    AndroidLauncher base;

    public ShowBannerAdListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
        // Constants.isAdsDisabled is read on every call, so once it becomes true, later requests
        // are skipped without touching the ad object.
        if (!Constants.isAdsDisabled) {
            base.getAdmobAds().showBanner();
        }
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOW_BANNER_AD;
    }
}
