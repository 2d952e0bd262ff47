package com.netease.nimlib.sdk.avchat.video;

import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Stand-in for the NIM SDK's AVChatVideoCapturerFactory, written from this project's calls; not
 * the SDK's code. Makes the camera and screen video sources; the screen one takes the
 * screen-capture permission result and a callback for when capture stops, neither used since it
 * captures nothing.
 */
public class AVChatVideoCapturerFactory {

    public static AVChatCameraCapturer createCameraPolicyCapturer(boolean useTexture) {
        return new AVChatCameraCapturer();
    }

    public static AVChatScreenCapturer createScreenVideoCapturer(Intent mediaProjectionPermissionResultData,
                                                                 MediaProjection.Callback callback) {
        return new AVChatScreenCapturer();
    }
}
