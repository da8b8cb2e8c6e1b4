/*
 * Hosts a game served from packaged assets in a full-screen WebView and connects it to native ads,
 * consent and local storage. The page calls Bridge.perform with a request id and an action. The
 * work runs on the UI thread, and each outcome goes back to the page as a 'clay-native'
 * CustomEvent through reply. Bridge.getState returns a JSON snapshot that publishState rebuilds
 * and then announces with a 'clay-native-state' event. Consent is gathered first, and the ads SDK
 * is initialized once consent allows it. prepareAds then keeps one interstitial and one rewarded
 * ad loaded through per-type AdLoadGate instances, whose next-attempt times are stored in
 * preferences. A rewarded view or an unlock-unavailable request sets a per-group flag in the
 * entitlements preferences, and that flag is read back into the state.
 */
package com.SelroRex.CLAYmANOFFicial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.window.OnBackInvokedDispatcher;

import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainActivity extends Activity {
    /**
     * Host that every request must use, which is the default domain of the WebView asset loader.
     * Requests to any other host get an empty 404, and navigations to other hosts are cancelled.
     */
    private static final String ORIGIN = "appassets.androidplatform.net";
    private static final String PRIVACY_POLICY_URL = "https://studio.example/privacy";
    /**
     * 55 minutes, measured on the elapsed-realtime clock. For example, an interstitial loaded at
     * elapsed 1,000,000 ms is dropped by expireAds from 4,300,000 ms on.
     */
    private static final long AD_MAX_AGE_MS = 55 * 60_000L;
    private WebView web;
    private ConsentInformation consent; private InterstitialAd interstitial; private RewardedAd rewarded;
    /**
     * showing is true while a full-screen ad is up, and it blocks new shows, loads and orientation
     * changes. adsInitializing and adsInitialized together make initializeAds start
     * MobileAds.initialize at most once.
     */
    private boolean foreground, showing, destroyed, adsInitializing, adsInitialized;
    /**
     * display holds the orientation mode. entitlements holds the unlock flags group_1 to group_4.
     * adHygiene holds each gate's next allowed load time in wall-clock milliseconds.
     */
    private SharedPreferences displayPreferences, entitlements, adHygiene;
    /**
     * rewardedUnitId records which unit the held rewarded ad came from. The ready flags,
     * showRewarded and unlockUnavailable compare it with the BuildConfig IDs; with the values
     * given there, both IDs are the same string.
     */
    private String orientationMode = "landscape", rewardedUnitId = "";
    /**
     * There is one gate per ad type, so a pending load or a failure of one type does not hold back
     * the other.
     */
    private AdLoadGate interstitialGate, rewardedGate;
    /**
     * These are elapsedRealtime values taken at load time. That clock keeps counting through sleep
     * and ignores wall-clock changes, so ad age survives a change of the device clock.
     */
    private long interstitialAt, rewardedAt;
    /**
     * Configuration.orientation at the moment prepareAds requested each ad; an ad whose value
     * differs from the current orientation is discarded.
     */
    private int interstitialOrientation, rewardedOrientation;
    private int requestedRewardGroup = 1;
    /**
     * Bridge.getState is called on a WebView background thread, while publishState assigns this
     * field on the UI thread. The field is volatile so the reader sees the latest string. The
     * initial value answers calls made before the first publish.
     */
    private volatile String bridgeState =
        "{\"unlocked\":[],\"interstitialReady\":false,\"rewardedReady\":false}";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        displayPreferences = getSharedPreferences("clayman_display", MODE_PRIVATE);
        // The saved mode is applied before the WebView exists. Any stored value other than
        // portrait or auto falls through to landscape in applyOrientation.
        orientationMode = displayPreferences.getString("orientation", "landscape");
        applyOrientation();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        entitlements = getSharedPreferences("clayman_entitlements", MODE_PRIVATE);
        adHygiene = getSharedPreferences("clayman_ad_hygiene", MODE_PRIVATE);
        // Restores each gate's next allowed attempt so cooldowns survive a restart; a missing key
        // gives 0, which allows a load at once. Only this time is kept: loading and
        // failedThisSession start false for each new activity.
        interstitialGate = new AdLoadGate(adHygiene.getLong("interstitialNext", 0));
        rewardedGate = new AdLoadGate(adHygiene.getLong("rewardedNext", 0));
        consent = UserMessagingPlatform.getConsentInformation(this);
        web = new WebView(this);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // All content arrives over https through the asset loader, so file and content URL access
        // stay off.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSupportZoom(false);
        WebView.setWebContentsDebuggingEnabled(false);
        // Where supported, marks the app origin as allowed to be cross-origin isolated. This pairs
        // with the isolation headers added in shouldInterceptRequest.
        if (WebViewFeature.isFeatureSupported("CROSS_ORIGIN_ISOLATED_ALLOWLIST")) {
            WebViewCompat.getProfile(web).setCrossOriginIsolatedAllowlist(
                Collections.singleton("https://" + ORIGIN));
        }

        WebViewAssetLoader loader = new WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this)).build();
        web.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // Any other scheme or host gets an empty 404 instead of a network fetch, so the
                // page can load only packaged files.
                if (!"https".equals(uri.getScheme()) || !ORIGIN.equals(uri.getHost())) return blocked();
                // A null result means no asset matched the path, and that case also ends in the
                // 404.
                WebResourceResponse content = loader.shouldInterceptRequest(uri);
                if (content != null) {
                    // The loader's headers are copied into a new map before the four isolation
                    // headers are added. Together those headers put the document in a cross-origin
                    // isolated context that accepts only same-origin resources.
                    Map<String, String> headers = new HashMap<>();
                    if (content.getResponseHeaders() != null) headers.putAll(content.getResponseHeaders());
                    headers.put("Document-Isolation-Policy", "isolate-and-require-corp");
                    headers.put("Cross-Origin-Opener-Policy", "same-origin");
                    headers.put("Cross-Origin-Embedder-Policy", "require-corp");
                    headers.put("Cross-Origin-Resource-Policy", "same-origin");
                    content.setResponseHeaders(headers);
                }
                return content != null ? content : blocked();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the navigation, so links to other hosts are neither
                // loaded here nor handed to another app.
                return !ORIGIN.equals(request.getUrl().getHost());
            }
            @Override
            public void onPageFinished(WebView view, String url) { publishState(); }
        });
        web.setWebChromeClient(new WebChromeClient());
        // Exposes Bridge to page scripts as window.ClayAndroid; onDestroy removes it before
        // destroying the WebView.
        web.addJavascriptInterface(new Bridge(), "ClayAndroid");
        setContentView(web);
        // On Android 13 and later, back gestures reach handleGameBack through the dispatcher;
        // older versions reach it through onBackPressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::handleGameBack);
        }
        immersive();
        publishState();
        web.loadUrl("https://" + ORIGIN + "/assets/game/index.html");
        // Runs after the page load has started. gatherConsent also calls initializeAds right away,
        // so a consent status stored earlier can start ads without waiting for the update.
        gatherConsent();
    }

    private static WebResourceResponse blocked() {
        return new WebResourceResponse("text/plain", "UTF-8", 404, "Not found", null,
            new ByteArrayInputStream(new byte[0]));
    }

    /**
     * Re-applied on resume, on focus gain and on configuration change, so the game stays full
     * screen after returning from other windows.
     */
    private void immersive() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Both the success path (after the form closes, if one was needed) and the failure path
     * publish state and try initializeAds. Errors are not shown to the user, and the guards in
     * initializeAds turn repeated calls into no-ops.
     */
    private void gatherConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consent.requestConsentInfoUpdate(this, params, () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(this,
            error -> { publishState(); initializeAds(); }),
            error -> { publishState(); initializeAds(); });
        initializeAds();
    }

    /**
     * initialize is started on a separate thread, and its completion callback is moved back to the
     * UI thread before the flags change and the first loads begin. If the activity was destroyed
     * in the meantime, adsInitializing stays true, so no second initialization starts.
     */
    private void initializeAds() {
        if (!consent.canRequestAds() || adsInitializing || adsInitialized || destroyed) return;
        adsInitializing = true;
        new Thread(() -> MobileAds.initialize(MainActivity.this,
            status -> runOnUiThread(() -> {
                if (destroyed) return;
                adsInitializing = false;
                adsInitialized = true;
                prepareAds();
            })), "clayman-ads-init").start();
    }

    /**
     * commit writes synchronously, so both gates' times are on disk before the load request they
     * guard is sent.
     */
    private void saveGates() {
        adHygiene.edit().putLong("interstitialNext", interstitialGate.nextAttempt())
            .putLong("rewardedNext", rewardedGate.nextAttempt()).commit();
    }

    /**
     * For example, if a landscape-loaded interstitial is held and the device is now in portrait,
     * the orientation differs, so the interstitial becomes null and prepareAds may load a portrait
     * one.
     */
    private void expireAds() {
        long elapsed = SystemClock.elapsedRealtime();
        if (elapsed - interstitialAt >= AD_MAX_AGE_MS
                || interstitialOrientation != getResources().getConfiguration().orientation)
            interstitial = null;
        if (elapsed - rewardedAt >= AD_MAX_AGE_MS
                || rewardedOrientation != getResources().getConfiguration().orientation)
            rewarded = null;
    }

    /**
     * Loads only when the SDK is ready, consent allows it, the app is visible and no ad is
     * showing. acquire has already moved nextAttempt two minutes ahead. For example, an acquire at
     * now=1,000,000 stores 1,120,000, and later calls return without loading until that time, even
     * after a success.
     */
    private void prepareAds() {
        if (!adsInitialized || !consent.canRequestAds() || !foreground || showing || destroyed) return;
        expireAds();
        long now = System.currentTimeMillis();
        // Captured before the asynchronous load, so each ad is tagged with the orientation in
        // effect when it was requested, not when it arrived.
        int presentationOrientation = getResources().getConfiguration().orientation;
        if (interstitial == null && interstitialGate.acquire(now)) {
            saveGates();
            InterstitialAd.load(this, BuildConfig.INTERSTITIAL_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override public void onAdLoaded(InterstitialAd ad) {
                        interstitialGate.loaded();
                        interstitial = ad;
                        interstitialOrientation = presentationOrientation;
                        interstitialAt = SystemClock.elapsedRealtime();
                        publishState();
                    }
                    @Override public void onAdFailedToLoad(LoadAdError error) {
                        interstitial = null;
                        // A failure stops further loads of this type for this activity instance
                        // and sets a cooldown of 30 minutes for no fill or 10 minutes for other
                        // errors. For example, a no-fill at 1,000,000 ms makes nextAttempt
                        // 2,800,000.
                        interstitialGate.failed(System.currentTimeMillis(),
                            error.getCode() == AdRequest.ERROR_CODE_NO_FILL);
                        saveGates();
                        publishState();
                    }
                });
        }
        if (rewarded == null && rewardedGate.acquire(now)) {
            saveGates();
            RewardedAd.load(this, BuildConfig.MECHANISMS_REWARDED_ID, new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override public void onAdLoaded(RewardedAd ad) {
                        rewardedGate.loaded();
                        rewarded = ad;
                        rewardedOrientation = presentationOrientation;
                        // The ready flags and showRewarded check this unit against the BuildConfig
                        // IDs.
                        rewardedUnitId = BuildConfig.MECHANISMS_REWARDED_ID;
                        rewardedAt = SystemClock.elapsedRealtime();
                        publishState();
                    }
                    @Override public void onAdFailedToLoad(LoadAdError error) {
                        rewarded = null;
                        rewardedGate.failed(System.currentTimeMillis(),
                            error.getCode() == AdRequest.ERROR_CODE_NO_FILL);
                        saveGates();
                        publishState();
                    }
                });
        }
        // Publishes even when no load was requested, because expireAds may have dropped stale ads.
        publishState();
    }

    /**
     * The event carries no data, so the page reads the new snapshot with getState. The ready flags
     * also require foreground and no ad showing, so they turn false on pause. Any exception is
     * swallowed.
     */
    private void publishState() {
        if (destroyed) return;
        expireAds();
        try {
            JSONArray unlocked = new JSONArray();
            // For example, if only group_2 and group_4 are set, unlocked is [2,4].
            for (int group = 1; group <= 4; group++) if (entitlements.getBoolean("group_" + group, false)) unlocked.put(group);
            bridgeState = new JSONObject()
                .put("orientationMode", orientationMode).put("unlocked", unlocked)
                .put("interstitialReady", interstitial != null && !showing && foreground)
                .put("rewardedReady", rewarded != null && rewardedUnitId.equals(BuildConfig.REWARDED_ID) && !showing && foreground)
                .put("mechanismsRewardedReady", rewarded != null && rewardedUnitId.equals(BuildConfig.MECHANISMS_REWARDED_ID) && !showing && foreground)
                .put("interstitialExpiresAt", System.currentTimeMillis() + AD_MAX_AGE_MS
                    - (SystemClock.elapsedRealtime() - interstitialAt))
                .put("rewardedExpiresAt", System.currentTimeMillis() + AD_MAX_AGE_MS
                    - (SystemClock.elapsedRealtime() - rewardedAt))
                .put("privacyRequired", consent.getPrivacyOptionsRequirementStatus()
                    == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED).toString();
            web.evaluateJavascript("window.dispatchEvent(new Event('clay-native-state'))", null);
        } catch (Exception ignored) { /* state publishing is best-effort */ }
    }

    /**
     * Shorthand for replies that are neither unavailable nor an unlock.
     */
    private void reply(String id, boolean ok, boolean rewarded) { reply(id, ok, rewarded, false, false); }
    /**
     * State is published first, so a page handler that calls getState while handling the reply
     * already sees the updated readiness and unlocks. detail is a JSONObject, whose string form is
     * a valid JavaScript object literal with quoted, escaped strings.
     */
    private void reply(String id, boolean ok, boolean rewarded, boolean unavailable, boolean unlocked) {
        if (destroyed) return;
        publishState();
        try {
            JSONObject detail = new JSONObject().put("requestId", id).put("ok", ok)
                .put("rewarded", rewarded).put("unavailable", unavailable).put("unlocked", unlocked);
            web.evaluateJavascript("window.dispatchEvent(new CustomEvent('clay-native',{detail:"
                + detail + "}))", null);
        } catch (Exception ignored) { /* replies are best-effort */ }
    }

    /**
     * Takes the ad out of the field so it is shown only once, and sets showing so loads and other
     * shows wait. Dismissal or a failure to show clears showing and sends the reply. A failed
     * precondition replies ok=false at once.
     */
    private void showInterstitial(String id) {
        expireAds();
        if (showing || !foreground || interstitial == null) { reply(id, false, false); return; }
        InterstitialAd ad = interstitial; interstitial = null; showing = true; publishState();
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override public void onAdDismissedFullScreenContent() { showing = false; reply(id, true, false); }
            @Override public void onAdFailedToShowFullScreenContent(AdError error) {
                showing = false; reply(id, false, false); }
        });
        ad.show(this);
    }

    /**
     * Groups outside 1..4 and groups already unlocked get a plain failure. A missing rewarded ad,
     * or one whose unit differs from REWARDED_ID, is reported as unavailable, which is the case
     * unlockUnavailable accepts.
     */
    private void showRewarded(String id, int group) {
        expireAds();
        if (group < 1 || group > 4 || showing || !foreground
                || entitlements.getBoolean("group_" + group, false)) { reply(id, false, false); return; }
        if (rewarded == null || !rewardedUnitId.equals(BuildConfig.REWARDED_ID)) {
            reply(id, false, false, true, false);
            return;
        }
        RewardedAd ad = rewarded; rewarded = null; showing = true; publishState();
        // A one-element array, so the reward lambda can set it. It becomes true only if the unlock
        // flag was committed, and the reply on dismissal reports it as rewarded.
        boolean[] earned = {false};
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override public void onAdDismissedFullScreenContent() { showing = false; reply(id, true, earned[0]); }
            @Override public void onAdFailedToShowFullScreenContent(AdError error) {
                showing = false; reply(id, false, false, true, false); }
        });
        // The unlock is committed as soon as the reward is granted, before dismissal, so it is
        // stored even if the ad is never closed normally.
        ad.show(this, reward -> {
            earned[0] = entitlements.edit().putBoolean("group_" + group, true).commit();
            publishState();
        });
    }

    /**
     * Grants a group without an ad, but only while no eligible rewarded ad is held; if one is
     * held, the request fails. Unlike showRewarded, it accepts a group that is already unlocked:
     * for example, group 3 is written again and the reply is ok=true, unlocked=true.
     */
    private void unlockUnavailable(String id, int group) {
        expireAds();
        if (group < 1 || group > 4 || showing || !foreground) {
            reply(id, false, false);
            return;
        }
        if (rewarded != null && rewardedUnitId.equals(BuildConfig.REWARDED_ID)) {
            reply(id, false, false);
            return;
        }
        boolean unlocked = entitlements.edit().putBoolean("group_" + group, true).commit();
        reply(id, unlocked, false, true, unlocked);
    }

    /**
     * The USER_ variants allow both directions of the chosen orientation, subject to the user's
     * rotation setting. FULL_SENSOR follows the sensor in all four directions.
     */
    private void applyOrientation() {
        if ("portrait".equals(orientationMode))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        else if ("auto".equals(orientationMode))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    }

    /**
     * When the activity handles a rotation itself, publishState runs expireAds, which drops ads
     * loaded in the old orientation, and the page gets the new readiness.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (web != null) {
            immersive();
            publishState();
        }
    }

    @Override
    protected void onResume() {
        // foreground is set before prepareAds, because the guard in prepareAds requires it.
        super.onResume(); foreground = true;
        if (web != null) { web.onResume(); immersive(); prepareAds(); publishState(); }
    }

    @Override
    protected void onPause() {
        // foreground is cleared first, so the publish below reports no ad as ready. The optional
        // chaining makes the pause script do nothing when the game or the extension is absent.
        foreground = false;
        if (web != null) {
            web.evaluateJavascript("window.game?.state.extensions['mobile.ui']?.pause()", null);
            web.onPause(); publishState();
        }
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) immersive();
    }

    /**
     * Back is turned into an Escape keydown on the page, and neither back path finishes the
     * activity.
     */
    private void handleGameBack() {
        if (web != null) web.evaluateJavascript(
            "window.dispatchEvent(new KeyboardEvent('keydown',{code:'Escape'}))", null);
    }

    @Override
    public void onBackPressed() { handleGameBack(); }

    @Override
    protected void onDestroy() {
        // Set first, so queued bridge actions, the ads init callback, publishState and reply stop
        // before touching the destroyed WebView.
        destroyed = true;
        if (web != null) { web.removeJavascriptInterface("ClayAndroid"); web.destroy(); }
        super.onDestroy();
    }

    /**
     * getState is a plain read of the volatile snapshot. perform checks the id on the calling
     * thread, then runs the action on the UI thread and answers through reply with the same id.
     */
    private final class Bridge {
        @JavascriptInterface public String getState() { return bridgeState; }
        @JavascriptInterface public void perform(String id, String action, String value) {
            // Null ids and ids longer than 32 characters are dropped with no reply at all.
            if (id == null || id.length() > 32) return;
            runOnUiThread(() -> {
                if (destroyed) return;
                switch (action) {
                    case "orientation":
                        // Changing orientation is refused while an ad is showing. Only the three
                        // known modes are stored, and apply writes them asynchronously.
                        if (showing || !("landscape".equals(value) || "portrait".equals(value)
                                || "auto".equals(value))) { reply(id, false, false); break; }
                        orientationMode = value;
                        displayPreferences.edit().putString("orientation", value).apply();
                        applyOrientation();
                        reply(id, true, false);
                        break;
                    case "interstitial": showInterstitial(id); break;
                    case "rewarded":
                        try {
                            // An unparsable value fails the request; the range check happens in
                            // showRewarded.
                            showRewarded(id, Integer.parseInt(value));
                            break;
                        } catch (NumberFormatException malformed) { reply(id, false, false); break; }
                    case "prepare":
                        try {
                            requestedRewardGroup = Integer.parseInt(value);
                        } catch (NumberFormatException malformed) { requestedRewardGroup = 1; }
                        // A held rewarded ad from a unit other than REWARDED_ID is dropped, so
                        // prepareAds may load another one, subject to the gate. 'prepare' replies
                        // ok=true whether or not a load started.
                        if (rewarded != null && !rewardedUnitId.equals(BuildConfig.REWARDED_ID)) rewarded = null;
                        prepareAds(); reply(id, true, false); break;
                    case "unlock-unavailable":
                        try {
                            unlockUnavailable(id, Integer.parseInt(value));
                            break;
                        } catch (NumberFormatException malformed) { reply(id, false, false); break; }
                    case "privacy":
                        // Closing the form may change consent, so state is republished and
                        // initialization retried. ok is true when the form closed without an
                        // error.
                        if (consent.getPrivacyOptionsRequirementStatus()
                                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
                            UserMessagingPlatform.showPrivacyOptionsForm(MainActivity.this, error -> {
                                publishState();
                                initializeAds();
                                reply(id, error == null, false);
                            });
                        else reply(id, false, false);
                        break;
                    case "privacy-policy":
                        try {
                            // Opens the policy in another app; ActivityNotFoundException, which is
                            // thrown when no app can handle the link, becomes ok=false.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)));
                            reply(id, true, false);
                        } catch (ActivityNotFoundException unavailable) { reply(id, false, false); }
                        break;
                    // Unknown actions reply ok=false.
                    default: reply(id, false, false);
                }
            });
        }
    }
}
