/*
 * Hosts the libGDX game as an Android activity and connects it to the ad, analytics, billing and
 * Facebook helpers. During creation it builds each helper, registers one listener per game request
 * with the game, and places the game view inside a layout shared with the ads. After that, the
 * activity lifecycle callbacks, saved state and activity results are passed on to the helpers. The
 * public isResumed flag is shared state: FacebookImp reads it before it updates login state or
 * stores user data. Facebook setup needs two steps in order: first onCreate(this), then
 * onCreate(savedInstanceState).
 */
package com.zalvevik.ballhunt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalvevik.apis.AdmobAds;
import com.zalvevik.apis.AnalyticsImp;
import com.zalvevik.apis.Billing;
import com.zalvevik.apis.FacebookImp;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.listeners.AnalyticsListener;
import com.zalvevik.listeners.BillingSetupListener;
import com.zalvevik.listeners.FacebookLeaderListener;
import com.zalvevik.listeners.FacebookLogOutListener;
import com.zalvevik.listeners.FacebookLoginListener;
import com.zalvevik.listeners.HideAdListener;
import com.zalvevik.listeners.ImageShareListener;
import com.zalvevik.listeners.PostScoreListener;
import com.zalvevik.listeners.PurchaseRemoveAdsListener;
import com.zalvevik.listeners.ShareListener;
import com.zalvevik.listeners.ShowBannerAdListener;
import com.zalvevik.listeners.ShowInterstitialAdListener;
import com.zalvevik.listeners.ShowRewardedVideoAdListener;
import com.zalvevik.listeners.ShowVideoAdListener;

public class AndroidLauncher extends AndroidApplication {
    MainGame app;
    AnalyticsImp analytics;
    private AdmobAds admobAds = new AdmobAds();
    /**
     * Public and built at field initialization, but its UiLifecycleHelper does not exist until
     * facebook.onCreate(this) runs.
     */
    public FacebookImp facebook = new FacebookImp();
    private Billing billing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = new MainGame(false);
        analytics = new AnalyticsImp(this);
        billing = new Billing(this);
        admobAds.onCreate(this);
        // Creates the Facebook UiLifecycleHelper bound to this activity; the final
        // facebook.onCreate(savedInstanceState) dereferences that helper, so this call must come
        // first.
        facebook.onCreate(this);

        RelativeLayout layout = new RelativeLayout(this);
        // Android only accepts window features before any content is set, so this must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        FacebookLeaderListener fleader = new FacebookLeaderListener(this);
        PostScoreListener post_score = new PostScoreListener(this);
        ShareListener share = new ShareListener(this);
        FacebookLoginListener flogin = new FacebookLoginListener(this);

        // Each listener gets this activity so it can reach the helpers through the getters below
        // when the game fires it.
        app.addListener(fleader);
        app.addListener(new ShowBannerAdListener(this));
        app.addListener(new HideAdListener(this));
        app.addListener(new ShowInterstitialAdListener(this));
        app.addListener(new ShowVideoAdListener(this));
        app.addListener(new ShowRewardedVideoAdListener(this));
        app.addListener(new ImageShareListener(this));
        app.addListener(new PurchaseRemoveAdsListener(this));
        app.addListener(new AnalyticsListener(this));
        app.addListener(new FacebookLogOutListener(this));
        app.addListener(new BillingSetupListener(this));
        app.addListener(post_score);
        app.addListener(share);
        app.addListener(flogin);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // The game view is returned here rather than set as content, so AdmobAds can place it and
        // the ad into the same layout.
        View appView = initializeForView(app, config);

        admobAds.addToView(appView, layout);

        setContentView(layout);
        admobAds.loadAd();

        // Restores the logged-in flag and the saved user JSON; when savedInstanceState is null it
        // only forwards to the helper.
        facebook.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        analytics.onStart();
    }

    public AnalyticsImp getAnalytics() {
        return analytics;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds the Facebook login flag and, when a user is known, that user's JSON so onCreate can
        // restore them.
        facebook.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook always sees the result first; super only runs when billing reports it did not
        // handle the result.
        facebook.onActivityResult(requestCode, resultCode, data);
        if (!billing.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        admobAds.onResume();
        // Set before facebook.onResume so session callbacks fired during resume can proceed past
        // the isResumed check in FacebookImp.
        isResumed = true;
        facebook.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        admobAds.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        admobAds.onDestroy();
        billing.onDestroy();
        facebook.onDestroy();
        super.onDestroy();
    }
    /**
     * The first back press shows a confirmation; "Yes" sets exit and calls onBackPressed again,
     * which then reaches super and leaves.
     */
    boolean exit = false;
    @Override
    public void onBackPressed() {
        if(exit){
            super.onBackPressed();
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder bld = new AlertDialog.Builder(AndroidLauncher.this);
                    bld.setMessage("Do you really want to Exit?");
                    bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exit = true;
                            onBackPressed();
                        }
                    });
                    // A null listener just dismisses the dialog, leaving exit false so the next
                    // back press asks again.
                    bld.setNegativeButton("No", null);
                    bld.create().show();
                }
            });
        }
    }

    /**
     * Static and posted to the UI thread, so game-thread code can call it with any launcher
     * instance.
     */
    public static void showToast(final AndroidLauncher base, final String msg) {
        base.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(base, msg, Toast.LENGTH_SHORT).show();

            }
        });


    }

    public FacebookImp getFacebook() {
        return facebook;
    }
    public AdmobAds getAdmobAds() {
        return admobAds;
    }

    public Billing getBilling() {
        return billing;
    }

    public boolean isResumed = false;
    /**
     * Unlike showToast, it builds and shows the dialog directly, so callers must already be on the
     * UI thread.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("GatePuzzle", "Showing alert dialog: " + message);
        bld.create().show();
    }
    private final String APP_ID = "YOUR_APP_ID";
    private final String ZONE_ID = "YOUR_ZONE_ID";
}
