package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM SDK's RequestCallback, written from this project's calls; not the SDK's
 * code. The answer to a request: success with its result, failure with a code, or an exception.
 */
public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
