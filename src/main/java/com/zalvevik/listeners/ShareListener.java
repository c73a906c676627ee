/*
 * Listener for SHARE that opens the Android share sheet with a fixed text message. call()
 * delegates to Share(), which posts work to the activity's UI thread. There it builds an
 * ACTION_SEND intent carrying plain text and launches a chooser so the user picks the target app.
 */
package com.zalvevik.listeners;

import android.content.Intent;
import android.net.Uri;

import com.zalvevik.ballhunt.AndroidLauncher;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

public class ShareListener implements Listener {
    AndroidLauncher base;

    public ShareListener(AndroidLauncher act) {
        base = act;
    }

    Uri image_uri;

    @Override
    public void call() {
        Share();
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHARE;
    }

    public void Share() {

        // Intent building and startActivity run inside runOnUiThread, so call() can be dispatched
        // from the game thread.
        base.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Intent sharingIntent = new Intent(
                        Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Play beautiful Balls ShootingGame and beat my highscore! :\nhttp://link.example/game";
                sharingIntent.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        shareBody);
                // createChooser wraps the intent so a picker titled "Share via" appears instead of
                // going straight to a default app.
                base.startActivity(Intent.createChooser(
                        sharingIntent, "Share via"));
            }
        });
    }
}
