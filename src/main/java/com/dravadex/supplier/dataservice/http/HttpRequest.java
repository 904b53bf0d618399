/*
 * Request contract read by the HTTP service: method, optional body stream, headers and timeout, a
 * status written back on completion, and a start time.
 */
package com.dravadex.supplier.dataservice.http;

import com.dravadex.supplier.dataservice.Request;
import com.dravadex.supplier.util.MyTask;

import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

public interface HttpRequest extends Request {

    public List<NameValuePair> headers();

    public InputStream input();

    public String method();

    public long timeout();

    public MyTask.Status status();

    public void setStatus(MyTask.Status status);

    public long getTimeStart();
}
