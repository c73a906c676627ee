// Stand-in for Google Mobile Ads' AdRequest (the SDK can't be had here): an ad request with no options.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
