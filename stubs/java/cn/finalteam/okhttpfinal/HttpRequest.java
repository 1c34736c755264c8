// Stand-in for okhttpfinal (cn.finalteam.okhttpfinal.HttpRequest): multipart POST through OkHttp, answers parsed with Gson.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    /** errorCode given to onFailure when no HTTP status is known (network or parse error). */
    public static final int ERROR_NETWORK = -1;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A String field receives the JSON text when the server sends an object or array there. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(String.class, new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Gson's own String adapter throws on an object or array token, but this one returns
            // that value's JSON text instead.
            if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
                return JsonParser.parseReader(in).toString();
            }
            return in.nextString();
        }
    }).create();

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void post(String url, RequestParams params, final BaseHttpRequestCallback callback) {
        MAIN.post(callback::onStart);
        Call call;
        try {
            call = CLIENT.newCall(new Request.Builder().url(url).headers(params.headers.build())
                    .post(params.body()).build());
        } catch (RuntimeException e) {
            fail(callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final Object result;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        fail(callback, r.code(), r.message());
                        return;
                    }
                    String body = r.body().string();
                    Type type = resultType(callback);
                    result = type == String.class ? body : GSON.fromJson(body, type);
                } catch (Exception e) {
                    fail(callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
                    return;
                }
                MAIN.post(() -> {
                    callback.onSuccess(result);
                    callback.onFinish();
                });
            }
        });
    }

    private static void fail(final BaseHttpRequestCallback<?> callback, final int code, final String msg) {
        MAIN.post(() -> {
            callback.onFailure(code, msg);
            callback.onFinish();
        });
    }

    /** T of the callback's subclass, String when not given. */
    private static Type resultType(BaseHttpRequestCallback<?> callback) {
        Type superType = callback.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return String.class;
    }
}
