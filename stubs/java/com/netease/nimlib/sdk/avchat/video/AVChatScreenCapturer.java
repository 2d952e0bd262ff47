package com.netease.nimlib.sdk.avchat.video;

/**
 * Stand-in for the NIM SDK's AVChatScreenCapturer, written from this project's calls; not the
 * SDK's code. The screen as video source (see AVChatVideoCapturer).
 */
public class AVChatScreenCapturer extends AVChatVideoCapturer {

    AVChatScreenCapturer() {
    }
}
