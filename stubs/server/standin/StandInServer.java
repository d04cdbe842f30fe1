// Stand-in for the app's backend server (not to be had here): a small working replacement, not
// the product's own code. This file starts it and holds the data; the *Area files answer the paths.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the app's backend (the JSON API under /1.0/), for Qiniu's upload host (form
 * upload under /qiniu/) and for the file domain (/media/KEY). Plain JDK, 127.0.0.1 only. The data
 * lives in memory, read at start from seed.json; each area file (UserArea, OrderArea, KeepArea,
 * ShellArea) registers the paths it answers.
 */
public final class StandInServer {

    /** Answers one API path; the value returned becomes the envelope's "data". */
    interface Handler {
        Object handle(Call c);
    }

    /** A refusal: a non-zero code whose text the app shows. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    static Refusal refuse(String text) {
        return new Refusal(400, text);
    }

    /** A file part of a multipart request. */
    static final class Upload {
        final String name;
        final String type;
        final byte[] bytes;

        Upload(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One API request: its path, its parameters (an ordered multimap) and the logged-in worker. */
    final class Call {
        final String path;
        final List<Map.Entry<String, Object>> params;
        Map<String, Object> worker;

        Call(String path, List<Map.Entry<String, Object>> params) {
            this.path = path;
            this.params = params;
        }

        String p(String k) {
            for (Map.Entry<String, Object> e : params) {
                if (e.getKey().equals(k) && e.getValue() instanceof String) {
                    return (String) e.getValue();
                }
            }
            return null;
        }

        String need(String k) {
            String v = p(k);
            if (v == null || v.trim().isEmpty()) {
                throw refuse("缺少参数" + k);
            }
            return v.trim();
        }

        int i(String k, int def) {
            String v = p(k);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw refuse("参数" + k + "不是数字");
            }
        }

        List<Upload> files(String k) {
            List<Upload> l = new ArrayList<>();
            for (Map.Entry<String, Object> e : params) {
                if (e.getKey().equals(k) && e.getValue() instanceof Upload) {
                    l.add((Upload) e.getValue());
                }
            }
            return l;
        }

        /** A parameter sent as JSON text (a JSONArray value, or a JSON string the app built). */
        List<Map<String, Object>> jsonList(String k) {
            String v = p(k);
            if (v == null || v.trim().isEmpty()) {
                return new ArrayList<>();
            }
            try {
                return list(Json.parse(v));
            } catch (RuntimeException e) {
                throw refuse("参数" + k + "格式不正确");
            }
        }

        String wid() {
            return str(worker, "id");
        }

        /** Reads page pageIndex (from 0) of size pageSize out of a whole list. */
        <T> List<T> page(List<T> all, String indexKey) {
            int size = i("pageSize", 10);
            int from = Math.max(0, i(indexKey, 0)) * size;
            return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        }
    }

    static final String HOST = "127.0.0.1";
    static final long TOKEN_LIFE_MS = 12L * 3600 * 1000;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Function<String, String>> pages = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private Path seedDir;
    boolean verbose;

    /** The seed data, changed by the requests. Every access holds its lock. */
    final Map<String, Object> db;
    /** access_token -> {worker id, expiry millis}. */
    final Map<String, Object[]> tokens = new HashMap<>();
    /** mobile -> (SMS type -> last code sent). */
    final Map<String, Map<String, String>> sms = new HashMap<>();
    /** Stored files by key: Qiniu uploads and the app's own uploads. */
    final Map<String, Map<String, Object>> media = new LinkedHashMap<>();
    private long nextId = 90001;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        db = loadSeed("http://" + HOST + ":" + http.getAddress().getPort() + "/");
        UserArea.register(this);
        OrderArea.register(this);
        KeepArea.register(this);
        ShellArea.register(this);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
    }

    /** Starts the server on 127.0.0.1 at the given port (0 = a free port). */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The SERVICES_URL setting: http://127.0.0.1:PORT/1.0/ */
    public String url() {
        return root() + "1.0/";
    }

    /** The QINIU_UP_HOST setting: http://127.0.0.1:PORT/qiniu/ */
    public String qiniuUpHost() {
        return root() + "qiniu/";
    }

