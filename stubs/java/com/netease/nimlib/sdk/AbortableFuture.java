package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM SDK's AbortableFuture, written from this project's calls; not the SDK's
 * code. A request that has succeeded (see NIMClient): the callback set on it gets onSuccess with the
 * result on the main thread, unless the request is aborted first.
 */
public class AbortableFuture<T> {

    private final T mResult;
    private volatile boolean mAborted;

    AbortableFuture(T result) {
        mResult = result;
    }

    public void setCallback(final RequestCallback<T> callback) {
        NIMClient.post(new Runnable() {
            @Override
            public void run() {
                if (!mAborted && callback != null) {
                    callback.onSuccess(mResult);
                }
            }
        });
    }

    public void abort() {
        mAborted = true;
    }
}
