/*
 * Stand-in for the app's backend, https://api.cloud.backend.example (Constant.URL_HOST), a server
 * that can't be had. It serves the two endpoints that Connection posts to, over HTTPS on
 * 127.0.0.1:443, with the key in stubs/backend.p12. The JVM that runs the app is pointed at it by
 * settings alone: -Djdk.net.hosts.file=stubs/hosts and that keystore as its trust store.
 *
 * Run: java stubs/Backend.java [registration log file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        Path log = Path.of(args.length > 0 ? args[0] : "target/registrations.log");
        Files.createDirectories(log.toAbsolutePath().getParent());

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/backend.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/external/api-login.php", exchange -> login(exchange));
        server.createContext("/external/mime_device.php", exchange -> register(exchange, log));
        server.start();
        System.out.println("backend stand-in on https://127.0.0.1:443, registrations in " + log);
    }

    /** Answers the configuration computed from the Base64 fields that were sent. */
    private static void login(HttpExchange exchange) throws IOException {
        Map<String, String> body = fields(exchange);
        Map<String, String> reply = new LinkedHashMap<>();
        for (String key : new String[]{"package", "usid", "paid", "devid"}) {
            String encoded = body.get(key);
            if (encoded == null) {
                answer(exchange, 400, json(Map.of("status", "error", "message", "missing " + key)));
                return;
            }
            reply.put(key, new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8));
        }
        reply.put("code", body.getOrDefault("code", ""));
        reply.put("url", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/indexv2.php?code="
                + reply.get("code") + "&devid=" + reply.get("devid"));
        answer(exchange, 200, json(reply));
    }

    /** Keeps each registration as one line of the log. */
    private static void register(HttpExchange exchange, Path log) throws IOException {
        Map<String, String> body = fields(exchange);
        if (body.get("deviceid") == null || body.get("action") == null) {
            answer(exchange, 400, json(Map.of("status", "error", "message", "missing deviceid or action")));
            return;
        }
        Map<String, String> kept = new LinkedHashMap<>();
        for (String key : new String[]{"action", "deviceid", "code", "devicetype", "location"}) {
            if (body.containsKey(key)) {
                kept.put(key, body.get(key));
            }
        }
        synchronized (Backend.class) {
            Files.writeString(log, json(kept) + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        answer(exchange, 200, json(Map.of("status", "ok", "action", kept.get("action"))));
    }

    /** The string fields of a flat JSON object, unescaped. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(text);
        while (m.find()) {
            StringBuilder value = new StringBuilder();
            String raw = m.group(2);
            for (int i = 0; i < raw.length(); i++) {
                char c = raw.charAt(i);
                if (c == '\\') {
                    c = raw.charAt(++i);
                    if (c == 'n') c = '\n';
                    else if (c == 'r') c = '\r';
                    else if (c == 't') c = '\t';
                    else if (c == 'u') {
                        c = (char) Integer.parseInt(raw.substring(i + 1, i + 5), 16);
                        i += 4;
                    }
                }
                value.append(c);
            }
            fields.put(m.group(1), value.toString());
        }
        return fields;
    }

    private static String json(Map<String, String> fields) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (out.length() > 1) out.append(',');
            out.append('"').append(field.getKey()).append("\":\"")
                    .append(field.getValue().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n"))
                    .append('"');
        }
        return out.append('}').toString();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
