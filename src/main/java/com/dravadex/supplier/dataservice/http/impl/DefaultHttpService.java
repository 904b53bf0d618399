/*
 * Runs HTTP requests with Apache HttpClient, either asynchronously as a Task on the supplied
 * Executor or synchronously on the caller's thread. exec registers each Task in runningTasks
 * before starting it. abort removes the task and cancels it, and onPostExecute removes it again
 * before calling the handler, so an aborted request gets no finish or failure callback. Clients
 * come from a small pool: getHttpClient takes or creates one, and doInBackground returns it in
 * finally. Progress counters updated while reading or sending reach the handler through
 * publishProgress and onProgressUpdate.
 */
package com.dravadex.supplier.dataservice.http.impl;

import android.content.Context;
import android.os.SystemClock;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.dravadex.supplier.dataservice.RequestHandler;
import com.dravadex.supplier.dataservice.http.FormInputStream;
import com.dravadex.supplier.dataservice.http.HttpRequest;
import com.dravadex.supplier.dataservice.http.HttpResponse;
import com.dravadex.supplier.dataservice.http.HttpService;
import com.dravadex.supplier.dataservice.http.NetworkInfoHelper;
import com.dravadex.supplier.dataservice.image.impl.ImageRequest;
import com.dravadex.supplier.dataservice.mapi.MApiFormInputStream;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.Protocol;
import com.dravadex.supplier.util.BaseUtilText;
import com.dravadex.supplier.util.HttpConf;
import com.dravadex.supplier.util.Log;
import com.dravadex.supplier.util.LogUtil;
import com.dravadex.supplier.util.MyTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class DefaultHttpService implements HttpService {
    private static final String TAG = "http";

    /**
     * Thirty seconds in milliseconds, used for both the socket and the connect timeout in
     * createHttpClient until the HttpConf values replace them.
     */
    protected final int timeout = 30000;// 30s

    protected Context context;
    protected Executor executor;
    protected NetworkInfoHelper networkInfo;
    protected final ConcurrentLinkedQueue<HttpClient> httpClients = new ConcurrentLinkedQueue<HttpClient>();
    /**
     * Tasks started by exec, keyed by their request; abort and onPostExecute both remove with the
     * task as the expected value, so only the matching task's entry goes.
     */
    protected final ConcurrentHashMap<HttpRequest, Task> runningTasks = new ConcurrentHashMap<HttpRequest, Task>();

    public DefaultHttpService(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
        this.networkInfo = new NetworkInfoHelper(this.context);
    }

    /**
     * Reuses an idle pooled client if there is one, else builds a new one; it never waits for a
     * client.
     */
    private HttpClient getHttpClient() {
        HttpClient httpClient = httpClients.poll();
        if (httpClient == null) {
            httpClient = createHttpClient();
        }
        return httpClient;
    }

    private void recycleHttpClient(HttpClient httpClient) {
        // Keeps up to four idle clients; a surplus client has its connection manager shut down,
        // closing its connections.
        if (httpClients.size() < 4) {
            httpClients.add(httpClient);
        } else {
            httpClient.getConnectionManager().shutdown();
        }
    }

    public void close() {
        // 不需要额外的操作
    }

    protected HttpClient createHttpClient() {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        // These are the keys setSoTimeout and setConnectionTimeout write, so the HttpConf values
        // replace the 30 s set above.
        client.getParams().setParameter("http.socket.timeout", HttpConf.SO_TIMEOUT);
        client.getParams().setParameter("http.connection.timeout", HttpConf.CONNECTION_TIMEOUT);

        return client;
    }

    protected Task createTask(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler) {
        return new Task(request, handler);
    }

    @Override
    public void exec(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler) {
        Task task = createTask(request, handler);
        // putIfAbsent registers the task atomically; when an equal request is already running, the
        // call logs and returns without starting anything or calling the handler.
        if (runningTasks.putIfAbsent(request, task) != null) {
            // if the request is exists, so that cannot start the request
            Log.e(TAG, "cannot exec duplicate request (same instance)");
            return;
        }

        task.executeOnExecutor(executor, new Void[]{});
    }

    @Override
    public HttpResponse execSync(HttpRequest request) {
        // doInBackground runs directly on the caller's thread, so no onPreExecute or onPostExecute
        // callbacks happen; with a null handler the progress paths stay off, and abort cannot find
        // the task because it is never registered.
        Task task = createTask(request, null);
        return (HttpResponse) task.doInBackground();
    }

    @Override
    public void abort(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler,
                      boolean mayInterruptIfRunning) {
        Task task = runningTasks.get(request);
        if (task == null) {// 任务已经执行完成了
            return;
        }

        // Cancels only when the caller passes the same handler instance that started the task;
        // with any other handler the request keeps running.
        if (task.handler == handler) {
            // Removing first means that if onPostExecute still runs, its remove fails and it makes
            // no finish or failure callback.
            runningTasks.remove(request, task);
            task.cancel(mayInterruptIfRunning);
        }
    }

    protected boolean isLoggable() {
        return Log.isLoggable(Log.DEBUG);
    }

    protected void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public int runningTasks() {
        return runningTasks.size();
    }

    /**
     * Runs one request and also listens to WatchedInputStream, so each uploaded chunk advances
     * sentBytes.
     */
    public class Task extends MyTask<Object, Object, Object> implements WatchedInputStream.Listener {
        private static final String CHARSET = "UTF-8";

        protected final HttpRequest req;
        protected final RequestHandler<HttpRequest, HttpResponse> handler;

        /**
         * Set in onPreExecute; the log lines in onCancelled and onPostExecute subtract it from the
         * elapsed clock to get the duration in ms.
         */
        protected long startTime;
        protected int statusCode;
        /**
         * Built in doInBackground and kept so that onCancelled can abort it.
         */
        protected HttpUriRequest request;
        protected long prevProgressTime;

        /**
         * True only when getUriRequest wrapped a body over 4096 bytes; onProgressUpdate then
         * reports upload counts instead of download counts.
         */
        protected boolean isUploadProgress;
        protected int availableBytes;
        protected int sentBytes;
        protected int contentLength;
        protected int receivedBytes;

        public Task(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler) {
            this.req = req;
            this.handler = handler;
        }

        @Override
        public Object doInBackground(Object... args) {
            HttpClient client = null;
            BasicHttpResponse basicHttpResponse;
            InputStream input = req.input();

            try {
                // 当上传数据时,读取一张要上传的图片的表单,当点重试时,需要重置这个流,否则,为0
                if (input != null && input.markSupported()) {
                    // Marking before getUriRequest calls available() and before the client reads
                    // anything places the mark at the very start of the body; 16 KB is the read
                    // limit passed to mark.
                    input.mark(1024 * 16);
                }

                // Only MApiRequest and ImageRequest get a request built. An MApiRequest over plain
                // HTTP takes the form-entity builder, while other protocols and images take the
                // generic builder.
                if (req instanceof MApiRequest) {
                    if (((MApiRequest) req).getProtocol() != Protocol.HTTP) {//非http
                        request = getUriRequest();
                    } else {//http走自己的逻辑
                        request = getHttpUriRequest();
                    }
                } else if (req instanceof ImageRequest) {
                    request = getUriRequest();
                }

                //打印请求地址
                LogUtil.log_request(req);
                client = getHttpClient();
                org.apache.http.HttpResponse resp;

                // client is a non-null HttpClient here, so this test is false and the instrumented
                // execute is the path taken.
                if (!(client instanceof HttpClient)) {
                    resp = client.execute(request);
                } else {
                    resp = NBSInstrumentation.execute(client, request);
                }

                statusCode = resp.getStatusLine().getStatusCode();
                // A 204 returns at once with an empty byte array and no headers; since the result
                // is non-null, the handler is told it finished. The finally block still recycles
                // the client and resets the input.
                if (statusCode == 204) {
                    basicHttpResponse = new BasicHttpResponse(statusCode, new byte[0], null, null);
                    return basicHttpResponse;
                }
                HttpEntity entity = resp.getEntity();
                long len = entity.getContentLength();
                // Example: a Content-Length of 10000 gives 10000, while a missing length (-1) or
                // one above the int range gives -1, which keeps the progress branch off.
                contentLength = len > Integer.MAX_VALUE || len < 0 ? -1 : (int) len;
                receivedBytes = 0;


                // read with progress only for GET when the content size >= 4096
                byte[] buf = null;
                // Progress reading runs only for an async GET with a handler and a known length of
                // at least 4096. Example: for 10000 bytes read in chunks of up to 4096, progress
                // is published at most every 200 ms until the total is reached, then again on
                // reaching it.
                if ("GET".equals(req.method()) && contentLength >= 4096 && handler != null) {
                    ByteArrayBuffer out = new ByteArrayBuffer(contentLength);
                    InputStream is = entity.getContent();
                    byte b[] = new byte[4096];
                    long lastProgressTime = 0L;
                    for (int n; (n = is.read(b)) != -1; ) {
                        out.append(b, 0, n);
                        receivedBytes += n;
                        if (receivedBytes < contentLength) {
                            long now = SystemClock.elapsedRealtime();
                            if (now - lastProgressTime > 200) {
                                publishProgress();
                                lastProgressTime = now;
                            }
                        } else {
                            publishProgress();
                        }
                    }
                    buf = out.toByteArray();
                    is.close();
                } else {
                    buf = EntityUtils.toByteArray(entity);
                }
                entity.consumeContent();

                //装载网络返回的header
                ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>(8);
                Header[] headers = resp.getAllHeaders();
                for (int i = 0; i < headers.length; i++) {
                    headerList.add(new BasicNameValuePair(headers[i].getName(), headers[i].getValue()));
                }

                // Every status other than 204, including 4xx and 5xx, carries the body as a
                // non-null result, so handlers see it as finished and must check statusCode.
                basicHttpResponse = new BasicHttpResponse(statusCode, buf, headerList, null);
            } catch (Exception e) {
                e.printStackTrace();
                android.util.Log.e("yctag", "Exception: " + e.toString() + "  url===" + req.url());
                // Any exception yields status 0, a null result and the exception as the error,
                // which onPostExecute routes to onRequestFailed.
                basicHttpResponse = new BasicHttpResponse(0, null, null, e);
            } finally {
                if (client != null) {
                    recycleHttpClient(client);
                }

                if (input != null) {
                    try {
                        // Rewinds the body for a retry; if the stream cannot reset, the
                        // IOException is printed and ignored.
                        input.reset();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            android.util.Log.e("yctag", "basicHttpResponse restult: " + basicHttpResponse.result() + "  code=="
                    + basicHttpResponse.statusCode());
            return basicHttpResponse;
        }


        /**
         * Builds a GET, POST, PUT or DELETE from req; any other method throws
         * IllegalArgumentException, which doInBackground turns into a failed response. Then it
         * applies the headers, a positive per-request socket timeout and the network's proxy.
         */
        protected HttpUriRequest getUriRequest() throws Exception {
            HttpUriRequest httpUriRequest;
            if ("GET".equals(req.method())) {
                httpUriRequest = new HttpGet(req.url());
            } else if ("POST".equals(req.method())) {
                HttpPost m = new HttpPost(req.url());
                httpUriRequest = m;
                InputStream input = req.input();
                if (input != null) {
                    availableBytes = input.available();
                    sentBytes = 0;
                    // Bodies over 4096 bytes are wrapped so that each chunk the client reads calls
                    // notify; for example, 10000 available bytes turn upload progress on, while
                    // 3000 do not.
                    if (availableBytes > 4096) {
                        input = new WatchedInputStream(input, 4096);
                        ((WatchedInputStream) input).setListener(this);
                        isUploadProgress = true;
                    }
                    m.setEntity(new InputStreamEntity(input, input.available()));
                }
            } else if ("PUT".equals(req.method())) {
                HttpPut m = new HttpPut(req.url());
                httpUriRequest = m;
                InputStream input = req.input();
                if (input != null) {
                    availableBytes = input.available();
                    sentBytes = 0;
                    if (availableBytes > 4096) {
                        input = new WatchedInputStream(input, 4096);
                        ((WatchedInputStream) input).setListener(this);
                        isUploadProgress = true;
                    }
                    m.setEntity(new InputStreamEntity(input, input.available()));
                }
            } else if ("DELETE".equals(req.method())) {
                httpUriRequest = new HttpDelete(req.url());
            } else {
                throw new IllegalArgumentException("unknown http method " + req.method());
            }

            // add the headers
            if (req.headers() != null) {
                for (NameValuePair h : req.headers()) {
                    // setHeader replaces an earlier header with the same name, so when
                    // req.headers() repeats a name the last value wins.
                    httpUriRequest.setHeader(h.getName(), h.getValue());
                }
            }
            // A zero or negative value keeps the client's socket timeout; a positive one overrides
            // it for this request only, as int milliseconds.
            if (req.timeout() > 0) {
                HttpParams params = httpUriRequest.getParams();
                HttpConnectionParams.setSoTimeout(params, (int) req.timeout());
                httpUriRequest.setParams(params);
            }

            // route through the proxy of the current network, if any
            HttpHost proxy = networkInfo.getProxy();
            ConnRouteParams.setDefaultProxy(httpUriRequest.getParams(), proxy);

            return httpUriRequest;
        }

        /**
         * Serves MApiRequest over plain HTTP. GET uses the URL as is, and POST rebuilds the body
         * as a UTF-8 URL-encoded form from the MApiFormInputStream pairs. Other methods return
         * null, and unlike getUriRequest it sets no request headers, timeout or proxy.
         */
        protected HttpUriRequest getHttpUriRequest() throws Exception {
            if (!req.url().startsWith("http://tracker")) {
            }
            HttpUriRequest httpUriRequest = null;
            if ("GET".equals(req.method())) {
                httpUriRequest = new HttpGet(req.url());
            } else if ("POST".equals(req.method())) {

                HttpPost httpPost = new HttpPost(req.url());
                httpPost.addHeader("charset", "UTF-8");
                // req.input() must be an MApiFormInputStream; any other stream throws
                // ClassCastException, which ends as a failed response.
                MApiFormInputStream mi = (MApiFormInputStream) req.input();
                List<NameValuePair> nvps = mi.form();
                if (!BaseUtilText.isEmptyList(nvps)) {
                    httpPost.setEntity(new UrlEncodedFormEntity(nvps, CHARSET));
                }
                httpUriRequest = httpPost;
            }
            return httpUriRequest;
        }

        @Override
        public void notify(int sent) {
            if (handler == null || !isUploadProgress) {
                return;
            }

            sentBytes += sent;
            if (sentBytes < availableBytes) {
                long now = SystemClock.elapsedRealtime();
                if (now - prevProgressTime > 200) {
                    publishProgress();
                    prevProgressTime = now;
                }
            } else {
                publishProgress();
            }
        }

        @Override
        protected void onCancelled() {
            if (isLoggable()) {
                long t = SystemClock.elapsedRealtime() - startTime;
                StringBuilder sb = new StringBuilder();
                sb.append("abort").append(" (");
                sb.append(req.method()).append(',');
                sb.append(statusCode).append(',');
                sb.append(t).append("ms");
                sb.append(") ").append(req.url());
                log(TAG, sb.toString());
                if (req.input() instanceof FormInputStream) {
                    FormInputStream input = (FormInputStream) req.input();
                    log(TAG, "    " + input.toString());
                }

            }

            if (request != null) {
                request.abort();
            }
        }

        @Override
        protected void onPostExecute(Object resp) {
            HttpResponse response = (HttpResponse) resp;

            // Succeeds only while this task still owns the entry, so after abort no callback runs;
            // the request's status is recorded before the handler sees the response.
            if (runningTasks.remove(req, this)) {
                req.setStatus(getStatus());
                // A null result means doInBackground caught an exception; any other result, even
                // the empty one from a 204, counts as finished.
                if (response.result() == null) {
                    handler.onRequestFailed(req, response);
                } else {
                    handler.onRequestFinish(req, response);
                }

                if (isLoggable()) {
                    long t = SystemClock.elapsedRealtime() - startTime;
                    StringBuilder sb = new StringBuilder();
                    if (response.result() == null) {
                        sb.append("fail").append(" (");
                    } else {
                        sb.append("finish").append(" (");
                    }
                    sb.append(req.method()).append(',');
                    sb.append(statusCode).append(',');
                    sb.append(t).append("ms");
                    sb.append(") ").append(req.url());
                    log(TAG, sb.toString());
                    if (req.input() instanceof FormInputStream) {
                        FormInputStream input = (FormInputStream) req.input();
                        log(TAG, "    " + input.toString());
                    }
                    if (response.result() == null) {
                        log(TAG, "    " + response.error());
                    }

                }
            }
        }

        @Override
        protected void onPreExecute() {
            // handler is used without a null check, so exec needs a non-null handler; execSync
            // never reaches this method.
            handler.onRequestStart(req);
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // Upload tasks report sent against available bytes; the others report received bytes
            // against contentLength, which is at least 4096 whenever download progress is
            // published.
            if (isUploadProgress != true) {
                handler.onRequestProgress(req, receivedBytes, contentLength);
            } else {
                handler.onRequestProgress(req, sentBytes, availableBytes);
            }
        }

    }

}
