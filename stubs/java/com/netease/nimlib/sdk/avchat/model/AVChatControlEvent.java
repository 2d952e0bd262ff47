package com.netease.nimlib.sdk.avchat.model;

/**
 * Stand-in for the NIM SDK's AVChatControlEvent, written from this project's calls; not the SDK's
 * code. A control notification from another member (3: video on, 4: video off, as the caller reads
 * it).
 */
public interface AVChatControlEvent {

    int getControlCommand();
}
