/*
 * Holds the backend endpoints and identifiers that the app's requests use. Every URL except
 * URL_VERSION is built from URL_HOST over HTTPS, so changing the host moves all of them together.
 * Several query strings contain the id and name literally rather than reading GAME_ID and
 * GAME_NAME.
 */
package id.lanviza.pro.sport303vip;

public class Constant {

    //===== SERVER URL =====
    public static final String URL_HOST = "api.cloud.backend.example";
    public static final String URL_DOMAIN = "https://" + URL_HOST + "/auth/getalldomain.php?id=9";
    public static final String URL_INDEX = "https://" + URL_HOST + "/indexv2.php?id=9";
    public static final String DIRECT_DL_URL = "https://" + URL_HOST + "/auth/geturldownload.php?gamename=303vip";
    public static final String URL_IP = "https://" + URL_HOST + "/auth/ipos_lnk.php";
    public static final String URL_DL_APK = "https://" + URL_HOST + "/download_skor88.php";
    public static final String URL_REPORT = "https://" + URL_HOST + "/report_web.php";
    /**
     * Shared by all four Register tasks in Connection; their bodies differ only in the "action"
     * field.
     */
    public static final String URL_REG_TOKEN = "https://" + URL_HOST + "/external/mime_device.php";
    public static final String URL_VERSION = "https://" + "version.service.example" + "/version_wl.php?game=303vip";
    public static final String URL_LOGIN_CONF = "https://" + URL_HOST + "/auth/login_conf.php?id=9";
    public static final String URL_END_POINT = "https://" + URL_HOST + "/auth/endpoint_url.php?id=9";
    public static final String URL_PERMISSION = "https://" + URL_HOST + "/auth/ask_permission.php?id=9";
    public static final String URL_LOGIN = "https://" + URL_HOST + "/external/api-login.php";
    public static final String GAME_ID = "9";
    public static final String GAME_NAME = "303vip";
    /**
     * Sent as "code" in every Connection request body.
     */
    public static final String GAME_CODE = "303v";
}
