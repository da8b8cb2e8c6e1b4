/* Stand-in for the Google Mobile Ads SDK, written for this app's calls: no ads are fetched or shown. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
