/*
 * Tests InnerBrowser built the way MainActivity launches it, with a "url" extra. One test checks
 * the WebView settings, the user agent read from the "external_data" preferences, and that back
 * finishes the activity. The others drive the WebChromeClient's custom view: it covers the decor
 * view, keeps the fullscreen flags and is removed on hide. A second show is expected to remove the
 * current view without attaching the new one.
 */
package id.lanviza.pro.sport303vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InnerBrowserTest {

    /**
     * Assertions AND the decor flags with this mask, so only these three flags matter and any
     * other flags set are ignored.
     */
    private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE;

    /**
     * Counts onCustomViewHidden calls. It is an array so the lambda can change it, and JUnit's
     * fresh instance per test resets it to zero.
     */
    private final int[] hidden = {0};
    private final WebChromeClient.CustomViewCallback callback = () -> hidden[0]++;

    private static InnerBrowser open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerBrowser.class).putExtra("url", url);
        // setup runs the activity through creation until it is visible, so the WebView has been
        // configured and has loaded the url before the test looks.
        return Robolectric.buildActivity(InnerBrowser.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlWithTheStoredUserAgentAndBackCloses() {
        // commit writes synchronously, so the agent is stored before InnerBrowser reads it during
        // creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("external_data", Context.MODE_PRIVATE)
                .edit().putString("user_agent", "Agent/1.0").commit();
        InnerBrowser browser = open("https://games.example/play");

        WebView web = browser.findViewById(R.id.webview);
        assertEquals("https://games.example/play", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue(web.getSettings().supportZoom());
        assertTrue(web.getSettings().getUseWideViewPort());
        assertEquals("Agent/1.0", web.getSettings().getUserAgentString());
        assertNotNull(shadowOf(web).getWebViewClient());

        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void customViewCoversTheWindowStaysFullscreenAndHides() {
        InnerBrowser browser = open("https://games.example/video");
        WebChromeClient chrome = shadowOf((WebView) browser.findViewById(R.id.webview)).getWebChromeClient();
        View decor = browser.getWindow().getDecorView();
        View video = new View(browser);

        chrome.onShowCustomView(video, callback);
        // The custom view is expected to be added directly to the window's decor view.
        assertSame(decor, video.getParent());
        assertEquals(FULL_SCREEN, decor.getSystemUiVisibility() & FULL_SCREEN);

        // The bars come back (a touch), and the flags are put back on.
        decor.setSystemUiVisibility(0);
        // The 10x10 params let the next check prove that the visibility listener resets the width
        // to MATCH_PARENT.
        video.setLayoutParams(new FrameLayout.LayoutParams(10, 10));
        // Dispatching visibility 0 to the custom view mimics the bars returning, and the listener
        // is expected to set the three flags again.
        video.dispatchSystemUiVisibilityChanged(0);
        assertEquals(FULL_SCREEN, decor.getSystemUiVisibility() & FULL_SCREEN);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);

        // Hiding is expected to detach the view and call the callback exactly once.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
    }

    @Test
    public void secondShowTakesTheCurrentViewAwayWithoutShowingTheNewOne() {
        InnerBrowser browser = open("https://games.example/video");
        WebChromeClient chrome = shadowOf((WebView) browser.findViewById(R.id.webview)).getWebChromeClient();
        View first = new View(browser);
        View second = new View(browser);

        chrome.onShowCustomView(first, callback);
        // Showing again while a view is shown is expected to hide the first one (one callback) and
        // leave the second one unattached.
        chrome.onShowCustomView(second, callback);
        assertNull(first.getParent());
        assertNull(second.getParent());
        assertEquals(1, hidden[0]);
    }
}
