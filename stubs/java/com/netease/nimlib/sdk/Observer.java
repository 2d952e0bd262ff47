package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM SDK's Observer, written from this project's calls; not the SDK's code. Gets
 * the events it is registered for.
 */
public interface Observer<T> {

    void onEvent(T t);
}
