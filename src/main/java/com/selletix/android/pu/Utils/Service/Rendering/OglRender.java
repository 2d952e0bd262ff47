package com.selletix.android.pu.Utils.Service.Rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES30;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.ImageParameters;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBuffer;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBufferDef;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBufferGroup;
import com.selletix.android.pu.Utils.Service.DataBuffer.SocketData;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OpenGL ES 3 renderer of the ultrasound image: draws every view of the layout side by side from
 * the frames shown in its ImageBuffers. An image view is a scan-converted B frame (linear or
 * convex, from the probe geometry of the image parameters) through the view's grey map, with the
 * colour-flow RGBA of Render2D laid over it; in spectrum and M modes the image takes the upper part
 * of the view (half its width high, as the image overlays place it) and the strip of the newest
 * spectrum or M lines fills the lower half of the view (where its own views lie) through its own
 * grey map, over the image where the two meet.
 *
 * The screen renderer is driven by MyGLRender; the export paths render off screen into an EGL
 * pbuffer and read the frame back with paintGL(true, buffer) or paintVideoData.
 */
public class OglRender {
    private static final String TAG = "OglRender";

    private static final String VERTEX_SHADER =
            "#version 300 es\n"
            + "in vec2 aPosition;\n"
            + "uniform vec2 uArea;\n"
            + "out vec2 vPixel;\n"
            + "void main() {\n"
            + "    gl_Position = vec4(aPosition, 0.0, 1.0);\n"
            + "    vPixel = vec2((aPosition.x + 1.0) * 0.5 * uArea.x, (1.0 - aPosition.y) * 0.5 * uArea.y);\n"
            + "}\n";

    /**
     * Image views map each pixel, after undoing the zoom, back to a line position (0..255 across
     * the aperture, 128 in the middle) and a sample along the line; a strip view maps x to its
     * lines and y to the samples.
     */
    private static final String FRAGMENT_SHADER =
            "#version 300 es\n"
            + "precision highp float;\n"
            + "in vec2 vPixel;\n"
            + "out vec4 fragColor;\n"
            + "uniform vec2 uArea;\n"
            + "uniform int uKind;\n"
            + "uniform sampler2D uImage;\n"
            + "uniform sampler2D uColor;\n"
            + "uniform sampler2D uGreyMap;\n"
            + "uniform int uHasColor;\n"
            + "uniform vec3 uZoom;\n"
            + "uniform vec2 uApex;\n"
            + "uniform float uPxPerMm;\n"
            + "uniform int uConvex;\n"
            + "uniform float uRadiusMm;\n"
            + "uniform float uLinePitch;\n"
            + "uniform float uMmPerSample;\n"
            + "uniform vec2 uSamples;\n"
            + "uniform vec2 uLines;\n"
            + "uniform vec2 uFlip;\n"
            + "vec4 grey(float level) {\n"
            + "    return vec4(texture(uGreyMap, vec2((level * 255.0 + 0.5) / 256.0, 0.5)).rgb, 1.0);\n"
            + "}\n"
            + "void main() {\n"
            + "    if (uKind == 1) {\n"
            + "        fragColor = grey(texture(uImage, vec2(vPixel.y / uArea.y, vPixel.x / uArea.x)).r);\n"
            + "        return;\n"
            + "    }\n"
            + "    vec2 p = (vPixel + uZoom.yz) / uZoom.x;\n"
            + "    if (uFlip.y > 0.5) p.y = uArea.y - p.y;\n"
            + "    float dx = (p.x - uApex.x) / uPxPerMm;\n"
            + "    float dy = (p.y - uApex.y) / uPxPerMm;\n"
            + "    if (uFlip.x > 0.5) dx = -dx;\n"
            + "    float position;\n"
            + "    float depth;\n"
            + "    if (uConvex == 1) {\n"
            + "        float ry = dy + uRadiusMm;\n"
            + "        depth = length(vec2(dx, ry)) - uRadiusMm;\n"
            + "        position = atan(dx, ry) / uLinePitch + 128.0;\n"
            + "    } else {\n"
            + "        depth = dy;\n"
            + "        position = dx / uLinePitch + 128.0;\n"
            + "    }\n"
            + "    float sampleIndex = depth / uMmPerSample;\n"
            + "    float lineFraction = (position - uLines.x) / uLines.y;\n"
            + "    if (sampleIndex < 0.0 || sampleIndex >= uSamples.y || lineFraction < 0.0 || lineFraction >= 1.0) {\n"
            + "        fragColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "        return;\n"
            + "    }\n"
            + "    vec4 color = grey(texture(uImage, vec2((sampleIndex + 0.5) / uSamples.x, (position + 0.5) / 256.0)).r);\n"
            + "    if (uHasColor == 1) {\n"
            + "        vec4 flow = texture(uColor, vec2(lineFraction, sampleIndex / uSamples.x));\n"
            + "        if (flow.a > 0.5) color = vec4(flow.rgb, 1.0);\n"
            + "    }\n"
            + "    fragColor = color;\n"
            + "}\n";

    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private static final int KIND_IMAGE = 0;
    private static final int KIND_WAVE = 1;

