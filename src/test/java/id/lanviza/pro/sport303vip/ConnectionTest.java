/*
 * Exercises Connection over real HTTPS calls. The first test checks that getConfiguration sends
 * each slot of its six-string array under its own key and gets the game code added to the reply.
 * The second checks that the four register calls reach the server's registration log in call
 * order, with the value split off the "&" string into its own field. registrations is also used by
 * MainActivityTest to count one launch's calls.
 */
package id.lanviza.pro.sport303vip;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/** Runs against the backend stand-in (stubs/Backend.java) that the build starts. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /** The registrations that the stand-in logged for a device, waiting up to ten seconds for count of them. */
    static List<String> registrations(String deviceId, int count) throws Exception {
        // A path relative to the working directory, so tests must run from the directory where the
        // server writes this same file.
        Path log = Path.of("target/registrations.log");
        List<String> lines = List.of();
        // Polls every 100 ms at most 100 times (ten seconds) and stops early once count matching
        // lines exist. On timeout it returns whatever matched, so a short list fails the caller's
        // assertion instead of hanging.
        for (int i = 0; i < 100 && lines.size() < count; i++) {
            Thread.sleep(100);
            if (Files.exists(log)) {
                lines = Files.readAllLines(log).stream()
                        .filter(line -> line.contains("\"deviceid\":\"" + deviceId + "\""))
                        .collect(Collectors.toList());
            }
        }
        return lines;
    }

    @Test
    public void getConfigurationSendsEachFieldUnderItsKey() throws Exception {
        // Slots are game id, game name, package, usid, paid, devid; only the last four are echoed
        // and asserted.
        JSONObject reply = new Connection().getConfiguration(
                new String[]{"9", "303vip", "id.lanviza.pro.sport303vip", "user-7", "1", "device-config"});

        assertEquals("id.lanviza.pro.sport303vip", reply.getString("package"));
        assertEquals("user-7", reply.getString("usid"));
        assertEquals("1", reply.getString("paid"));
        assertEquals("device-config", reply.getString("devid"));
        assertEquals(Constant.GAME_CODE, reply.getString("code"));
    }

    @Test
    public void registrationsReachTheBackendWithTheirActions() throws Exception {
        String id = "device-" + System.nanoTime();
        Connection connection = new Connection();
        connection.RegisterDevice(id);
        connection.RegisterDeviceType("phone&" + id);
        connection.RegisterDeviceLocation("ID&" + id);
        connection.RegisterAPILocation("Asia/Jakarta&" + id);

        // Lines are kept in file order, so this needs each call to be logged before the next one
        // is.
        assertEquals(List.of(
                "{\"action\":\"register\",\"deviceid\":\"" + id + "\",\"code\":\"303v\"}",
                "{\"action\":\"devicetype\",\"deviceid\":\"" + id + "\",\"code\":\"303v\",\"devicetype\":\"phone\"}",
                "{\"action\":\"location\",\"deviceid\":\"" + id + "\",\"code\":\"303v\",\"location\":\"ID\"}",
                "{\"action\":\"gapi\",\"deviceid\":\"" + id + "\",\"code\":\"303v\",\"location\":\"Asia/Jakarta\"}"),
                registrations(id, 4));
    }
}
