/*
 * Listener for SHARE_IMAGE whose call() delegates to shareScreenShot(), which posts a Runnable to
 * the activity with runOnUiThread.
 */
package com.zalvevik.listeners;

import android.net.Uri;

import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class ImageShareListener implements Listener {
    AndroidLauncher base;

    public ImageShareListener(AndroidLauncher act) {
        base = act;
    }

    Uri image_uri;

    @Override
    public void call() {
        shareScreenShot();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHARE_IMAGE;
    }

    public void shareScreenShot() {

        // runOnUiThread makes the Runnable execute on the Android main thread instead of the
        // caller's thread.
        base.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });

    }
}