    private static final int TEX_IMAGE = 0;
    private static final int TEX_COLOR = 1;
    private static final int TEX_WAVE = 2;
    private static final int TEX_GREY_WAVE = 3;
    /** Grey map textures of the views follow: TEX_GREY_B + view. */
    private static final int TEX_GREY_B = 4;
    private static final int VIEWS = 2;

    /** Line pitch when the probe parameters give no element length: 38.4 mm over 256 lines. */
    private static final float DEFAULT_LINE_PITCH_MM = 0.15f;
    private static final float DEFAULT_DEPTH_MM = 50f;
    /** Samples of a 512-byte B line that hold echo data; the last 8 are zeroed. */
    private static final float VALID_SAMPLE_RATIO = 504f / 512f;

    private int m_viewWidth;
    private int m_viewHeight;
    private float mScale = 1f;
    private float mOffsetX;
    private float mOffsetY;
    /** Set while a capture must show the B image only (no colour). */
    private boolean mIsCapture;
    private boolean mResourceSharing;
    private final boolean[] mGreyMapUploaded = new boolean[TEX_GREY_B + VIEWS];

    private int mProgram;
    private final int[] mTextures = new int[TEX_GREY_B + VIEWS];
    private final FloatBuffer mQuad;
    private final Render2D[] mRender2D = {new Render2D(0), new Render2D(1)};

    private int mFrameCount;
    private long mFpsStartTime;

