package com.SelroRex.CLAYmANOFFicial;

import android.webkit.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host. Starts MainActivity, prints the page that its WebView loads,
 * then plays each call of -Dcalls ("id action value" items separated by ';') through the ClayAndroid bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        Page page = new Page();
        String url = shadowOf(page.web).getLastLoadedUrl();
        WebResourceResponse served = page.serve(url);
        System.out.println("loaded " + url);
        System.out.println("served " + served.getStatusCode() + " " + served.getReasonPhrase() + " "
            + served.getMimeType() + " " + served.getResponseHeaders());
        System.out.println(new String(served.getData().readAllBytes()));
        for (String item : System.getProperty("calls", "").split(";")) {
            if (item.isBlank()) continue;
            String[] call = item.trim().split(" ", 3);
            System.out.println("> " + item.trim());
            System.out.println("clay-native " + page.perform(call[0], call[1], call.length > 2 ? call[2] : null));
            System.out.println("getState " + page.state());
        }
    }
}
