/*
 * Listener that opens the leaderboard through base.getFacebook().showfleader(); type() reports
 * GAMECENTER_LEADERBOARDS, so anything dispatching that key reaches this call.
 */
package com.zalvevik.listeners;

import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class FacebookLeaderListener implements Listener {
    AndroidLauncher base;

    public FacebookLeaderListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
        base.getFacebook().showfleader();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.GAMECENTER_LEADERBOARDS;
    }
}
