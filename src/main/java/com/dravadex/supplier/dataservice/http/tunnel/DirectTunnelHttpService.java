/*
 * Bridges asynchronous HTTP calls onto a framed tunnel protocol. exec turns each HttpRequest into
 * a Request with a random UUID id and its body read into memory, then queues it on pendingQueue.
 * It also records a Session in runnings under that id and posts start and timeout messages to a
 * Handler on the main looper. Every callback to the caller's RequestHandler runs through that
 * Handler: a response finishes the matching session, a timeout check fails expired ones, and a
 * break fails all live sessions. A frame is a type byte, UTF-8 header text and a zero byte, plus a
 * four-byte big-endian length and payload for types 100 to 199.
 */
package com.dravadex.supplier.dataservice.http.tunnel;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.dravadex.supplier.dataservice.RequestHandler;
import com.dravadex.supplier.dataservice.http.HttpRequest;
import com.dravadex.supplier.dataservice.http.HttpResponse;
import com.dravadex.supplier.dataservice.http.HttpService;
import com.dravadex.supplier.dataservice.http.impl.BasicHttpResponse;
import com.dravadex.supplier.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Runs HTTP requests over one framed tunnel connection. Requests wait in pendingQueue, and live calls
 * are tracked in runnings by request id.
 */
public class DirectTunnelHttpService implements HttpService {

    private Socket socket;

    /**
     * Writer thread; exec starts a new one when none exists or the last one has ended.
     */
    private ThreadOut outThread;

    /**
     * defaultTimeout is in milliseconds, since exec adds it to elapsedRealtime, and replaces a
     * request timeout of zero or less.
     */
    public int defaultServerTimeout = 3000, defaultTimeout = 8000;


    private void log(String text) {

        Log.i("tunneld", text);
    }


    /**
     * Reader side of the tunnel; read parses one frame at a time and leaves any payload in buffer.
     */
    private class ThreadIn extends Thread {

        /**
         * Set only by frames of type 100 to 199, so other frame types leave the previous payload
         * in place; a zero-length payload sets it to null.
         */
        private byte[] buffer;
        Thread parent;
        InputStream ins;

        public ThreadIn(Thread parent, InputStream ins) {
            super("tunnel-in");
            this.parent = parent;
            this.ins = ins;
        }

        /**
         * Returns the frame type, 0 for a bare zero byte (keep-alive), or -1 at end of stream or
         * when the header fills the 4096-byte array; the header text goes into sb. Example: bytes
         * 65 61 62 00 00 00 00 03 x y z give type 101, header "ab" and a three-byte buffer.
         */
        private int read(InputStream ins, StringBuilder sb) throws IOException {

            // Cleared first so sb only ever holds this frame's header.
            sb.setLength(0);

            byte[] bytes = new byte[4096];

            int len = 0, b, read;

            while (true) {
                b = ins.read();

                if (b == -1) {
                    log("<EOF " + len);
                    return -1;
                }

                if (b != 0) {
                    // Stops one short of the array end, so the type byte plus header may total at
                    // most 4095 bytes before the zero.
                    if (len == bytes.length - 1) {
                        log("<OVERFLOW");
                        return -1;
                    }

                    bytes[len++] = (byte) b;
                    continue;
                }

                // read until 0

                if (len == 0) {
                    log("<0 Keep-alive received.");
                    return 0;
                }

                // Taken unsigned; stored bytes are never zero, so the type is 1 to 255.
                read = bytes[0] & 0xff;

                // Header text is everything after the type byte, decoded as UTF-8; it may be
                // empty.
                sb.append(new String(bytes, 1, len - 1, "UTF-8"));

                if (read >= 100 && read < 200) {

                    // Types 100 to 199 carry a four-byte big-endian length and then that many
                    // payload bytes.
                    int b1 = ins.read(), b2 = ins.read(), b3 = ins.read(), b4 = ins.read();

                    if (b1 < 0 || b2 < 0 || b3 < 0 || b4 < 0) {
                        log("fail to read buffer length, " + read);
                        log("<EOF " + len);
                        return -1;
                    }

                    // Example: length bytes 00 00 01 00 give l = 256.
                    int l = (b1 << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8) | ((b4 & 0xff));

                    // A zero length yields a null payload, not an empty array.
                    bytes = l > 0 ? new byte[l] : null;

                    // InputStream.read may return fewer bytes than asked, so the loop keeps
                    // reading at offset r until l bytes have arrived; b is reused as the size of
                    // each chunk.
                    for (int r = 0; r < l; r += b) {
                        b = ins.read(bytes, r, l - r);

                        if (b == -1) {
                            log("<EOF");
                            return -1;
                        }
                    }

                    buffer = bytes;

                    log("<" + read + sb + "   " + l + " bytes");
                } else {
                    log("<" + read + sb);
                }

                return read;
            }
        }


        @Override
        public void run() {
            System.out.println();
        }
    }


    /**
     * Writer side; write encodes one frame in the same layout that read parses.
     */
    private class ThreadOut extends Thread {

        public ThreadOut() {
            super("tunnel-out");
        }

