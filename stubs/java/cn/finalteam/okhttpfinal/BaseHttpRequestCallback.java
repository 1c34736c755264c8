// Stand-in for okhttpfinal (cn.finalteam.okhttpfinal.BaseHttpRequestCallback): main-thread callbacks; T comes from the subclass.
package cn.finalteam.okhttpfinal;

public class BaseHttpRequestCallback<T> {
    public BaseHttpRequestCallback() {
    }

    public void onStart() {
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
