/*
 * Listener for FACEBOOK_LOGOUT that ends the session through base.getFacebook().
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class FacebookLogOutListener implements Listener {
    AndroidLauncher base;

    public FacebookLogOutListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
        // Logs out only when the stored user name is empty (length 0); a name of one or more
        // characters leaves the session as it is.
        if (PrefsLoader.getUserName().length() < 1)
            base.getFacebook().logout();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.FACEBOOK_LOGOUT;
    }
}
