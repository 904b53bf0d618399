/*
 * Holds one HTTP call: the method, an optional body stream, request headers and a per-request
 * timeout fixed at construction, plus a status and start time that can be set later. The shorter
 * constructors pass down to the full one with null headers and a timeout of 0. httpGet and
 * httpPost are shortcuts, and httpPost encodes its alternating key/value arguments as a form body.
 */
package com.dravadex.supplier.dataservice.http;

import com.dravadex.supplier.dataservice.BasicRequest;
import com.dravadex.supplier.util.MyTask;

import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

public class BasicHttpRequest extends BasicRequest implements HttpRequest {
    private String method;

    private InputStream input;

    private List<NameValuePair> headers;

    /**
     * 0 means no per-request override; DefaultHttpService applies this value only when it is
     * positive.
     */
    private long timeout;

    /**
     * Null until setStatus is called; the HTTP service's task sets it when the request completes.
     */
    private MyTask.Status status;

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    private long timeStart;

    @Override
    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public BasicHttpRequest(String tag, String method, InputStream input) {
        this(tag, method, input, null);
    }

    public BasicHttpRequest(String tag, String method, InputStream input, List<NameValuePair> headers) {
        this(tag, method, input, headers, 0);
    }

    public BasicHttpRequest(String tag, String method, InputStream input, List<NameValuePair> headers,
                            long timeout) {
        super(tag);
        this.method = method;
        this.input = input;
        this.headers = headers;
        this.timeout = timeout;
    }

    public static HttpRequest httpGet(String tag) {
        return new BasicHttpRequest(tag, GET, null);
    }

    /**
     * Example: httpPost(tag, "a", "1", "b", "2") sends the body a=1&b=2; an unpaired last key is
     * dropped.
     */
    public static HttpRequest httpPost(String tag, String... keyValuePairs) {
        return new BasicHttpRequest(tag, POST, new FormInputStream(keyValuePairs));
    }


    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public InputStream input() {
        return input;
    }

    @Override
    public String method() {
        return method;
    }

    @Override
    public long timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return method + ": " + super.toString();
    }

    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";

    @Override
    public MyTask.Status status() {
        return status;
    }

    @Override
    public void setStatus(MyTask.Status status) {
        this.status = status;
    }
}
