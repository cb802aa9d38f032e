// Stands in for the school's servers (the /cnAPP pages, courseware /cws, exam /exam-admin, Q&A /qa): one HTTP
// server on 127.0.0.1 over the data in school.json, kept in memory. Areas register their endpoints in their own classes.
package schoolserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SchoolServer {

    public interface Handler {
        Answer handle(Req r) throws Exception;
    }

    public static class Answer {
        public final int code;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new HashMap<>();

        public Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** One request: query and form parameters together, uploaded files, cookies, headers, the path's "*" parts. */
    public static class Req {
        public String method, path, body;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        public final List<String> wild = new ArrayList<>();
        public JSONObject student;
        public com.sun.net.httpserver.Headers headers;

        public String param(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String param(String name, String def) {
            String v = param(name);
            return v == null ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name));
            } catch (Exception e) {
                return def;
            }
        }

        void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static class Route {
        final String[] parts;
        final boolean token;
        final Handler handler;

        Route(String pattern, boolean token, Handler handler) {
            this.parts = pattern.toLowerCase().split("/");
            this.token = token;
            this.handler = handler;
        }

        boolean match(String path, List<String> wild) {
            String[] p = path.split("/", -1);
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("**")) {
                    wild.add(String.join("/", Arrays.copyOfRange(p, Math.min(i, p.length), p.length)));
                    return true;
                }
                if (i >= p.length || !(parts[i].equals("*") || parts[i].equals(p[i].toLowerCase()))) return false;
                if (parts[i].equals("*")) wild.add(p[i]);
            }
            return p.length == parts.length;
        }
    }

    public JSONObject data;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Req> last = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private String base;

    public SchoolServer() {
        AccountEndpoints.register(this);
        FaceEndpoints.register(this);
        ExamEndpoints.register(this);
        StudyEndpoints.register(this);
        LiveFeeEndpoints.register(this);
        QaEndpoints.register(this);
        CourseEndpoints.register(this);
    }

    public static void main(String[] args) throws Exception {
        SchoolServer s = new SchoolServer().start();
        System.out.println(s.baseUrl());
        System.out.println(s.qrText());
    }

    public SchoolServer start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = SchoolServer.class.getResourceAsStream("/school.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), UTF_8).replace("{base}", base));
        }
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String baseUrl() {
        return base;
    }

    /** Registers a path that needs a valid token (the "token" parameter or cookie); "*" is one path part, "**" the rest. */
    public void on(String path, Handler h) {
        routes.add(new Route(path, true, h));
    }

    /** Registers a path that anyone may ask for. */
    public void open(String path, Handler h) {
        routes.add(new Route(path, false, h));
    }

    /** The school QR code's text: the JSON that the app reads into its school record. */
    public String qrText() {
        JSONObject s = data.getJSONObject("school");
        JSONObject qr = new JSONObject(true);
        qr.put("cname", s.getString("cname"));
        qr.put("ename", s.getString("ename"));
        qr.put("url", s.getString("url"));
        return qr.toJSONString();
    }

    /** The text of the web face-check QR code that a student scans from the account page. */
    public String faceQrText(String username, String termCourseId, int ksType) {
        return base + "/cnApp/ExamFaceConf.aspx?ksType=" + ksType + "&student_id=" + username + "&termcourseID=" + termCourseId;
    }

    /** The last request made to a path (any case), or null. */
    public synchronized Req lastRequest(String path) {
        return last.get(path.toLowerCase());
    }

    /** The code last sent by SMS to a mobile number, or null. */
    public synchronized String smsCode(String mobile) {
        return sms.get(mobile);
    }

    public JSONObject area(String key) {
        return data.getJSONObject(key);
    }

    public JSONObject student(String username) {
        for (Object o : area("account").getJSONArray("students")) {
            if (((JSONObject) o).getString("username").equals(username)) return (JSONObject) o;
        }
        return null;
    }

    synchronized String issueToken(String username) {
        dropTokens(username);
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, username);
        return t;
    }

    synchronized void dropTokens(String username) {
        tokens.values().removeIf(username::equals);
    }

    public static Answer json(Object o) {
        return new Answer(200, "application/json;charset=utf-8",
                JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
    }

    /** The app's answer envelope: success, message, data. */
    public static Answer ok(Object data) {
        return ok("", data);
    }

    public static Answer ok(String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("message", message);
        o.put("data", data);
        return json(o);
    }

    public static Answer fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("success", false);
        o.put("message", message);
        return json(o);
    }

    public static Answer html(String page) {
        return new Answer(200, "text/html;charset=utf-8", page.getBytes(UTF_8));
    }

    public static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'>"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    public static Answer bytes(String type, byte[] body) {
        return new Answer(200, type, body);
    }

    public static Answer notFound() {
        return new Answer(404, "text/plain", "not found".getBytes(UTF_8));
    }

    public static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    public static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : a) l.add((JSONObject) o);
        return l;
    }

    private void serve(HttpExchange ex) {
        try {
            Req r = read(ex);
            Answer a;
            synchronized (this) {
                last.put(r.path.toLowerCase(), r);
                a = dispatch(r);
            }
            ex.getResponseHeaders().set("Content-Type", a.type);
            a.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            if (r.method.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(a.body.length));
                ex.sendResponseHeaders(a.code, -1);
            } else {
                ex.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
                ex.getResponseBody().write(a.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private Answer dispatch(Req r) throws Exception {
        for (Route route : routes) {
            r.wild.clear();
            if (!route.match(r.path, r.wild)) continue;
            if (route.token) {
                String t = r.param("token", r.cookies.get("token"));
                r.student = t == null ? null : student(tokens.get(t));
                if (r.student == null) {
                    JSONObject o = new JSONObject(true);
                    o.put("success", false);
                    o.put("message", "登录已过期,请重新登录");
                    o.put("statusCode", "401");
                    return json(o);
                }
            }
            return route.handler.handle(r);
        }
        return notFound();
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.headers = ex.getRequestHeaders();
        r.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), r);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";\\s*")) {
                String[] kv = c.split("=", 2);
                if (kv.length == 2) r.cookies.put(kv[0].trim(), kv[1].trim());
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            multipart(new String(body, ISO_8859_1), boundary.group(1), r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, UTF_8), r);
        } else {
            r.body = new String(body, UTF_8);
        }
        return r;
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            r.add(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
    }

    private static void multipart(String body, String boundary, Req r) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            byte[] bytes = value.getBytes(ISO_8859_1);
            if (file != null) r.files.put(name, new Upload(new String(file.getBytes(ISO_8859_1), UTF_8), bytes));
            else r.add(name, new String(bytes, UTF_8));
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
