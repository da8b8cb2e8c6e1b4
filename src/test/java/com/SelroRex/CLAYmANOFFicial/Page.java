package com.SelroRex.CLAYmANOFFicial;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as the launcher does and plays the game page's part through its ClayAndroid bridge. */
final class Page {
    final ActivityController<MainActivity> controller =
        Robolectric.buildActivity(MainActivity.class).create().start().resume();
    final WebView web = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    private final Object bridge = shadowOf(web).getJavascriptInterface("ClayAndroid");

    Page() {
        settle();
    }

    /** Runs the main looper until the stand-ins' callbacks and the ad start-up thread have come back. */
    static void settle() {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!thread.getName().equals("clayman-ads-init")) continue;
                try { thread.join(); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
        }
    }

    /** Calls the bridge as the page's script does, without running the looper. */
    void call(String id, String action, String value) throws Exception {
        bridge.getClass().getMethod("perform", String.class, String.class, String.class).invoke(bridge, id, action, value);
    }

    /** Calls the bridge and returns the 'clay-native' reply to that call, or null when none came. */
    JSONObject perform(String id, String action, String value) throws Exception {
        call(id, action, value);
        settle();
        return reply(id);
    }

    JSONObject reply(String id) throws Exception {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        if (!script.startsWith("window.dispatchEvent(new CustomEvent('clay-native',{detail:")) return null;
        JSONObject detail = new JSONObject(script.substring(script.indexOf("{detail:") + 8, script.length() - 3));
        return id.equals(detail.getString("requestId")) ? detail : null;
    }

    JSONObject state() throws Exception {
        return new JSONObject((String) bridge.getClass().getMethod("getState").invoke(bridge));
    }

    WebResourceResponse serve(String url) {
        return shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(url));
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
