/*
 * Reads the response body into a JSON tree. When the target type is BaseResponse<…>, it adjusts
 * the data field according to code and the declared data type. Gson then binds the tree to the
 * type taken from the anonymous subclass. The response is closed whether parsing succeeds or
 * fails.
 */
package com.garriro.network.rxjava;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the body into the type argument of an anonymous subclass, e.g.
 * {@code new JsonConvert<BaseResponse<List<X>>>() {}}.
 */
public class JsonConvert<T> implements Converter<T> {
    private static final Gson GSON = new Gson();

    @Override
    public T convertResponse(Response response) throws Throwable {
        // The type argument is taken from the generic superclass, so the converter works only as
        // an anonymous subclass with a concrete type; a plain new JsonConvert<X>() has Object as
        // superclass and this cast throws.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        ResponseBody body = response.body();
        // A response without a body converts to null.
        if (body == null) return null;
        try {
            JsonElement json = JsonParser.parseReader(body.charStream());
            // Only a JSON object bound to BaseResponse<…> is adjusted; any other object, array or
            // type is parsed unchanged.
            if (json.isJsonObject() && type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == BaseResponse.class) {
                fixData(json.getAsJsonObject(), ((ParameterizedType) type).getActualTypeArguments()[0]);
            }
            return GSON.fromJson(json, type);
        } finally {
            // Runs in finally, so the body is released even when parsing throws.
            response.close();
        }
    }

    /**
     * Errors carry no usable data (often ""), so it is dropped; a missing success data becomes an
     * empty value of its type, since handleResult never emits null.
     */
    private static void fixData(JsonObject envelope, Type dataType) {
        JsonElement code = envelope.get("code");
        // Example: {"code":0,"msg":"x","data":""} with data type X loses its data key, so Gson
        // leaves getData() null instead of trying to bind "" to X.
        if (code == null || !code.isJsonPrimitive() || code.getAsInt() != 1) {
            envelope.remove("data");
            return;
        }
        JsonElement data = envelope.get("data");
        // Data that is present and not JSON null is left exactly as the server sent it.
        if (data != null && !data.isJsonNull()) return;
        Class<?> raw = TypeToken.get(dataType).getRawType();
        // Example: code 1 with no data gives "" for String, [] for List<X> or X[], and {} for X.
        // Numbers and Boolean are left out, so their data stays null.
        if (raw == String.class) {
            envelope.add("data", new JsonPrimitive(""));
        } else if (raw.isArray() || Collection.class.isAssignableFrom(raw)) {
            envelope.add("data", new JsonArray());
        } else if (!raw.isPrimitive() && !Number.class.isAssignableFrom(raw) && raw != Boolean.class) {
            envelope.add("data", new JsonObject());
        }
    }
}
