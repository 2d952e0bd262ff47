package com.netease.nimlib.sdk.avchat;

/**
 * Stand-in for the NIM SDK's AVChatCallback, written from this project's calls; not the SDK's
 * code. The answer to an audio/video room request.
 */
public interface AVChatCallback<T> {

    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
