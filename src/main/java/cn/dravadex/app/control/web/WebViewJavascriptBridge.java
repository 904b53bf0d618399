/*
 * Pairs an injected script with this Java side; both exchange JSON messages. A request carries
 * handlerName, data and an optional callbackId; a reply carries a responseId and responseData
 * answering an earlier callbackId. The script reaches _sendMessage, which passes the text to
 * handleMessage on the main thread. Java reaches the script through dispatch, which loads a
 * javascript: URL calling _handleMessageFromJava. Each side keeps its own callbacks by id until
 * the matching reply arrives.
 */
package cn.dravadex.app.control.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages between the page's script and the app. The page calls
 * WebViewJavascriptBridge.callHandler(name, data, callback) (or send(data, callback) for the default
 * handler); the app's handler runs on the main thread and may answer through its callback. The app
 * calls the page's handlers (registered with WebViewJavascriptBridge.registerHandler) through
 * callHandler. The script is put into each page by loadWebViewJavascriptBridgeJs after it loads.
 */
public class WebViewJavascriptBridge {

    public interface WVJBHandler {
        void handle(String data, WVJBResponseCallback jsCallback);
    }

    public interface WVJBResponseCallback {
        void callback(String data);
    }

    /**
     * The script returns at once if the bridge object already exists, so injecting it again keeps
     * the first copy and its pending callbacks. It ends by firing a WebViewJavascriptBridgeReady
     * event on the document.
     */
    private static final String JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var hs={},cbs={},n=0;"
            + "function send(m,cb){if(cb){var id='js_cb_'+(n++);cbs[id]=cb;m.callbackId=id;}"
            + "_WebViewJavascriptBridge._sendMessage(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,h){hs[name]=h;},"
            + "callHandler:function(name,data,cb){send({handlerName:name,data:data},cb);},"
            + "send:function(data,cb){send({data:data},cb);},"
            + "_handleMessageFromJava:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var f=cbs[m.responseId];delete cbs[m.responseId];if(f)f(m.responseData);return;}"
            + "var h=hs[m.handlerName];if(h)h(m.data,function(d){if(m.callbackId)send({responseId:m.callbackId,responseData:d});});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private final Activity activity;
    private final WebView webView;
    private final WVJBHandler defaultHandler;
    private final Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();
    /**
     * Java callbacks waiting for a page reply, keyed by callbackId and removed when answered; one
     * never answered stays in the map.
     */
    private final Map<String, WVJBResponseCallback> callbacks = new HashMap<String, WVJBResponseCallback>();
    private int uniqueId;

    /** The page's callback kept while a native screen (login, car, pay) works out its answer. */
    public WVJBResponseCallback tempCallBack;

    public WebViewJavascriptBridge(Activity activity, WebView webView, WVJBHandler defaultHandler) {
        this.activity = activity;
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        // The interface name must match the _WebViewJavascriptBridge object the script calls.
        webView.addJavascriptInterface(this, "_WebViewJavascriptBridge");
    }

    public void registerHandler(String name, WVJBHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name) {
        callHandler(name, null, null);
    }

    public void callHandler(String name, String data) {
        callHandler(name, data, null);
    }

    public void callHandler(String name, String data, WVJBResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            // putOpt leaves out null data, so the page's handler receives undefined.
            message.putOpt("data", data);
            if (callback != null) {
                // Ids count up from java_cb_1; the page's own ids use the js_cb_ prefix, so the
                // two sets never collide.
                String id = "java_cb_" + (++uniqueId);
                callbacks.put(id, callback);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatch(message);
    }

    /** Answers the kept callback (once); nothing when there is none. */
    public void TempCallBack(String data) {
        WVJBResponseCallback callback = tempCallBack;
        // Cleared before calling, so the same callback is answered at most once, even if the
        // callback calls back in.
        tempCallBack = null;
        if (callback != null)
            callback.callback(data);
    }

    public void loadWebViewJavascriptBridgeJs(WebView view) {
        view.loadUrl("javascript:" + JS);
    }

    /** Called by the page's script (on the bridge thread). */
    @JavascriptInterface
    public void _sendMessage(final String json) {
        // Script calls arrive off the main thread, while handlers may touch views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleMessage(json);
            }
        });
    }

    private void handleMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            String responseId = message.optString("responseId");
            // optString gives an empty string for a missing key, so a plain request has no
            // responseId.
            if (responseId.length() > 0) {
                WVJBResponseCallback callback = callbacks.remove(responseId);
                if (callback != null)
                    callback.callback(message.optString("responseData"));
                return;
            }
            final String callbackId = message.optString("callbackId");
            // Messages from the script's send carry no handlerName and go to the default handler;
            // an unknown name is dropped, and its caller's callback is never answered.
            WVJBHandler handler = message.has("handlerName") ? handlers.get(message.getString("handlerName")) : defaultHandler;
            if (handler == null)
                return;
            handler.handle(message.optString("data"), new WVJBResponseCallback() {
                @Override
                public void callback(String data) {
                    // The page asked for no answer, so the reply is dropped.
                    if (callbackId.length() == 0)
                        return;
                    try {
                        dispatch(new JSONObject().put("responseId", callbackId).putOpt("responseData", data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatch(JSONObject message) {
        final String js = "javascript:WebViewJavascriptBridge._handleMessageFromJava("
                + JSONObject.quote(message.toString()) + ");";
        // WebView calls belong on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
