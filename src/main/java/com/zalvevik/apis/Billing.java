/*
 * Buys the remove_ads item through IabHelper. onCreate must run before purchaseRemoveAds, because
 * it builds the helper and starts setup, logging any failure. A purchase is launched on the UI
 * thread with the payload from PrefsLoader. The activity's result must then be passed to
 * onActivityResult, which lets the helper finish the flow and call purchaseFinished. Ads are
 * disabled only when the purchase succeeds and its developer payload matches the stored one;
 * otherwise a toast gives the reason.
 */
package com.zalvevik.apis;

import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.ballhunt.AndroidLauncher;

public class Billing {
    private static final String TAG = "Billing";
    private static final String SKU_REMOVE_ADS = "remove_ads";
    private static final int RC_REQUEST = 10001;

    private final AndroidLauncher base;
    private IabHelper helper;

    public Billing(AndroidLauncher base) {
        this.base = base;
    }

    public void onCreate() {
        helper = new IabHelper(base);
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess())
                    Log.e(TAG, "Billing setup failed: " + result.getMessage());
            }
        });
    }

    public void purchaseRemoveAds() {
        base.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payload is read again when the purchase finishes, so PrefsLoader must return
                // the same value both times for the check to pass.
                helper.launchPurchaseFlow(base, SKU_REMOVE_ADS, RC_REQUEST, purchaseFinished, PrefsLoader.getPayLoad());
            }
        });
    }

    private final IabHelper.OnIabPurchaseFinishedListener purchaseFinished = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (!result.isSuccess()) {
                AndroidLauncher.showToast(base, "Ads not removed: " + result.getMessage());
            } else if (PrefsLoader.getPayLoad().equals(purchase.getDeveloperPayload())) {
                // Only the global flag is set here; nothing in this class stores it.
                Constants.isAdsDisabled = true;
            } else {
                AndroidLauncher.showToast(base, "Ads not removed: the purchase could not be verified");
            }
        }
    };

    // true when the result was for this class's purchase request
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        if (helper != null)
            helper.dispose();
        // With helper cleared, a later onActivityResult returns false instead of calling a
        // released helper.
        helper = null;
    }
}
