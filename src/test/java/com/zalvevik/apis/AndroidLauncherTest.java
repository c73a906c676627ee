/*
 * Runs AndroidLauncher under Robolectric and fires listener types through MainGame.listenerManager
 * to check the Android side. The checks cover banner visibility, interstitial and video show
 * counts, the share chooser, the remove-ads purchase, Facebook login and logout, the exit dialog
 * and analytics hits. Each test builds a new activity and points PrefsLoader at its preferences.
 * reset puts back the static flags and sessions the tests change, since these outlive the
 * activity. Screens started for a result are answered through the shadow activity, and the main
 * looper is idled so callbacks run before the assertions.
 */
package com.zalvevik.apis;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.evrazo.spellgame.managers.ListenerManager.ListenerType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.evrazo.spellgame.managers.ListenerManager;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.facebook.Session;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.ballhunt.AndroidLauncher;
import com.zalvevik.hiddenattacks.MainGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    AndroidLauncher a;
    AdmobAds ads;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so listeners and views
        // exist before each test.
        a = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        ads = a.getAdmobAds();
        // PrefsLoader.prefs is static, so it is set again for each test so that reads and writes
        // go to this application's preferences.
        PrefsLoader.prefs = Gdx.app.getPreferences("BallHunt");
    }

    @After
    public void reset() {
        // Static flags and the Facebook session survive from one test to the next, so each is put
        // back here.
        Constants.isAdsDisabled = false;
        IabHelper.paid = false;
        Session.setTestAccount(null, null);
        Session.setActiveSession(null);
        a.facebook.setCurrentFBUser(null);
        PrefsLoader.isLoggedIn = false;
    }

    static void call(ListenerManager.ListenerType type) {
        MainGame.listenerManager.call(type);
    }

    // The test answers the screen started for result (Play purchase, Facebook login)
    void answer(int resultCode) {
        ShadowActivity s = shadowOf(a);
        // Replies to the latest activity started for a result with the given code and no data;
        // idling the main looper lets posted callbacks finish before the test asserts.
        s.receiveResult(s.getNextStartedActivityForResult().intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithListenersAndGameView() throws Exception {
        Field f = ListenerManager.class.getDeclaredField("listeners");
        f.setAccessible(true);
        // Fourteen listener types are registered at start, and the content view's first child
        // holds the game view and then the banner.
        assertEquals(14, ((Map<?, ?>) f.get(MainGame.listenerManager)).size());
        ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(((AndroidGraphics) a.getGraphics()).getView(), layout.getChildAt(0));
        assertSame(ads.banner, layout.getChildAt(1));
    }

    @Test
    public void bannerToggles() {
        // The banner starts hidden.
        assertEquals(View.GONE, ads.banner.getVisibility());
        call(SHOW_BANNER_AD);
        assertEquals(View.VISIBLE, ads.banner.getVisibility());
        call(HIDE_BANNER_AD);
        assertEquals(View.GONE, ads.banner.getVisibility());
    }

    @Test
    public void interstitialAndVideoShow() {
        call(SHOW_INTERSTITIAL_AD);
        // Each show is counted once.
        assertEquals(1, ads.interstitial.shows);
        call(SHOW_VIDEO_ADMOB);
        assertEquals(1, ads.video.shows);
    }

    @Test
    public void noAdsOnceRemoved() {
        // With ads disabled, none of the three ad listener types shows anything.
        Constants.isAdsDisabled = true;
        call(SHOW_BANNER_AD);
        call(SHOW_INTERSTITIAL_AD);
        call(SHOW_VIDEO_ADMOB);
        assertEquals(View.GONE, ads.banner.getVisibility());
        assertEquals(0, ads.interstitial.shows + ads.video.shows);
    }

    @Test
    public void shareStartsChooser() {
        call(SHARE);
        // Share wraps a send intent in a chooser, and the text carries the high-score message.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("beat my highscore"));
    }

    @Test
    public void unpaidPurchaseKeepsAds() {
        // Billing is set up before the purchase; a RESULT_OK reply alone leaves ads on while
        // IabHelper.paid is false.
        call(BILLING_SETUP);
        call(PURCHASE_REMOVE_ADS);
        answer(RESULT_OK);
        assertFalse(Constants.isAdsDisabled);
        call(SHOW_BANNER_AD);
        assertEquals(View.VISIBLE, ads.banner.getVisibility());
    }

    @Test
    public void paidPurchaseRemovesAds() {
        IabHelper.paid = true;
        call(BILLING_SETUP);
        call(PURCHASE_REMOVE_ADS);
        answer(RESULT_OK);
        assertTrue(Constants.isAdsDisabled);
    }

    @Test
    public void cancelledPurchaseKeepsAds() {
        // A cancelled reply leaves ads on even when paid is set.
        IabHelper.paid = true;
        call(BILLING_SETUP);
        call(PURCHASE_REMOVE_ADS);
        answer(RESULT_CANCELED);
        assertFalse(Constants.isAdsDisabled);
    }

    @Test
    public void facebookLoginStoresUser() {
        // After a successful login, the test account's id and name are stored in preferences;
        // closing the session clears the logged-in flag.
        Session.setTestAccount("1001", "Ann Example");
        call(FACEBOOK_LOGIN);
        answer(RESULT_OK);
        assertEquals("Ann Example", PrefsLoader.getUserName());
        assertEquals("1001", PrefsLoader.getFBId());
        assertTrue(a.facebook.isLoggedIn());
        Session.getActiveSession().closeAndClearTokenInformation();
        assertFalse(PrefsLoader.isLoggedIn);
    }

    @Test
    public void cancelledLoginStoresNobody() {
        // Cancelling closes the session and stores no name, which reads back as an empty string.
        Session.setTestAccount("1001", "Ann Example");
        call(FACEBOOK_LOGIN);
        answer(RESULT_CANCELED);
        assertTrue(Session.getActiveSession().isClosed());
        assertEquals("", PrefsLoader.getUserName());
    }

    @Test
    public void logoutClosesSession() {
        // An open session exists from the start, and logout closes it.
        Session session = Session.getActiveSession();
        assertFalse(session.isClosed());
        call(FACEBOOK_LOGOUT);
        assertTrue(session.isClosed());
    }

    @Test
    public void backAsksThenYesFinishes() {
        // Back asks for confirmation; the positive button finishes the activity once the looper
        // has run.
        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to Exit?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void analyticsTrackReachesTracker() {
        // One hit is already tracked when the activity starts, and the track listener adds one
        // more.
        assertEquals(1, a.getAnalytics().tracker.hits.size());
        call(ANALYTICS_TRACK);
        assertEquals(2, a.getAnalytics().tracker.hits.size());
    }
}