        /**
         * Only the low eight bits of i are written; i must be 1 to 255, because a type of 0 would
         * read back as a keep-alive, and the header must hold no zero byte, since read ends the
         * header at the first zero. Example: i = 101, header "ab", len 3 writes 65 61 62 00 00 00
         * 00 03 and then the three bytes.
         */
        private void write(OutputStream out, int i, String header, byte[] buffer, int offset, int len) throws IOException {
            out.write(i);

            out.write(header.getBytes("UTF-8"));

            out.write(0);

            if (i >= 100 && i < 200) {
                out.write((byte) (len >> 24));
                out.write((byte) (len >> 16));
                out.write((byte) (len >> 8));
                out.write((byte) len);

                // A zero length sends only the length field, which read turns into a null payload.
                if (len > 0) {
                    out.write(buffer, offset, len);
                }

                log(">" + i + header + "   " + len + " bytes");
            } else {
                log(">" + i + header);
            }
        }

        @Override
        public void run() {
            System.out.println();
        }
    }


    /**
     * All session callbacks run here on the main looper, so the caller's handler is always invoked
     * on the main thread; each if tests one message code.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_REQUEST_START) {

                Session s = (Session) msg.obj;

                s.handler.onRequestStart(s.httpRequest);
            }

            if (msg.what == MSG_REQUEST_SEND) {
                onRequestSend((Request) msg.obj);
            }

            if (msg.what == MSG_RESPONSE) {
                onResponse((Response) msg.obj);
            }

            if (msg.what == MSG_CHECK_TIMEOUT) {
                // A session expires once its deadline has been reached.
                long time = SystemClock.elapsedRealtime();

                // Expired sessions are gathered first and removed after the scan, keeping removal
                // out of the loop over runnings.
                ArrayList<Session> timeouts = null;

                // Each exec posts its own delayed check, so one check may also expire other
                // sessions whose deadlines have passed.
                for (Session s : runnings.values()) {
                    if (s.timeout <= time) {
                        if (timeouts == null) {
                            timeouts = new ArrayList<Session>();
                        }

                        timeouts.add(s);
                    }
                }

                if (timeouts != null) {
                    for (Session s : timeouts) {
                        // The two-argument remove drops the entry only if it still maps to this
                        // session; the request is also taken off the queue if it is still waiting
                        // there.
                        runnings.remove(s.id, s);

                        pendingQueue.remove(s.request);

                        onTimeout(s);
                    }
                }
            }

            if (msg.what == MSG_BREAK) {
                onBreak();
            }
        }
    };

    /**
     * Holds both Request and Abort objects, hence the Object element type; exec and abort add to
     * it, while timeouts and breaks take requests back out.
     */
    private final LinkedBlockingQueue<Object> pendingQueue = new LinkedBlockingQueue<Object>();

    /**
     * Live sessions keyed by request id; removal from here ends a session, so a response whose id
     * is missing is ignored.
     */
    private final ConcurrentHashMap<String, Session> runnings = new ConcurrentHashMap<String, Session>();

    /**
     * The post helpers move events onto the main looper so the Handler, not the calling thread,
     * invokes the callbacks.
     */
    private void postBreak() {
        handler.sendEmptyMessage(MSG_BREAK);
    }

    private void postRequestSend(Request request) {
        handler.sendMessage(handler.obtainMessage(MSG_REQUEST_SEND, request));
    }

    private void postResponse(Response response) {
        handler.sendMessage(handler.obtainMessage(MSG_RESPONSE, response));
    }

    /**
     * Matches the session by identity of the HttpRequest in a scan of runnings; unknown requests
     * are ignored. A still-queued request is just removed; otherwise an Abort with the same id is
     * queued. No callback is made, and uiHandler and isForce are not read.
     */
    @Override
    public void abort(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> uiHandler, boolean isForce) {
        Session session = null;

        for (Session s : this.runnings.values()) {
            if (s.httpRequest == request) {
                session = s;
                break;
            }
        }

        if (session != null) {
            this.runnings.remove(session.id, session);
            if (!this.pendingQueue.remove(session.request)) {
                Abort abort = new Abort();
                abort.id = session.id;
                pendingQueue.add(abort);
            }
        }
    }

