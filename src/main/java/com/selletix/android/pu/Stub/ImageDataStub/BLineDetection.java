/*
 * Detects the pleural line and B-lines in ultrasound frames by converting bitmaps to grey or RGB
 * byte arrays and passing them to native routines through ControlStub's CInterface; the resulting
 * point lists and thickness statistics go into an ImageDataCallbackInfo, which is handed to
 * updateImageDataCallbackInfo. Most detection runs on worker threads. startBLineDetection starts a
 * DetectRunnable that reads the bitmap stored by saveBitmap, checks the pleural line by a linear
 * or a convex path, then finds B-lines. The three-argument BLineDetection copies the data and
 * starts a bLineDetectionThread. m_Mutex guards the open and busy flags, the stored bitmap and
 * some native calls. needBreak lets setImageParams cancel an in-flight result, and m_fPlinefrom
 * records whether setLungDetectParams has been applied.
 */
package com.selletix.android.pu.Stub.ImageDataStub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Home.blines.PointsComparator;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Macros;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBuffer;
import com.dd.plist.NSArray;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class BLineDetection
{
    private static final String TAG  = BLineDetection.class.getSimpleName();
    Timer                       timer;
    /**
     * Guards m_IsOpen, m_Running and m_BitmapForBLine, and wraps some of the native detection
     * calls so they do not overlap with each other.
     */
    private Mutex               m_Mutex  = null;

    /**
     * Busy flag read through isBusy. Detection entry points set it to true, and each of their
     * return paths clears it. DetectRunnable only clears it and never sets it.
     */
    private volatile boolean    m_Running = false;
    /**
     * Set to true by setImageParams while the image is not frozen. DetectRunnable clears it when
     * it finds the image frozen; otherwise it discards its result, reports empty pleural lists and
     * then clears the flag.
     */
    private volatile boolean    needBreak = false;

    /**
     * On/off state changed by setRunStatus; switching it off also signals lastTask to exit.
     */
    private boolean             m_IsOpen = false;
    /**
     * Set by setImageParams. In this class the two depth fields are only used to build the names
     * of dump files.
     */
    private float               m_fCurrentDepth = 0;
    private float               m_fMaxDepth     = 0;
    /**
     * Sent to the native setLungImgParams, and reset to 102 each time setImageParams runs.
     */
    private int                 m_iMaxSig       = 102;
    private int                 m_iDr           = 0;
    /**
     * Per-probe counters that number the dump files; two probe names share m_iCountL. The
     * byte-array saveImageForTest increments them, and the bitmap overload only reads them.
     */
    private int                 m_iCountL       = 0;
    private int                 m_iCountT       = 0;
    private int                 m_iCountX       = 0;
    /**
     * -1 marks that the lung detection parameters have not been applied, and setLungDetectParams
     * sets it to 0.5f. Several entry points test this value before calling native detection.
     */
    private float               m_fPlinefrom    = -1;
	/**
	 * Time in milliseconds of the last raw-data dump, used to allow at most one dump per 300 ms.
	 */
	private	long				m_SaveTime = 0;
	
	/**
	 * When true, the five-argument BLineDetection writes its input bytes to external storage
	 * before detecting.
	 */
	private boolean             m_IsSaveBLineData = true;
    /**
     * Bitmap owned by this class. saveBitmap replaces and recycles it, and getBitmap hands out
     * copies, so callers never hold this instance.
     */
    private Bitmap              m_BitmapForBLine  = null;
    private int                 iColorArgb        = 0xFD00;

    /**
     * The most recent DetectRunnable; setRunStatus(false) calls exit on it and drops the
     * reference.
     */
    private DetectRunnable      lastTask    = null;
    /**
     * Shared by handleScale, which resets it on every call.
     */
    private Matrix matrix = new Matrix();

    /**
     * Copies the two model files out of the assets before any detection can use them.
     */
    public BLineDetection()
    {
        if (m_Mutex == null)
            m_Mutex = new Mutex();
        
        createBlineDicFile("bline.mnn");
        createBlineDicFile("pline.mnn");
    }

    /**
     * Copies assets/paras/<name> to the native engine directory in 1 KB chunks, overwriting any
     * existing file. On success both streams are closed and the method returns early. On any
     * exception the trace is printed, and whichever streams were opened are closed, with errors
     * from closing also printed.
     */
    private void createBlineDicFile(String strfilename)
    {
        Exception   error;
        InputStream ins = null;
        OutputStream out = null;

        try
        {
            ins = BaseApplication.getContext().getAssets().open("paras/" + strfilename);
            out = new FileOutputStream(StorageManager.getChengineAndMacePath() + "/" + strfilename);       //直接存成到data的CHengine目录下

            int byteCount=0;
            byte[] buffer=new byte[1024];
            // read returns -1 at end of stream, so the test for a count above 0 ends the loop.
            while((byteCount=ins.read(buffer))>0)
            {
                out.write(buffer, 0, byteCount);
            }

            out.close();
            ins.close();
            return;
        }
        catch(Exception e)
        {
            error   =   e;
        }

        // Only reached from the catch block, so error is always assigned here.
        error.printStackTrace();

        try
        {
            if (ins != null) ins.close();
            if (out != null) out.close();
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }

    /**
     * 获得当前片层检测的状态
     */
    public boolean isOpen()
    {
        boolean bStatus;

        // Reads under the mutex so the value matches what setRunStatus wrote.
        m_Mutex.lock();
        bStatus = m_IsOpen;
        m_Mutex.unlock();

        return(bStatus);
    }

    /**
     * 设置片层检测的状态
     */
    public void setRunStatus(boolean bStatus)
    {
        m_Mutex.lock();
        m_IsOpen    = bStatus;

        // Turning detection off also asks the last runnable to stop. That thread notices only at
        // its next isExit check, so it may still finish its current native call.
        if (!bStatus)
        {
            if (lastTask != null)
            {
                lastTask.exit();
                lastTask = null;
            }
        }
        m_Mutex.unlock();
    }

    /**
     * 获取当前胸膜线检测的状态
     * @return boolean
     */
    public boolean isBusy()
    {
        boolean bStatus;

        m_Mutex.lock();
        bStatus = m_Running;
        m_Mutex.unlock();

        return(bStatus);
    }

    /**
     * 设置当前胸膜线检测的状态
     */
    public void setBusy(boolean bStatus)
    {
        m_Mutex.lock();
        m_Running   = bStatus;
        m_Mutex.unlock();
    }

    /**
     * 设置片层检测图片参数
     */
    public synchronized void setImageParams()
    {
        // A live image means any result still being computed belongs to an older frame, so the
        // running task is told to discard it.
        if (!ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue())
        {
            needBreak   = true;
        }

        // Dynamic range sent to native is reduced by 2 when THI is on; for example 60 becomes 58.
        int iDr = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("DynamicRange").getIntValue();

        int[] iUniformityTgc    = new int[16];
        int[] imTGC             = new int[8];

        String[] strUniformTgcNames = {"UniformityTgc00", "UniformityTgc01", "UniformityTgc02", "UniformityTgc03", "UniformityTgc04",
                "UniformityTgc05", "UniformityTgc06", "UniformityTgc07", "UniformityTgc08", "UniformityTgc09",
                "UniformityTgc10", "UniformityTgc11", "UniformityTgc12", "UniformityTgc13", "UniformityTgc14", "UniformityTgc15"};

        String[] strTgcNames = {"TGC1", "TGC2", "TGC3", "TGC4", "TGC5", "TGC6", "TGC7", "TGC8"};

        // Control values are read by name, and array index i matches name i, so the order of the
        // name arrays fixes what native receives.
        for (int i=0; i<16; i++)
        {
            iUniformityTgc[i] = ControlStub.ControlStubInterface().getControlDataInterface().getControlValue(strUniformTgcNames[i]);
        }

        for (int i=0; i<8; i++)
        {
            imTGC[i] = ControlStub.ControlStubInterface().getControlDataInterface().getControlValue(strTgcNames[i]);
        }

        if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("THI").getBoobleValue())
        {
            iDr -= 2;
        }

        // The last entry of the probe's depth array is parsed as the float iCut.
        NSArray deeps = (NSArray) ControlStub.ControlStubInterface().getProbeParas().getProbePara().getDeepsArray();

        float iCut = Float.parseFloat(deeps.objectAtIndex(deeps.count() - 1).toJavaObject().toString());

        int iCQYZ       = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CQYZ").getIntValue();
        float fCurDepth = ControlStub.ControlStubInterface().getImageParameters().getmProbeDepthCM();
        // Float division, for example iCut 30, current depth 10 cm and CQYZ 20 give 15. A CQYZ of
        // 0 gives Infinity rather than an exception.
        float fMaxDepth = iCut * fCurDepth / iCQYZ;

        m_fCurrentDepth = fCurDepth;
        m_fMaxDepth     = fMaxDepth;
        m_iMaxSig       = 102;
        m_iDr           = iDr;

        // Pushes the TGC arrays, both depths, the adjusted dynamic range and m_iMaxSig to native
        // in one call.
        ControlStub.ControlStubInterface().getCInterface().setLungImgParams(iUniformityTgc, imTGC, fCurDepth, fMaxDepth, iDr, m_iMaxSig);
    }

    /**
     * 设置肺部检测参数
     */
    public void setLungDetectParams()
    {
        // Sends fixed lung-detection constants to native and sets m_fPlinefrom off -1, so the lazy
        // checks elsewhere skip re-sending them.
        ControlStub.ControlStubInterface().getCInterface().setLungDetectParams(0.5f, 83, 1.0f, 3.5f, 11, 0.35f);
        m_fPlinefrom    = 0.5f;
    }

    /**
     * Decodes the file and returns null when decoding fails. A zero angle returns the decoded
     * bitmap unchanged. Otherwise the bitmap is rotated about its bottom-right corner; if memory
     * runs out, the unrotated bitmap is returned.
     */
    public Bitmap openBitmapConpress(String path, float digrees)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        if (bitmap == null)
        {
            return bitmap;
        }

        if (0 == digrees) return bitmap;

        Matrix mMatrix = new Matrix();

        mMatrix.setRotate(digrees, bitmap.getWidth(), bitmap.getHeight());

        try
        {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
        }
        catch (OutOfMemoryError ee)
        {
            return bitmap;
        }

        return bitmap;

    }

    /**
     * 旋转位图
     */
    private Bitmap setDegrees(Bitmap bmp, float degrees)
    {
        // A null or zero-degree input is returned as is. Otherwise the bitmap is rotated about its
        // centre, and on OutOfMemoryError the unrotated input comes back.
        if (bmp == null)
        {
            return bmp;
        }

        if (0 == degrees) return bmp;

        Matrix mMatrix = new Matrix();
        mMatrix.setRotate(degrees, bmp.getWidth() / 2.0f, bmp.getHeight() / 2.0f);

        try
        {
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mMatrix, true);
        }
        catch (OutOfMemoryError ee)
        {
            return bmp;
        }

        return bmp;

    }

    /**
     * 打开位图
     */
    public Bitmap openBitmap(String path, float digrees)
    {
        // Decodes the file and rotates it about its centre; a failed decode stays null through
        // setDegrees.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        bitmap = setDegrees(bitmap, digrees);

        return bitmap;
    }

    /**
     * Widens each byte into one int colour with sign extension, so 0x7F becomes 0x0000007F (blue
     * only) and 0xFF becomes 0xFFFFFFFF (white). createBitmap needs at least width*height entries,
     * and only OutOfMemoryError is caught, returning null.
     */
    public Bitmap rgbToBitmap(byte[] pixels, int width, int height, float digrees)
    {
        Bitmap bitmap = null;
        int[] colors  = new int[pixels.length];

        for (int i = 0; i < pixels.length; i++)
        {
            colors[i] = pixels[i];
        }

        try
        {
            bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.RGB_565);
        }
        catch (OutOfMemoryError ee)
        {
            return bitmap;
        }

        bitmap  = setDegrees(bitmap, digrees);
        return  bitmap;
    }

    /**
     * 裁剪位图并按当前图像尺寸缩放
     */
    private Bitmap getCurrentBitmap(Bitmap bmp, BLineDetectionPara para)
    {
        // Crops the sides of a linear-probe bitmap and scales it to the current image size. fValue
        // is the expected image width in pixels from height*widthCM/depthCM, and iEnd is the spare
        // margin on each side. For example, width 400, height 300, widthCM 4 and depthCM 6 give
        // iStart 200 and iEnd 100.
        int iWidth  = bmp.getWidth();
        int iHeight = bmp.getHeight();

        int[] colors        = new int[iWidth * iHeight];
        bmp.getPixels(colors, 0, iWidth, 0, 0, iWidth, iHeight);

        float fValue        = iHeight * para.widthCM / para.depthCM;
        int iStart  = (int)fValue;
        int iEnd    = (iWidth - iStart) / 2;

        // The target width comes from getImageHeight; the getImageWidth result on the next line is
        // not used.
        int iCurrentWidth   = ControlStub.ControlStubInterface().getImageParameters().getImageHeight();
        ControlStub.ControlStubInterface().getImageParameters().getImageWidth();

        if (iEnd>0)
        {
            // With the example above and a target of 200, iCutStart = 100 + (int)(200*56/256/2) =
            // 121, so the crop is 400-242 = 158 pixels wide.
            int iCutStart = iEnd + (int)(iStart * ((256 - iCurrentWidth) / 256.0f) / 2.0f);
            bmp = Bitmap.createBitmap(bmp, iCutStart, 0, iWidth - iCutStart * 2, iHeight);
        }
        else
        {
            // The image is narrower than expected, so nothing is cropped and the target shrinks
            // instead. For example, width 400 and iStart 500 give 256 - (int)(0.2*256) = 205.
            iCurrentWidth = 256 - (int) ((iStart - iWidth) / (iStart * 1.0f) * 256.0f);
        }

        Matrix mMatrix = new Matrix();
        // The scale uses the same factor on both axes, so height scales too. For example 200/158 ≈
        // 1.27.
        float fScale = 1.0f * iCurrentWidth / bmp.getWidth();
        mMatrix.postScale(fScale, fScale);

        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mMatrix, true);

        return bmp;
    }

    /**
     * 获取当前位图
     */
    private Bitmap getCurrentBitmap(Bitmap bmp)
    {
        // Finds the left edge of the image content by scanning row 20 for the first pixel whose
        // RGB is not zero (alpha is ignored), then crops the same amount from both sides. If the
        // whole row is black, iStart stays 0 and nothing is cropped. The bitmap must be taller
        // than 20 rows, and iStart must be under half the width for the crop to have a positive
        // size.
        int iStart  = 0;

        int iWidth  = bmp.getWidth();
        int iHeight = bmp.getHeight();

        int[] colors        = new int[iWidth * iHeight];

        bmp.getPixels(colors, 0, iWidth, 0, 0, iWidth, iHeight);

        int iStartPixel = iWidth * 20;
        for (int i=0; i<iWidth; i++)
        {
            if (((colors[iStartPixel + i] & 0x00FF0000) >> 16) == 0 &&
                    ((colors[iStartPixel + i] & 0x0000FF00) >> 8) == 0 &&
                    (colors[iStartPixel + i] & 0x000000FF) == 0)
                continue;

            iStart = i;
            break;
        }

        int iCurrentWidth   = ControlStub.ControlStubInterface().getImageParameters().getImageHeight();
        ControlStub.ControlStubInterface().getImageParameters().getImageWidth();

        bmp = Bitmap.createBitmap(bmp, iStart, 0, iWidth - iStart * 2, iHeight);

        Matrix mMatrix = new Matrix();

        // The width is scaled to the target from getImageHeight, and the height keeps the same
        // ratio.
        float fScale = 1.0f * iCurrentWidth / bmp.getWidth();

        mMatrix.postScale(fScale, fScale);

        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mMatrix, true);

        return bmp;

    }

    /**
     * 将位图转换成灰度点阵
     */
    public byte[] bmpToGrey(Bitmap bmp)
    {
        // 获取位图的宽和高
        if (bmp == null) return  new byte[0];
        // Returns one byte per pixel, row-major, for a width*height bitmap; a null bitmap gives an
        // empty array.
        int iWidth = bmp.getWidth();
        int iHeight = bmp.getHeight();

        int[] colors        = new int[iWidth * iHeight];
        byte[] bytes        = new byte[iWidth * iHeight];

        bmp.getPixels(colors, 0, iWidth, 0, 0, iWidth, iHeight);

        int R=0;
        int G=0;
        int B=0;
        int gray=0;

        int argb=0;

        for (int i=0; i<iHeight; i++)
        {
            for (int j=0; j<iWidth; j++)
            {
                argb = colors[i*iWidth+j];

                R = (argb & 0x00FF0000) >> 16;
                G = (argb & 0x0000FF00) >> 8;
                B = argb & 0x000000FF;

                // Weighted luminance that truncates toward zero. For example R 200, G 100, B 50
                // give 60 + 59 + 5.5 = 124.5, stored as 124.
                gray=(int)( (float) R*0.3+(float)G*0.59+(float)B*0.11);
                colors[ i*iWidth+j ]=0xFF000000|(gray<<16)|(gray<<8)|gray;
            }
        }

        for(int i=0; i<bytes.length; i++)
        {
            // Keeps only the low byte, which is the grey value. Values above 127 become negative
            // bytes, so consumers must mask with 0xff.
            bytes[i] = (byte)colors[i];
        }

        return bytes;
    }

    /**
     * RGB图像转换成灰度图像
     */
    private byte[] rgbToGrey(byte[] pixels, int width, int height)
    {
        // Treats each byte as a whole colour, and sign extension fills R and G for negative bytes.
        // 0x80 becomes 0xFFFFFF80 and grey 241, while 0x40 has only B = 64 and gives grey 7. The
        // result is written back into the same array, which is also returned, so the caller's data
        // changes.
        int R=0;
        int G=0;
        int B=0;
        int gray=0;

        int argb=0;

        for (int i=0; i<height; i++)
        {
            for (int j=0; j<width; j++)
            {
                argb = pixels[i*width+j];

                R = (argb & 0x00FF0000) >> 16;
                G = (argb & 0x0000FF00) >> 8;
                B = argb & 0x000000FF;

                gray=(int)( (float) R*0.3+(float)G*0.59+(float)B*0.11);
                pixels[ i*width+j ]= (byte)(0xFF000000|(gray<<16)|(gray<<8)|gray);
            }
        }

        return pixels;
    }

    /**
     * 将位图转换成RGB点阵
     */
    public byte[] bmpToRGB(Bitmap bmp)
    {
        // 获取位图的宽和高
        if (bmp == null) return  new byte[0];
        // copyPixelsToBuffer writes the bitmap's native layout. The 4-byte stride matches
        // ARGB_8888, whose byte order in memory is R, G, B, A, so the alpha byte is dropped and
        // width*height*3 bytes remain.
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(buffer);
        byte[] bytes = buffer.array();
        byte[] rgbBytes = new byte[bytes.length/4*3];

        for (int i=0; i<bytes.length/4; i++) {
            rgbBytes[i*3]   = bytes[i*4];
            rgbBytes[i*3+1] = bytes[i*4+1];
            rgbBytes[i*3+2] = bytes[i*4+2];
        }
        return rgbBytes;
    }

    /**
     * 将灰度点阵转换成位图
     */
    public static Bitmap greyToBitmap(byte[] bytes, int width, int height)
    {
        // Each grey byte is copied into the R, G and B fields. The masks discard sign extension,
        // so byte 0x80 becomes 0x808080. Only the first width*height entries of the larger array
        // are filled, and the input must hold at least width*height bytes. RGB_565 has no alpha
        // channel, so the zero alpha bits make no difference. On OutOfMemoryError the result is
        // null.
        int[] pixels = new int[width * height * 3];

        int pixelsIndex = 0;
        int bytesIndex = 0;
        int nowTmp = 0;

        for(int j = 0; j < height; j++)
        {
            for(int i = 0; i < width; i++)
            {
                nowTmp = bytes[bytesIndex];

                pixels[pixelsIndex] = ((nowTmp << 16) & 0xff0000) + ((nowTmp << 8) & 0xff00) + (nowTmp & 0xff);

                pixelsIndex++;
                bytesIndex++;
            }
        }

        Bitmap bitmap = null;

        try
        {
            bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        }
        catch (OutOfMemoryError error)
        {
        }

        return bitmap;
    }

    public void testForBaseLine()
    {
        // Reads a fixed image from the app files directory and runs the synchronous detection in
        // mode 0, without grey reversal.
        Bitmap bitmap = openBitmap(BaseApplication.getContext().getFilesDir()+"/21.jpg", 0);
        if (bitmap==null) return;
        byte[] data = bmpToGrey(bitmap);

        BLineDetection(data, bitmap.getWidth(), bitmap.getHeight(), false, 0);
    }

    public byte[] testForBaseLine2()
    {
        Bitmap bitmap = openBitmap(BaseApplication.getContext().getFilesDir()+"/t4.bmp", 0);
        if (bitmap==null) return null;
        byte[] data = bmpToGrey(bitmap);

        BLineDetection(data, bitmap.getWidth(), bitmap.getHeight(), false, 0);
        return data;
    }

    public void testForSaveAvi()
    {
        // Writes the same RGB frame 120 times into an AVI through the native start/add/stop calls;
        // the handle from StartAvi ties the three calls together.
        Bitmap bitmap = BitmapFactory.decodeFile(BaseApplication.getContext().getFilesDir()+"/2.jpg");
        if (bitmap==null) return;
        byte[] data = bmpToRGB(bitmap);

        int i_iWidth = bitmap.getWidth();
        int i_iHeight = bitmap.getHeight();

        int nHandle = ControlStub.ControlStubInterface().getCInterface().StartAvi(BaseApplication.getContext().getFilesDir()+"/33.avi");
        int total   = i_iWidth * i_iHeight * 3;

        // 写入图像
        for (int i=0; i<120; i++)
        {
            ControlStub.ControlStubInterface().getCInterface().AddRGBToAvi(data, i_iWidth, i_iHeight, 3, nHandle);
        }

        ControlStub.ControlStubInterface().getCInterface().StopAvi(i_iWidth, i_iHeight, 10, nHandle);
    }

    /**
     * 测试胸膜细腻
     */
    public void testForBaseLine(String path)
    {
        // 打开位图
        Bitmap bitmap = openBitmapConpress(path, -90);
        // The file was rotated -90 degrees about its bottom-right corner before greying; an
        // undecodable file ends the test.
        if (bitmap==null) return;
        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();
        byte[] data = bmpToGrey(bitmap);

        BLineDetection(data, iWidth, iHeight, false, 0);
    }

    /**
     * 从输入流中检测
     */
    public void testForBaseLine(InputStream ins)
    {
        // Decodes the stream and rotates it -90 degrees about its centre. On OutOfMemoryError the
        // unrotated bitmap is used, and detection then runs synchronously in mode 0.
        Bitmap bitmap = BitmapFactory.decodeStream(ins);
        if (bitmap==null) return;

        Matrix mMatrix = new Matrix();
        mMatrix.setRotate(-90, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);

        try
        {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
        }
        catch (OutOfMemoryError ee)
        {
        }

        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();
        byte[] data = bmpToGrey(bitmap);

        BLineDetection(data, iWidth, iHeight, false, 0);
    }

    /**
     * 第二次从图片里面检测胸膜线
     */
    public void test2ForBaseLine(InputStream ins)
    {
        // Same decoding and rotation as the stream variant above, but detection is handed to the
        // asynchronous three-argument BLineDetection.
        Bitmap bitmap = BitmapFactory.decodeStream(ins);
        if (bitmap==null) return;

        Matrix mMatrix = new Matrix();
        mMatrix.setRotate(-90, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);

        try
        {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
        }
        catch (OutOfMemoryError ee)
        {

        }

        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();
        byte[] data = bmpToGrey(bitmap);

        BLineDetection(data, iWidth, iHeight);
    }

    /**
     * 胸膜线细腻检测
     */
    public void PleuralLineThicknessFromInputStream(InputStream ins, float digrees)
    {
        // The angle is truncated to whole degrees, so 89.9 rotates by 89. Running out of memory
        // while rotating abandons the call.
        int digree = (int)digrees;

        Bitmap bitmap_src = BitmapFactory.decodeStream(ins);
        if (bitmap_src == null) return;

        Bitmap bitmap = null;

        if (digree != 0)
        {
            Matrix mMatrix = new Matrix();
            mMatrix.setRotate(digree, bitmap_src.getWidth() / 2.0f, bitmap_src.getHeight() / 2.0f);

            try
            {
                bitmap = Bitmap.createBitmap(bitmap_src, 0, 0, bitmap_src.getWidth(), bitmap_src.getHeight(), mMatrix, true);
            }
            catch (OutOfMemoryError ee)
            {
                return;
            }
        }
        else
        {
            bitmap = bitmap_src;
        }

        byte[] data = bmpToGrey(bitmap);

        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();


        // If the parameters were applied, they are sent again and the marker goes back to -1, so
        // the next lazy check also re-applies them.
        if (m_fPlinefrom != -1)
        {
            ControlStub.ControlStubInterface().getCInterface().setLungDetectParams(0.5f, 83, 1.0f, 3.5f, 11, 0.35f);
            m_fPlinefrom    = -1;
        }

        BLineDetection(data, iWidth, iHeight);
    }

    /**
     * 从文件读取胸膜细腻检测
     */
    public void PleuralLineThicknessFromFile(String path, float digrees)
    {
        Bitmap bitmap = openBitmap(path, digrees);
        if (bitmap==null) return;

        byte[] data = bmpToGrey(bitmap);

        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();

        // Only resets the marker to -1; parameters are not sent here.
        if (m_fPlinefrom != -1)
        {
            m_fPlinefrom    = -1;
        }

        BLineDetection(data, iWidth, iHeight);
    }

    /**
     * 从图像中取出胸膜细腻
     */
    public void PleuralLineThicknessFromImage()
    {
        // Applies the lung parameters lazily, then switches on the detection instance returned by
        // ControlStub rather than calling this object's own setRunStatus.
        if (-1 == m_fPlinefrom) setLungDetectParams();
        ControlStub.ControlStubInterface().getBLineDetection().setRunStatus(true);
    }

    /**
     * ImageBuffer缓冲区图像转换成RGB数据
     */
    public static int[] ByteBufferToRGB(ByteBuffer buffer, int width, int height)
    {
        // Reads width*height bytes from the buffer's current position, which moves the position
        // forward and throws if fewer bytes remain. The output has three ints per pixel, each the
        // grey value cast back to byte, so 200 is stored as -56.
        int count = width * height;

        byte[] data = new byte[count];
        int[] rgb = new int[count * 3];

        Arrays.fill(rgb, 0);

        buffer.get(data);

        for (int j = 0; j < height; j++)
        {
            int w = j * width;

            for (int i = 0; i < width; i++)
            {
                int index = w + i;
                int value = data[index] & 0xff;

                rgb[index * 3] = (byte) value;
                rgb[index * 3 + 1] = (byte) value;
                rgb[index * 3 + 2] = (byte) value;
            }
        }

        return rgb;
    }

    /**
     * The same expansion as ByteBufferToRGB, but the source is an array whose length must be at
     * least width*height.
     */
    public static int[] lineToRGB(byte[] line,int width,int height)
    {
        int count = width * height;

        int[]   rgb = new int[count * 3];

        Arrays.fill(rgb, 0);

        for (int j = 0; j < height; j++)
        {
            int w = j * width;

            for (int i = 0; i < width; i++)
            {
                int index = w + i;
                int value = line[index] & 0xff;

                rgb[index * 3]      = (byte) value;
                rgb[index * 3 + 1]  = (byte) value;
                rgb[index * 3 + 2]  = (byte) value;
            }
        }

        return rgb;
    }

    /**
     * 获取缓冲区
     */
    private ImageBuffer getCurrentBuffer()
    {
        // Takes image buffer group 1 from the sono buffer and returns the first buffer whose frame
        // image type is 1, or null if the group is missing or has none.
        ArrayList<ImageBuffer> buffer_group = ControlStub.ControlStubInterface().getDataTransInterface().
                getmSonoBuffer().getmImageBufferGroup().getImageBuffers(1);

        if (buffer_group == null)
            return null;

        StorageManager.getInstance().tmpFilePathForLogginRawLinesData();

        for (ImageBuffer buffer: buffer_group)
        {
            if (buffer.getmFrameInfo().getM_ImageType() == 1)
            {
                return(buffer);
            }
        }

        return(null);
    }

    public void testDemo1ForBaseLine()
    {
        // Loads a demo image and calls BLineDetectionDouble, which only toggles the busy flag.
        Bitmap bitmap = BitmapFactory.decodeFile(BaseApplication.getContext().getFilesDir()+"/demo1.png");
        if (bitmap==null) return;
        byte[] data = bmpToGrey(bitmap);
        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();
        LogUtils.i("PleuralLineDetection", "demo1");
        BLineDetectionDouble(data, iWidth, iHeight, 1,1);
    }

    public void testDemo2ForBaseLine()
    {
        Bitmap bitmap = BitmapFactory.decodeFile(BaseApplication.getContext().getFilesDir()+"/demo2.png");
        if (bitmap==null) return;
        byte[] data = bmpToGrey(bitmap);
        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();
        LogUtils.i("PleuralLineDetection", "demo2");
        BLineDetectionDouble(data, iWidth, iHeight, 1,2);
    }

    public void testDemo3ForBaseLine()
    {
        Bitmap bitmap = BitmapFactory.decodeFile(BaseApplication.getContext().getFilesDir()+"/53.jpg");
        if (bitmap==null) return;
        byte[] data = bmpToGrey(bitmap);
        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();
        LogUtils.i("PleuralLineDetection", "demo3");
        BLineDetection(data, iWidth, iHeight);
    }

    /**
     * 保存文件
     */
    private void saveImageForTest(byte[] mPixelsForSave, int iWidth, int iHeight)
    {
        // Picks the folder name and counter from the probe name and increments that counter. An
        // unknown probe sends a debug message and saves nothing. The target folder must already
        // exist, because IO errors are swallowed.
        int iBlineCount = 0;
        DecimalFormat decimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

        String strProbeName = ControlStub.ControlStubInterface().getProbeParas().getProbePara().name();
        String fname        = "";

        if (strProbeName.contentEquals("D3C60L-T2"))
        {
            m_iCountT++;
            iBlineCount = m_iCountT;
            fname = "PALMT";
        }
        else if (strProbeName.contentEquals("D3P64L-S"))
        {
            m_iCountX++;
            iBlineCount = m_iCountX;
            fname = "PALMX";
        }
        else if (strProbeName.contentEquals("D7L40LV3"))
        {
            m_iCountL++;
            iBlineCount = m_iCountL;
            fname = "PALML30";
        }
        else if (strProbeName.contentEquals("D7L40L"))
        {
            m_iCountL++;
            iBlineCount = m_iCountL;
            fname = "PALML40";
        }
        else
        {
            ControlStub.ControlStubInterface().sendToDebug("strProbeName is NULL");
            return;
        }

        // Adding 100000 and removing the leading "x1" zero-pads the counter to five digits. A
        // count of 7 becomes 100007, then "x100007", then "00007".
        iBlineCount += 100000;

        String strCount = ("x" + iBlineCount).replace("x1", "");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH:mm:ss.SSS");
        String strYmdhms = sdf.format(new Date());

        // The name is <count>_line_<depth>_<maxDepth>_<width>_<height>_<timestamp>.dat. The depths
        // come from the last setImageParams, formatted with one decimal place and a dot separator.
        String filename = StorageManager.getInstance().getExternalPath() + "/" + fname + "/" +
                strCount + "_line_" + decimalFormat.format(m_fCurrentDepth) + "_" +
                decimalFormat.format(m_fMaxDepth) + "_" + iWidth + "_" + iHeight + "_" + strYmdhms + ".dat";

        try
        {
            FileOutputStream fos = new FileOutputStream(filename);
            try
            {
                fos.write(mPixelsForSave);
                fos.flush();
            }
            finally
            {
                fos.close();
            }
        }
        catch (IOException ie)
        {

        }
    }

    /**
     * 保存文件
     */
    private void saveImageForTest(final Bitmap bitmap, int iWidth, int iHeight)
    {
        // Reads the probe's counter without incrementing it, so the PNG takes the number of the
        // latest .dat dump. The file goes to the external root and is sized by the video macros
        // rather than by the arguments, and any exception is swallowed.
        int iBlineCount = 0;
        DecimalFormat decimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

        String strProbeName = ControlStub.ControlStubInterface().getProbeParas().getProbePara().name();

        if (strProbeName.contentEquals("D3C60L-T2"))
        {
            iBlineCount = m_iCountT;
        }
        else if (strProbeName.contentEquals("D3P64L-S"))
        {
            iBlineCount = m_iCountX;
        }
        else if (strProbeName.contentEquals("D7L40LV3"))
        {
            iBlineCount = m_iCountL;
        }
        else if (strProbeName.contentEquals("D7L40L"))
        {
            iBlineCount = m_iCountL;
        }
        else
        {
            ControlStub.ControlStubInterface().sendToDebug("strProbeName is NULL");
            return;
        }

        iBlineCount += 100000;

        String strCount = ("x"+iBlineCount).replace("x1", "");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH:mm:ss.SSS");

        String filename = StorageManager.getInstance().getExternalPath() + "/" + strCount +"_dsc_" +
                decimalFormat.format(m_fCurrentDepth) + "_" + decimalFormat.format(m_fMaxDepth) +
                "_" + Macros.VIDEO_WIDTH + "_" + Macros.VIDEO_HEIGHT + ".png";
        try
        {
            FileOutputStream fos = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();

            return;

        }
        catch (Exception e)
        {

        }
    }

    /**
     * 胸膜细腻检测
     */
    public void BLineDetection(byte[] srcData, int iWidth, int iHeight, boolean bReverse, int nMode)
    {
        // Synchronous detection on the caller's thread. The busy flag stays set until the callback
        // is sent or an early return happens.
        setBusy(true);

        // destData is the caller's own array, so reversal by rgbToGrey changes the caller's data.
        byte[] destData	= srcData;

        // Dumps at most once every 300 ms. Calls 100 ms apart skip saving and leave m_SaveTime
        // unchanged, and the dump also asks ControlStub to catch an image.
        if (m_IsSaveBLineData)
        {
            long   curTime = System.currentTimeMillis();
            if (curTime - m_SaveTime > 300)
            {
                saveImageForTest(srcData, iWidth, iHeight);
                m_SaveTime = curTime;
                ControlStub.ControlStubInterface().setCatchImage();
            }
        }

		if (-1 == m_fPlinefrom) setLungDetectParams();

        if (bReverse)
        {
            destData = rgbToGrey(destData, iWidth, iHeight);
        }

        // Native pleural-line detection writes x,y pairs into pline and returns how many pairs it
        // wrote; pline has room for iWidth pairs.
        int pLineCnt = 0;
        int[] pline = new int[2*iWidth];
        Arrays.fill(pline, 0);

        /*胸膜线位置*/
        pLineCnt = ControlStub.ControlStubInterface().getCInterface().PleuralLineDetection(destData, iWidth, iHeight, pline, nMode);

        List<Point> blineList   = new ArrayList<Point>();
        List<Point> downLineList= new ArrayList<Point>();

        ImageDataCallbackInfo info = new ImageDataCallbackInfo();
        info.setType(0);

        // With no pleural points, a type-0 callback carries an empty down list, and no B-line
        // search is done.
        if (pLineCnt == 0)
        {
            setBusy(false);
            info.setPleuralLinedownlist(downLineList);
            ControlStub.ControlStubInterface().updateImageDataCallbackInfo(info);
            return;
        }

        // Clamping to iWidth keeps the 2*i indexing inside the 2*iWidth arrays.
        if (pLineCnt > iWidth) pLineCnt = iWidth;
        int[]pline2 = new int[2*iWidth];
        Arrays.fill(pline2, 0);

        int count1=0;
        for(int i=0;i<pLineCnt;i++)
        {
            pline2[2*count1]=pline[2*i];
            pline2[2*count1+1]=pline[2*i+1];
            // The first coordinate is flipped against iHeight; height 256 and pair (40,120) give
            // point (216,120).
            Point point = new Point(iHeight-pline[2*i],pline[2*i+1]);
            downLineList.add(point);
            count1++;
        }


        info.setPleuralLinedownlist(downLineList);

        // pline is cleared for reuse as B-line output, and the copied pleural points in pline2 are
        // the native input.
        Arrays.fill(pline, 0);
        /*B线位置*/
        int bLineCnt = ControlStub.ControlStubInterface().getCInterface().BLineDetection(destData, iWidth, iHeight, pline2, count1, pline, nMode);

        // With no B-lines the callback still carries the pleural down list set above, together
        // with an empty B-line list.
        if (bLineCnt  == 0)
        {
            setBusy(false);
            info.setBLine(blineList);
            ControlStub.ControlStubInterface().updateImageDataCallbackInfo(info);

            return;
        }

        if (bLineCnt  > iWidth) bLineCnt   = iWidth;
        for (int i=0; i<bLineCnt; i++)
        {
            // B-line points are flipped against iHeight in the same way as the pleural points.
            Point point = new Point(iHeight - pline[2 * i], pline[2 * i + 1]);
            blineList.add(point);
        }

        info.setBLine(blineList);
        ControlStub.ControlStubInterface().updateImageDataCallbackInfo(info);
        setBusy(false);
    }

    /**
     * 胸膜细腻检测
     */
	public void BLineDetection(byte[] data, int iWidth, int iHeight)
	{
		// The input is copied so the caller can reuse its array. The thread type is 0, which runs
		// BLineDetectionAndPleuralLineThickness in mode 1, and exceptions while starting the
		// thread are ignored.
		try {
            byte[] data2 = Arrays.copyOf(data, data.length);
            new Thread(new bLineDetectionThread(data2, iWidth, iHeight, 0)).start();
        } catch (Exception e) {

        }

	}

    /**
     * 胸膜细腻检测
     */
	private int PleuralLineThickness(ImageDataCallbackInfo info, byte[] bytes, int width, int height, int mode)
	{
		// Native fills upPoint and downPoint with x,y pairs and stats with the four values named
		// in the comment below, and returns the pair count. Each y is scaled by image width over
		// height, while x is kept as is.
		int[] upPoint = new int[2*width];
		int[] downPoint = new int[2*width];
		float[] stats = new float[4]; // max, min, mean and standard deviation
		
		Arrays.fill(upPoint, 0);
		Arrays.fill(downPoint, 0);
		Arrays.fill(stats, 0);

        // The native call runs under the shared mutex so it cannot overlap other locked native
        // calls.
        m_Mutex.lock();
		int pixNum = ControlStub.ControlStubInterface().getCInterface().PleuralLineThicknessMNN(bytes, width, height, upPoint, downPoint, stats, mode);
        m_Mutex.unlock();

        info.setfMax(stats[0]);
        info.setfMin(stats[1]);
        info.setfMean(stats[2]);
        info.setfStd(stats[3]);

        List<Point> pLineList   = new ArrayList<Point>();
        List<Point> pLineDownList   = new ArrayList<Point>();

        // For example, image width 512 and bitmap height 256 give 2.0, so y 40 is reported as 80.
        float iRat      = ControlStub.ControlStubInterface().getImageParameters().getImageWidth() / (float)height;

        for (int i=0; i<pixNum; i++)
        {
            pLineList.add(new Point(upPoint[2*i], (int)(upPoint[2*i+1]*iRat)));
            pLineDownList.add(new Point(downPoint[2*i], (int)(downPoint[2*i+1]*iRat)));
        }

        info.setPleuralLinedownlist(pLineDownList);
        info.setPleuralLineUpList(pLineList);

        return(pixNum);
    }

	/**
	 * A stricter variant used by DetectRunnable. It rejects fewer than 2 points and curves that
	 * cross, orders the two curves, filters points near the edges, and writes the shifted down
	 * curve into res. It returns the number of down points, or 0 when a check fails. Unlike the
	 * overload above, it does not take the mutex.
	 */
	private int PleuralLineThickness(ImageDataCallbackInfo info, byte[] bytes, int width, int height, int mode, BLineDetectionPara para, PLineRes res)
	{
		int[] upPoint = new int[2*width];
		int[] downPoint = new int[2*width];
		float[] stats = new float[4]; // max, min, mean and standard deviation
		
		Arrays.fill(upPoint, 0);
		Arrays.fill(downPoint, 0);
		Arrays.fill(stats, 0);

		int pixNum = ControlStub.ControlStubInterface().getCInterface().PleuralLineThicknessMNN(bytes, width, height, upPoint, downPoint, stats, mode);

		if(pixNum<2)
		{
			return 0;
		}

		boolean isUp = false;

		// Initial guess from the first pair; the loop below replaces it at the first pair whose y
		// values differ.
		if(upPoint[1]>downPoint[1])
		{
			isUp = true;
		}

		int i = 0;

		for(i=0;i<pixNum;i++)
		{
			if(upPoint[2*i+1]>downPoint[2*i+1])
			{
				isUp = true;
				break;
			}
			else if(upPoint[2*i+1]<downPoint[2*i+1])
			{
				isUp = false;
				break;
			}
		}

		// Scanning continues from the deciding index, and any later pair with the opposite order
		// means the curves cross, so 0 is returned. If every pair has equal y, i already equals
		// pixNum and no swap happens.
		for(i=i;i<pixNum;i++)
		{
			if(isUp)
			{
				if(upPoint[2*i+1]<downPoint[2*i+1])
				{
					return 0;
				}
			}
			else
			{
				if(upPoint[2*i+1]>downPoint[2*i+1])
				{
					return 0;
				}
			}
		}

		int[] temp = upPoint;
		// Swapping makes upPoint the curve with smaller y. Up y 60 against down y 50 sets isUp, so
		// the arrays trade places.
		if(isUp)
		{
			upPoint = downPoint;
			downPoint = temp;
		}

        info.setfMax(stats[0]);
        info.setfMin(stats[1]);
        info.setfMean(stats[2]);
        info.setfStd(stats[3]);

        List<Point> pLineList       = new ArrayList<Point>();
        List<Point> pLineDownList   = new ArrayList<Point>();

        float iRat      = ControlStub.ControlStubInterface().getImageParameters().getImageWidth() / (float)height;

        int length = 0;
		if(pixNum<width)
		{
			length = pixNum;
		}
		else 
		{
			length = width;
		}

		// Offsets centre width and para.mHeight inside 256. Down x is tested after shifting by
		// moveX-moveY: width 200 and mHeight 180 give 28-38 = -10, so down x 5 maps to -5 and is
		// dropped.
		int moveX = (256-width)/2;
		int moveY = (256-para.mHeight)/2;

		int newMinX = 0;
		int newMaxX = width-1;
		// Points within 35 rows of the bottom are dropped from both curves; height 300 accepts y
		// from 0 to 265.
		int newMaxY = height-35;

		int newMaxDownY = newMaxY;

        for (i=0;i<length;i++)
        {
			int upX = upPoint[2*i];

			if(upX<newMinX || upX>newMaxX)
			{
				continue;
			}

			int upY = upPoint[2*i+1];

			if(upY<0||upY>newMaxY)
			{
				continue;
			}

			int newUpY = (int)(upY*iRat);

			int downX = downPoint[2*i];
			int newDownX = moveX+downX-moveY;

			if(newDownX<newMinX||newDownX>newMaxX)
			{
				continue;
			}

			if(downPoint[2*i+1]<0||downPoint[2*i+1]>newMaxDownY)
			{
				continue;
			}

			int newDownY = (int)(downPoint[2*i+1]*iRat);

            pLineList.add(new Point(upX,newUpY));
            pLineDownList.add(new Point(downX, newDownY));
        }

        // removeDuplicateX only removes adjacent equal x, so it depends on the sort having grouped
        // equal x values.
        Collections.sort(pLineDownList, new PointsComparator());
        Collections.sort(pLineList, new PointsComparator());

        removeDuplicateX(pLineDownList);
        removeDuplicateX(pLineList);

        int downLineNumber = pLineDownList.size();

        if(downLineNumber<2)
        {
            return 0;
        }

        // Minimum mean depth of the down curve, for example 512/(8*10)*4 = 25.6 for depthCM 8. The
        // mean uses integer division and scaled y values, and a shallower curve returns 0.
        float checkHeight = 512.0f/(para.depthCM*10)*4;

        int sumHeight = 0;

        for(Point point:pLineDownList)
        {
            sumHeight += point.y;
        }

        int checkY = sumHeight/pLineDownList.size();

        if(checkY<checkHeight)
        {
            return 0;
        }

        // res holds the down points with x shifted by moveX-moveY and y scaled, while info gets
        // the unshifted lists.
        res.count = pLineDownList.size();
        res.downArray = new int[2*pLineDownList.size()];

        for(i=0;i<res.count;i++)
        {
            Point point = pLineDownList.get(i);
            res.downArray[i*2] = point.x+moveX-moveY;
            res.downArray[i*2+1] = point.y;
        }

        info.setPleuralLinedownlist(pLineDownList);
        info.setPleuralLineUpList(pLineList);

        return(res.count);
    }

    /**
     * Maps a point from a 512-wide space onto a curved layout. For example, with width 512, x 384,
     * y 300, fStep 0.1 and fMinCurveAngle 0.5: restX is 128, realBottom 10, realFromTop 290,
     * realDepth about 318. theta about 0.416 gives angleStep 0.83 and stepPixelRec round(0.83*256)
     * = 213, so realX is 469. offsetY is 0, so realY is 317.
     */
    private Point getPoint(int x, int y, double fMinCurveAngle, double fStep, int width)
    {
        int centerPoint = width / 2;
        double moveX = x * (width / 512.0f);
        double restX = 0;

        if (moveX > centerPoint)
        {
            restX = moveX - centerPoint;
        }
        else
        {
            restX = centerPoint - moveX;
        }

        int realBottom = 0;

        if (fStep > 0)
        {
            realBottom = (int)(1f/fStep);
        }

        double realFromTop  = y - realBottom;
        double realDepth = Math.sqrt(restX*restX + realFromTop * realFromTop) + 1;
        double theta = Math.atan(restX/realFromTop);

        // Capping theta at fMinCurveAngle keeps angleStep at or below 1, so stepPixelRec never
        // exceeds centerPoint (or width when fStep is 0.01 or less).
        if (theta >= fMinCurveAngle)
        {
            theta = fMinCurveAngle;
        }

        double angleStep    = theta / fMinCurveAngle;

        int stepPixelRec    = 0;

        if (fStep > 0.01)
        {
            stepPixelRec      = (int)Math.round(angleStep * centerPoint);
        }
        else
        {
            stepPixelRec            = (int) Math.round(angleStep * width);
        }

        int realX          = 0;
        int realY          = 0;

        if (moveX > centerPoint)
        {
            realX          = centerPoint + stepPixelRec;
        }
        else
        {
            realX          = centerPoint - stepPixelRec;
        }

        double offsetY = 0;

        if (!(fStep > 0.01) || stepPixelRec <= 20)
        {
            offsetY = (stepPixelRec - 20) * 0.17;
        }

        realY = (int) (realDepth + offsetY);

        return new Point(realX, realY);
    }

    private int PleuralLineThicknessTu(ImageDataCallbackInfo info, byte[] bytes, int width, int height, int mode)
    {
        // Convex-probe variant that accepts only images between 160 and 512 pixels on each side
        // and returns 0 otherwise. The curve with the larger total y becomes the down curve, and
        // every x is halved, so native x 300 is reported as 150.
        if (width > 512 || height > 512 || width < 160 || height < 160)
            return 0;

        int[] upPoint = new int[2*width];
        int[] downPoint = new int[2*width];
        float[] stats = new float[4]; // max, min, mean and standard deviation

        Arrays.fill(upPoint, 0);
        Arrays.fill(downPoint, 0);
        Arrays.fill(stats, 0);

        m_Mutex.lock();
        int pixNum = ControlStub.ControlStubInterface().getCInterface().PleuralLineThicknessMNN(bytes, width, height, upPoint, downPoint, stats, mode);
        m_Mutex.unlock();

        int upSum = 0;
        for (int i=0;i<pixNum;i++)
        {
            upSum += upPoint[2*i+1];
        }

        int downSum = 0;
        for (int i=0;i<pixNum;i++)
        {
            downSum += downPoint[2*i+1];
        }

        if (upSum > downSum)
        {
            int[] temp = upPoint;
            upPoint = downPoint;
            downPoint = temp;
        }

        info.setfMax(stats[0]);
        info.setfMin(stats[1]);
        info.setfMean(stats[2]);
        info.setfStd(stats[3]);

        List<Point> pLineList       = new ArrayList<Point>();
        List<Point> pLineDownList   = new ArrayList<Point>();

        for (int i=0;i<pixNum;i++)
        {
            pLineList.add(new Point(upPoint[2*i]/2, upPoint[2*i+1]));
            pLineDownList.add(new Point(downPoint[2*i]/2, downPoint[2*i+1]));
        }

        info.setPleuralLinedownlist(pLineDownList);
        info.setPleuralLineUpList(pLineList);

        return(pixNum);
    }

    /**
     * Convex-probe variant used by DetectRunnable. After the same crossing check, swap and edge
     * filter as the linear variant, it converts each down point into a column index and a depth
     * below the probe arc. It fills res with one x,y pair for each column between the first and
     * last points, filling gaps, and returns that column count.
     */
    private int PleuralLineThicknessTu(ImageDataCallbackInfo info, byte[] bytes, int width, int height, int mode, BLineDetectionPara para, PLineRes res)
    {
        if (width > 512 || height > 512 || width < 160 || height < 160)
            return 0;

        int[] upPoint = new int[2*width];
        int[] downPoint = new int[2*width];
        float[] stats = new float[4]; // max, min, mean and standard deviation

        // The arrays are new, so they are already zero; this call is not wrapped in the mutex.
        int pixNum = ControlStub.ControlStubInterface().getCInterface().PleuralLineThicknessMNN(bytes, width, height, upPoint, downPoint, stats, mode);

        info.setfMax(stats[0]);
        info.setfMin(stats[1]);
        info.setfMean(stats[2]);
        info.setfStd(stats[3]);

        List<Point> pLineList       = new ArrayList<Point>();
        List<Point> pLineDownList   = new ArrayList<Point>();
        List<Integer> pLineDownList2 = new ArrayList<>();

        boolean isUp = false;

        if (upPoint[1] > downPoint[1])
        {
            isUp = true;
        }

        int i = 0;

        for (i = 0; i < pixNum; i++)
        {
            int upY = upPoint[2 * i + 1];
            int downY = downPoint[2 * i + 1];

            if (upY > downY)
            {
                isUp = true;
                break;
            }
            else if (upY < downY)
            {
                isUp = false;
                break;
            }
        }

        for (i = i; i < pixNum; i++)
        {
            int upY = upPoint[2 * i + 1];
            int downY = downPoint[2 * i + 1];

            if (isUp)
            {
                if (upY < downY)
                {
                    return 0;
                }
            }
            else
            {
                if (upY > downY)
                {
                    return 0;
                }
            }
        }

        int[] temp = upPoint;
        if (isUp)
        {
            upPoint = downPoint;
            downPoint = temp;
        }

        int moveX = (256 - width) / 2;
        int moveY = (256 - para.mHeight) / 2;

        int newMinX = 0;
        int newMaxX = width-1;
        int newMaxY = height-35;

        int newMaxDownY = newMaxY;

        for (i=0;i<pixNum;i++)
        {
            int upX = upPoint[2*i];

            if(upX < newMinX || upX > newMaxX)
            {
                continue;
            }

            int upY = upPoint[2*i+1];

            if(upY < 0 || upY > newMaxY)
            {
                continue;
            }

            int downX = downPoint[2*i];
            int newDownX = moveX+downX-moveY;

            if(newDownX < newMinX || newDownX > newMaxX)
            {
                continue;
            }

            if(downPoint[2*i+1] < 0 || downPoint[2*i+1] > newMaxDownY)
            {
                continue;
            }

            pLineList.add(new Point(upPoint[2*i], upPoint[2*i+1]));
            pLineDownList.add(new Point(downPoint[2*i], downPoint[2*i+1]));
        }

        removeDuplicateX(pLineDownList);
        removeDuplicateX(pLineList);

        if (pLineDownList.size() < 2)
            return 0;

        List<Point> srcPoint = new ArrayList<>(pLineDownList);

        // Geometry from para. With height 512, deepStartCM 1, depthCM 15 and waferRadius 4:
        // CUBE_START_Y is 32, WAFER_RADIUS 40 and PIXEL_PER_MM 480/150 = 3.2. The arc centre then
        // sits at y 32-128 = -96, above the image.
        float CUBE_START_Y = para.deepStartCM * height / (para.depthCM + para.deepStartCM);
        float WAFER_RADIUS = para.waferRadius * 10.0f;
        float PIXEL_PER_MM = (height * para.depthCM / (para.depthCM + para.deepStartCM)) / (para.depthCM * 10);

        float mCurveWidthCM         = para.widthCM;
        float mCurveDepthCM         = para.depthCM;

        PointF centerPoint = new PointF(width / 2.0f, CUBE_START_Y - (WAFER_RADIUS * PIXEL_PER_MM));
        PointF northPoint  = new PointF(width / 2.0f, 100);
        PointF point       = new PointF(0, 0);

        float angleOfPerPixel = para.convex_inner_angle / (para.stopLine - para.startLine + 2);
        double minCurveRadius = WAFER_RADIUS * PIXEL_PER_MM;

        int degree;

        int margin = (256 - para.mHeight) / 2;

        List<Point> pointList = new ArrayList<>();
        for (i = 0; i < srcPoint.size(); i++)
        {
            Point point1 = srcPoint.get(i);
            point.x = point1.x;
            point.y = point1.y;

            double ret = MathUtil.degreeCAB(centerPoint, northPoint, point);

            // The MathUtil.degreeCAB value for the point, against the centre and a point straight
            // above it, is divided by the per-column angle and subtracted from 128 to give a
            // column. The column minus margin must be non-negative for the point to be kept.
            double degreeTmp = 128.0f - (ret / angleOfPerPixel);
            degree = (int) Math.round(degreeTmp);

            pLineDownList2.add(degree);

            int imgX = degree - margin;
            if (imgX >= 0)
            {
                // The cosine uses the truncated column offset, not the rounded degree. The
                // distance from the arc centre along that ray, minus the arc radius, gives the
                // depth below the probe surface.
                double cosValue = Math.cos(Math.toRadians((128.0f - (int) degreeTmp) * angleOfPerPixel));
                double onLineX = (point1.y - centerPoint.y) / cosValue;

                int coorginY = (int) (onLineX - minCurveRadius);
                pointList.add(new Point(imgX, coorginY));
            }
        }

        Collections.sort(pointList, new PointsComparator());

        removeDuplicateX(pointList);

        if (pointList.size() < 2)
            return 0;

        // Minimum mean depth in pixels, for example 3.2*4 = 12.8; a shallower curve returns 0.
        float checkHeight = PIXEL_PER_MM * 4;

        int sumHeight = 0;

        for(Point point2 :pointList)
        {
            sumHeight += point2.y;
        }

        int checkY = sumHeight/pointList.size();

        if(checkY<checkHeight)
        {
            return 0;
        }

        // Removes only adjacent repeats, and that happens before the ascending sort. The list goes
        // to info as the column numbers of the down curve.
        removeDuplicateValue(pLineDownList2);
        Collections.sort(pLineDownList2, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1 - o2;
            }
        });

        info.setDownLineNum(pLineDownList2);

        int downLineNumber = pointList.size();
        if (downLineNumber < 2)
        {
            return 0;
        }

        // Columns from first to last x inclusive. Points at x 3, 4 and 7 with y 10, 11 and 15 give
        // 5 pairs: (3,10), (4,11), (5,15), (6,15), (7,15). Each gap takes the y of the point after
        // it.
        int nCount = pointList.get(downLineNumber-1).x - pointList.get(0).x + 1;
        res.count = nCount;
        res.downArray = new int[2*nCount];

        // 如果中间相邻两条线直接有空白，进行插值
        int count = 0;
        int bakX = 0;
        for (i=0;i<pointList.size();i++)
        {
            Point p = pointList.get(i);
            if (0 == i)
            {
                res.downArray[count++] = p.x;
                res.downArray[count++] = p.y;

                bakX = p.x;
                continue;
            }

            int mask = p.x - bakX;
            if (mask < 2)
            {
                res.downArray[count++] = p.x;
                res.downArray[count++] = p.y;

                bakX = p.x;
                continue;
            }

            for (int k=1; k<mask; k++)
            {
                res.downArray[count++] = ++bakX;
                res.downArray[count++] = p.y;
            }
            res.downArray[count++] = p.x;
            res.downArray[count++] = p.y;

            bakX = p.x;
        }

        info.setPleuralLinedownlist(pLineDownList);
        info.setPleuralLineUpList(pLineList);

        return(nCount);
    }

    /**
     * Keeps the first point of each run with equal x, comparing against the last point kept; x
     * 1,1,2,2,1 becomes 1,2,1. Lists of size 0 or 1, and null, are left unchanged.
     */
    public void removeDuplicateX(List<Point> list)
    {
        if (list == null || list.size() == 0 || list.size() == 1)
            return;

        Iterator<Point> it = list.iterator();
        Point p = it.next();

        while (it.hasNext())
        {
            Point tmp = it.next();
            if (tmp.x == p.x)
            {
                it.remove();
            }
            else
                p = tmp;
        }
    }

    /**
     * Same run-collapsing rule for integers: 3,3,5,3 becomes 3,5,3.
     */
    public void removeDuplicateValue(List<Integer> list)
    {
        if (list == null || list.size() == 0 || list.size() == 1)
            return;

        Iterator<Integer> it = list.iterator();
        int p = it.next();

        while (it.hasNext())
        {
            int tmp = it.next();
            if (tmp == p)
            {
                it.remove();
            }
            else
                p = tmp;
        }
    }

    /**
     * Runs the thickness check on the stored bitmap, then pleural and B-line detection on data,
     * and snaps each B-line to the down curve. If no bitmap is stored, busy is cleared and no
     * callback is sent. Each return path that sends a callback also clears the stored bitmap and
     * recycles the local copy.
     */
    public void BLineDetectionAndPleuralLineThickness(byte[] data, int iWidth, int iHeight, int nMode)
    {
        setBusy(true);

        //保存带beam的bitmap
        Bitmap bitmapForSave = getBitmap();

        ImageDataCallbackInfo info  = new ImageDataCallbackInfo();
        info.setType(1);

        List<Point> blineList       = new ArrayList<>();

        if (bitmapForSave == null)
        {
            setBusy(false);
            return;
        }

        // For a linear probe a result of 0 means no points, and for a convex probe also an image
        // size out of range. In both cases the callback carries only the thickness data.
        int iRes = saveImageForBlineStarted(info, bitmapForSave);
        if (iRes == 0)
        {
            ControlStub.ControlStubInterface().updateImageDataCallbackInfo(info);
            saveBitmap(null);
            bitmapForSave.recycle();
            setBusy(false);
            return;
        }

        int[] pline = new int[2*iWidth];
        Arrays.fill(pline, 0);

        m_Mutex.lock();
        /*胸膜线位置*/
        int bLineCnt = ControlStub.ControlStubInterface().getCInterface().PleuralLineDetection(data, iWidth, iHeight, pline, nMode);
        m_Mutex.unlock();

        if (bLineCnt  == 0)
        {
            info.setBLine(blineList);
            ControlStub.ControlStubInterface().updateImageDataCallbackInfo(info);
            saveBitmap(null);
            bitmapForSave.recycle();
            setBusy(false);
            return;
        }

        if (bLineCnt  > iWidth) bLineCnt   = iWidth;
        int[]pline2 = new int[2*iWidth];
        Arrays.fill(pline2, 0);

        int count1=0;
        for(int i=0;i<bLineCnt;i++)
        {
            pline2[2*count1]=pline[2*i];
            pline2[2*count1+1]=pline[2*i+1];
            count1++;
        }

        Arrays.fill(pline, 0);
        m_Mutex.lock();
        /*B线位置*/
        int bLineCntNew = ControlStub.ControlStubInterface().getCInterface().BLineDetection(data, iWidth, iHeight, pline2, count1, pline, nMode);
        m_Mutex.unlock();

        if (bLineCntNew > iWidth)
            bLineCntNew = iWidth;

        String strProbeName = ControlStub.ControlStubInterface().getProbeParas().getProbePara().name();

        // Probes in this group take native x directly; all others flip it against iHeight.
        boolean isRotated = strProbeName.contentEquals("D6C15L") || strProbeName.contentEquals("D3C60L-T2");

        if (iRes > 0)
        {
            List<Point> pLineList = info.getPleuralLinedownlist();
            for(int i=0;i<bLineCntNew;i++)
            {
                int x = 0;
                if(isRotated)//如果是D6C15 或 D3C60L-T2
                {
                    x = pline[2*i];
                }
                else
                {
                    x = iHeight - pline[2*i];
                }

                int y = pline[2*i+1];

                // For each down point with the same x, other probes take the down-curve y, and the
                // last match wins. Rotated probes raise y only when the down point lies deeper.
                for(Point p:pLineList)
                {
                    if(x!=p.x)
                    {
                        continue;
                    }

                    if(y==p.y)
                    {
                        continue;
                    }

                    if(!isRotated)//如果不是D6C15 或 D3C60L-T2
                    {
                        y = p.y;

                    }
                    else if(y<p.y)
                    {
                        y = p.y;

                    }
                }

                boolean isValid = true;

                // The bounds come from the first and last entries of the down list, so the list
                // order decides which B-lines are kept.
                if(x>pLineList.get(pLineList.size()-1).x || x<pLineList.get(0).x)
                {
                    isValid = false;
                }

                if(isValid)
                {
                    Point point = new Point(x, y);
                    blineList.add(point);
                }
            }

            info.setBLine(blineList);
        }

        ControlStub.ControlStubInterface().updateImageDataCallbackInfo(info);
        saveBitmap(null);
        bitmapForSave.recycle();
        setBusy(false);
    }

    /**
     * Both branches map each x to height-x. Statistics and lists go to info, and the callback is
     * sent immediately.
     */
    private void PleuralLineThicknessOld(ImageDataCallbackInfo info, byte[] bytes, int width, int height, int mode)
    {
        int[] upPoint = new int[2*width];
        int[] downPoint = new int[2*width];
        float[] stats = new float[4]; // max, min, mean and standard deviation

        Arrays.fill(upPoint, 0);
        Arrays.fill(downPoint, 0);
        Arrays.fill(stats, 0);

        int pixNum = ControlStub.ControlStubInterface().getCInterface().PleuralLineThicknessMNN(bytes, width, height, upPoint, downPoint, stats, mode);

        info.setfMax(stats[0]);
        info.setfMin(stats[1]);
        info.setfMean(stats[2]);
        info.setfStd(stats[3]);

        List<Point> pLineList       = new ArrayList<>();
        List<Point> pLineDownList   = new ArrayList<>();

        String strProbeName = ControlStub.ControlStubInterface().getProbeParas().getProbePara().name();
        boolean isRotated = strProbeName.contentEquals("D6C15L") || strProbeName.contentEquals("D3C60L-T2");

        for (int i=0; i<pixNum; i++)
        {
            if (isRotated)
            {
                pLineList.add(new Point(height - upPoint[2 * i], upPoint[2 * i + 1]));
                pLineDownList.add(new Point(height - downPoint[2 * i], downPoint[2 * i + 1]));

            }
            else
            {
                pLineList.add(new Point(height - upPoint[2 * i], upPoint[2 * i + 1]));
                pLineDownList.add(new Point(height - downPoint[2 * i], downPoint[2 * i + 1]));
            }
        }

        info.setPleuralLinedownlist(pLineDownList);
        info.setPleuralLineUpList(pLineList);

        ControlStub.ControlStubInterface().updateImageDataCallbackInfo(info);
    }

    /**
     * Only sets and clears the busy flag; no detection is performed.
     */
    public void BLineDetectionDouble(byte[] srcData, int iWidth, int iHeight, int detectMode,int pleuralLineMode)
    {
        setBusy(true);
        setBusy(false);
    }

    /**
     * For a linear probe the frame is cropped by content edge. For any other probe it is scaled to
     * width 512, with height in the same ratio, so 1024x768 becomes 512x384, and then checked by
     * the convex variant. The derived bitmap is recycled here, and the caller keeps the input.
     */
    public int saveImageForBlineStarted(ImageDataCallbackInfo info, Bitmap bitmap)
    {
        int iRes = 0;

        if (ControlStub.ControlStubInterface().getProbeParas().getProbePara().isLinear())
        {
            // 获取位图
            Bitmap blCurrentBitmap = getCurrentBitmap(bitmap);
            iRes = PleuralLineThickness(info, bmpToGrey(blCurrentBitmap), blCurrentBitmap.getWidth(), blCurrentBitmap.getHeight(), 1);
            blCurrentBitmap.recycle();
        }
        else
        {
            Matrix matrix = new Matrix();
            float fScale = 512*1f / bitmap.getWidth();
            matrix.postScale(fScale, fScale);

            Bitmap blCurrentBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            iRes = PleuralLineThicknessTu(info, bmpToGrey(blCurrentBitmap), blCurrentBitmap.getWidth(), blCurrentBitmap.getHeight(), 1);

            blCurrentBitmap.recycle();
        }

        return(iRes);
    }

    /**
     * Output of the seven-argument thickness checks: downArray holds x,y pairs and count is the
     * number of pairs.
     */
    class PLineRes
    {
        public int[] downArray = null;
        public int count = 0;
    }

    /**
     * Worker for one detection pass. It checks isExit after the pleural check and after B-line
     * detection, and each exit path clears busy and the stored bitmap.
     */
    class DetectRunnable implements Runnable
    {
        private volatile boolean isExit = false;
        private BLineDetectionPara para;

        public DetectRunnable(BLineDetectionPara p)
        {
            para = p;
        }

        public void exit()
        {
            isExit = true;
        }

        @Override
        public void run()
        {
            //保存带beam的bitmap
            Bitmap bitmapForSave = getBitmap();

            if (bitmapForSave == null)
            {
                setBusy(false);
                return;
            }

            // Mirrors the copy to match the device's flip and invert modes before detection.
            bitmapForSave = handleScale(bitmapForSave);

            ImageDataCallbackInfo info  = new ImageDataCallbackInfo();
            info.setType(1);

            List<Point> blineList       = new ArrayList<>();

            PLineRes pRes = new PLineRes();

            pLineCheck(info, bitmapForSave, para, pRes);

            if (isExit)
            {
                saveBitmap(null);
                bitmapForSave.recycle();
                setBusy(false);
                return;
            }

            if (pRes.count == 0)
            {
                ControlStub.ControlStubInterface().updateImageDataCallbackInfo(info);
                saveBitmap(null);
                bitmapForSave.recycle();
                setBusy(false);
                return;
            }

            int[] pline = new int[para.mWidth * 2];
            int[] pline2 = new int[para.mWidth * 2];

            // downArray must hold no more than para.mWidth pairs to fit in pline2.
            System.arraycopy(pRes.downArray, 0, pline2, 0, pRes.downArray.length);

            // A frozen image cancels any pending break. Otherwise a break flagged by
            // setImageParams discards this frame's result, and the lists are cleared before the
            // callback.
            if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue())
            {
                needBreak = false;
            }
            if (needBreak)
            {
                info.getPleuralLinedownlist().clear();
                info.getPleuralLineUpList().clear();
                ControlStub.ControlStubInterface().updateImageDataCallbackInfo(info);
                saveBitmap(null);
                bitmapForSave.recycle();
                setBusy(false);
                needBreak = false;
                return;
            }
            /*B线位置*/
            int bLineCntNew = ControlStub.ControlStubInterface().getCInterface()
                    .BLineDetection(para.pixels, para.mWidth, 256, pline2, pRes.count, pline, 1);

            // The B-line call reads para.pixels as para.mWidth by 256. Clamping the count keeps
            // indexing inside pline.
            if (bLineCntNew > para.mWidth)
                bLineCntNew = para.mWidth;

            if (bLineCntNew > 0)
            {
                int startLine = para.startLine;
                int margin = (256 - para.mHeight) / 2;

                for (int i=0; i < bLineCntNew; i++)
                {
                    // Native x is flipped against 256 and shifted by the vertical margin. Raw 100
                    // with mHeight 200 gives 256-100+28 = 184.
                    int x = 256 - pline[2*i] + margin;
                    int y = pline[2 * i + 1];
                    Point point = new Point(x, y);
                    blineList.add(point);
                }

                info.setBLine(blineList);
            }

            if (isExit)
            {
                saveBitmap(null);
                bitmapForSave.recycle();
                setBusy(false);
                return;
            }

            // The second freeze/break check covers a change made while B-line detection was
            // running.
            if (ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue())
            {
                needBreak = false;
            }
            if (needBreak)
            {
                info.getPleuralLinedownlist().clear();
                info.getPleuralLineUpList().clear();
                ControlStub.ControlStubInterface().updateImageDataCallbackInfo(info);
                saveBitmap(null);
                bitmapForSave.recycle();
                setBusy(false);
                needBreak = false;
                return;
            }

            ControlStub.ControlStubInterface().updateImageDataCallbackInfo(info);
            saveBitmap(null);
            bitmapForSave.recycle();
            setBusy(false);
        }

        /**
         * Chooses the path by probe type. Linear crops per para and calls the linear
         * seven-argument check; other probes scale to width 512 and call the convex check. The
         * temporary bitmap is recycled in both cases.
         */
        public int pLineCheck(ImageDataCallbackInfo info, Bitmap bitmap, BLineDetectionPara para, PLineRes res)
        {
            int iRes;
            if (ControlStub.ControlStubInterface().getProbeParas().getProbePara().isLinear())
            {
                // 获取位图
                Bitmap blCurrentBitmap = getCurrentBitmap(bitmap, para);
                byte[] data = bmpToGrey(blCurrentBitmap);
                int width = blCurrentBitmap.getWidth();
                int height = blCurrentBitmap.getHeight();
                iRes = PleuralLineThickness(info, data, width, height, 1, para, res);

                blCurrentBitmap.recycle();
            }
            else
            {
                Matrix matrix = new Matrix();
                float fScale = 512*1f / bitmap.getWidth();
                matrix.postScale(fScale, fScale);

                Bitmap blCurrentBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                byte[] data = bmpToGrey(blCurrentBitmap);
                int width = blCurrentBitmap.getWidth();
                int height = blCurrentBitmap.getHeight();
                iRes = PleuralLineThicknessTu(info, data, width, height, 1, para, res);

                blCurrentBitmap.recycle();
            }

            return(iRes);
        }
    }

	/**
	 * Type 1 calls the three-argument BLineDetection, which starts another thread of type 0, and
	 * any other type runs the combined detection in mode 1. The only construction site shown
	 * passes 0.
	 */
	class bLineDetectionThread implements Runnable
	{
		byte[]  m_pixels        = null;
		int     m_Width         = 0;
		int     m_Height        = 0;
		int     m_Type          = 0;

		bLineDetectionThread(byte[] pixels, int width, int height, int type)
		{
			m_pixels    = pixels;
			m_Width     = width;
			m_Height    = height;
			m_Type      = type;

		}

		@Override
		public void run()
		{
			if (1 == m_Type)
			{
				BLineDetection(m_pixels, m_Width, m_Height);
			}
			else
			{
				BLineDetectionAndPleuralLineThickness(m_pixels, m_Width, m_Height, 1);
			}
		}
	}

    /**
     * 获取每一块的区域
     */
    public void getTheBanKuai(String fileName, float[] banKuaiPosition)
    {
        // A null output array returns immediately, and an undecodable file leaves the array
        // unchanged. Otherwise the array is set to -1 and native fills the region positions from
        // the grey image.
        if( banKuaiPosition == null)
            return ;

        Bitmap bitmap = BitmapFactory.decodeFile(fileName);

        if (bitmap == null) return;
        byte[] data = bmpToGrey(bitmap);

        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();

        Arrays.fill(banKuaiPosition, -1);
        ControlStub.ControlStubInterface().getCInterface().BanKuaiDetection(data, iWidth, iHeight, 0.2f, 0.6f, banKuaiPosition);

    }

    /**
     * Zeroes the three output arrays and runs native autoImt only when the region passes the
     * bounds test. A native result of 1 zeroes them again. The return value counts five-int groups
     * in pline up to the first group that is all zero.
     */
    public int getAutoImt(Bitmap bitmap, int iX, int iY, int iWidth, int iHeight, int[] pline, int[] ptop, float[] stats)
    {
        if (pline == null) return 0;
        if (ptop == null) return 0;
        if (stats == null) return 0;

        Arrays.fill(pline, 0);
        Arrays.fill(ptop, 0);
        Arrays.fill(stats, 0);

        if (bitmap == null) return 0;
        byte[] data = bmpToGrey(bitmap);

        int iBitWidth = bitmap.getWidth();
        int iBitHeight = bitmap.getHeight();

        if (iX >= 4 && iY >= 8 && iWidth >= 4 && iHeight >= 8 && iY - iX < iBitWidth && iHeight - iWidth < iBitWidth)
        {
            int iRes = ControlStub.ControlStubInterface().getCInterface().autoImt(data, iBitWidth, iBitHeight,
                    iX, iY, iWidth, iHeight, 2, pline, ptop, stats);

            if (iRes == 1)
            {
                Arrays.fill(pline, 0);
                Arrays.fill(ptop, 0);
                Arrays.fill(stats, 0);
            }

            int count = 0;

            for (int i=0; i<pline.length
                    && (pline[i]!=0 || pline[i+1]!=0 || pline[i+2]!=0 || pline[i+3]!=0 || pline[i+4]!=0); i+=5)
            {
                count++;
            }

            return count;
        }

        return 0;
    }

    /**
     * 保存用于B线检测的位图副本
     */
    public void saveBitmap(Bitmap bitmap)
    {
        // A null argument clears the stored bitmap. Otherwise the previous one is recycled and a
        // mutable copy is kept, so the caller still owns and may recycle its own bitmap.
        m_Mutex.lock();
        if (bitmap == null)
        {
            if (m_BitmapForBLine != null)
            {
                m_BitmapForBLine.recycle();
            }

            m_BitmapForBLine = null;
        }
        else
        {
            if (m_BitmapForBLine != null)
            {
                m_BitmapForBLine.recycle();
            }

            m_BitmapForBLine = bitmap.copy(bitmap.getConfig(), true);
        }
        m_Mutex.unlock();
    }

    /**
     * 获取用于B线检测的位图副本
     */
    private Bitmap getBitmap()
    {
        // Returns a mutable copy that the caller must recycle, or null when nothing is stored.
        Bitmap bitmap = null;
        m_Mutex.lock();
        if (m_BitmapForBLine != null)
        {
            bitmap = m_BitmapForBLine.copy(m_BitmapForBLine.getConfig(), true);
        }
        m_Mutex.unlock();

        return(bitmap);
    }

    /**
     * Replaces lastTask without signalling the task it held, so only the newest runnable can be
     * stopped through setRunStatus.
     */
    public void startBLineDetection(BLineDetectionPara para)
    {
        lastTask = new DetectRunnable(para);
        new Thread(lastTask).start();
    }

    /**
     * Mirrors by scaling by -1 on the flipped axes and translating by width or height so the
     * content stays at positive coordinates. With neither mode on, the input is returned
     * unchanged. An Exception during createBitmap returns the input, but an OutOfMemoryError is an
     * Error and is not caught here.
     */
    private Bitmap handleScale(Bitmap bm)
    {
        boolean isBLeftRighFlipMode = DeviceManager.getInstance().getIsBLeftRighFlipMode();
        boolean isBUpDownInvertMode = DeviceManager.getInstance().getIsBUpDownInvertMode();
        if (!isBLeftRighFlipMode && !isBUpDownInvertMode) return bm;
        int xCenter = 0;
        int yCenter = 0;

        float sX = 1f;
        float sY = 1f;
        if (isBLeftRighFlipMode)
        {
            xCenter = bm.getWidth();
            sX = -1f;
        }

        if (isBUpDownInvertMode)
        {
            yCenter = bm.getHeight();
            sY = -1f;
        }

        matrix.reset();
        matrix.setScale(sX, sY);
        matrix.postTranslate(xCenter, yCenter);

        try
        {
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        catch (Exception e){}

        return bm;
    }

}
