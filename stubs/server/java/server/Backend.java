/*
 * Stand-in for the app's backend, written for local runs and tests (not the real service).
 * This file is the transport: an HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson)
 * speaking the protocol of okhttp/HttpBusiness: paths with or without a leading slash, GET
 * parameters in the query string, POST multipart forms (file parts too), a `param` field that is
 * Base64 of RSA-encrypted JSON (public key in utils/system/RSUtils, private key here), the
 * session in the x-token-id header (4001 when a path needs one), the device's push registration
 * id in x-registration (kept for the user, see Club's push/messages), and answers shaped
 * {"code":1,"msg":...,"data":...}. It also serves the seed images (/img/NAME), uploads
 * (/upload/NAME) and the ad pages (/page/ID). The work itself is done in Club, Perks and Community.
 *
 * Start alone: java -cp <test classes with server/seed.json>:<gson jar> server.Backend [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public class Backend {
    /** PKCS#8 private key pairing with RSUtils.PUBLIC_KEY (1024 bit). */
    private static final String PRIVATE_KEY =
            "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAJl2uk1Di1mLBJ8JE//ffob+vX0ok6lms9Qcck0ORWfBILggqcWj"
            + "bvHdhqXb1SXZrzOAPUrdvksfYMXU4agik+ghuZGhw6uYqHhJYjSOrvefbENZNoAr1BFRXaOzo7lqO5vcys0Ozbq67di0ML/7oW1B"
            + "RoPX/L7mUEej1AEyfyoNAgMBAAECgYAdbRkrEI0LVe9EaXK2yQ2TaAxAkAPEY0ePIAdAxEBFtVAHTmgPWBfBc+dKLV1xHQ0NtITM"
            + "Mrm24OTm+jtsyHiQqMrKhL0nz+OVXwdCCrWbZwVDb2xfd9xkxQp84ceB12tHA3LlziW5e+OV1pes27ph6ZxFRnRig7VKWIXnF3zd"
            + "EQJBAKi8DLa+xTQS12FUltyC6FUOXV2XuBp6SxpSikk1Mij3N6ZeRiJqM1mWK1TGOhbLBpv80eO0LZQZSutd3oRBYEUCQQDo1N8a"
            + "RH/HtwXDmxCfh28yjyXNqm+w35z5V7fxOQzk8McKeVXrJUAGvQBFe5XTk+zs4/Dy6lGobnVAyIayhTMpAkBQAIFCsCbOLtTByBqT"
            + "SNohYeMwufvHSg6L13DLjxZOSBCxp+c28AWSx1maIzZtkit7EB7wCIDHxEo6WFJlgJ3FAkEAzd+0aoiZKCH4cc6CM11RALa8qY+D"
            + "9TS0m3Fpz10vvpv8k5FYXHTymUKzo7y0bYIGZCzlWBXDIJiTCzaEjAPliQJABr/P/52kdjSJzqd9YaTZJC2GR6FIYxJkpEtlqLKh"
            + "/r2XO8Y+NUZR0OizFQ1rQTeZYZhjeQSFNZJ9UcmsLWWL6g==";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    private final Club club;
    private volatile java.util.Set<String> dropped = java.util.Collections.emptySet();

    private Backend(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "kzjs-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        try {
            club = new Club(baseUrl(), java.nio.file.Files.createTempDirectory("kzjs-uploads").toFile());
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        club.register(this);
        new Perks(club).register(this);
        new Community(club).register(this);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static Backend start(int port) {
        try {
            Backend b = new Backend(port);
            b.http.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ , the value for the kzjs.base_url system property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stops the server and deletes the uploaded files. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] files = club.uploadDir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
        club.uploadDir.delete();
    }

    /** The gate's QR scanner: takes a code issued by fit/sign_in/getInto; false for unknown or used codes. */
    public boolean scan(String qrCode) {
        synchronized (club) {
            return club.scan(qrCode);
        }
    }

    /** Sets the clock every time and day of the stand-in is read from (real time by default). */
    public void setClock(java.time.Clock clock) {
        synchronized (club) {
            club.clock = clock;
        }
    }

    /** Requests to these paths get the connection closed with no answer (a network error to the app); none by default. */
    public void dropRequests(String... paths) {
        dropped = new java.util.HashSet<>(Arrays.asList(paths));
    }

    /** The SMS code last sent to this phone (also printed on the console), or null. */
    public String lastCode(String phone) {
        synchronized (club) {
            return club.lastCode(phone);
        }
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("kzjs stand-in server: " + b.baseUrl());
    }

    // ---- routing ----

    interface Handler {
        Object handle(Req q);
    }

    private static final class Route {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    /** login: the path answers 4001 without a known x-token-id; otherwise the user is optional. */
    void on(String path, boolean login, Handler handler) {
        routes.put(path, new Route(login, handler));
    }

    /** A request: its parameters (query, form and decrypted `param`), file parts and user. */
    static final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        Club.User user;
        String token;
        String msg = "请求成功";

        /** The value, or null when absent, empty or "null". */
        String s(String key) {
            String v = p.get(key);
            if (v == null) {
                return null;
            }
            v = v.trim();
            return v.isEmpty() || v.equals("null") ? null : v;
        }

        int i(String key, int def) {
            String v = s(key);
            if (v == null) {
                return def;
            }
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class Upload {
        String filename;
        byte[] data;
    }

    /** A refusal: answered as {"code":code,"msg":msg}. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Refusal refuse(String msg) {
        return new Refusal(0, msg);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // "//api/..." would read as an authority through URI's getters, so the raw text is split here
            String raw = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
            String query = raw.contains("?") ? raw.substring(raw.indexOf('?') + 1) : null;
            String path = (raw.contains("?") ? raw.substring(0, raw.indexOf('?')) : raw).replaceAll("/{2,}", "/");
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (path.startsWith("img/") || path.startsWith("upload/") || path.startsWith("page/")) {
                serveFile(ex, path);
                return;
            }
            if (dropped.contains(path)) {
                ex.close();
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, envelope(404, "接口不存在", null), "application/json; charset=utf-8");
                return;
            }
            Req q = new Req();
            parseQuery(query, q.p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, headerParam(type, "boundary"), q);
            } else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), q.p);
            }
            String answer;
            try {
                String param = q.p.remove("param");
                if (param != null && !param.trim().isEmpty()) {
                    decryptInto(param, q.p);
                }
                synchronized (club) {
                    q.token = ex.getRequestHeaders().getFirst("x-token-id");
                    q.user = club.userByToken(q.token);
                    String registration = ex.getRequestHeaders().getFirst("x-registration");
                    if (q.user != null && registration != null && !registration.isEmpty()) {
                        q.user.registration = registration;
                    }
                    if (route.login && q.user == null) {
                        answer = envelope(4001, "请先登录", null);
                    } else {
                        Object data = route.handler.handle(q);
                        answer = envelope(1, q.msg, data == null ? new LinkedHashMap<String, Object>() : data);
                    }
                }
            } catch (Refusal r) {
                answer = envelope(r.code, r.getMessage(), null);
            }
            send(ex, 200, answer, "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope(500, "服务器错误", null), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private static String envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return GSON.toJson(m);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/') + 1);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            send(ex, 404, "", "text/plain");
            return;
        }
        if (path.startsWith("page/")) {
            String html;
            synchronized (club) {
                html = club.adPage(name);
            }
            send(ex, html == null ? 404 : 200, html == null ? "" : html, "text/html; charset=utf-8");
            return;
        }
        InputStream in = path.startsWith("img/")
                ? Backend.class.getResourceAsStream("/server/img/" + name)
                : (new File(club.uploadDir, name).isFile() ? new FileInputStream(new File(club.uploadDir, name)) : null);
        if (in == null) {
            send(ex, 404, "", "text/plain");
            return;
        }
        byte[] bytes;
        try {
            bytes = readAll(in);
        } finally {
            in.close();
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void send(HttpExchange ex, int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- parameters ----

    /** key=value&... ; the app does not URL-encode, so only %XX escapes are decoded ('+' stays). */
    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(unescape(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : unescape(pair.substring(eq + 1)));
        }
    }

    private static String unescape(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** multipart/form-data: text parts into q.p, parts with a filename into q.files. */
    private static void parseMultipart(byte[] body, String boundary, Req q) {
        if (boundary == null) {
            return;
        }
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, dash, 0);
        if (pos < 0) {
            return;
        }
        pos += dash.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            pos += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, blank, pos);
            if (headEnd < 0) {
                return;
            }
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) {
                return;
            }
            String name = null;
            String filename = null;
            for (String line : new String(body, pos, headEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                }
            }
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null) {
                if (filename != null) {
                    Upload u = new Upload();
                    u.filename = filename;
                    u.data = content;
                    q.files.put(name, u);
                } else {
                    q.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + next.length;
        }
    }

    /** A key=value (or key="value") parameter of a header line, its key in any case; null when absent. */
    private static String headerParam(String line, String key) {
        for (String part : line.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith(key + "=")) {
                String v = part.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** `param`: Base64 of RSA/ECB/PKCS1Padding blocks (keysize/8 bytes each) of a JSON object. */
    private static void decryptInto(String param, Map<String, String> into) {
        JsonObject json;
        try {
            byte[] data = Base64.getMimeDecoder().decode(param.trim());
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            int block = ((RSAPrivateKey) key).getModulus().bitLength() / 8;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) {
                out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
            }
            json = JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw refuse("参数解析失败");
        }
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            if (!v.isJsonNull()) {
                into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }
}
