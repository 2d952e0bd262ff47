package com.netease.nimlib.sdk.avchat.video;

/**
 * Stand-in for the NIM SDK's AVChatCameraCapturer, written from this project's calls; not the
 * SDK's code. The camera as video source (see AVChatVideoCapturer).
 */
public class AVChatCameraCapturer extends AVChatVideoCapturer {

    AVChatCameraCapturer() {
    }
}
