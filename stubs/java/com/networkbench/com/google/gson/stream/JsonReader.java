/* Stand-in for the Gson copy shaded into the Tingyun APM agent: com.google.gson's JsonReader. */
package com.networkbench.com.google.gson.stream;

import java.io.Reader;

public class JsonReader extends com.google.gson.stream.JsonReader {

    public JsonReader(Reader in) {
        super(in);
    }
}
