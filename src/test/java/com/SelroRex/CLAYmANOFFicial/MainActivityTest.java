/*
 * Drives MainActivity through Page, which starts it under Robolectric, runs the main looper and
 * calls the ClayAndroid bridge as the game page would. Each test sets the static switches of the
 * ad and consent classes, starts one or more activities, then checks the 'clay-native' reply,
 * getState and what was written to the named preference files. Because those switches are read
 * when a load, show or consent update is posted, they must be set before the Page they should
 * affect is built.
 */
package com.SelroRex.CLAYmANOFFicial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.webkit.WebResourceResponse;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The only URL shape served with 200: https, this host, under /assets/game/.
     */
    private static final String PAGE = "https://appassets.androidplatform.net/assets/game/index.html";

    /**
     * The switches are static and outlive a test, so a value left by one test would change the
     * outcome of the next.
     */
    @Before
    public void resetStandIns() {
        FullScreenAd.loadErrorCode = null;
        FullScreenAd.showError = null;
        ConsentInformation.privacyOptionsNotRequired = false;
        ConsentInformation.formError = null;
    }

    /**
     * Reads the preference files the activity writes, so tests can seed saved state before launch
     * or check it afterwards.
     */
    private static SharedPreferences preferences(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Every reply carries all four flags, so checking each one catches a flag set where it
     * shouldn't be.
     */
    private static void assertReply(JSONObject reply, boolean ok, boolean rewarded, boolean unavailable, boolean unlocked) throws Exception {
        assertNotNull("no reply", reply);
        assertEquals(ok, reply.getBoolean("ok"));
        assertEquals(rewarded, reply.getBoolean("rewarded"));
        assertEquals(unavailable, reply.getBoolean("unavailable"));
        assertEquals(unlocked, reply.getBoolean("unlocked"));
    }

    private static void assertReady(Page page, boolean interstitial, boolean rewarded) throws Exception {
        JSONObject state = page.state();
        assertEquals(interstitial, state.getBoolean("interstitialReady"));
        assertEquals(rewarded, state.getBoolean("rewardedReady"));
    }

    /**
     * A saved "portrait" is turned into USER_PORTRAIT when the activity is created.
     */
    @Test
    public void launchLoadsGamePageInSavedOrientation() {
        preferences("clayman_display").edit().putString("orientation", "portrait").commit();
        Page page = new Page();
        assertEquals(PAGE, shadowOf(page.web).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, page.controller.get().getRequestedOrientation());
    }

    @Test
    public void servesOnlyPackagedAssetsWithIsolationHeaders() throws Exception {
        Page page = new Page();
        WebResourceResponse served = page.serve(PAGE);
        assertEquals(200, served.getStatusCode());
        Map<String, String> headers = served.getResponseHeaders();
        assertEquals("isolate-and-require-corp", headers.get("Document-Isolation-Policy"));
        assertEquals("same-origin", headers.get("Cross-Origin-Opener-Policy"));
        assertEquals("require-corp", headers.get("Cross-Origin-Embedder-Policy"));
        assertEquals("same-origin", headers.get("Cross-Origin-Resource-Policy"));
        assertTrue(new String(served.getData().readAllBytes()).contains("<html"));
        // Wrong scheme, another host and a path outside the game folder each get a 404 with an
        // empty body.
        for (String url : new String[] {"http://appassets.androidplatform.net/assets/game/index.html",
                "https://studio.example/assets/game/index.html", "https://appassets.androidplatform.net/other/x"}) {
            WebResourceResponse refused = page.serve(url);
            assertEquals(url, 404, refused.getStatusCode());
            assertEquals(url, 0, refused.getData().available());
        }
        // Navigation off the asset host is taken from the WebView (true); the game page itself
        // stays inside it (false).
        assertTrue(shadowOf(page.web).getWebViewClient().shouldOverrideUrlLoading(page.web, Page.request("https://studio.example/")));
        assertFalse(shadowOf(page.web).getWebViewClient().shouldOverrideUrlLoading(page.web, Page.request(PAGE)));
    }

    @Test
    public void stateReportsUnlocksAdsAndPrivacy() throws Exception {
        // Each group_N flag set to true shows up as N in the unlocked array, so groups 1 and 3
        // give "[1,3]".
        preferences("clayman_entitlements").edit().putBoolean("group_1", true).putBoolean("group_3", true).commit();
        long before = System.currentTimeMillis();
        JSONObject state = new Page().state();
        // With nothing saved the orientation mode is landscape.
        assertEquals("landscape", state.getString("orientationMode"));
        assertEquals("[1,3]", state.getJSONArray("unlocked").toString());
        assertTrue(state.getBoolean("interstitialReady"));
        assertTrue(state.getBoolean("rewardedReady"));
        assertTrue(state.getBoolean("mechanismsRewardedReady"));
        // Updates report privacy options as required unless privacyOptionsNotRequired is set.
        assertTrue(state.getBoolean("privacyRequired"));
        // A loaded rewarded ad is given an expiry at least 55 minutes after launch; 1000 ms of
        // slack covers the clock moving on during start-up.
        assertTrue(state.getLong("rewardedExpiresAt") >= before + 55 * 60_000L - 1000);
    }

    @Test
    public void orientationIsSavedAndRequestedWhenValid() throws Exception {
        Page page = new Page();
        assertReply(page.perform("o1", "orientation", "auto"), true, false, false, false);
        assertEquals("auto", preferences("clayman_display").getString("orientation", null));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, page.controller.get().getRequestedOrientation());
        assertEquals("auto", page.state().getString("orientationMode"));
        // An unknown mode is refused and leaves the saved value as it was.
        assertReply(page.perform("o2", "orientation", "sideways"), false, false, false, false);
        assertEquals("auto", preferences("clayman_display").getString("orientation", null));
    }

    @Test
    public void interstitialRepliesAfterDismissalAndOnlyWhenLoaded() throws Exception {
        Page page = new Page();
        // call skips the looper, so the show has not yet come back.
        page.call("i1", "interstitial", null);
        assertNull(page.reply("i1"));
        // Both ads report not ready while the interstitial is on screen.
        assertReady(page, false, false);
        Page.settle();
        assertReply(page.reply("i1"), true, false, false, false);
        // No new interstitial has been loaded since, so a second show is refused.
        assertReply(page.perform("i2", "interstitial", null), false, false, false, false);
    }

    @Test
    public void rewardedUnlocksItsGroupForGood() throws Exception {
        Page page = new Page();
        // A completed rewarded show unlocks its group; the group outlives the activity.
        assertReply(page.perform("r1", "rewarded", "2"), true, true, false, false);
        assertEquals("[2]", page.state().getJSONArray("unlocked").toString());
        page.controller.pause().stop().destroy();
        page = new Page();
        assertEquals("[2]", page.state().getJSONArray("unlocked").toString());
        // 0 and 5 fall outside the accepted groups, 2 is already unlocked and "two" is not a
        // number; each is refused with no flag set.
        for (String refused : new String[] {"0", "5", "2", "two"})
            assertReply(page.perform("r-" + refused, "rewarded", refused), false, false, false, false);
        // The spacing keeps the next activity from loading a rewarded ad this soon.
        assertReply(page.perform("r3", "rewarded", "3"), false, false, true, false);
    }

    @Test
    public void failedShowsGrantNothing() throws Exception {
        // Set before launch, so loads succeed but every show fails.
        FullScreenAd.showError = new AdError(0);
        Page page = new Page();
        assertReply(page.perform("f1", "interstitial", null), false, false, false, false);
        // A failed rewarded show reports the ad as unavailable and unlocks nothing.
        assertReply(page.perform("f2", "rewarded", "1"), false, false, true, false);
        assertEquals("[]", page.state().getJSONArray("unlocked").toString());
    }

    @Test
    public void loadsArePacedAndFailuresCoolDown() throws Exception {
        // A no-fill load failure pushes interstitialNext 30 minutes past launch; the bounds allow
        // for time spent inside the constructor.
        FullScreenAd.loadErrorCode = AdRequest.ERROR_CODE_NO_FILL;
        long before = System.currentTimeMillis();
        Page page = new Page();
        long after = System.currentTimeMillis();
        long next = preferences("clayman_ad_hygiene").getLong("interstitialNext", 0);
        assertTrue(next >= before + 30 * 60_000L && next <= after + 30 * 60_000L);
        FullScreenAd.loadErrorCode = null;
        // Prepare answers ok yet loads nothing during the cooldown, and a fresh activity also
        // loads nothing, since the time is kept in clayman_ad_hygiene.
        assertReply(page.perform("p1", "prepare", "1"), true, false, false, false);
        assertReady(page, false, false);
        page.controller.pause().stop().destroy();
        assertReady(new Page(), false, false);

        // Clearing the saved times lets the next activity load at once.
        preferences("clayman_ad_hygiene").edit().clear().commit();
        before = System.currentTimeMillis();
        page = new Page();
        assertReply(page.perform("p2", "interstitial", null), true, false, false, false);
        assertReply(page.perform("p3", "prepare", "1"), true, false, false, false);
        // After the interstitial is shown only the rewarded ad is ready; the next interstitial may
        // load two minutes later.
        assertReady(page, false, true);
        next = preferences("clayman_ad_hygiene").getLong("interstitialNext", 0);
        assertTrue(next >= before + 2 * 60_000L && next <= System.currentTimeMillis() + 2 * 60_000L);
    }

    @Test
    public void adsLoadedForAnotherOrientationAreDropped() throws Exception {
        Page page = new Page();
        assertReady(page, true, true);
        Configuration turned = new Configuration(page.controller.get().getResources().getConfiguration());
        // Flips the current orientation whichever it was, so the ads loaded for the old one no
        // longer match.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
            ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        page.controller.configurationChange(turned);
        assertReady(page, false, false);
    }

    @Test
    public void unlockUnavailableOnlyWhenNoRewardedAdIsReady() throws Exception {
        Page page = new Page();
        // Refused while a rewarded ad is ready to be watched instead.
        assertReply(page.perform("u1", "unlock-unavailable", "3"), false, false, false, false);
        assertReply(page.perform("u2", "rewarded", "1"), true, true, false, false);
        // Once the only rewarded ad has been used, group 3 is unlocked and the reply marks it as
        // unavailable and unlocked.
        assertReply(page.perform("u3", "unlock-unavailable", "3"), true, false, true, true);
        assertEquals("[1,3]", page.state().getJSONArray("unlocked").toString());
    }

    @Test
    public void privacyFormOnlyWhenRequired() throws Exception {
        assertReply(new Page().perform("v1", "privacy", null), true, false, false, false);
        ConsentInformation.formError = new FormError();
        // A form error makes both the consent update and the form fail, so the request is refused.
        assertReply(new Page().perform("v2", "privacy", null), false, false, false, false);
        ConsentInformation.formError = null;
        // When privacy options are not required, getState says so and the form request is refused.
        ConsentInformation.privacyOptionsNotRequired = true;
        Page page = new Page();
        assertFalse(page.state().getBoolean("privacyRequired"));
        assertReply(page.perform("v3", "privacy", null), false, false, false, false);
    }

    @Test
    public void privacyPolicyOpensWhenSomethingCan() throws Exception {
        Page page = new Page();
        assertReply(page.perform("pp1", "privacy-policy", null), true, false, false, false);
        // The policy opens as an ACTION_VIEW intent aimed at the policy address.
        Intent opened = shadowOf(page.controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://studio.example/privacy", opened.getDataString());
        // With this set, an intent starts only if some activity resolves it; none does here, so
        // the second request is refused.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertReply(page.perform("pp2", "privacy-policy", null), false, false, false, false);
    }

    @Test
    public void unknownActionsAndOverlongIdsAreRefused() throws Exception {
        Page page = new Page();
        assertReply(page.perform("g1", "teleport", null), false, false, false, false);
        // An id of 32 characters still gets a reply, but one of 33 gets none at all.
        String id32 = "x".repeat(32);
        assertReply(page.perform(id32, "teleport", null), false, false, false, false);
        assertNull(page.perform(id32 + "y", "teleport", null));
    }

    @Test
    public void adsStartOnlyOnceConsentAllows() throws Exception {
        // The consent update fails, so no ad load starts and no pacing time is written.
        ConsentInformation.formError = new FormError();
        Page page = new Page();
        assertReady(page, false, false);
        assertFalse(preferences("clayman_ad_hygiene").contains("interstitialNext"));
        page.controller.pause().stop().destroy();
        ConsentInformation.formError = null;
        // The next activity's successful consent flow gives consent, and both ads load.
        assertReady(new Page(), true, true);
    }

    @Test
    public void lifecycleHidesAdsWhilePausedSendsBackAndRemovesBridge() throws Exception {
        Page page = new Page();
        // Pausing reports both ads as not ready; resuming reports them ready again.
        page.controller.pause();
        assertReady(page, false, false);
        page.controller.resume();
        assertReady(page, true, true);
        // Back is passed to the page as an Escape keydown.
        page.controller.get().onBackPressed();
        assertEquals("window.dispatchEvent(new KeyboardEvent('keydown',{code:'Escape'}))",
            shadowOf(page.web).getLastEvaluatedJavascript());
        page.controller.pause().stop().destroy();
        // Destroying the activity removes the bridge from the WebView.
        assertNull(shadowOf(page.web).getJavascriptInterface("ClayAndroid"));
    }
}
