/*
 * Renders the frames of a loaded cine recording offscreen with EGL and OpenGL and turns them into
 * export output: a raw RGBA dump, an encoded video (optionally side by side with a twin camera
 * recording), an AVI, a DICOM file or transfer, or a single grayscale frame or bitmap. Every
 * renderer follows one sequence: load the cine when exporting, set the shared static
 * Macros.VIDEO_WIDTH/VIDEO_HEIGHT, request a GL reset, save FrameAvg and force it to 1, then,
 * holding the singleton's lock, create a context and offscreen surface, make it current, call
 * initGL, and step the image buffer index through the frames, painting each. Teardown runs
 * clearGL, makeNothingCurrent, releaseSurface and release in that order. Most exports then put the
 * size back to 1600x1600 and call restoreByExport.
 */
package com.selletix.android.pu.Utils.Helper;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGLSurface;
import android.os.Build;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Helper.gles.EglCore;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Macros;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Service.DataBuffer.VideoTool;
import com.selletix.android.pu.Utils.Service.Export.event.MakeDcmProgressEvent;
import com.selletix.android.pu.Utils.Service.Export.event.MakeVideoProgressEvent;
import com.selletix.android.pu.Utils.Service.Rendering.OglRender;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily created singleton; its monitor serializes the GL work of all export methods, since each
 * one creates and makes current its own context inside synchronized (this).
 */
public class VideoUtil {
    /**
     * Created by the first getInstance call and kept for the process lifetime.
     */
    private static VideoUtil gInstance = null;
    private boolean m_IsInit = false;

    /**
     * One ARGB int per pixel that the renderer fills for each frame through an IntBuffer wrapper;
     * it is only set during the overlay makeVideo and nulled at its end.
     */
    private int[] bitmapBuffer = null;
    /**
     * Pixels of the width-scaled overlay bitmap that are merged over each rendered frame; it has
     * the same lifetime as bitmapBuffer.
     */
    private int[] rulePixels = null;

    private VideoUtil() {
    }

    /**
     * Returns the one instance, constructing it on the first call.
     */
    public static VideoUtil getInstance() {
        if( gInstance == null ) {
            gInstance = new VideoUtil();
        }
        return gInstance;
    }

    /**
     * Appends the RGBA pixels of every cine frame to videoFileName back to back, with no header. A
     * 1600x1200 render with 50 frames writes 1600*1200*4 = 7,680,000 bytes per frame, 384,000,000
     * bytes in all.
     */
    public void makeVideo(String videoFileName, String cineDataFileFullPath) {

        // Loading the cine first makes getBufferLen below report this recording's frame count.
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadCinema(cineDataFileFullPath);

        // Each dimension is clamped to 1600 on its own; a 1920x1080 device size gives 1600x1080.
        int [] VIDEO_SIZE = DeviceUtil.getVideoSize(BaseApplication.getContext());
        Macros.VIDEO_WIDTH  = (VIDEO_SIZE[0] > 1600 ? 1600: VIDEO_SIZE[0]);
        Macros.VIDEO_HEIGHT = (VIDEO_SIZE[1] > 1600 ? 1600: VIDEO_SIZE[1]);

        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);

        // The first frame is painted with FrameAvg at 1, and the saved value is put back from the
        // second frame on.
        int iFrameAVG = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("FrameAvg").getIntValue();
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", 1);

