/*
 * Runs mapi requests over the http service: exec records a Relay for the request in running, and
 * the Relay turns the raw HTTP outcome into an MApiResponse before calling the caller's handler.
 * Both the finish and the failed callbacks from http go through the same conversion, so which of
 * the caller's callbacks fires depends only on whether the converted result is non-null. execSync
 * applies that conversion on the calling thread. running lets abort find the Relay that http
 * knows; an entry leaves the map on delivery or on abort.
 */
package com.dravadex.supplier.dataservice.mapi.impl;

import com.dravadex.supplier.dataservice.RequestHandler;
import com.dravadex.supplier.dataservice.http.HttpRequest;
import com.dravadex.supplier.dataservice.http.HttpResponse;
import com.dravadex.supplier.dataservice.http.HttpService;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.dataservice.mapi.MApiService;
import com.dravadex.supplier.dto.SimpleMsg;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs mapi requests over the http service and reads the server's JSON envelope
 * {"header":{"statusCode":200},"result":{"errCode":0,"msg":""},"body":...}: status 200 finishes
 * the request with the envelope as result, any other status fails it with result.msg as message.
 */
public class DefaultMApiService implements MApiService {
    private final HttpService http;
    private final ConcurrentHashMap<MApiRequest, Relay> running = new ConcurrentHashMap<MApiRequest, Relay>();

    public DefaultMApiService(HttpService http) {
        this.http = http;
    }

    @Override
    public void exec(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler) {
        Relay relay = new Relay(handler);
        // Keyed by the request: running the same request again replaces its Relay, so only the
        // newest handler can abort it.
        running.put(request, relay);
        http.exec(request, relay);
    }

    @Override
    public MApiResponse execSync(MApiRequest request) {
        return toMApi(http.execSync(request));
    }

    @Override
    public void abort(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler, boolean mayInterruptIfRunning) {
        Relay relay = running.get(request);
        // An unknown or already delivered request, or a different handler, leaves things as they
        // are.
        if (relay != null && relay.handler == handler) {
            running.remove(request);
            // http is given the Relay, since that is the handler it holds for this request.
            http.abort(request, relay, mayInterruptIfRunning);
        }
    }

    /** Requests go straight to the host; there is no tunnel connection to reset. */
    public void resetTunnel() {
    }

    /** Host names are resolved by the system on each connection; there is no local DNS cache. */
    public void resetLocalDns() {
    }

    /** Device ids come from the request's user agent; there is no dpid to fetch. */
    public void startDpid(boolean force) {
    }

    static MApiResponse toMApi(HttpResponse resp) {
        // Without a byte[] body the response keeps http's status and error with a null result, so
        // Relay reports it as failed.
        if (!(resp.result() instanceof byte[])) {
            return new BasicMApiResponse(resp.statusCode(), null, null, resp.headers(), resp.error());
        }
        byte[] data = (byte[]) resp.result();
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            JSONObject header = json.optJSONObject("header");
            // The envelope's status wins over the HTTP status, and a header without statusCode
            // gives 0, which fails; for example HTTP 200 with header statusCode 401 fails with
            // status 401.
            int status = header == null ? resp.statusCode() : header.optInt("statusCode");
            if (status == 200) {
                return new BasicMApiResponse(status, json, data, resp.headers(), null);
            }
            JSONObject result = json.optJSONObject("result");
            // The message carries result.msg, empty when the result object is missing; errCode is
            // not read.
            SimpleMsg msg = new SimpleMsg("提示", result == null ? "" : result.optString("msg"), -1, status);
            return new BasicMApiResponse(status, null, data, resp.headers(), msg);
        } catch (Exception e) {
            return new BasicMApiResponse(resp.statusCode(), null, data, resp.headers(),
                    new SimpleMsg("提示", "数据解析异常", -1, resp.statusCode()));
        }
    }

    private class Relay implements RequestHandler<HttpRequest, HttpResponse> {
        final RequestHandler<MApiRequest, MApiResponse> handler;

        Relay(RequestHandler<MApiRequest, MApiResponse> handler) {
            this.handler = handler;
        }

        @Override
        public void onRequestStart(HttpRequest request) {
            // The cast holds because exec hands http only MApiRequests together with a Relay.
            handler.onRequestStart((MApiRequest) request);
        }

        @Override
        public void onRequestProgress(HttpRequest request, int current, int total) {
            handler.onRequestProgress((MApiRequest) request, current, total);
        }

        @Override
        public void onRequestFinish(HttpRequest request, HttpResponse response) {
            deliver((MApiRequest) request, response);
        }

        @Override
        public void onRequestFailed(HttpRequest request, HttpResponse response) {
            deliver((MApiRequest) request, response);
        }

        private void deliver(MApiRequest request, HttpResponse response) {
            // The two-argument remove drops the entry only while it is still this Relay, so a
            // newer exec of the same request stays registered.
            running.remove(request, this);
            MApiResponse resp = toMApi(response);
            // Only a status 200 envelope has a non-null result; everything else, even after http's
            // onRequestFinish, goes to onRequestFailed.
            if (resp.result() == null) {
                handler.onRequestFailed(request, resp);
            } else {
                handler.onRequestFinish(request, resp);
            }
        }
    }
}
