/*
 * Base RxJava observer that hands each callback to an overridable hook and reports errors as
 * toasts. Subclasses implement _onNext. Any exception thrown by _onNext is caught and dropped, so
 * it never reaches onError.
 */
package com.garriro.network.rxjava;

import com.garriro.network.utils.AToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RxObserver<T> implements Observer<T> {
    private String newToken;

    @Override
    public void onSubscribe(Disposable d) {
        _onSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        try {
            _onNext(t);
        } catch (Exception e) {
        }
    }


    @Override
    public void onError(Throwable e) {
        _onError(e.getMessage());

        // Messages "100401" and "100402" show no toast. A null message, or one containing any
        // letter, shows a fixed failure text. Any other message is shown as it is.
        if ("100401".equals(e.getMessage())){
        } else if ("100402".equals(e.getMessage())){

        } else {
            String regex = ".*[a-zA-Z].*";//字母
            // A failure without a message (a null pointer, some network errors) is a failure too.
            boolean isMsg = e.getMessage() == null || e.getMessage().matches(regex);
            if (isMsg){
                AToast.showError("访问失败了");
            } else {
                AToast.showSuccess(e.getMessage());
            }
        }
    }

    @Override
    public void onComplete() {
        _onComplete();
    }


    public void _onSubscribe(Disposable d) {
    }

    public abstract void _onNext(T value);


    public void _onComplete() {
    }

    protected void _onError(String message) {
    }
}
