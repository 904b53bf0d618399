/* Stand-in for the Tingyun APM agent (NBSJSONObjectInstrumentation): plain org.json, measures nothing. */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject obj) {
        return obj.toString();
    }
}
