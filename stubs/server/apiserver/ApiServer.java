/*
 * Replacement for the app's API server, which can't be had: one process on loopback (JDK HttpServer),
 * in-memory state seeded from apiserver/data.json, one handler per endpoint a job calls. Each answer
 * is computed from the request and the state, in the envelope the app reads:
 * {"header":{"statusCode":200},"result":{"errCode":0,"msg":""},"body":...}.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    /** Thrown by a handler to answer with a failure status and message. */
    public static class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /**
     * One call: the query and form parameters, the names of the files of a multipart upload, and
     * the login ticket the app sends as "luser".
     */
    public static class Call {
        public final Map<String, String> params = new HashMap<String, String>();
        public final List<String> files = new ArrayList<String>();
        public String ticket = "";

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A web page (the company's H5 side) or an outside API's answer (Baidu geocoder), answered as it is, without the envelope. */
    public static class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    /** An answer sent as it is, without the envelope: the outside web APIs the app calls (Baidu geocoder). */
    public static class Raw {
        final String text;

        public Raw(Object json) {
            text = String.valueOf(json);
        }
    }

    public interface Handler {
        /** Returns the body (a JSONObject, JSONArray, string or null), or throws Fail. */
        Object handle(Call call) throws Exception;
    }

    public final JSONObject state;
    final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final HttpServer http;
    /** Calls being answered, and when one last came or was answered (System.nanoTime). */
    private int answering;
    private long lastCall;

    public ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/data.json")) {
            state = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        Endpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            calls(1);
            try {
                serve(ex);
            } finally {
                calls(-1);
            }
        });
        http.start();
    }

    /** The API host to give the app: URLConfig.URL_API_HOST = server.url(). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/6_1";
    }

    /**
     * Waits until the app's calls are answered and none has come for 100 ms (at most 5 s): their
     * answers are then on the app's main looper.
     */
    public synchronized void settle() {
        long end = System.nanoTime() + 5_000_000_000L;
        lastCall = Math.max(lastCall, System.nanoTime());
        while ((answering > 0 || System.nanoTime() - lastCall < 100_000_000L) && System.nanoTime() < end) {
            try {
                wait(10);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Stops once settled, so that a test ends with its answers on its main looper, which the test's
     * end clears: no answer of a finished test reaches the next one.
     */
    public void stop() {
        settle();
        http.stop(0);
    }

    private synchronized void calls(int change) {
        answering += change;
        lastCall = System.nanoTime();
    }

    void on(String path, Handler handler) {
        handlers.put(path.toLowerCase(), handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        Object answer = null;
        try {
            String path = ex.getRequestURI().getPath().toLowerCase();
            int cut = path.indexOf("/6_1/");
            Handler handler = handlers.get(cut < 0 ? path : path.substring(cut + 4));
            Call call = new Call();
            parse(ex.getRequestURI().getRawQuery(), call.params);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(body);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(body.toString(StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), call);
            } else {
                parse(body.toString(StandardCharsets.UTF_8), call.params);
            }
            call.ticket = call.get("luser");
            int status = 200;
            String msg = "";
            try {
                if (handler == null) {
                    throw new Fail(404, "no such endpoint: " + path);
                }
                answer = handler.handle(call);
                reply.put("body", answer);
            } catch (Fail f) {
                status = f.status;
                msg = f.getMessage();
            }
            reply.put("header", new JSONObject().put("statusCode", status).put("resType", "json"));
            reply.put("result", new JSONObject().put("errCode", status == 200 ? 0 : status).put("msg", msg));
        } catch (Exception e) {
            throw new IOException(e);
        }
        boolean page = answer instanceof Page;
        byte[] out = (page ? ((Page) answer).html : answer instanceof Raw ? ((Raw) answer).text : reply.toString())
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Text parts become parameters; file parts are named in call.files. */
    private static void multipart(String body, String boundary, Call call) {
        for (String part : body.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (end < 0 || !name.find()) {
                continue;
            }
            if (name.group(3) != null) {
                call.files.add(name.group(3));
            } else {
                String value = part.substring(end + 4, part.length() - 2);
                call.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
