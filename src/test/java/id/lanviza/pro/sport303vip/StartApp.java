/*
 * Runs the whole launch once with a fixed ANDROID_ID. It passes the intent MainActivity started to
 * a freshly built InnerBrowser and prints the url its WebView loaded. With no assertions, it
 * passes unless something throws.
 */
package id.lanviza.pro.sport303vip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: runs the launcher in Robolectric, Android's host here, against the
 * backend stand-in that the build starts, and prints what opened. `mvn -q test -Dtest=StartApp`
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f2a9c7e51b04d88");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Reusing the started intent hands the browser the same "url" extra that MainActivity
        // chose.
        InnerBrowser browser = Robolectric.buildActivity(InnerBrowser.class, next).setup().get();
        WebView web = browser.findViewById(R.id.webview);
        System.out.println("opened " + browser.getClass().getSimpleName() + ": " + shadowOf(web).getLastLoadedUrl());
    }
}
