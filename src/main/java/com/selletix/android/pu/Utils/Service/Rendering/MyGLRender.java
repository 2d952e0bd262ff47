/*
 * Renders an OpenGL ES surface through one OglRender shared by every instance, and reads each
 * painted frame back into Bitmaps for screenshots and image-detection modules. onSurfaceCreated
 * builds or resets that renderer. onSurfaceChanged records the surface size that every readback
 * depends on. onDrawFrame paints, then reads pixels while the frame is still current. Screenshots
 * are requested through setCapture and setCaptureArea and delivered to the IListener on a new
 * thread. The static DrawingControl flag gates all painting and readback.
 */
package com.selletix.android.pu.Utils.Service.Rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES30;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.os.Message;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAV;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SuperNeedleAutoAngle.SuperNeedleAutoAngle;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRender
    implements GLSurfaceView.Renderer
{

    public void setListener(IListener listener)
    {
        mListener = listener;
    }

    /**
     * Static, so it affects every instance; while false, onDrawFrame neither paints nor reads any
     * pixels.
     */
    public static void setDrawingControl(boolean drawingControl)
    {
        DrawingControl = drawingControl;
    }

    public MyGLRender()
    {
        mCaptureArea = kCaptureAreaFull;
        mContext = BaseApplication.getContext();
        mNeedCapture = false;
        mMatrix = new Matrix();
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig eglconfig)
    {
        GLES30.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        // mRender is static and survives surface recreation, so a second call clears the old GL
        // state instead of building a new renderer; initGL runs in both cases.
        if(mRender == null)
        {
            mRender = new OglRender(mContext);
            // GL_RENDERER is the name string of the GPU.
            CommonSettings.setGPURender(gl.glGetString(GL10.GL_RENDERER));
        } else
        {
            mRender.clearGL();
        }
        mRender.initGL();
        ControlStub.ControlStubInterface().getImageParameters().setIsNeedToResetForGL(true);
    }

    public OglRender getRender()
    {
        return mRender;
    }

    public void onDrawFrame(GL10 gl)
    {
        // The frame is painted and read under this instance's lock; setCapture and setCaptureArea
        // do not take it.
        synchronized(this)
        {
            if(DrawingControl)
            {
                if(mNeedCapture)
                {
                    mRender.paintGL(false, null);
                    Bitmap bitmap = createBitmapFromSurface(gl);
                    // The flag is checked again after the readback. If it was cleared in the
                    // meantime, the bitmap is dropped without notifying anyone.
                    if(mNeedCapture)
                    {
                        mNeedCapture = false;
                        // Resetting the area means each screenshot needs its own setCaptureArea
                        // call. Until then, the detection reads below also use the full width.
                        mCaptureArea = kCaptureAreaFull;
                        mExcludeColorCapture = false;
                        mRender.setmIsCapture(false);
                        (new Thread(new Runnable() {
                            public void run()
                            {
                                if(mListener != null)
                                    mListener.onScreenShot(bitmap);
                            }
                        })).start();
                    }
                } else
                {
                    mRender.paintGL(false, null);
                }
                if(ControlStub.ControlStubInterface().getCatchImage())
                {
                    if(ControlStub.ControlStubInterface().getAutoDopplerRunStatus())
                    {
                        // In scan mode 1, the frame is painted again with exclude-color capture on
                        // before the read. The flag is turned off after saveBitmap, even if it throws.
                        if(DeviceManager.getInstance().getSystemScanMode() == 1)
                        {
                            setmExcludeColorCapture(true);
                            mRender.paintGL(false, null);
                        }
                        try{
                            Bitmap bitmap = createBitmapFromSurface(gl);
                            ControlStub.ControlStubInterface().getAutoDopplerDetection().saveBitmap(bitmap);
                        }catch (Exception e){
                            e.printStackTrace();
                        }finally{
                            setmExcludeColorCapture(false);
                        }
                    }
                    if(ControlStub.ControlStubInterface().getBLineRunStatus())
                    {
                        Bitmap bitmap = createBitmapFromSurface(gl);
                        ControlStub.ControlStubInterface().getBLineDetection().saveBitmap(bitmap);
                    }
                }
                dealImageDetection(gl);
            }
            return;
        }
    }

    /**
     * Each module gets its own fresh readback of the same frame, either when it is enabled and
     * hungry or when a one-time detection is pending and idle. This gives up to seven glReadPixels
     * calls in one frame.
     */
    private void dealImageDetection(GL10 gl){
        if (RTImt.getInstance().isEnable() && RTImt.getInstance().isHungry()){
            Bitmap bitmap = createBitmapFromSurface(gl);
            RTImt.getInstance().feed(bitmap);
        }

        if (SonoCpi.getInstance().isEnable() && SonoCpi.getInstance().isHungry()){
            Bitmap bitmap = createBitmapFromSurface(gl);
            SonoCpi.getInstance().feed(bitmap);
        }

        if (SonoCpi.getInstance().isOneTimeDetection() && !SonoCpi.getInstance().isOneTimeDetectionTaskBusy()){
            Bitmap bitmap = createBitmapFromSurface(gl);
            SonoCpi.getInstance().feedOneTime(bitmap);
        }

        if (SonoMSK.getInstance().isEnable() && SonoMSK.getInstance().isHungry()){
            Bitmap bitmap = createBitmapFromSurface(gl);
            SonoMSK.getInstance().feed(bitmap);
        }

        if (SonoMSK.getInstance().isOneTimeDetection() && !SonoMSK.getInstance().isOneTimeDetectionTaskBusy()){
            Bitmap bitmap = createBitmapFromSurface(gl);
            SonoMSK.getInstance().feedOneTime(bitmap);
        }

        if (SuperNeedleAutoAngle.getInstance().isEnable() && SuperNeedleAutoAngle.getInstance().isHungry()){
            Bitmap bitmap = createBitmapFromSurface(gl);
            SuperNeedleAutoAngle.getInstance().feed(bitmap);
        }

        if (SonoAV.getInstance().isEnable() && SonoAV.getInstance().isHungry()){
            Bitmap bitmap = createBitmapFromSurface(gl);
            SonoAV.getInstance().feed(bitmap);
        }
    }

    /**
     * Returns null before onSurfaceChanged has set a non-zero size, and on any exception.
     */
    private Bitmap createBitmapFromSurface(GL10 gl)
    {
        int w = mWidth;
        int h = mHeight;
        int captureArea = mCaptureArea;
        int offset = 0;
        int wh = w * h;
        if(wh == 0)
            return null;
        // Example: on a 1080x720 surface, kCaptureArea2BRight reads from x = 540 with width 540.
        // kCaptureArea2BLeft reads from x = 0 with width 540. Any other value reads all 1080
        // columns. With an odd width of 1081, the last column is skipped.
        if(captureArea == kCaptureArea2BRight)
        {
            offset = w / 2;
            w /= 2;
        }
        else if(captureArea == kCaptureArea2BLeft)
        {
            w /= 2;
        }
        int rgbaPixels[] = new int[w * h];
        int argbPixels[] = new int[w * h];
        IntBuffer intbuffer = IntBuffer.wrap(rgbaPixels);
        intbuffer.position(0);
        try
        {
            // This reads the frame just painted,
            // before GLSurfaceView swaps buffers, so it has to run inside onDrawFrame on the GL
            // thread.
            gl.glReadPixels(offset, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intbuffer);
            int rowStart = 0;
            // Flip rows vertically and swap red/blue channels for the ARGB bitmap
            for(int row = 0; row < h; row++)
            {
                for(int col = 0; col < w; col++)
                {
                    int pixel = rgbaPixels[rowStart + col];
                    // GL rows start at the bottom, so with h = 720 source row 0 lands in bitmap
                    // row 719. Read as little-endian ints, the bytes give 0xAABBGGRR. Masking
                    // keeps alpha and green and trades red and blue, so 0xFF3366CC becomes
                    // 0xFFCC6633.
                    argbPixels[(h - row - 1) * w + col] = pixel & 0xff00ff00 | (pixel << 16 & 0xff0000) | pixel >> 16 & 0xff;
                }
                rowStart += w;
            }
            return Bitmap.createBitmap(argbPixels, w, h, Bitmap.Config.ARGB_8888);
        }
        catch(GLException glexception)
        {
            // GL errors return null quietly, while other exceptions are printed first.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
        GLES30.glViewport(0, 0, w, h);
        mRender.setM_viewHeight(h);
        mRender.setM_viewWidth(w);
        mRender.setM_viewWidth(w);
        // Stored after the renderer is updated; createBitmapFromSurface reads these values, not
        // the renderer's.
        mWidth = w;
        mHeight = h;
        if(mListener != null)
            mListener.onSurfaceChanged(w, h);
    }

    public void setMatrix(float scale, float offsetX, float offsetY)
    {
        // Uses this instance's own Matrix object. mRender is null until the first
        // onSurfaceCreated, so calling this earlier throws NullPointerException.
        mRender.setMatrix(mMatrix, scale, offsetX, offsetY);
    }

    public void setCaptureArea(int captureArea)
    {
        // Expects one of the kCaptureArea constants. It applies to the next screenshot and to
        // every detection read until that screenshot resets it.
        mCaptureArea = captureArea;
    }

    public void setCapture(boolean flag)
    {
        mNeedCapture = flag;
    }

    public void setmExcludeColorCapture(boolean flag)
    {
        // Mirrors the flag into the renderer, so the next paintGL sees it; this needs mRender to
        // exist.
        mExcludeColorCapture = flag;
        mRender.setmIsCapture(flag);
    }

    protected void handleMsg(Message message)
    {
    }

    private static final String TAG = "MyGLRenderer";
    /**
     * Capture-area codes: -1 means full width, while 0 and 1 select the left or right half of the
     * surface.
     */
    public static final int kCaptureAreaFull = -1;
    public static final int kCaptureArea2BLeft = 0;
    public static final int kCaptureArea2BRight = 1;
    private ByteBuffer m_ByteBuffer;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private int mCaptureArea;
    private Matrix mMatrix;
    private boolean mNeedCapture;
    private IListener mListener;
    private boolean mExcludeColorCapture;
    private static boolean DrawingControl = true;

    /**
     * Shared across all instances, so a later instance reuses the renderer built by an earlier
     * one.
     */
    private static OglRender mRender;

    /**
     * onSurfaceChanged receives the new width and height. onScreenShot is called on a freshly
     * started thread, not on the GL thread.
     */
    public static interface IListener
    {

        public abstract void onSurfaceChanged(int i, int j);

        public abstract void onScreenShot(Bitmap bitmap);
    }

}
