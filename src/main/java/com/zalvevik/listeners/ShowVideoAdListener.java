/*
 * Listener for SHOW_VIDEO_ADMOB that plays a video ad through base.getAdmobAds().
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class ShowVideoAdListener implements Listener {
    AndroidLauncher base;

    public ShowVideoAdListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
        // Skipped while Constants.isAdsDisabled is true; because the gate sits here, callers may
        // dispatch SHOW_VIDEO_ADMOB without checking the flag themselves.
        if (!Constants.isAdsDisabled) {
            base.getAdmobAds().showVideoAd();
        }
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOW_VIDEO_ADMOB;
    }
}
