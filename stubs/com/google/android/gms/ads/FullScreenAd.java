/* Stand-in for the Google Mobile Ads SDK, written for this app's calls: no ads are fetched or shown. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** What an interstitial and a rewarded ad share here: loads and shows answer later on the main thread. */
public abstract class FullScreenAd {
    /** Set by tests alone: the code that loads fail with; null loads an ad. */
    public static Integer loadErrorCode;
    /** Set by tests alone: the error that shows fail with; null shows the ad and closes it. */
    public static AdError showError;

    private FullScreenContentCallback callback;

    protected static <AdT> void load(AdT ad, AdLoadCallback<AdT> callback) {
        Integer code = loadErrorCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == null) callback.onAdLoaded(ad);
            else callback.onAdFailedToLoad(new LoadAdError(code));
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: onShown runs while it is on screen, then it is closed. */
    protected void show(Runnable onShown) {
        AdError error = showError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(error);
                return;
            }
            onShown.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
