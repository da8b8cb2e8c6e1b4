/* Stand-in for the Google Mobile Ads SDK, written for this app's calls: no ads are fetched or shown. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code) {
        super(code);
    }
}
