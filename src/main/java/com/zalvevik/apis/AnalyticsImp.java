/*
 * Reports screen views to Google Analytics through one tracker built from the launcher. onStart
 * records a view of "Launcher" and track records one of "Game". Each hit sets the tracker's screen
 * name first, and that name stays on the tracker for later hits.
 */
package com.zalvevik.apis;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalvevik.ballhunt.AndroidLauncher;

public class AnalyticsImp {
    private static final String TRACKING_ID = "YOUR_TRACKING_ID";

    final Tracker tracker;

    public AnalyticsImp(AndroidLauncher base) {
        tracker = GoogleAnalytics.getInstance(base).newTracker(TRACKING_ID);
    }

    public void onStart() {
        sendScreen("Launcher");
    }

    public void track() {
        sendScreen("Game");
    }

    private void sendScreen(String name) {
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