    /** The QINIU_URL setting: where stored files are served back, http://127.0.0.1:PORT/media/ */
    public String mediaUrl() {
        return root() + "media/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to a mobile (any type), as the worker's phone would show it. */
    public String lastSms(String mobile) {
        synchronized (db) {
            Map<String, String> m = sms.get(mobile);
            return m == null ? null : m.get("last");
        }
    }

    /** The backend posting a message to a worker (by mobile or worker_no); returns its id. */
    public String addMessage(String uname, String exType, String exId, String title, String content) {
        synchronized (db) {
            Map<String, Object> w = UserArea.byName(this, uname);
            if (w == null) {
                throw new IllegalArgumentException("no worker " + uname);
            }
            return ShellArea.post(this, str(w, "id"), exType, exId, title, content);
        }
    }

    /** Makes every access_token issued so far expired (the app then gets code 2). */
    public void expireTokens() {
        synchronized (db) {
            for (Object[] t : tokens.values()) {
                t[1] = 0L;
            }
        }
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.verbose = true;
        System.out.println("stand-in server: SERVICES_URL=" + s.url() + " QINIU_UP_HOST=" + s.qiniuUpHost()
                + " QINIU_URL=" + s.mediaUrl());
    }

    // ---- registration, used by the area files

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** A path answered without a login (login, SMS codes, registration, payment notices). */
    void open(String path, Handler h) {
        routes.put(path, h);
        open.add(path);
    }

    /** A plain page (text/html) under /page/PREFIX/REST. */
    void page(String prefix, Function<String, String> f) {
        pages.put(prefix, f);
    }

    String root() {
        return "http://" + HOST + ":" + port() + "/";
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/1.0/")) {
                api(ex, path.substring(5), body);
            } else if (path.equals("/qiniu") || path.startsWith("/qiniu/")) {
                qiniu(ex, body);
            } else if (path.startsWith("/media/")) {
                Map<String, Object> m;
                synchronized (db) {
                    m = media.get(URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8));
                }
                if (m == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                } else {
                    send(ex, 200, (String) m.get("_type"), (byte[]) m.get("_bytes"), null);
                }
            } else if (path.startsWith("/files/") && !path.contains("..")) {
                byte[] b = resource("files/" + path.substring(7));
                if (b == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                } else {
                    send(ex, 200, contentType(path), b, null);
                }
            } else if (path.startsWith("/page/")) {
                String rest = path.substring(6);
                int slash = rest.indexOf('/');
                Function<String, String> f = slash < 0 ? null : pages.get(rest.substring(0, slash));
                String html;
                synchronized (db) {
                    html = f == null ? null : f.apply(rest.substring(slash + 1));
                }
                if (html == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                } else {
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, byte[] body) throws IOException {
        List<Map.Entry<String, Object>> params = new ArrayList<>();
        String token = null;
        for (Map.Entry<String, Object> e : form(ex.getRequestURI().getRawQuery())) {
            if (e.getKey().equals("access_token")) {
                token = (String) e.getValue();
            } else {
                params.add(e);
            }
        }
        params.addAll(body(ex.getRequestHeaders().getFirst("Content-Type"), body));
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (db) {
            Handler h = routes.get(path);
            Call c = new Call(path, params);
            int code = 0;
            String text = "成功";
            Object data = null;
            Object[] t = token == null ? null : tokens.get(token);
            if (h == null) {
                code = 404;
                text = "没有这个接口：" + path;
            } else if (!open.contains(path) && t == null) {
                code = 1;
                text = "请先登录";
            } else if (!open.contains(path) && (Long) t[1] < System.currentTimeMillis()) {
                code = 2;
                text = "登录已过期，请重新登录";
            } else {
                if (t != null && (Long) t[1] >= System.currentTimeMillis()) {
                    c.worker = UserArea.byId(this, (String) t[0]);
                }
                try {
                    data = h.handle(c);
                } catch (Refusal r) {
                    code = r.code;
                    text = r.getMessage();
                }
            }
            reply.put("code", code);
            reply.put("text", text);
            reply.put("data", data);
            if (verbose) {
                System.out.println("[standin] " + path + " " + describe(params) + " -> " + code + " " + text);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8), null);
    }

    private static String describe(List<Map.Entry<String, Object>> params) {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Object> e : params) {
            Object v = e.getValue();
            String s = v instanceof Upload ? "<file " + ((Upload) v).name + " " + ((Upload) v).bytes.length + "B>" : String.valueOf(v);
            b.append(b.length() > 1 ? ", " : "").append(e.getKey()).append('=')
                    .append(s.length() > 80 ? s.substring(0, 80) + "…" : s);
        }
        return b.append('}').toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b, Map<String, String> headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
        }
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        }
    }

    // ---- request bodies (UTF-8): url-encoded forms and multipart/form-data

    private static List<Map.Entry<String, Object>> form(String raw) {
        List<Map.Entry<String, Object>> l = new ArrayList<>();
        if (raw == null || raw.isEmpty()) {
            return l;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            l.add(new AbstractMap.SimpleEntry<>(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    URLDecoder.decode(v, StandardCharsets.UTF_8)));
        }
        return l;
    }

    static List<Map.Entry<String, Object>> body(String contentType, byte[] body) {
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(ct);
            if (m.find()) {
                return multipart(body, m.group(2));
            }
        }
        return form(new String(body, StandardCharsets.UTF_8).trim());
    }

    private static List<Map.Entry<String, Object>> multipart(byte[] b, String boundary) {
        List<Map.Entry<String, Object>> l = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary line
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(b, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(b, headEnd + 4, next);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) {
                    Matcher t = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(head);
                    l.add(new AbstractMap.SimpleEntry<>(name, new Upload(filename,
                            t.find() ? t.group(1).trim() : "application/octet-stream", content)));
                } else {
                    l.add(new AbstractMap.SimpleEntry<>(name, new String(content, StandardCharsets.UTF_8)));
                }
            }
            pos = next + 2;
        }
        return l;
    }

    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (b[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- stored files and Qiniu's form upload

    /** Stores a file under a key; the record is what photo lists return (id, url, ...). */
    Map<String, Object> store(String key, Upload f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", newId());
        m.put("key", key);
        m.put("url", mediaUrl() + key);
        m.put("file_name", f.name);
        m.put("length", String.valueOf(f.bytes.length));
        m.put("_bytes", f.bytes);
        String type = f.type == null || f.type.equals("application/octet-stream") ? contentType(f.name) : f.type;
        m.put("_type", type);
        media.put(key, m);
        return m;
    }

    private static String contentType(String name) {
        String t = URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    /** An upload token in Qiniu's form: accessKey:sign:policy, signed with the seed's secret key. */
    String upToken() {
        Map<String, Object> q = map(db.get("qiniu"));
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("scope", str(q, "bucket"));
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(Json.write(policy).getBytes(StandardCharsets.UTF_8));
        return str(q, "access_key") + ":" + b64(hmac(str(q, "secret_key"), encoded)) + ":" + encoded;
    }

    private void qiniu(HttpExchange ex, byte[] body) throws IOException {
        List<Map.Entry<String, Object>> params = body(ex.getRequestHeaders().getFirst("Content-Type"), body);
        Call c = new Call("qiniu", params);
        String token = c.p("token");
        List<Upload> files = c.files("file");
        Map<String, Object> reply = new LinkedHashMap<>();
        int status;
        synchronized (db) {
            Map<String, Object> q = map(db.get("qiniu"));
            String[] parts = token == null ? new String[0] : token.split(":");
            Map<String, Object> policy = null;
            // Only the access key and the signature are checked here, and the policy's scope is
            // never compared with the bucket or the key. Qiniu, by contrast, refuses an upload
            // whose bucket or key falls outside the token's scope.
            if (parts.length == 3 && parts[0].equals(str(q, "access_key"))
                    && parts[1].equals(b64(hmac(str(q, "secret_key"), parts[2])))) {
                policy = map(Json.parse(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)));
            }
            if (policy == null) {
                status = 401;
                reply.put("error", "bad token");
            } else if (((Number) policy.get("deadline")).longValue() < System.currentTimeMillis() / 1000) {
                status = 401;
                reply.put("error", "expired token");
            } else if (files.isEmpty()) {
                status = 400;
                reply.put("error", "file is missing");
            } else {
                String hash = etag(files.get(0).bytes);
                String key = c.p("key") == null ? hash : c.p("key");
                // Here an upload under a key that is already stored simply replaces the earlier
                // file. Qiniu refuses that case when the token's scope names only the bucket, as
                // upToken builds it, and the new content differs from the stored file.
                store(key, files.get(0));
                status = 200;
                reply.put("hash", hash);
                reply.put("key", key);
            }
            if (verbose) {
                System.out.println("[standin] qiniu upload -> " + status + " " + Json.write(reply));
            }
        }
        Map<String, String> h = new HashMap<>();
        h.put("X-Reqid", randomHex(8));
        send(ex, status, "application/json", Json.write(reply).getBytes(StandardCharsets.UTF_8), h);
    }

    /** Qiniu's etag: 4 MB blocks, SHA-1 of one block or of the blocks' SHA-1s, URL-safe base64. */
    private static String etag(byte[] b) {
        try {
            int block = 4 << 20;
            if (b.length <= block) {
                byte[] d = MessageDigest.getInstance("SHA-1").digest(b);
                return b64(concat(new byte[]{0x16}, d));
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int i = 0; i < b.length; i += block) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(b, i, Math.min(block, b.length - i));
                all.write(md.digest());
            }
            byte[] d = MessageDigest.getInstance("SHA-1").digest(all.toByteArray());
            return b64(concat(new byte[]{(byte) 0x96}, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the seed: stubs/server/standin/seed.json (from the project root), or standin/seed.json
    // on the class path; -Dstandin.seed=FILE overrides. "{root}" in its strings becomes this
    // server's root URL, and its dates move by the days between its "today" and the real today.

    private Map<String, Object> loadSeed(String root) throws IOException {
        String text = null;
        String given = System.getProperty("standin.seed");
        for (String p : new String[]{given, "stubs/server/standin/seed.json", "../stubs/server/standin/seed.json"}) {
            if (p != null && Files.isRegularFile(Paths.get(p))) {
                seedDir = Paths.get(p).toAbsolutePath().getParent();
                text = new String(Files.readAllBytes(Paths.get(p)), StandardCharsets.UTF_8);
                break;
            }
        }
        if (text == null) {
            byte[] b = resource("seed.json");
            if (b == null) {
                throw new IOException("seed.json not found (stubs/server/standin/ or standin/ on the class path)");
            }
            text = new String(b, StandardCharsets.UTF_8);
        }
        Map<String, Object> seed = map(Json.parse(text.replace("{root}", root)));
        long shift = ChronoUnit.DAYS.between(LocalDate.parse(str(seed, "today")), LocalDate.now());
        return map(shiftDates(seed, shift, null));
    }

    private static final Pattern DATE = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}");

    @SuppressWarnings("unchecked")
    private static Object shiftDates(Object v, long days, String key) {
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                e.setValue(shiftDates(e.getValue(), days, e.getKey()));
            }
        } else if (v instanceof List) {
            List<Object> l = (List<Object>) v;
            for (int i = 0; i < l.size(); i++) {
                l.set(i, shiftDates(l.get(i), days, key));
            }
        } else if (v instanceof String && !"birthday".equals(key) && !"today".equals(key)
                && DATE.matcher((String) v).find()) {
            String s = (String) v;
            return LocalDate.parse(s.substring(0, 10)).plusDays(days) + s.substring(10);
        }
        return v;
    }

    /** A file beside the seed (or under standin/ on the class path), or null. */
    byte[] resource(String name) throws IOException {
        if (seedDir != null) {
            Path p = seedDir.resolve(name);
            return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
        }
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    // ---- small helpers over the JSON data

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v == null ? null : v.toString();
    }

    static double num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null || v.toString().trim().isEmpty() ? 0 : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            throw refuse("不是数字：" + v);
        }
    }

    static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** A table of the seed (a list of records), created empty when missing. */
    List<Map<String, Object>> table(String name) {
        if (!(db.get(name) instanceof List)) {
            db.put(name, new ArrayList<Map<String, Object>>());
        }
        return list(db.get(name));
    }

    Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> m : table(table)) {
            if (value != null && value.equals(str(m, key))) {
                return m;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
