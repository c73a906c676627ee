/*
 * Listener that runs the launcher's billing onCreate() when called; type() reports BILLING_SETUP,
 * which MainGame.create() dispatches right after the analytics request.
 */
package com.zalvevik.listeners;

import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class BillingSetupListener implements Listener {
    AndroidLauncher base;

    public BillingSetupListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
        base.getBilling().onCreate();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.BILLING_SETUP;
    }
}
