/*
 * Builds a transformer that uses flatMap to turn each envelope into either exactly one data item
 * or an error. Subscribers read the error's message, which is either the server's text or the code
 * digits.
 */
package com.garriro.network.rxjava;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Unwraps BaseResponse: code 1 emits data; any other code fails with the server's msg, and
 * 100401/100402 fail with exactly those digits.
 */
public class RxResultHelper {

    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {
        return new ObservableTransformer<BaseResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<BaseResponse<T>> upstream) {
                return upstream.flatMap(new Function<BaseResponse<T>, ObservableSource<T>>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public ObservableSource<T> apply(BaseResponse<T> response) {
                        // Envelopes are handled one by one; each one ends the stream with an error
                        // unless its code is 1.
                        int code = response.getCode();
                        if (code == 1) {
                            T data = response.getData();
                            // RxJava forbids null items; a data-less success arrives as "".
                            return Observable.just(data != null ? data : (T) "");
                        }
                        if (code == 100401 || code == 100402) {
                            return Observable.error(new Throwable(String.valueOf(code)));
                        }
                        String msg = response.getMsg();
                        // Example: code 0 with msg "bad" fails with "bad"; code 0 with a null or
                        // empty msg fails with "0".
                        return Observable.error(new Throwable(msg == null || msg.isEmpty() ? String.valueOf(code) : msg));
                    }
                });
            }
        };
    }
}
