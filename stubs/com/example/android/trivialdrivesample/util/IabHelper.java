// Stand-in for Google Play In-app Billing v3 as apps use it through IabHelper (the helper of Google's
// TrivialDrive sample); Play billing can't be had here. Only what Billing calls. The purchase screen is
// started for result; the store takes the payment only when a test sets `paid`.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    // Test hook: whether the store takes the payment
    public static boolean paid;

    private boolean setUp;
    private int requestCode;
    private String payload;
    private OnIabPurchaseFinishedListener listener;

    public IabHelper(Context context) {
    }

    public void startSetup(OnIabSetupFinishedListener setupListener) {
        setUp = true;
        setupListener.onIabSetupFinished(new IabResult(0, "Setup successful"));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        if (!setUp) {
            listener.onIabPurchaseFinished(new IabResult(3, "Billing service unavailable"), null);
            return;
        }
        this.requestCode = requestCode;
        this.payload = payload;
        this.listener = listener;
        act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener == null || requestCode != this.requestCode)
            return false;
        OnIabPurchaseFinishedListener l = listener;
        listener = null;
        if (resultCode != Activity.RESULT_OK)
            l.onIabPurchaseFinished(new IabResult(1, "User cancelled"), null);
        else if (!paid)
            l.onIabPurchaseFinished(new IabResult(6, "Payment declined"), null);
        else
            l.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(payload));
        return true;
    }

    public void dispose() {
        setUp = false;
        listener = null;
    }
}
