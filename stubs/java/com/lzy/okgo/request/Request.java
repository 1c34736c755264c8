// Stand-in for OkGo 3.x (com.lzy.okgo.request.Request): common builder for params, headers and converter.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    protected final String url;
    /** Pairs in the order they were added: {key, value}. */
    protected final List<String[]> params = new ArrayList<>();
    private final Headers.Builder headers = new Headers.Builder();
    private Converter<T> converter;

    public Request(String url) {
        this.url = url;
    }

    /** isReplace (default true) drops earlier values of the same key. */
    public R params(String key, String value, boolean... isReplace) {
        if (isReplace.length == 0 || isReplace[0]) {
            for (Iterator<String[]> it = params.iterator(); it.hasNext(); ) {
                if (it.next()[0].equals(key)) it.remove();
            }
        }
        params.add(new String[]{key, value == null ? "" : value});
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** A null value (e.g. no token stored yet) sends no header. */
    public R headers(String key, String value) {
        if (value != null) headers.set(key, value);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    protected abstract okhttp3.Request.Builder generateRequest();

    /** A new OkHttp call each time, so an adapted request can be subscribed again. */
    public Call newCall() {
        okhttp3.Request request = generateRequest().headers(headers.build()).build();
        return OkGo.getInstance().getOkHttpClient().newCall(request);
    }
}
