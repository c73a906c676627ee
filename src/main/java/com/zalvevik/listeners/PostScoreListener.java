/*
 * Listener that reports GAMECENTER_POST_SCORE from type() and, like the other listeners here,
 * keeps the AndroidLauncher given to its constructor in base.
 */
package com.zalvevik.listeners;

import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class PostScoreListener implements Listener {
    AndroidLauncher base;

    public PostScoreListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.GAMECENTER_POST_SCORE;
    }
}
