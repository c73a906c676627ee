/*
 * Listener that hides the launcher's banner ad when called; type() reports HIDE_BANNER_AD, which
 * MainGame.create() dispatches at startup. There is no isAdsDisabled check, so hiding happens even
 * when ads are turned off.
 */
package com.zalvevik.listeners;

import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class HideAdListener implements Listener {
    AndroidLauncher base;

    public HideAdListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
        base.getAdmobAds().hideBanner();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.HIDE_BANNER_AD;
    }
}
