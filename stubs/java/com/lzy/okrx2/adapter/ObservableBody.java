// Stand-in for OkRx2 (com.lzy.okrx2.adapter.ObservableBody): a cold Observable of the converted response body.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.request.Request;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Response;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    /** Runs the request on the subscribing thread, emits the one converted body and completes. */
    @Override
    public Observable<T> adapt(final Request<T, ?> request) {
        return Observable.create(emitter -> {
            T body;
            try {
                Call call = request.newCall();
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    body = request.getConverter().convertResponse(response);
                }
            } catch (Throwable t) {
                // Observers read getMessage() unchecked, so it is never null.
                emitter.tryOnError(t.getMessage() != null ? t : new IOException(t.toString(), t));
                return;
            }
            emitter.onNext(body);
            emitter.onComplete();
        });
    }
}