    /**
     * Headers are copied into a JSONObject, so a repeated name keeps only its last value; if a put
     * throws, the headers added before it stay.
     */
    protected Request createRequest(HttpRequest request) {
        Request r = new Request();
        r.id = randomId();

        r.method = request.method();
        r.url = request.url();
        if (request.headers() != null) {
            JSONObject json = new JSONObject();
            try {
                for (NameValuePair param : request.headers()) {
                    json.put(param.getName(), param.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            r.headers = json;
        }

        r.buffer = transferBody(request.input());

        return r;
    }

    /**
     * The session is stored in runnings before the delayed check is posted so the check can find
     * it. Example: with a request timeout of 0, the deadline is now + 8000 ms and a check is
     * posted 8000 ms later.
     */
    @Override
    public void exec(HttpRequest httpRequest, RequestHandler<HttpRequest, HttpResponse> requestHandler) {
        Request request = createRequest(httpRequest);

        this.pendingQueue.add(request);

        Session session = new Session();
        session.id = request.id;
        session.httpRequest = httpRequest;
        session.request = request;

        long timeout = httpRequest.timeout();
        if (timeout <= 0) {
            timeout = this.defaultTimeout;
        }

        session.timeout = SystemClock.elapsedRealtime() + timeout;
        session.handler = requestHandler;
        this.runnings.put(request.id, session);

        this.handler.sendMessage(this.handler.obtainMessage(MSG_REQUEST_START, session));
        this.handler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, timeout);

        // Repeated calls reuse a writer that is still alive.
        if (this.outThread == null || !this.outThread.isAlive()) {
            this.outThread = new ThreadOut();
            this.outThread.start();
        }
    }

    /**
     * Only the asynchronous path exists; blocking calls always throw.
     */
    @Override
    public HttpResponse execSync(HttpRequest httpRequest) {
        throw new UnsupportedOperationException();
    }

    private static final int MSG_REQUEST_START = 3;
    private static final int MSG_REQUEST_SEND = 1;
    private static final int MSG_RESPONSE = 2;
    private static final int MSG_CHECK_TIMEOUT = 5;
    private static final int MSG_BREAK = 9;

    protected static class Request {
        public String id;

        public String url;
        public String method;
        public int timeout;

        public JSONObject headers;

        public byte[] buffer;
    }

    protected static class Response {
        public String id;

        public int statusCode;

        public JSONObject headers;

        public byte[] buffer;
    }

    /**
     * Links a wire request to the caller's HttpRequest and handler; timeout is an absolute
     * deadline in elapsedRealtime milliseconds.
     */
    protected static class Session {
        public HttpRequest httpRequest;
        public Request request;

        public long timeout;
        public String id;
        public RequestHandler<HttpRequest, HttpResponse> handler;
    }

    /**
     * Queued marker that cancels, by id, a request no longer waiting in pendingQueue.
     */
    protected static class Abort {
        public String id;
    }

    protected String randomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Reads the stream to its end into a byte array; available() only sizes the initial buffer,
     * falling back to 4 KB. If an exception occurs after the buffer exists, the bytes read so far
     * are returned; if available() throws, the result is null.
     */
    protected byte[] transferBody(InputStream ins) {
        if (ins == null) {
            return null;
        }

        ByteArrayOutputStream bos = null;

        try {
            if (ins.markSupported()) {
                ins.mark(0);
            }

            int l = ins.available();
            if (l <= 0) {
                l = 1024 * 4; // 4kb
            }

            bos = new ByteArrayOutputStream(l);

            byte[] buffer = new byte[1024 * 4];
            int b;

            while ((b = ins.read(buffer)) != -1) {
                bos.write(buffer, 0, b);
            }

            if (ins.markSupported()) {
                ins.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bos != null ? bos.toByteArray() : null;
    }


    /**
     * Header values are read with optString, so non-string values become their text; headers stay
     * null when the response has none.
     */
    protected HttpResponse transferResponse(Response response) {

        BasicHttpResponse hr = null;

        List<NameValuePair> headers = null;

        if (response.headers != null) {

            headers = new ArrayList<NameValuePair>();

            Iterator<String> iter = response.headers.keys();

            while (iter.hasNext()) {
                String key = iter.next();

                headers.add(new BasicNameValuePair(key, response.headers.optString(key)));
            }
        }

        hr = new BasicHttpResponse(response.statusCode, response.buffer, headers, null);

        return hr;
    }

    /**
     * Hook run on the main looper for a send event; empty here.
     */
    protected void onRequestSend(Request request) {

    }

    /**
     * Removing by id first makes a late response for a timed-out or aborted request a no-op.
     */
    protected void onResponse(Response response) {

        Session s = this.runnings.remove(response.id);

        if (s != null) {
            HttpResponse httpResponse = transferResponse(response);
            s.handler.onRequestFinish(s.httpRequest, httpResponse);
        }
    }

    /**
     * Fails with status 0 and a TimeoutException; the caller has already removed the session.
     */
    protected void onTimeout(Session s) {
        BasicHttpResponse httpResponse = new BasicHttpResponse(0, null, null, new TimeoutException("tunnel connection timeout."));
        s.handler.onRequestFailed(s.httpRequest, httpResponse);
    }

    /**
     * One response object, status 0, is shared by every failed session before runnings is cleared.
     */
    protected void onBreak() {
        BasicHttpResponse httpResponse = new BasicHttpResponse(0, null, null, new TimeoutException("tunnel connection fail."));

        for (Session s : this.runnings.values()) {

            this.pendingQueue.remove(s.request);

            s.handler.onRequestFailed(s.httpRequest, httpResponse);
        }

        this.runnings.clear();
    }


	/*
		* request
		id - string
		method - string, GET,POST,etc
		url - string
		headers - jsonObject
		timeout - int
		buffer - byte[]

		response
		id - string
		headers - jsonObject
		statusCode - int
		buffer - byte[]
		*/
}
