/* Stand-in for the Tingyun APM agent (NBSInstrumentation): runs the request itself, measures nothing. */
package com.networkbench.agent.impl.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;
import java.net.URLConnection;

public class NBSInstrumentation {

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException, ClientProtocolException {
        return client.execute(request);
    }

    /**
     * Returns the very connection it was given, where the agent hands back a wrapping connection
     * to time it.
     */
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
