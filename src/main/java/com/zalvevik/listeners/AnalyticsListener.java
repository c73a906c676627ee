/*
 * Listener that asks the launcher's analytics object to track when called; type() reports
 * ANALYTICS_TRACK, the value MainGame.create() passes to listenerManager.call at startup.
 */
package com.zalvevik.listeners;

import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class AnalyticsListener implements Listener {
    AndroidLauncher base;

    public AnalyticsListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
        base.getAnalytics().track();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.ANALYTICS_TRACK;
    }
}
