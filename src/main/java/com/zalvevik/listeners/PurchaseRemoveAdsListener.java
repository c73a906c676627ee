/*
 * Listener that starts the remove-ads purchase through the launcher's billing object; type()
 * reports PURCHASE_REMOVE_ADS. Unlike the ad listeners, it does not check Constants.isAdsDisabled
 * first.
 */
package com.zalvevik.listeners;

import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class PurchaseRemoveAdsListener implements Listener {
    AndroidLauncher base;

    public PurchaseRemoveAdsListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
        base.getBilling().purchaseRemoveAds();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.PURCHASE_REMOVE_ADS;
    }
}