        // If the file cannot be opened, fos stays null and frames are still rendered but nothing
        // is written.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(videoFileName);
        } catch (FileNotFoundException e) {
        }

        synchronized (this) {
            // A fresh context and renderer are built per call, so no GL state carries over between
            // exports.
            EglCore m_EglCore = new EglCore(null, 1);
            OglRender m_OglRender = new OglRender(BaseApplication.getContext());

            // The offscreen surface has exactly the output size, so the pixels read back match the
            // buffer size computed below.
            EGLSurface eglSurface = m_EglCore.createOffscreenSurface(Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT);

            // Without a surface nothing is rendered; only the context and the output file are released.
            if (eglSurface == null) {
                m_EglCore.release();
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                return;
            }
            // The context must be current before initGL, because GL calls act on the current
            // context of this thread.
            m_EglCore.makeCurrent(eglSurface);
            m_OglRender.initGL();

            m_OglRender.setM_viewWidth(Macros.VIDEO_WIDTH);
            m_OglRender.setM_viewHeight(Macros.VIDEO_HEIGHT);

            ByteBuffer dataBuffer = null;
            // Four bytes per RGBA pixel; 1600x1600 needs 10,240,000 bytes.
            int nBufferLen = Macros.VIDEO_WIDTH * Macros.VIDEO_HEIGHT * 4;
            dataBuffer = ByteBuffer.allocate(nBufferLen);

            int nCount = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferLen();
            for (long i = 0; i < nCount; i++) {

                // The frame is chosen as a fraction of the buffer; with 40 frames, i = 10 selects
                // 0.25.
                ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().setBufferIndex(i / (float) nCount);

                /*获取周期结束帧*/
                if( 0 == i ) {
                    // Frame 0 is painted twice into the same buffer, and only the result of the
                    // second paint is written.
                    m_OglRender.paintGL(true, dataBuffer);
                } else {
                    ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", iFrameAVG);//设置视频的真实帧率值
                }
                m_OglRender.paintGL(true, dataBuffer);

                if (null != fos) {
                    try {
                        fos.write(dataBuffer.array());
                    } catch (IOException e) {
                    }
                }
                // The progress count runs from 1 to nCount.
                EventBus.getDefault().post(new MakeVideoProgressEvent(( int ) (i + 1), false));
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }

            // clearGL runs while the context is still current, then the context is detached before
            // its surface and the context itself are destroyed.
            m_OglRender.clearGL();
            m_EglCore.makeNothingCurrent();
            m_EglCore.releaseSurface(eglSurface);
            m_EglCore.release();
        }

        // The size is reset to the fixed default 1600x1600, not to the values seen on entry.
        Macros.VIDEO_WIDTH  = 1600;
        Macros.VIDEO_HEIGHT = 1600;

        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restoreByExport();
    }

    /**
     * Renders frame index at width x height and writes one luma byte per pixel into data, which
     * must hold at least width*height bytes. The global size and FrameAvg are put back on both the
     * success path and the surface-failure path. No cine is loaded here, so the buffer already in
     * memory is used.
     */
    public void getImageData(int index,byte []  data,int width,int height) {
        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);
        int iFrameAVG = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("FrameAvg").getIntValue();
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", 1);

        synchronized (this) {
            // The global size is swapped for the requested one inside the lock, and the old values
            // are kept for restoring.
            int iWidth  = Macros.VIDEO_WIDTH;
            int iHeight = Macros.VIDEO_HEIGHT;
            Macros.VIDEO_WIDTH  = width;
            Macros.VIDEO_HEIGHT = height;
            EglCore m_EglCore = new EglCore(null, 1);
            OglRender m_OglRender = new OglRender(BaseApplication.getContext());

            EGLSurface eglSurface = m_EglCore.createOffscreenSurface(Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT);

            if (eglSurface == null) {
                m_EglCore.release();
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", iFrameAVG);
                Macros.VIDEO_WIDTH = iWidth;
                Macros.VIDEO_HEIGHT = iHeight;
                return;
            }
            m_EglCore.makeCurrent(eglSurface);
            m_OglRender.initGL();

            m_OglRender.setM_viewWidth(Macros.VIDEO_WIDTH);
            m_OglRender.setM_viewHeight(Macros.VIDEO_HEIGHT);

            int nBufferLen = Macros.VIDEO_WIDTH * Macros.VIDEO_HEIGHT * 4;
            ByteBuffer dataBuffer = ByteBuffer.allocate(nBufferLen);

            int nCount = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferLen();


            // index/nCount picks the frame; index 0 maps to 0.0.
            ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().setBufferIndex(index / (float) nCount);

            m_OglRender.paintGL(true, dataBuffer);

            int length = Macros.VIDEO_WIDTH* Macros.VIDEO_HEIGHT;
            byte[]source = dataBuffer.array();
            // RGBA to gray; channel bytes are unsigned
            for (int i = 0; i< length;i++)
            {
                // BT.601 luma weights; RGBA (200,100,50) gives 59.8 + 58.7 + 5.7 = 124.2, stored
                // as 124. The double is narrowed to int and then to byte, so 255 is kept as the
                // bit pattern 0xFF.
                data[i] = (byte)((source[i*4] & 0xFF)*0.299 + (source[i*4 + 1] & 0xFF)*0.587 + (source[i*4+2] & 0xFF)*0.114);
            }
            // FrameAvg is restored only after the pixels have been read.
            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", iFrameAVG);//设置视频的真实帧率值
            m_OglRender.clearGL();
            m_EglCore.makeNothingCurrent();
            m_EglCore.releaseSurface(eglSurface);
            m_EglCore.release();
            Macros.VIDEO_WIDTH = iWidth;
            Macros.VIDEO_HEIGHT = iHeight;
        }
    }

    /**
     * Like getImageData, but it returns the bitmap produced by paintVideoData after paintGL has
     * drawn the frame. It returns null when no surface can be created, after restoring FrameAvg
     * and the global size.
     */
    public Bitmap getBitmap(int index, int width, int height) {
        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);
        int iFrameAVG = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("FrameAvg").getIntValue();
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", 1);

        // Here the global size is swapped before taking the lock and restored after releasing it.
        int iWidth  = Macros.VIDEO_WIDTH;
        int iHeight = Macros.VIDEO_HEIGHT;
        Macros.VIDEO_WIDTH  = width;
        Macros.VIDEO_HEIGHT = height;
        Bitmap bitmap = null;
        synchronized (this) {
            EglCore m_EglCore = new EglCore(null, 1);
            OglRender m_OglRender = new OglRender(BaseApplication.getContext());
            EGLSurface eglSurface = m_EglCore.createOffscreenSurface(Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT);

            if (eglSurface == null) {
                m_EglCore.release();
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", iFrameAVG);
                Macros.VIDEO_WIDTH = iWidth;
                Macros.VIDEO_HEIGHT = iHeight;
                return null;
            }
            m_EglCore.makeCurrent(eglSurface);
            m_OglRender.initGL();

            m_OglRender.setM_viewWidth(Macros.VIDEO_WIDTH);
            m_OglRender.setM_viewHeight(Macros.VIDEO_HEIGHT);

            int nBufferLen = Macros.VIDEO_WIDTH * Macros.VIDEO_HEIGHT * 4;
            ByteBuffer dataBuffer = ByteBuffer.allocate(nBufferLen);

            int nCount = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferLen();


            ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().setBufferIndex(index / (float) nCount);

            m_OglRender.paintGL(true, dataBuffer);
            bitmap = m_OglRender.paintVideoData(null, true);
            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", iFrameAVG);//设置视频的真实帧率值
            m_OglRender.clearGL();
            m_EglCore.makeNothingCurrent();
            m_EglCore.releaseSurface(eglSurface);
            m_EglCore.release();
        }
        Macros.VIDEO_WIDTH = iWidth;
        Macros.VIDEO_HEIGHT = iHeight;
        return bitmap;
    }
    /**
     * Encodes the cine through VideoTool, merging the caller's overlay bitmap, scaled to the video
     * width, into every frame. When a file named cine path plus "TwinCameraVideo" exists, decoded
     * frames of that recording are placed beside the rendered image instead. A manual stop deletes
     * the output file. bitmap must be non-null, because its aspect ratio sets the render height.
     */
    public void makeVideo(String videoFileName, Bitmap bitmap,String cineDataFileFullPath,ColorMap currentColorMap, boolean needToPostEvent) {
        // Colour conversion for the YUV output is driven by the current colour map.
        VideoColor videoColor = new VideoColor(currentColorMap);
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadCinema( cineDataFileFullPath);

        int [] VIDEO_SIZE = DeviceUtil.getVideoSize(BaseApplication.getContext());
        Macros.VIDEO_WIDTH  = (VIDEO_SIZE[0] > 1600 ? 1600: VIDEO_SIZE[0]);
        Macros.VIDEO_HEIGHT = (VIDEO_SIZE[1] > 1600 ? 1600: VIDEO_SIZE[1]);

        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);

        int iFrameAVG = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("FrameAvg").getIntValue();
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", 1);

        // The device's exam mode and curve maxima are refreshed before any frame is rendered.
        DeviceManager.getInstance().getProbeExamModeBySelectName();
        DeviceManager.getInstance().updateGrayCurveIndexMaxValueAndColorMapIndexMaxValue();
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        boolean isNeedToMergetwinCameraVideo = false;
        MediaDecoder mediaDecoder = null;
        //判断有没有录制横向视频
        String twinCameraPath = cineDataFileFullPath+"TwinCameraVideo";
        // The existence of the twin recording alone selects merge mode; its frames are read by
        // MediaDecoder.
        if(new File(twinCameraPath).exists()){
            isNeedToMergetwinCameraVideo=true;
            mediaDecoder = new MediaDecoder(twinCameraPath);
        }


        boolean isExportVideotoJpg =  CommonSettings.getExportVideoToJpg();
        // The cover bitmap last used for merging; recycled at the end
        Bitmap lastRulerBitmap = bitmap;
        synchronized (this) {
            EglCore m_EglCore = new EglCore(null, 1);
            OglRender m_OglRender = new OglRender(BaseApplication.getContext());

            VideoTool m_VideoTool = new VideoTool();

            int openGLRenderWidth = Macros.VIDEO_WIDTH;
            // Integer arithmetic with the multiplication done first; VIDEO_HEIGHT 1600 with a
            // 1000x800 overlay gives 1600*800/1000 = 1280 rows.
            int openGLRenderHeight = Macros.VIDEO_HEIGHT*bitmapHeight/bitmapWidth;//上图片真实的比例*openGLRenderWidth

            long bufferTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferTime();

            EGLSurface eglSurface = m_EglCore.createOffscreenSurface(openGLRenderWidth, openGLRenderHeight);

            // On this path the method returns right after releasing the context.
            if (eglSurface == null) {
                m_EglCore.release();
                return;
            }
            m_EglCore.makeCurrent(eglSurface);
            m_OglRender.initGL();

            m_OglRender.setM_viewWidth(openGLRenderWidth);
            m_OglRender.setM_viewHeight(openGLRenderHeight);

            // The buffers cover the full video frame. The overlay rows are copied only up to
            // openGLRenderHeight.
            int iBuffferLen = Macros.VIDEO_WIDTH * Macros.VIDEO_HEIGHT;
            bitmapBuffer = new int[iBuffferLen];
            rulePixels = new int[iBuffferLen];
            IntBuffer intBufferTemp = IntBuffer.wrap(bitmapBuffer);
            intBufferTemp.position(0);

            // YUV 4:2:0 needs 1.5 bytes per pixel; 1600x1600 gives 3,840,000 bytes.
            byte[] yuvBuffer = new byte[iBuffferLen * 3 / 2];
            int nCount = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferLen();

            // bufferTime is treated as milliseconds; 60 frames over 2500 ms gives 24 fps, with
            // truncation. A bufferTime of 0 throws ArithmeticException from the long division.
            int fps = ( int ) (nCount * 1000 / bufferTime);

            boolean isEncode = false;
            int twinVideoWidth = 0;
            int twinVideoHeight = 0;
            if(!isNeedToMergetwinCameraVideo){
                // The last argument is width*height*5, which is 12,800,000 for 1600x1600.
                isEncode = m_VideoTool.initVideoTool(videoFileName, Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, fps, Macros.VIDEO_WIDTH * Macros.VIDEO_HEIGHT * 5);
            }else{
                // In merge mode fps is raised to at least 25, which keeps the interval 1000/fps
                // used below at 40 ms or less.
                if(fps<=25){
                    fps= 25;
                }
                // The twin video is scaled to the render height and added to the width. A 1280x720
                // twin at height 1600 scales by about 2.222 to 2844 columns, so the total width is
                // 4444.
                float xscale=(float)Macros.VIDEO_HEIGHT/mediaDecoder.getVideoHeight();
                twinVideoWidth= Macros.VIDEO_WIDTH+((int)(mediaDecoder.getVideoWidth()*xscale));
                twinVideoHeight=Macros.VIDEO_HEIGHT;
                // Both merged dimensions are halved on devices whose manufacturer string matches
                // this one.
                if("Teclast".equalsIgnoreCase(Build.MANUFACTURER)){
                    twinVideoWidth=twinVideoWidth/2;
                    twinVideoHeight=twinVideoHeight/2;
                }
                isEncode = m_VideoTool.initVideoTool(videoFileName, twinVideoWidth, twinVideoHeight, fps, Macros.VIDEO_WIDTH*2 * Macros.VIDEO_HEIGHT * 4);
            }

            // If the encoder fails to initialise, no frame is produced and only the GL teardown
            // runs.
            if (isEncode) {
                // The overlay is scaled uniformly by width; an 800-wide bitmap becomes 2x at a
                // width of 1600.
                float scaleX = ( float ) Macros.VIDEO_WIDTH / bitmapWidth;
                Matrix matrix = new Matrix();
                matrix.postScale( scaleX, scaleX);
                Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
                bmp2.getPixels(rulePixels, 0, Macros.VIDEO_WIDTH, 0, 0, Macros.VIDEO_WIDTH, openGLRenderHeight);
                SonoMeasureDrawHelper sonoMeasureDrawHelper=new SonoMeasureDrawHelper(cineDataFileFullPath);
                int encodeError = 0;
                // Position in the twin camera video, in milliseconds
                int videoTimeDuration = 0;
                // The bound is inclusive, so there are nCount+1 iterations and the last one
                // selects fraction 1.0.
                for (long i = 0; i <= nCount; i++) {
                    // The stop flag is polled before each frame, so a stop takes effect between
                    // frames.
                    if (!DeviceManager.getInstance().isManualStopImagesSharing()) {
                        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().setBufferIndex((float) i / nCount);
                        /*Do some operating here, update buffer to cone view*/

                        if (0 == i) {
                            // As in the raw export, frame 0 is painted an extra time before the
                            // merge path paints it again.
                            m_OglRender.paintVideoData(intBufferTemp, false);
                        } else {
                            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", iFrameAVG);//设置视频的真实帧率值
                        }

                        //此处通过 sonoMeasureDrawHelper 修改bmp2
                        //text和没text的未处理
                        Bitmap rulerBitmap = null;
                        // A null result reuses the previous overlay bitmap, and rulePixels keep
                        // their previous contents.
                        rulerBitmap = sonoMeasureDrawHelper.getMergeCoverBMP(bmp2);
                        if(null!=rulerBitmap){
                            rulerBitmap.getPixels(rulePixels, 0, Macros.VIDEO_WIDTH, 0, 0, Macros.VIDEO_WIDTH, openGLRenderHeight);
                        }else{
                            rulerBitmap=lastRulerBitmap;
                        }
                        lastRulerBitmap = rulerBitmap;
                        //此处没有考虑到检查项目是否有横向。
                        if(isNeedToMergetwinCameraVideo){
                            Bitmap bitmapReal = null;
                            // Encoded frames are emitted at a fixed interval until the twin
                            // timeline passes this cine frame's time, and videoTimeDuration
                            // carries over between cine frames. With 50 frames over 2000 ms, each
                            // frame advances 40 ms, so at 25 fps (40 ms) exactly one frame is
                            // encoded per cine frame.
                            bitmapReal = m_OglRender.paintVideoData(null, true);
                            boolean isEncoder = true;
                            int nextFrameInterval = 1000/fps;
                            // The cine time of this frame; i = 5 of 50 over 2000 ms gives 200 ms.
                            int currenTime = (int) (i / (float) nCount * bufferTime);
                            while(videoTimeDuration <= currenTime) {
                                Bitmap twinCameraBitmap = mediaDecoder.decodeFrame(videoTimeDuration);
                                Bitmap newBitmap = BitmapUtils.mergeThreeBitmap(bitmapReal, twinCameraBitmap, rulerBitmap, twinVideoWidth, twinVideoHeight);
                                yuvBuffer = BitmapUtils.bitmap2Yuv(newBitmap, videoColor);
                                isEncoder = m_VideoTool.encodeVideoData(yuvBuffer);
                                // A failed encode leaves this inner loop and then the outer loop.
                                if(!isEncoder) {
                                    encodeError = 0;
                                    break;
                                }
                                videoTimeDuration +=nextFrameInterval;
                                twinCameraBitmap.recycle();
                                newBitmap.recycle();
                            }
                            bitmapReal.recycle();
                            if (!isEncoder) {
                                break;
                            }
                        } else {
                            // The rendered pixels and the overlay are merged into one 4:2:0
                            // buffer, which is rearranged into I420 order when the device reports
                            // I420 support.
                            m_OglRender.paintVideoData(intBufferTemp, false);
                            MediaUtils.rgba2YCbCr420AndMerge(yuvBuffer, rulePixels, intBufferTemp.array(), Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, videoColor, openGLRenderHeight, sonoMeasureDrawHelper.isTransparent());

                            if (Util.isDeviceSupportI420()) {
                                yuvBuffer = BitmapUtils.NV21toI420(yuvBuffer, Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT);
                            }

                            boolean result = m_VideoTool.encodeVideoData(yuvBuffer);
                            if (!result) {
                                encodeError = 0;
                                break;
                            } else {
                                // Each frame's JPEG path replaces ".mp4" with "/", so "a.mp4"
                                // becomes "a/12.jpg" for frame 12.
                                if(isExportVideotoJpg) {
                                    Bitmap currentFrameBitmap = m_OglRender.paintVideoData(intBufferTemp, true);
                                    BitmapUtils.saveBitmapToSDCard(currentFrameBitmap, videoFileName.replace(".mp4", "/") + String.valueOf(i) + ".jpg");
                                    currentFrameBitmap.recycle();
                                }
                            }
                        }
                        // This counter holds the number of frames processed so far. It is reset to
                        // 0 on an encode failure or a stop, so the repeat loop below is skipped in
                        // those cases.
                        encodeError++;
                        EventBus.getDefault().post(new MakeVideoProgressEvent(encodeError, needToPostEvent));
                    } else {
                        //Delete video and release resource
                        File file = new File(videoFileName);
                        if (file.exists()) {
                            file.delete();
                        }
                        encodeError = 0;
                        break;
                    }
                }

                // When fewer than 5 frames were encoded, repeat the last frame up to 5
                for (; encodeError > 0 && encodeError < 5 && m_VideoTool.encodeVideoData(yuvBuffer); encodeError++) {
                }
                // The encoder is ended after any repeated frames have been added.
                m_VideoTool.EndVideoTool();
                sonoMeasureDrawHelper.clear();
            }

            m_OglRender.clearGL();
            m_EglCore.makeNothingCurrent();
            m_EglCore.releaseSurface(eglSurface);
            m_EglCore.release();
            // The shared pixel arrays are released so they are not kept between exports.
            bitmapBuffer = null;
            rulePixels = null;
        }

        Macros.VIDEO_WIDTH  = 1600;
        Macros.VIDEO_HEIGHT = 1600;

        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restoreByExport();
        // This recycles either the caller's bitmap or the last overlay returned by the draw
        // helper.
        lastRulerBitmap.recycle();
    }

    /**
     * Copies the bytes from position to limit and leaves the buffer's position at its limit;
     * position 2 with limit 10 returns 8 bytes.
     */
    public byte[] decodeValue(ByteBuffer bytebuffer) {
        int len = bytebuffer.limit() - bytebuffer.position();
        byte[] bytes = new byte[len];
        bytebuffer.get(bytes);
        return bytes;
    }

    /**
     * Writes bitmap as PNG. The stream is flushed only when compress succeeds and is always closed
     * in finally; open and write errors are printed, not thrown.
     */
    public void savePNG_After(Bitmap bitmap,String strFileName){
        File file=new File(strFileName);
        try{
            FileOutputStream fos=new FileOutputStream(file);
            try {
                if(bitmap.compress(Bitmap.CompressFormat.PNG,100,fos)) {
                    fos.flush();
                }
            } finally {
                fos.close();
            }
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }


    /**
     * Writes an AVI by sampling the cine every 100 ms of buffer time rather than once per frame:
     * 2500 ms gives samples at 0 through 2400, which is 25 frames. It uses the current global size
     * as it is and leaves FrameAvg untouched.
     */
    public void makeVideoToAvi(String videoFileName, Bitmap bitmap,String cineDataFileFullPath) {
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadCinema( cineDataFileFullPath);

        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);

        synchronized (this) {
            EglCore m_EglCore = new EglCore(null, 1);
            OglRender m_OglRender = new OglRender(BaseApplication.getContext());

            VideoTool m_VideoTool = new VideoTool();

            long bufferTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferTime();

            EGLSurface eglSurface = m_EglCore.createOffscreenSurface(Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT);

            if (eglSurface == null) {
                m_EglCore.release();
                return;
            }
            m_EglCore.makeCurrent(eglSurface);
            m_OglRender.initGL();

            m_OglRender.setM_viewWidth(Macros.VIDEO_WIDTH);
            m_OglRender.setM_viewHeight(Macros.VIDEO_HEIGHT);

            ByteBuffer rgbaByteBuffer = null;
            int iBuffferLen = Macros.VIDEO_WIDTH * Macros.VIDEO_HEIGHT * 4;
            rgbaByteBuffer = ByteBuffer.allocate(iBuffferLen);

            List<Map<String, Object>> sonoMeasureList = new ArrayList<>();
            int bitmapHeight   = bitmap.getHeight();
            int bitmapWidth    = bitmap.getWidth();
            float scaleX = ( float ) Macros.VIDEO_WIDTH / bitmapWidth;
            float scaleY = ( float ) Macros.VIDEO_HEIGHT / bitmapHeight;
            Matrix matrix = new Matrix();
            // Unlike the other exports, the overlay is stretched separately in x and y to fill the
            // whole frame.
            matrix.postScale(scaleX,scaleY);
            Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);

            int[] rulePixels = new int[Macros.VIDEO_WIDTH* Macros.VIDEO_HEIGHT];
            bmp2.getPixels(rulePixels, 0, Macros.VIDEO_WIDTH, 0, 0, Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT);

            // The handle returned by StartAvi ties every AddRGBToAvi call and the final StopAvi
            // call to one file, named by replacing ".mp4" with ".avi".
            int handle = ControlStub.ControlStubInterface().getCInterface().StartAvi(videoFileName.replace(".mp4", ".avi"));
            int dstRGBLength = Macros.VIDEO_WIDTH*Macros.VIDEO_HEIGHT*3;
            for (long i = 0; i < bufferTime; i += 100) {
                ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().setBufferIndex(i / (( float ) bufferTime));
                m_OglRender.paintGL(true, rgbaByteBuffer);
                // Each sample is converted to 3-byte RGB combined with the overlay pixels before
                // being appended.
                byte[] rgbDatas = MediaUtils.getRGBFromByteBuffer(rgbaByteBuffer.array(), Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, rulePixels);
                ControlStub.ControlStubInterface().getCInterface().AddRGBToAvi(rgbDatas, Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, 3, handle);
            }
            bmp2.recycle();
            ControlStub.ControlStubInterface().getCInterface().StopAvi(Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, Macros.VIDEO_RATE, handle);

            m_OglRender.clearGL();
            m_EglCore.makeNothingCurrent();
            m_EglCore.releaseSurface(eglSurface);
            m_EglCore.release();
        }

        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restoreByExport();

        // The caller's bitmap is recycled here, so it must not be used after this call.
        bitmap.recycle();
    }


    /**
     * Renders every cine frame with the overlay merged in and hands each RGB frame to the native
     * layer. If at least one frame was added, it then writes a DICOM file or sends the data. A
     * manual stop deletes the target file and skips the final step.
     */
    public void makeDicomFile(Bitmap bitmap, String cineDataFileFullPath, ColorMap currentColorMap, boolean needToPostEvent ) {
        VideoColor videoColor = new VideoColor(currentColorMap);
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().loadCinema( cineDataFileFullPath);

        long cineTrueTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferTime();
        ControlStub.ControlStubInterface().getDicomInterface().setSendDicomDataType("0");

        // Long cines in sync modes 2, 3 or 4 get a smaller square frame: over 35 s and up to 100 s
        // gives 1200x1200, and over 100 s gives 720x720. 60000 ms therefore gives 1200x1200.
        if( cineTrueTime > 35000L ){
            int iSyncMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SyncMode").getIntValue();
            if(   4 == iSyncMode
                    || 2 == iSyncMode
                    || 3 == iSyncMode){

                Macros.VIDEO_WIDTH  = (cineTrueTime > 100000L ? 720 : 1200);
                Macros.VIDEO_HEIGHT = (cineTrueTime <= 100000L ? 1200 : 720);
            }
        }

        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);

        int iFrameAVG = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("FrameAvg").getIntValue();
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", 1);

        int nCount = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getBufferLen();

        DeviceManager.getInstance().getProbeExamModeBySelectName();
        DeviceManager.getInstance().updateGrayCurveIndexMaxValueAndColorMapIndexMaxValue();
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        synchronized (this) {
            EglCore m_EglCore = new EglCore(null, 1);
            OglRender m_OglRender = new OglRender(BaseApplication.getContext());

            int openGLRenderWidth = Macros.VIDEO_WIDTH;
            // As in the video export, the render height follows the overlay aspect; 1600 with a
            // 1000x800 overlay gives 1280.
            int openGLRenderHeight = Macros.VIDEO_HEIGHT * bitmapHeight / bitmapWidth;//原图片真实的比例*Macros.VIDEO_WIDTH
            EGLSurface eglSurface = m_EglCore.createOffscreenSurface(openGLRenderWidth, openGLRenderHeight);
            if (eglSurface == null) {
                m_EglCore.release();
                return;
            }
            m_EglCore.makeCurrent(eglSurface);
            m_OglRender.initGL();

            m_OglRender.setM_viewWidth(openGLRenderWidth);
            m_OglRender.setM_viewHeight(openGLRenderHeight);

            int iBuffferLen = Macros.VIDEO_WIDTH * Macros.VIDEO_WIDTH;
            int[] bitmapBuffer = new int[iBuffferLen];
            IntBuffer intBufferTemp = IntBuffer.wrap(bitmapBuffer);
            intBufferTemp.position(0);

            float scaleX = ( float ) Macros.VIDEO_WIDTH / bitmapWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX,scaleX);
            Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
            int[] rulePixels = new int[Macros.VIDEO_WIDTH * Macros.VIDEO_HEIGHT];
            bmp2.getPixels(rulePixels, 0, Macros.VIDEO_WIDTH, 0, 0, Macros.VIDEO_WIDTH, openGLRenderHeight);

            SonoMeasureDrawHelper sonoMeasureDrawHelper = new SonoMeasureDrawHelper(cineDataFileFullPath);
            // Resource sharing stays on for the whole frame loop and is turned off right after it.
            m_OglRender.setResourceSharing(true);
            int encodeError = 0;
            // The bound is inclusive, giving nCount+1 frames, the last at fraction 1.0.
            for (long i = 0; i <= nCount; i++) {
                if (!DeviceManager.getInstance().isManualStopImagesSharing()) {
                    ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().setBufferIndex(( float ) i / nCount);
                    /*Do some operating here, update buffer to cone view*/

                    if (0 == i) {
                        m_OglRender.paintVideoData(intBufferTemp, false);
                    } else {
                        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("FrameAvg", iFrameAVG);//设置视频的真实帧率值
                    }

                    m_OglRender.paintVideoData(intBufferTemp, false);

                    Bitmap textBitmap = null;
                    // When the helper returns no bitmap, the base overlay pixels in rulePixels are
                    // merged instead.
                    textBitmap = sonoMeasureDrawHelper.getMergeCoverBMP(bmp2);
                    byte[] dstRGBBytes;

                    if(null != textBitmap ) {

                        int[] rotyText = new int[Macros.VIDEO_WIDTH * Macros.VIDEO_WIDTH];
                        textBitmap.getPixels(rotyText, 0, Macros.VIDEO_WIDTH, 0, 0, Macros.VIDEO_WIDTH, openGLRenderHeight);

                        dstRGBBytes = MediaUtils.getRGBFromByteBuffer(rotyText, bitmapBuffer,
                                Macros.VIDEO_WIDTH,Macros.VIDEO_HEIGHT, videoColor, openGLRenderHeight, sonoMeasureDrawHelper.isTransparent());
                    }else{

                        dstRGBBytes = MediaUtils.getRGBFromByteBuffer(rulePixels, bitmapBuffer, Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, videoColor, openGLRenderHeight, sonoMeasureDrawHelper.isTransparent());
                    }

                    // Frames are accumulated on the native side in call order, each with its byte
                    // length.
                    ControlStub.ControlStubInterface().getCInterface().AddRGBDataForMakeDicomFile(dstRGBBytes, Macros.VIDEO_WIDTH, Macros.VIDEO_HEIGHT, dstRGBBytes.length);
                    encodeError++;
                    EventBus.getDefault().post(new MakeDcmProgressEvent(encodeError, needToPostEvent));
                } else {
                    //Delete the DICOM file being made
                    File file = new File(ControlStub.ControlStubInterface().getDicomInterface().getSaveTOStronge());
                    if (file.exists()) {
                        file.delete();
                    }
                    encodeError = 0;
                    break;
                }
            }
            m_OglRender.setResourceSharing(false);
            // Only runs when at least one frame was added. The padding is the vertical margin
            // above the render area; height 1600 with 1280 rendered rows gives 160.
            if( 0 < encodeError ) {
                int iPadding = (Macros.VIDEO_HEIGHT - openGLRenderHeight)/2;
                ControlStub.ControlStubInterface().getDicomInterface().createImageRegions(iPadding, Macros.VIDEO_WIDTH, openGLRenderHeight);
                String fileName = ControlStub.ControlStubInterface().getDicomInterface().getSaveTOStronge();
                // A non-empty save path writes a file; an empty one sends the data instead.
                if (fileName.length() > 0) {
                    ControlStub.ControlStubInterface().getCInterface().MakeRGBToDicomFile(fileName);
                }else{
                    ControlStub.ControlStubInterface().getCInterface().SendDICOM();
                }
            }

            m_OglRender.clearGL();
            m_EglCore.makeNothingCurrent();
            m_EglCore.releaseSurface(eglSurface);
            m_EglCore.release();
            sonoMeasureDrawHelper.clear();
        }

        // The size is reset to 1600x1600 whatever the sync-mode branch chose.
        Macros.VIDEO_WIDTH  = 1600;
        Macros.VIDEO_HEIGHT = 1600;

        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restoreByExport();
        // The caller's bitmap is recycled, so it must not be used after this call.
        bitmap.recycle();
    }
}
