/* Stand-in for the Gson copy shaded into the Tingyun APM agent: hands every call to com.google.gson.Gson. */
package com.networkbench.com.google.gson;

import com.networkbench.com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(JsonReader reader, Type typeOfT) {
        return gson.fromJson(reader, typeOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
