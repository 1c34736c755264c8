// Stand-in for OkGo 3.x (com.lzy.okgo.request.GetRequest): GET with the params as the query string.
package com.lzy.okgo.request;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) throw new IllegalArgumentException("unexpected url: " + url);
        HttpUrl.Builder builder = base.newBuilder();
        for (String[] p : params) builder.addQueryParameter(p[0], p[1]);
        return new okhttp3.Request.Builder().url(builder.build()).get();
    }
}
