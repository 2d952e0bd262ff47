package com.selletix.android.pu.Utils.Helper.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

/**
 * An EGL display and OpenGL ES context (ES 3 when the device offers it, else ES 2) for drawing off
 * the screen, as VideoUtil and VideoHelper do for video export. Surfaces are made, made current and
 * released through this object; release() ends the context.
 */
public class EglCore {
    private static final String TAG = "EglCore";

    /**
     * The config must also suit a MediaCodec input surface.
     */
    public static final int FLAG_RECORDABLE = 0x01;

    /**
     * EGL_RECORDABLE_ANDROID, not in EGL14.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig mEGLConfig = null;

    /**
     * sharedContext: context whose textures are shared, or null for none. flags: 0 or
     * FLAG_RECORDABLE. When no context can be made, the failure is logged and
     * createOffscreenSurface returns null.
     */
    public EglCore(EGLContext sharedContext, int flags) {
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            LogUtils.e(TAG, "unable to get EGL14 display");
            return;
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            LogUtils.e(TAG, "unable to initialize EGL14");
            mEGLDisplay = EGL14.EGL_NO_DISPLAY;
            return;
        }
        boolean recordable = (flags & FLAG_RECORDABLE) != 0;
        // ES 3 first; ES 2 when the device has no ES 3 config or context.
        for (int glVersion = 3; glVersion >= 2 && mEGLContext == EGL14.EGL_NO_CONTEXT; glVersion--) {
            EGLConfig config = getConfig(glVersion, recordable);
            if (config == null) {
                continue;
            }
            int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL14.EGL_NONE};
            EGLContext context = EGL14.eglCreateContext(mEGLDisplay, config, sharedContext, contextAttributes, 0);
            if (EGL14.eglGetError() == EGL14.EGL_SUCCESS && context != null && context != EGL14.EGL_NO_CONTEXT) {
                mEGLConfig = config;
                mEGLContext = context;
            }
        }
        if (mEGLContext == EGL14.EGL_NO_CONTEXT) {
            LogUtils.e(TAG, "unable to create an EGL context");
        }
    }

    private EGLConfig getConfig(int glVersion, boolean recordable) {
        int renderableType = glVersion >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT,
                recordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEGLDisplay, attributes, 0, configs, 0, configs.length, numConfigs, 0)
                || numConfigs[0] == 0) {
            LogUtils.w(TAG, "no RGBA8888 config for ES " + glVersion);
            return null;
        }
        return configs[0];
    }

    /**
     * A pbuffer surface of the given size, or null when it cannot be made (or no context exists).
     */
    public EGLSurface createOffscreenSurface(int width, int height) {
        if (mEGLContext == EGL14.EGL_NO_CONTEXT) {
            return null;
        }
        int[] surfaceAttributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        EGLSurface surface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttributes, 0);
        if (EGL14.eglGetError() != EGL14.EGL_SUCCESS || surface == null || surface == EGL14.EGL_NO_SURFACE) {
            LogUtils.e(TAG, "eglCreatePbufferSurface failed for " + width + "x" + height);
            return null;
        }
        return surface;
    }

    /**
     * Makes the context current on this thread, drawing to and reading from the surface.
     */
    public void makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(mEGLDisplay, surface, surface, mEGLContext)) {
            LogUtils.e(TAG, "eglMakeCurrent failed");
        }
    }

    /**
     * Leaves this thread with no current context and surface.
     */
    public void makeNothingCurrent() {
        if (!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            LogUtils.e(TAG, "eglMakeCurrent (nothing) failed");
        }
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(mEGLDisplay, surface);
    }

    /**
     * Ends the context and the display connection. The object is unusable afterwards.
     */
    public void release() {
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (mEGLContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLConfig = null;
    }
}
