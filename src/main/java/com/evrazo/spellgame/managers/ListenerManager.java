/*
 * Routes platform actions by type. Each Listener passed to add is stored under the ListenerType it
 * reports, and call runs the one stored for a type. The map holds at most one listener per type,
 * so adding a second listener of the same type replaces the first.
 */
package com.evrazo.spellgame.managers;

import java.util.EnumMap;
import java.util.Map;

public class ListenerManager {

    public enum ListenerType {
        SHOW_BANNER_AD, HIDE_BANNER_AD, SHOW_INTERSTITIAL_AD, SHOW_VIDEO_AD, SHOW_VIDEO_ADMOB,
        SHARE, SHARE_IMAGE, PURCHASE_REMOVE_ADS, BILLING_SETUP, ANALYTICS_TRACK,
        FACEBOOK_LOGIN, FACEBOOK_LOGOUT, GAMECENTER_LOGIN, GAMECENTER_LEADERBOARDS, GAMECENTER_POST_SCORE
    }

    private final Map<ListenerType, Listener> listeners = new EnumMap<ListenerType, Listener>(ListenerType.class);

    public void add(Listener listener) {
        listeners.put(listener.type(), listener);
    }

    // A platform without a listener for this type does nothing
    public void call(ListenerType type) {
        Listener listener = listeners.get(type);
        if (listener != null)
            listener.call();
    }
}
