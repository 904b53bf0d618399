package com.dravadex.supplier.app;

import android.content.Context;

import com.dravadex.supplier.configservice.ConfigService;
import com.dravadex.supplier.dataservice.http.impl.DefaultHttpService;
import com.dravadex.supplier.dataservice.mapi.impl.DefaultMApiService;
import com.dravadex.supplier.monitor.impl.DefaultMonitorService;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates the application's services on first lookup and keeps one of each: "http", "mapi" (also
 * "mapi_original"), "config" and "monitor". Other names ("mapi_cache", "image", "location", ...) have
 * no service here and give null.
 */
public class ServiceManager {
    private final Context context;
    private final HashMap<String, Object> services = new HashMap<String, Object>();
    private ExecutorService executor;

    public ServiceManager(Context context) {
        this.context = context;
    }

    public synchronized Object getService(String name) {
        Object service = services.get(name);
        if (service == null) {
            service = createService(name);
            if (service != null) {
                services.put(name, service);
            }
        }
        return service;
    }

    private Object createService(String name) {
        if ("http".equals(name)) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(4);
            }
            return new DefaultHttpService(context, executor);
        }
        if ("mapi".equals(name) || "mapi_original".equals(name)) {
            Object mapi = services.get("mapi".equals(name) ? "mapi_original" : "mapi");
            return mapi != null ? mapi : new DefaultMApiService((DefaultHttpService) getService("http"));
        }
        if ("config".equals(name)) {
            return new ConfigService(context);
        }
        if ("monitor".equals(name)) {
            return new DefaultMonitorService(context);
        }
        return null;
    }

    /**
     * Called when the last activity is gone: the http threads stop; services are created anew on the
     * next lookup.
     */
    public synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        services.clear();
    }
}
