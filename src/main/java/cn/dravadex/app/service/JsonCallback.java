/*
 * Base OkGo callback that reads the HTTP response body as JSON and converts it into T with Gson.
 * The target comes from the Type or Class given to a constructor. If neither is given,
 * convertResponse takes it from the subclass's generic argument once and keeps it in type.
 */
package cn.dravadex.app.service;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.networkbench.com.google.gson.Gson;
import com.networkbench.com.google.gson.stream.JsonReader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;
    private Class<T> clazz;

    public JsonCallback() {

    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * 解析网络返回的 response 对象,未指定类型时取子类的泛型参数
     */
    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type == null && clazz == null) {
            Type genType = getClass().getGenericSuperclass();
            // Needs a subclass that names T, e.g. new JsonCallback<List<Foo>>(){} yields
            // List<Foo>; for a subclass that names no type argument the cast to ParameterizedType
            // fails.
            type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        ResponseBody body = response.body();
        if (body == null) return null;
        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        T data = null;
        // At most one of type and clazz is set here, since each constructor sets one or none and
        // the reflection above fills type only when both are null, so the reader is consumed once.
        if (type != null) data = gson.fromJson(jsonReader, type);
        if (clazz != null) data = gson.fromJson(jsonReader, clazz);
        return data;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);

    }
}
