/*
 * Reads the device's ANDROID_ID and sends four registrations through Connection: the id alone,
 * then the model, the country and the time zone, each joined to the id with "&". It then asks
 * getConfiguration for a JSON configuration and starts InnerBrowser with its "url" as the "url"
 * extra. If that call fails, is interrupted or returns null, the browser opens Constant.URL_INDEX
 * instead. The activity finishes right after starting the browser, so it leaves the back stack.
 */
package id.lanviza.pro.sport303vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

/**
 * The launcher: registers the device, asks the backend for the configuration and opens its "url"
 * in InnerBrowser.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Connection connection = new Connection();
        // Set before any call, because the configuration array below passes it as the package
        // field, and ConnectionTest expects it echoed back under "package".
        connection.PACKAGE_NAME = getPackageName();
        connection.RegisterDevice(deviceId);
        // The part before "&" is the value and the part after is the device id: ConnectionTest
        // expects "phone&id" to arrive as devicetype "phone" for device id.
        connection.RegisterDeviceType(Build.MODEL + "&" + deviceId);
        connection.RegisterDeviceLocation(Locale.getDefault().getCountry() + "&" + deviceId);
        connection.RegisterAPILocation(TimeZone.getDefault().getID() + "&" + deviceId);

        String url = Constant.URL_INDEX;
        try {
            // usid "0": no user signed in; paid "0": unpaid.
            JSONObject config = connection.getConfiguration(new String[]{Constant.GAME_ID, Constant.GAME_NAME,
                    connection.PACKAGE_NAME, "0", "0", deviceId});
            if (config != null) {
                // optString keeps URL_INDEX when the reply has no "url" key.
                url = config.optString("url", Constant.URL_INDEX);
            }
        } catch (ExecutionException | InterruptedException e) {
            // The error is only printed, and the launch still goes ahead with the fallback url.
            e.printStackTrace();
        }

        Intent i = new Intent(this, InnerBrowser.class);
        i.putExtra("url", url);
        startActivity(i);
        finish();
    }
}
