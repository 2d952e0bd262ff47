package com.netease.nimlib.sdk.avchat.video;

/**
 * Stand-in for the NIM SDK's AVChatVideoCapturer, written from this project's calls; not the SDK's
 * code. A video source for the room: the camera or the screen. With no room to send to, it
 * captures nothing.
 */
public abstract class AVChatVideoCapturer {

    AVChatVideoCapturer() {
    }
}
