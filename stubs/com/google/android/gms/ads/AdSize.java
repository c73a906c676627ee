// Stand-in for Google Mobile Ads' AdSize (the SDK can't be had here): the size AdmobAds asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
