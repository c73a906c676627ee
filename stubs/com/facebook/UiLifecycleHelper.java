// Stand-in for the Facebook SDK 3.x UiLifecycleHelper (the SDK can't be had here): only what FacebookImp calls.
// It keeps an active Session from onCreate on and gives its callback the session's changes while resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null)
            Session.setActiveSession(new Session.Builder(activity).build());
    }

    public void onResume() {
        Session.getActiveSession().addCallback(callback);
    }

    public void onPause() {
        Session.getActiveSession().removeCallback(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }

    // The session lives in this process: there is nothing to save or release
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
