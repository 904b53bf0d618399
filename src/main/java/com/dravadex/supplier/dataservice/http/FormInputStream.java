/*
 * Supplies a form body as a byte stream. The name/value pairs are joined as name=value separated
 * by &, with only the values URL-encoded in charsetName. The bytes of that text, in the same
 * charset, become the stream WrapInputStream reads from, and toString returns the same text for
 * logging.
 */
package com.dravadex.supplier.dataservice.http;

import com.dravadex.supplier.util.WrapInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FormInputStream extends WrapInputStream {

    public static final String ISO_8859_1 = "ISO-8859-1";
    public static final String DEFAULT_CHARSET = "ISO-8859-1";
    private List<NameValuePair> form;
    private String charsetName;

    public FormInputStream(List<NameValuePair> form) {
        this(form, ISO_8859_1);
    }

    public FormInputStream(List<NameValuePair> form, String charsetName) {
        this.form = form;
        this.charsetName = charsetName;
    }

    /**
     * Pairs are taken by position, so {"a","1","b"} yields only a=1; the charset is always
     * ISO-8859-1 here.
     */
    public FormInputStream(String... keyValuePairs) {
        int len = keyValuePairs.length / 2;
        List<NameValuePair> form = new ArrayList<NameValuePair>(len);
        for (int i = 0; i < len; i++) {
            form.add(new BasicNameValuePair(keyValuePairs[i * 2], keyValuePairs[i * 2 + 1]));
        }
        this.form = form;
        charsetName = DEFAULT_CHARSET;
    }

    public String charsetName() {
        return charsetName;
    }

    public List<NameValuePair> form() {
        return form;
    }

    @Override
    public String toString() {
        // Any encoding failure is swallowed and gives an empty string.
        String string = "";
        try {
            string = encode();
        } catch (Exception e) {
        }
        return string;
    }

    /**
     * Example: pairs (q, "a b") and (n, null) encode to q=a+b&n=; names are appended unencoded.
     */
    private String encode() throws UnsupportedEncodingException {
        StringBuilder temp = new StringBuilder();
        for (NameValuePair v : form) {
            if (temp.length() > 0) {
                temp.append('&');
            }
            temp.append(v.getName());
            temp.append('=');
            if (v.getValue() != null) {
                temp.append(URLEncoder.encode(v.getValue(), charsetName));
            }
        }
        return temp.toString();
    }

    @Override
    protected InputStream wrappedInputStream() throws IOException {
        try {
            // getBytes and URLEncoder report an unknown charset name as
            // UnsupportedEncodingException, which is already an IOException; an
            // UnsupportedCharsetException is also turned into an IOException carrying its message.
            return new ByteArrayInputStream(encode().getBytes(charsetName));
        } catch (UnsupportedCharsetException e) {
            throw new IOException(e.getMessage());
        }
    }
}
