package com.dravadex.supplier.dataservice.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;

/**
 * Reads the proxy of the active network, for routing the HTTP client through it.
 */
public class NetworkInfoHelper {
    private final Context context;

    public NetworkInfoHelper(Context context) {
        this.context = context;
    }

    /**
     * The proxy of the active mobile network, or null on Wi-Fi, without a network or without a proxy.
     */
    @SuppressWarnings("deprecation")
    public HttpHost getProxy() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        return host == null || port <= 0 ? null : new HttpHost(host, port);
    }
}
