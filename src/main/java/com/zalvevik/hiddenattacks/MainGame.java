/*
 * Boots the libGDX game. The constructor records the testing flag and builds a shared
 * ListenerManager. Then create() loads assets, settles a user id in preferences, dispatches
 * analytics, billing and banner-hiding requests through the manager, and picks the first screen.
 * Platform code reaches native features only through Listener objects passed to addListener, which
 * must run after the constructor because that is where the static manager is first created.
 */
package com.zalvevik.hiddenattacks;

import com.badlogic.gdx.Game;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.SplashScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.evrazo.spellgame.managers.Listener;
import com.evrazo.spellgame.managers.ListenerManager;

import java.util.Random;

public class MainGame extends Game {

    public static ListenerManager listenerManager;
    /**
     * Set from outside before create() runs; when it is non-null it replaces any id already stored
     * in preferences.
     */
    public static String email_id = null;

    public void addListener(Listener l) {
        listenerManager.add(l);
    }

    public MainGame(boolean testing) {
        Constants.isTestingLevels = testing;
        listenerManager = new ListenerManager();
    }

    public void create() {
        AssetLoader.load();

        if (email_id != null) {
            PrefsLoader.saveEmail(email_id);
        } else if (PrefsLoader.getEmail() == null) {
            // No stored id yet: fall back to a random numeric one
            Random rand = new Random();
            // nextInt(1000000) yields 0 to 999999, so the saved id is a decimal string such as
            // "48213".
            PrefsLoader.saveEmail("" + rand.nextInt(1000000));
        }
        // The id is read back from preferences, so all three branches end with the same saved
        // value.
        Constants.user_id = PrefsLoader.getEmail();
        System.out.println(Constants.user_id);

        listenerManager.call(ListenerManager.ListenerType.ANALYTICS_TRACK);

        listenerManager.call(ListenerManager.ListenerType.BILLING_SETUP);
        listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);

        // isTestingLevels was set by the constructor; testing mode skips the splash screen and
        // opens Level0 directly.
        if (!Constants.isTestingLevels)
            setScreen(new SplashScreen(this));
        else
            setScreen(new GameScreen("Level0", GameWorld.GameMode.LEVEL));
    }

    public void dispose() {
        super.dispose();
        try {
            // Any exception here is caught and dropped, so dispose returns normally once
            // super.dispose() has run.
            AssetLoader.dispose();
        } catch (Exception e) {
        }
    }
}
