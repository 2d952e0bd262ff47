package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Stand-in for the NIM SDK's AVChatTextureViewRenderer, written from this project's calls; not the
 * SDK's code. A TextureView a room member's video is drawn on; the project also shows its own
 * camera preview on its surface texture.
 */
public class AVChatTextureViewRenderer extends TextureView {

    public AVChatTextureViewRenderer(Context context) {
        super(context);
    }

    public AVChatTextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scaling is left to the TextureView in any case. */
    public void setEnableHardwareScaler(boolean enabled) {
    }
}
