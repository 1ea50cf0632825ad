/*
 * Launches MainActivity with a fresh ANDROID_ID. It checks that the activity starts InnerBrowser
 * on the url the server built from the code and that id, that it finishes, and that all four
 * registrations for the id reached the server log.
 */
package id.lanviza.pro.sport303vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs against the backend stand-in (stubs/Backend.java) that the build starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void registersAndOpensTheBrowserOnTheConfiguredUrl() throws Exception {
        String id = "device-" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), next.getComponent().getClassName());
        // Matching this url proves the configuration call succeeded: on failure MainActivity would
        // pass Constant.URL_INDEX instead.
        assertEquals("https://api.cloud.backend.example/indexv2.php?code=303v&devid=" + id,
                next.getStringExtra("url"));
        assertTrue(main.isFinishing());
        assertEquals(4, ConnectionTest.registrations(id, 4).size());
    }
}
