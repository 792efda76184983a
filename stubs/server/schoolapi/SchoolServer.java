package schoolapi;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the school's HTTP API (test code, not part of the app): listens on 127.0.0.1:80 (http)
 * and :443 (https, stubs/server.jks) for every host name in stubs/hosts. POST /api_xxx.php/module/action
 * goes to {@link Api}; GET /Public/... serves stubs/server/public/ and the uploads kept in memory.
 * Paths are relative to the project root (the working directory).
 */
public class SchoolServer {
    static final String ROOT = "stubs/server/";
    private static final char[] PASS = "changeit".toCharArray();
    private static boolean started;
    /** Uploaded files, by lower-case path ("/public/uploads/..."). */
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private static final Map<String, Path> publicFiles = new HashMap<>();
    /** The scheme ("http" or "https") that each call last came in on, by lower-case "module/action". */
    private static final Map<String, String> schemes = new ConcurrentHashMap<>();

    /** Starts the server once per JVM; a port already bound (another classloader's copy) counts as running. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            return;
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("stubs/server.jks")) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the JVM's providers, and the JDK's TLS tables can't
        // set themselves up through it: let them do so once without it.
        Provider first = Security.getProviders()[0];
        Security.removeProvider(first.getName());
        try {
            ssl.createSSLEngine();
        } finally {
            Security.insertProviderAt(first, 1);
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));

        Db.load(Paths.get(ROOT + "seed.json"));
        Path pub = Paths.get(ROOT + "public");
        if (Files.isDirectory(pub)) {
            try (Stream<Path> s = Files.walk(pub)) {
                s.filter(Files::isRegularFile).forEach(f -> publicFiles.put(
                        "/public/" + pub.relativize(f).toString().replace(File.separatorChar, '/').toLowerCase(Locale.ROOT), f));
            }
        }
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", SchoolServer::handle);
            s.start();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** The last verification code issued for this phone (what the user reads in the SMS), or null. */
    public static String lastCode(String phone) {
        return System.getProperty("schoolapi.code." + phone);
    }

    public static String lastScheme(String route) {
        return schemes.get(route);
    }

    static void setCode(String phone, String code) {
        if (code == null) {
            System.clearProperty("schoolapi.code." + phone);
        } else {
            System.setProperty("schoolapi.code." + phone, code);
        }
    }

    /** Keeps an uploaded file under /Public/Uploads/dir/ and returns its path below /Public. */
    static String save(String dir, Upload f) {
        String name = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')) : "";
        String path = "/Uploads/" + dir + "/" + System.currentTimeMillis() + "_" + uploads.size() + name;
        uploads.put(("/Public" + path).toLowerCase(Locale.ROOT), f.data);
        return path;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] p = path.split("/");
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (p.length > 1 && p[1].equalsIgnoreCase("public")) {
            String key = path.toLowerCase(Locale.ROOT);
            Path f = publicFiles.get(key);
            body = f != null ? Files.readAllBytes(f) : uploads.get(key);
            if (body == null) {
                code = 404;
                body = new byte[0];
            }
            type = contentType(key);
        } else {
            JsonObject reply;
            String route = p.length == 4 ? (p[2] + "/" + p[3]).toLowerCase(Locale.ROOT) : "";
            Api.Call call = Api.ROUTES.get(route);
            schemes.put(route, ex instanceof HttpsExchange ? "https" : "http");
            if (call == null) {
                code = 404;
                reply = Api.fail("接口不存在");
            } else {
                try {
                    Req r = new Req(p[1].toLowerCase(Locale.ROOT), ex);
                    synchronized (Db.class) {
                        reply = call.run(r);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    code = 500;
                    reply = Api.fail(e.toString());
                }
            }
            // non-ASCII as \\u escapes, so the app's new String(bytes) reads it under any default charset
            StringBuilder sb = new StringBuilder();
            for (char c : reply.toString().toCharArray()) {
                sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
            }
            body = sb.toString().getBytes(StandardCharsets.US_ASCII);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    /** An uploaded file: its name on the phone and its bytes. */
    static class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** A request's script (api_teacher.php / api_default.php), form fields and files. */
    static class Req {
        final String script;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();

        Req(String script, HttpExchange ex) throws IOException {
            this.script = script;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            form(ex.getRequestURI().getRawQuery());
            if (ct.startsWith("multipart/form-data")) {
                multipart(buf.toByteArray(), ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                form(buf.toString("UTF-8"));
            }
        }

        /** First value of a field, or null. */
        String get(String name) {
            List<String> v = params.get(name);
            return v == null ? null : v.get(0);
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            for (int i = indexOf(b, sep, 0), next; i >= 0; i = next) {
                int start = i + sep.length + 2;
                next = indexOf(b, sep, start);
                if (next < 0) {
                    break;
                }
                int h = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(b, start, h - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(b, h + 4, next - 2);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (file == null) {
                    params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
                } else {
                    files.computeIfAbsent(name, x -> new ArrayList<>()).add(new Upload(file, data));
                }
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] b, byte[] pat, int from) {
            outer:
            for (int i = from; i <= b.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) {
                    if (b[i + j] != pat[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
