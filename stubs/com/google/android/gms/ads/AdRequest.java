/* Stand-in for the Google Mobile Ads SDK, written for this app's calls: no ads are fetched or shown. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
