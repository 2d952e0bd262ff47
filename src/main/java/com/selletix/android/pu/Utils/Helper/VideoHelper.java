/*
 * Renders buffered image frames offscreen into Bitmaps at a chosen size. init swaps global state:
 * it forces the FrameAvg parameter to 1, replaces Macros.VIDEO_WIDTH and VIDEO_HEIGHT, then builds
 * an EGL context, an offscreen surface and a renderer. getBitmap selects a frame by index and
 * paints it, and release undoes init and restores the saved values. Calls must go init (returning
 * true), then any number of getBitmap, then release, because getBitmap and release use the objects
 * that init creates.
 */
package com.selletix.android.pu.Utils.Helper;

import android.graphics.Bitmap;
import android.opengl.EGLSurface;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.gles.EglCore;
import com.selletix.android.pu.Utils.Manager.Macros;
import com.selletix.android.pu.Utils.Service.Rendering.OglRender;

import java.nio.ByteBuffer;

public class VideoHelper {

    private int widthBackup;
    private int heightBackup;
    /**
     * The FrameAvg value from before init, written back by release and by the failure path in
     * init.
     */
    private int frameAvg;
    private ByteBuffer encodeBuffer;
    private EGLSurface ef;
    private EglCore core;
    private OglRender render;

    public boolean init(int width, int height) {
        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);

        frameAvg = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("FrameAvg").getIntValue();
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", Integer.valueOf(1));

        // The previous global video size, kept so it can be restored afterwards.
        widthBackup = Macros.VIDEO_WIDTH;
        heightBackup = Macros.VIDEO_HEIGHT;
        Macros.VIDEO_WIDTH = width;
        Macros.VIDEO_HEIGHT = height;

        synchronized (this) {
            core = new EglCore(null, 1);
            render = new OglRender(BaseApplication.getContext());

            ef = core.createOffscreenSurface(Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT);

            // On failure core is released, FrameAvg and the video size are restored, and false is
            // returned.
            if (ef == null) {
                core.release();
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", Integer.valueOf(frameAvg));
                Macros.VIDEO_WIDTH = widthBackup;
                Macros.VIDEO_HEIGHT = heightBackup;
                return false;
            }
            // Binds the context to the calling thread. The GL calls here and in getBitmap need the
            // context current on the thread that makes them.
            core.makeCurrent(ef);
            render.initGL();
            render.setM_viewWidth(Macros.VIDEO_WIDTH);
            render.setM_viewHeight(Macros.VIDEO_HEIGHT);
            // Four bytes per pixel; for example, 640 × 480 needs 1,228,800 bytes.
            encodeBuffer = ByteBuffer.allocate(Macros.VIDEO_WIDTH * Macros.VIDEO_HEIGHT * 4);
        }
        return true;
    }

    /**
     * Reverses init: restores FrameAvg, clears GL, unbinds the context, releases the surface and
     * then the core, and restores the video size.
     */
    public void release() {
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", Integer.valueOf(frameAvg));
        render.clearGL();
        core.makeNothingCurrent();
        core.releaseSurface(ef);
        core.release();
        Macros.VIDEO_WIDTH = widthBackup;
        Macros.VIDEO_HEIGHT = heightBackup;
    }

    public Bitmap getBitmap(int i) {
        // Turns a frame number into a fraction of the buffer length using float division, so frame
        // 30 of 120 gives 0.25.
        float index = (float) i / ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferLen();
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().setBufferIndex(index);
        // Passes encodeBuffer to paintGL, then returns whatever paintVideoData produces.
        render.paintGL(true, encodeBuffer);
        return render.paintVideoData(null, true);
    }
}
