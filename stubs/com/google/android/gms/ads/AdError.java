/* Stand-in for the Google Mobile Ads SDK, written for this app's calls: no ads are fetched or shown. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
