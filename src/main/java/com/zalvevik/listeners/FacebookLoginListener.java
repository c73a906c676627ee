/*
 * Listener for FACEBOOK_LOGIN that starts a login through base.getFacebook().
 */
package com.zalvevik.listeners;

import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class FacebookLoginListener implements Listener {
    AndroidLauncher base;

    public FacebookLoginListener(AndroidLauncher act) {
        base = act;
    }

    @Override
    public void call() {
        // An fbid shorter than two characters, such as "" or "7", counts as not logged in; a
        // longer id skips the login.
        if (base.getFacebook().fbid.length() < 2)
            base.getFacebook().loginToFacebook();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.FACEBOOK_LOGIN;
    }


}