    /**
     * The renderer takes nothing from the context; its shaders are built in.
     */
    public OglRender(Context context) {
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);
    }

    /**
     * Builds the program and textures in the current GL context.
     */
    public void initGL() {
        int vertexShader = compileShader(GLES30.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = compileShader(GLES30.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        mProgram = GLES30.glCreateProgram();
        GLES30.glAttachShader(mProgram, vertexShader);
        GLES30.glAttachShader(mProgram, fragmentShader);
        GLES30.glLinkProgram(mProgram);
        int[] status = new int[1];
        GLES30.glGetProgramiv(mProgram, GLES30.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtils.e(TAG, "link failed: " + GLES30.glGetProgramInfoLog(mProgram));
        }
        GLES30.glDeleteShader(vertexShader);
        GLES30.glDeleteShader(fragmentShader);

        GLES30.glGenTextures(mTextures.length, mTextures, 0);
        for (int texture : mTextures) {
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        }
        Arrays.fill(mGreyMapUploaded, false);
        mFpsStartTime = System.currentTimeMillis();
    }

    /**
     * Deletes what initGL built; the context that built it must be current.
     */
    public void clearGL() {
        if (mProgram != 0) {
            GLES30.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        GLES30.glDeleteTextures(mTextures.length, mTextures, 0);
        Arrays.fill(mTextures, 0);
        Arrays.fill(mGreyMapUploaded, false);
    }

    private int compileShader(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        int[] status = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtils.e(TAG, "shader compile failed: " + GLES30.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void setM_viewWidth(int viewWidth) {
        m_viewWidth = viewWidth;
    }

    public void setM_viewHeight(int viewHeight) {
        m_viewHeight = viewHeight;
    }

    /**
     * Zoom: the image is scaled by scale and moved left and up by offsetX, offsetY pixels; matrix
     * receives the same transform.
     */
    public void setMatrix(Matrix matrix, float scale, float offsetX, float offsetY) {
        mScale = scale > 0 ? scale : 1f;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        matrix.setScale(mScale, mScale);
        matrix.postTranslate(-offsetX, -offsetY);
    }

    public void setmIsCapture(boolean isCapture) {
        mIsCapture = isCapture;
    }

    /**
     * While set (an export loop over the frames of one cine), the grey maps are uploaded once and
     * shared by all frames.
     */
    public void setResourceSharing(boolean resourceSharing) {
        mResourceSharing = resourceSharing;
        if (!resourceSharing) {
            Arrays.fill(mGreyMapUploaded, false);
        }
    }

    /**
     * Draws the current frames; off screen, with a buffer, the picture is read back into it as
     * RGBA rows from the top.
     */
    public void paintGL(boolean offscreen, ByteBuffer buffer) {
        int width = m_viewWidth;
        int height = m_viewHeight;
        GLES30.glViewport(0, 0, width, height);
        GLES30.glClearColor(0f, 0f, 0f, 1f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        applyResetRequests();
        if (width > 0 && height > 0) {
            drawLayouts(width, height);
        }
        long finishStart = System.currentTimeMillis();
        GLES30.glFinish();
        countFrame((int) (System.currentTimeMillis() - finishStart));
        if (offscreen && buffer != null && width > 0 && height > 0) {
            readPixels(buffer, width, height);
        }
    }

    /**
     * Draws the current frames and reads them back: into intBuffer (one int per pixel, red in the
     * low byte, rows from the top) when given, and as a Bitmap when asked for; returns null
     * otherwise or when nothing is drawn.
     */
    public Bitmap paintVideoData(IntBuffer intBuffer, boolean returnBitmap) {
        paintGL(true, null);
        int width = m_viewWidth;
        int height = m_viewHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int[] bottomUp = new int[width * height];
        GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, IntBuffer.wrap(bottomUp));
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            System.arraycopy(bottomUp, (height - 1 - row) * width, pixels, row * width, width);
        }
        if (intBuffer != null && intBuffer.hasArray()) {
            int[] target = intBuffer.array();
            System.arraycopy(pixels, 0, target, 0, Math.min(pixels.length, target.length));
        }
        if (!returnBitmap) {
            return null;
        }
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // RGBA bytes read as a little-endian int are 0xAABBGGRR; Bitmap takes 0xAARRGGBB.
            pixels[i] = (pixel & 0xff00ff00) | ((pixel << 16) & 0xff0000) | ((pixel >> 16) & 0xff);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private void readPixels(ByteBuffer buffer, int width, int height) {
        int rowBytes = width * 4;
        int rows = Math.min(height, buffer.capacity() / rowBytes);
        buffer.position(0);
        GLES30.glReadPixels(0, height - rows, width, rows, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer);
        buffer.position(0);
        if (buffer.hasArray()) {
            byte[] data = buffer.array();
            byte[] row = new byte[rowBytes];
            int offset = buffer.arrayOffset();
            for (int top = 0, bottom = rows - 1; top < bottom; top++, bottom--) {
                System.arraycopy(data, offset + top * rowBytes, row, 0, rowBytes);
                System.arraycopy(data, offset + bottom * rowBytes, data, offset + top * rowBytes, rowBytes);
                System.arraycopy(row, 0, data, offset + bottom * rowBytes, rowBytes);
            }
        }
    }

    /**
     * ImageParameters flags: a GL reset (new surface, export) uploads the grey maps again and
     * restarts the persistence; a clear request drops the image a view keeps showing while its
     * queue is empty.
     */
    private void applyResetRequests() {
        ImageParameters parameters = ControlStub.ControlStubInterface().getImageParameters();
        if (parameters.getIsNeedToResetForGL()) {
            parameters.setIsNeedToResetForGL(false);
            Arrays.fill(mGreyMapUploaded, false);
            for (Render2D render2D : mRender2D) {
                render2D.clearShownImage();
            }
        }
        for (int view = 0; view < VIEWS; view++) {
            if (parameters.getIsClearIndexImaging(view)) {
                mRender2D[view].clearShownImage();
                parameters.setM_IsClearIndexImaging(false, view);
            }
        }
        parameters.setIsClearShowedImaging(false);
    }

    private void countFrame(int glFinishCost) {
        mFrameCount++;
        long now = System.currentTimeMillis();
        long elapsed = now - mFpsStartTime;
        if (elapsed >= 1000) {
            Render2D.setFrameStatistics((int) (mFrameCount * 1000L / elapsed), glFinishCost);
            mFrameCount = 0;
            mFpsStartTime = now;
        }
    }

    private void drawLayouts(int width, int height) {
        SonoBuffers sonoBuffers = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers();
        if (sonoBuffers == null) {
            return;
        }
        GLES30.glUseProgram(mProgram);
        int position = GLES30.glGetAttribLocation(mProgram, "aPosition");
        if (position >= 0) {
            GLES30.glEnableVertexAttribArray(position);
            GLES30.glVertexAttribPointer(position, 2, GLES30.GL_FLOAT, false, 0, mQuad);
        }
        GLES30.glUniform3f(uniform("uZoom"), mScale, mOffsetX, mOffsetY);
        int layouts = Math.max(1, Math.min(VIEWS, sonoBuffers.getLayoutNumber()));
        for (int view = 0; view < layouts; view++) {
            ImageBufferGroup group = sonoBuffers.getSonoBuffers().get(view).getmImageBufferGroup();
            drawLayout(view, group, view * width / layouts, width / layouts, height);
        }
    }

    private void drawLayout(int view, ImageBufferGroup group, int left, int width, int height) {
        ImageBuffer image = group.getImageBuffer(0);
        ImageBuffer color = mIsCapture ? null : group.getImageBuffer(1);
        ArrayList<ImageBuffer> waves = group.getImageBuffers(ImageBufferDef.ImageWave);
        ImageBuffer wave = waves.isEmpty() ? null : waves.get(0);
        int imageHeight = height;
        if (wave != null) {
            imageHeight = (image != null) ? Math.min(height, width / 2) : 0;
        }
        if (image != null && imageHeight > 0) {
            drawImage(view, image, color, left, width, imageHeight, height);
        }
        if (wave != null) {
            int waveTop = (image != null) ? height / 2 : 0;
            drawWave(view, wave, left, waveTop, width, height - waveTop, height);
        }
    }

    private void drawImage(int view, ImageBuffer image, ImageBuffer color, int left, int width, int height, int viewHeight) {
        List<SocketData> frames = image.getShowFrames(1);
        Render2D render2D = mRender2D[view];
        ByteBuffer imageData = render2D.makeBImage(frames.isEmpty() ? null : frames.get(0));
        if (imageData == null) {
            return;
        }
        int samples = render2D.imageWidth();
        int lines = render2D.colorImageHeight();
        setArea(left, 0, width, height, viewHeight);
        upload(TEX_IMAGE, 0, "uImage", GLES30.GL_R8, samples, Render2D.B_ROWS, GLES30.GL_RED, imageData);
        boolean hasColor = false;
        List<SocketData> colorFrames = color == null ? new ArrayList<SocketData>() : color.getShowFrames(1);
        if (!colorFrames.isEmpty()) {
            ByteBuffer colorData = render2D.makeCImage(colorFrames.get(0));
            if (colorData != null) {
                upload(TEX_COLOR, 1, "uColor", GLES30.GL_RGBA, samples, lines, GLES30.GL_RGBA, colorData);
                hasColor = true;
            }
        }
        uploadGreyMap(TEX_GREY_B + view, DeviceManager.getInstance().getColorMapBufferB(view));

        ImageParameters parameters = ControlStub.ControlStubInterface().getImageParameters();
        float depthMm = parameters.getDrawingDepthCM(view) * 10f;
        if (depthMm <= 0) {
            depthMm = parameters.getProbeDepthCM(view) * 10f;
        }
        if (depthMm <= 0) {
            depthMm = DEFAULT_DEPTH_MM;
        }
        float validSamples = samples * VALID_SAMPLE_RATIO;
        // SampleDistance is the depth step of one sample in mm.
        float mmPerSample = parameters.getSampleDistance(view);
        if (mmPerSample <= 0) {
            mmPerSample = depthMm / validSamples;
        }
        // The probe's wafer radius and element length are in cm. A phased array (radius 0) fans
        // its lines from the apex like a convex probe of no radius.
        float radiusMm = parameters.getM_WaferRadius(view) * 10;
        boolean convex = parameters.getM_Linear(view) == 0;
        float linePitch;
        if (convex) {
            linePitch = (float) (parameters.getM_WaferMaxAngle(view) * 2 / 256);
        } else {
            // 128 elements of WaferLength are scanned by 256 lines.
            float elementLength = parameters.getM_WaferLength(view) * 10;
            linePitch = elementLength > 0 ? elementLength / 2 : DEFAULT_LINE_PITCH_MM;
        }
        GLES30.glUniform1i(uniform("uKind"), KIND_IMAGE);
        GLES30.glUniform1i(uniform("uHasColor"), hasColor ? 1 : 0);
        GLES30.glUniform2f(uniform("uApex"), width / 2f, 0f);
        GLES30.glUniform1f(uniform("uPxPerMm"), height / depthMm);
        GLES30.glUniform1i(uniform("uConvex"), convex ? 1 : 0);
        GLES30.glUniform1f(uniform("uRadiusMm"), radiusMm);
        GLES30.glUniform1f(uniform("uLinePitch"), linePitch);
        GLES30.glUniform1f(uniform("uMmPerSample"), mmPerSample);
        GLES30.glUniform2f(uniform("uSamples"), samples, validSamples);
        GLES30.glUniform2f(uniform("uLines"), parameters.getM_StartLine(view), lines);
        // Left clear is the app's left/right flip (DeviceManager.getIsBLeftRighFlipMode), as the
        // overlays take it.
        GLES30.glUniform2f(uniform("uFlip"), parameters.getM_Left(view) == 0 ? 1f : 0f, parameters.getM_Up(view) != 0 ? 1f : 0f);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void drawWave(int view, ImageBuffer wave, int left, int top, int width, int height, int viewHeight) {
        List<SocketData> frames = wave.getShowFrames(ImageBuffer.WAVE_SHOW_FRAMES);
        if (frames.isEmpty() || height <= 0) {
            return;
        }
        ByteBuffer strip = mRender2D[view].makeWaveImage(frames);
        int lines = strip.capacity() / Render2D.WAVE_LINE_BYTES;
        setArea(left, top, width, height, viewHeight);
        upload(TEX_WAVE, 0, "uImage", GLES30.GL_R8, Render2D.WAVE_LINE_BYTES, lines, GLES30.GL_RED, strip);
        ByteBuffer greyMap;
        switch (wave.getmFrameInfo().getM_Mode()) {
            case ImageBufferDef.M_Data:
                greyMap = DeviceManager.getInstance().getColorMapBufferM();
                break;
            case ImageBufferDef.CWD_Data:
                greyMap = DeviceManager.getInstance().getColorMapBufferCWD();
                break;
            default:
                // CW (scan modes 14 and 15) fills the D buffer: its strip takes the CWD map, as
                // DeviceManager.get2DMapIndex picks the CWD curve when CW is on.
                greyMap = DeviceManager.getInstance().getCWEn() ? DeviceManager.getInstance().getColorMapBufferCWD()
                        : DeviceManager.getInstance().getColorMapBufferPW();
                break;
        }
        uploadGreyMap(TEX_GREY_WAVE, greyMap);
        GLES30.glUniform1i(uniform("uKind"), KIND_WAVE);
        GLES30.glUniform1i(uniform("uHasColor"), 0);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Viewport of a part of the picture given from its top-left corner.
     */
    private void setArea(int left, int top, int width, int height, int viewHeight) {
        GLES30.glViewport(left, viewHeight - top - height, width, height);
        GLES30.glUniform2f(uniform("uArea"), width, height);
    }

    private void upload(int texture, int unit, String sampler, int internalFormat, int width, int height, int format, ByteBuffer data) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + unit);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTextures[texture]);
        GLES30.glPixelStorei(GLES30.GL_UNPACK_ALIGNMENT, 1);
        data.position(0);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, GLES30.GL_UNSIGNED_BYTE, data);
        GLES30.glUniform1i(uniform(sampler), unit);
    }

    /**
     * 256 RGBA entries; a map not computed yet is drawn as a plain grey ramp.
     */
    private void uploadGreyMap(int texture, ByteBuffer map) {
        if (map == null || map.capacity() < 256 * 4) {
            byte[] ramp = new byte[256 * 4];
            for (int i = 0; i < 256; i++) {
                ramp[i * 4] = (byte) i;
                ramp[i * 4 + 1] = (byte) i;
                ramp[i * 4 + 2] = (byte) i;
                ramp[i * 4 + 3] = (byte) 0xFF;
            }
            map = ByteBuffer.wrap(ramp);
        }
        if (mResourceSharing && mGreyMapUploaded[texture]) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTextures[texture]);
            GLES30.glUniform1i(uniform("uGreyMap"), 2);
            return;
        }
        upload(texture, 2, "uGreyMap", GLES30.GL_RGBA, 256, 1, GLES30.GL_RGBA, map.duplicate());
        mGreyMapUploaded[texture] = true;
    }

    private int uniform(String name) {
        return GLES30.glGetUniformLocation(mProgram, name);
    }
}
