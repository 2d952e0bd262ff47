/*
 * Converts between raw pixel buffers, Android bitmaps and image files. Byte arrays become BMP
 * files by joining a 14-byte file header, a 40-byte info header and row data, while bitmaps are
 * flattened into RGB, grey or YUV arrays and NV21 frames are reshaped or decoded through JPEG.
 * Other methods recolour, rotate, scale, stitch and save bitmaps. changeImage4 can pass its output
 * to drawRect, which loads per-file layout values from StorageManager to paint background boxes.
 * All methods are static and share no state, so calls need no order.
 */
package com.selletix.android.pu.Utils.Helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;

import com.selletix.android.pu.Model.Home.HomeViewModelSerialization;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BitmapUtils {

    /**
     * 将ColorMap数据转bitmap
     *
     * @param srcRGBValues 图像数据
     * @param imgWidth     图像宽度
     * @param imgHeight    图像高度
     * @return
     */
    public static byte[] colorMapDataToBitmap(byte[] srcRGBValues, int imgWidth, int imgHeight) {
        // 获取位图文件数据大小
        int iDataSizes = srcRGBValues.length;
        byte[] astrRGBData = null;
        // The pixel payload is built first because its length sizes the file header.
        astrRGBData = addColorMap_RGB_888(srcRGBValues, imgWidth, imgHeight);
        // 创建BMP文件头
        byte[] cBmpFileHead = null;
        // 54 is the 14-byte file header plus the 40-byte info header, so the size written into the
        // header is the length of the whole returned buffer.
        cBmpFileHead = addBMPImageHeader(54 + astrRGBData.length);
        // 创建BMP文件信息
        byte[] cBmpInfoHead = null;
        cBmpInfoHead = addBMPImageInfosHeader(imgWidth, imgHeight);
        // 获取整个图片文件所占的字节数
        int iBuffSizes = cBmpFileHead.length + cBmpInfoHead.length + astrRGBData.length;
        byte[] astrBuffImg = new byte[iBuffSizes];
        // Header at offset 0, info header at 14 and pixels at 14 + 40 = 54, the same offset
        // addBMPImageHeader records at its byte 10.
        System.arraycopy(cBmpFileHead, 0, astrBuffImg, 0, cBmpFileHead.length);
        System.arraycopy(cBmpInfoHead, 0, astrBuffImg, 14, cBmpInfoHead.length);
        System.arraycopy(astrRGBData, 0, astrBuffImg, 14 + cBmpInfoHead.length, astrRGBData.length);
        return astrBuffImg;
    }

    /**
     * 将原始数据转bitmap灰度
     *
     * @param srcRGBValues 图像数据
     * @param imgWidth     图像宽度
     * @param imgHeight    图像高度
     * @return
     */
    public static byte[] rawDataToGrayBimap(byte[] srcRGBValues, int imgWidth, int imgHeight) {
        // Each one-byte grey sample becomes three equal bytes, with the last source row written
        // first and every row padded to four bytes.
        byte[] astrRGBData = addGrayBMP_RGB_888(srcRGBValues, imgWidth, imgHeight);
        // 创建BMP文件头
        byte[] cBmpFileHead = null;
        cBmpFileHead = addBMPImageHeader(54 + astrRGBData.length);
        // 创建BMP文件信息
        byte[] cBmpInfoHead = null;
        cBmpInfoHead = addBMPImageInfosHeader(imgWidth, imgHeight);
        // 获取整个图片文件所占的字节数
        int iBuffSizes = cBmpFileHead.length + cBmpInfoHead.length + astrRGBData.length;
        // Same assembly as colorMapDataToBitmap: file header, info header, then pixels at offset
        // 54.
        byte[] astrBuffImg = new byte[iBuffSizes];
        System.arraycopy(cBmpFileHead, 0, astrBuffImg, 0, cBmpFileHead.length);
        System.arraycopy(cBmpInfoHead, 0, astrBuffImg, 14, cBmpInfoHead.length);
        System.arraycopy(astrRGBData, 0, astrBuffImg, 14 + cBmpInfoHead.length, astrRGBData.length);
        return astrBuffImg;
    }

    /**
     * Expects a row-major grey buffer of iWidth bytes per row. Because the info header stores a
     * positive height, BMP readers take the first stored row as the bottom one, so reading source
     * rows from the end keeps the image upright.
     */
    private static byte[] addGrayBMP_RGB_888(byte[] rawdatas, int iWidth, int iHeight) {

        int nDataSize = rawdatas.length;
        System.out.println(rawdatas.length);
        // Each output row is padded to a multiple of four bytes: iWidth 5 needs 15 bytes, (15 + 3)
        // & ~3 = 16, so the array holds 16 * iHeight bytes.
        byte[] colorMapData = new byte[iHeight * ((iWidth * 3 + 3) & ~3)];
        int result = 0;
        // i starts at the last index of the final row and steps back one row at a time, stopping
        // once fewer than iWidth bytes remain. With nDataSize 10 and iWidth 4 it visits i = 9 and
        // i = 5, copying bytes 6..9 then 2..5 and leaving bytes 0 and 1 unread.
        for (int i = nDataSize - 1; i >= iWidth - 1; i -= iWidth) {
            int end = i, start = i - iWidth + 1;
            for (int j = start; j <= end; j++) {
                colorMapData[result] = rawdatas[j];
                colorMapData[result + 1] = rawdatas[j];
                colorMapData[result + 2] = rawdatas[j];
                result += 3;
            }
            // Rounds the write position up to the next multiple of four, skipping the row padding:
            // 15 becomes 16, while an already aligned 12 stays 12.
            result = (result + 3) & ~3;
        }
        return colorMapData;
    }

    private static byte[] addColorMap_RGB_888(byte[] miByteColorMap, int width, int height) {
        byte[] colorMapData;
        colorMapData = new byte[width * height * 3];
        for (int row = height - 1; row >= 0; row--) {
            for (int col = 0; col < width; col++) {

                colorMapData[col * width + row + 0] = 0;
                colorMapData[col * width + row + 1] = 0;
                colorMapData[col * width + row + 2] = 0;

            }
        }
        return colorMapData;
    }

    /**
     * Wraps rgbaData in a BMP with a 32-bit info header. rgbaData must hold at least 4 * width *
     * height bytes, or arraycopy throws.
     */
    public static byte[] getRGBABMP(byte[] rgbaData, int width, int height) {
        // Note:
        // The length of a row must be an integral multiple of 4 bytes.
        // 4为一个像素占的字节数，54为文件头占的字节数
        int bfSize = 54 + 4 * width * height;

        byte bmpData[] = new byte[bfSize];
        Arrays.fill(bmpData, (byte) 0); // It is very important!

        // 文件头
        bmpData[0] = 0x42; // 'B'
        bmpData[1] = 0x4d; // 'M'
        bmpData[10] = 54; // 像素数据的偏移

        // info头
        bmpData[14] = 40; // 每个信息头的大小
        bmpData[26] = 1; // 图像层数
        bmpData[28] = 32; // 像素位数。

        // File size is stored little-endian, lowest byte first; width and height below follow the
        // same pattern.
        bmpData[2] = (byte) (bfSize & 0xff);
        bmpData[3] = (byte) (bfSize >> 8 & 0xff);
        bmpData[4] = (byte) (bfSize >> 16 & 0xff);
        bmpData[5] = (byte) (bfSize >> 24 & 0xff); // 文件大小
        bmpData[18] = (byte) (width & 0xff);
        bmpData[19] = (byte) (width >> 8 & 0xff);
        bmpData[20] = (byte) (width >> 16 & 0xff);
        bmpData[21] = (byte) (width >> 24 & 0xff); // 图像宽
        bmpData[22] = (byte) (height & 0xff);
        bmpData[23] = (byte) (height >> 8 & 0xff);
        bmpData[24] = (byte) (height >> 16 & 0xff);
        bmpData[25] = (byte) (height >> 24 & 0xff); // 图像高

        // Pixel bytes go in exactly as given, with no channel reordering or row flipping.
        System.arraycopy(rgbaData, 0, bmpData, 54, bfSize - 54);

        return bmpData;
    }


    /**
     * Drops the fourth byte of every four-byte pixel. The stride of four assumes a
     * 4-byte-per-pixel config such as ARGB_8888.
     */
    public static byte[] bmpToRGB(Bitmap srcBitmap) {//ARGB被修改为RGB

        if (null == srcBitmap) {
            return new byte[0];
        }
        // Sizing the buffer to getByteCount lets copyPixelsToBuffer fill it exactly, so array()
        // returns just the pixel bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(srcBitmap.getByteCount());
        srcBitmap.copyPixelsToBuffer(byteBuffer);
        byte[] dstData = byteBuffer.array();
        // Output length is pixel count times three: a 2x2 bitmap gives 16 bytes in and 12 out.
        byte[] shorRandomRgbData = new byte[dstData.length / 4 * 3];
        // 每个像素只保留前3个字节
        for (int i = 0, j = 0; i < dstData.length / 4; i++, j += 3) {
            shorRandomRgbData[j] = dstData[i * 4];
            shorRandomRgbData[j + 1] = dstData[i * 4 + 1];
            shorRandomRgbData[j + 2] = dstData[i * 4 + 2];
        }
        return shorRandomRgbData;
    }

    /**
     * 获取View的截屏
     *
     * @param v
     * @return
     */
    public static Bitmap getBitmapFromView(View v) {
        // Uses the view's current laid-out size. An unmeasured view reports 0, and createBitmap
        // throws for a zero width or height.
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Renders the view and its children onto the canvas backed by the new bitmap.
        v.draw(c);
        return bmp;
    }

    /**
     * 获取bitmap的灰度数据
     *
     * @param srcBitmap
     * @return
     */
    public static byte[] bitmapToGray(Bitmap srcBitmap) {

        // A null bitmap yields an empty array rather than an exception.
        if (null == srcBitmap) {
            return new byte[0];
        }
        ByteBuffer byteBuffer = ByteBuffer.allocate(srcBitmap.getByteCount());
        srcBitmap.copyPixelsToBuffer(byteBuffer);
        double red, green, blue, grayColor;
        byte[] dstData = byteBuffer.array();
        // One grey byte per four-byte pixel.
        byte[] grayData = new byte[dstData.length / 4];
        for (int i = 0; i < dstData.length / 4; i++) {
            // Masking with 0xff turns signed bytes into 0..255 before weighting.
            red = dstData[i * 4] & 0xff;
            green = dstData[i * 4 + 1] & 0xff;
            blue = dstData[i * 4 + 2] & 0xff;
            // The weights sum to 1, so white stays 255. The cast truncates: (100, 150, 50) gives
            // 29.9 + 88.05 + 5.7 = 123.65, stored as 123.
            grayColor = (red * 0.299 + green * 0.587 + blue * 0.114);
            grayData[i] = (byte) grayColor;
        }
        return grayData;
    }

    /**
     * 修改像素参数值
     *
     * @param bitmap   要修改的图片
     * @param colorMap 修改参数
     * @return
     */
    public static Bitmap changeImage(Bitmap bitmap, ColorMap colorMap) {
        // Draws the source through a color matrix onto a new ARGB_8888 bitmap and leaves the
        // source as it was.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);
        // Contrast becomes a scale factor: 64 gives (64 + 64) / 128 = 1.0 (no change), 0 gives 0.5
        // and 192 gives 2.0.
        float redScale = (float) ((colorMap.RedContrast + 64) / 128.00);
        float greenScale = (float) ((colorMap.GreenContrast + 64) / 128.00);
        float blueScale = (float) ((colorMap.BlueContrast + 64) / 128.00);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Each channel c becomes scale * c + (1 - scale) * Value + Brightness, so contrast pivots
        // around the channel's Value and Brightness adds an offset, while alpha passes through.
        // With scale 2, Value 128 and Brightness 0, c = 100 maps to 200 - 128 = 72.
        colorMatrix.set(new float[]{redScale, 0, 0, 0, (1 - redScale) * colorMap.RedValue + colorMap.RedBrightness, 0, greenScale, 0,
                0, (1 - greenScale) * colorMap.GreenValue + colorMap.GreenBrightness, 0, 0, blueScale, 0,
                (1 - blueScale) * colorMap.BlueValue + colorMap.BlueBrightness, 0, 0, 0, 1.0f, 0});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return newBitmap;
    }


    /**
     * 修改像素参数值
     *
     * @param bitmap        要修改的图片
     * @param colorMap      修改参数
     * @param savedLocation 保存位置（为0时绘制文字背景）
     * @param fileName      文件名称
     * @return
     */

    public static Bitmap changeImage4(Bitmap bitmap, ColorMap colorMap, int savedLocation, String fileName) {
        // Returns early only when there is neither a color map nor a text background to add. A
        // null colorMap with savedLocation 0 still copies the image so drawRect gets a new bitmap.
        if (null == colorMap && savedLocation != 0) {
            return bitmap;
        }
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        // Without a colorMap the paint has no filter, and the draw below is a plain copy.
        if (null != colorMap) {
            float redScale = (float) ((colorMap.RedContrast + 64) / 128.00);
            float greenScale = (float) ((colorMap.GreenContrast + 64) / 128.00);
            float blueScale = (float) ((colorMap.BlueContrast + 64) / 128.00);
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.set(new float[]{redScale, 0, 0, 0, (1 - redScale) * colorMap.RedValue + colorMap.RedBrightness, 0, greenScale, 0,
                    0, (1 - greenScale) * colorMap.GreenValue + colorMap.GreenBrightness, 0, 0, blueScale, 0,
                    (1 - blueScale) * colorMap.BlueValue + colorMap.BlueBrightness, 0, 0, 0, 1.0f, 0});
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        }

        canvas.drawBitmap(bitmap, 0, 0, paint);
        Bitmap resultBitmap = null;
        // savedLocation 0 adds the text backgrounds; drawRect works on its own copy of newBitmap.
        if (savedLocation == 0) {
            resultBitmap = drawRect(fileName, newBitmap);
        } else {
            resultBitmap = newBitmap;
        }
        // The source is recycled on every path past the early return, so callers must not touch
        // bitmap afterwards. On the early return the same, still valid bitmap comes back.
        bitmap.recycle();
        return resultBitmap;
    }

    /**
     * 绘制保存图片时需要添加的文字背景
     *
     * @param filePath     图片路径
     * @param bottomBitmap 底层图片
     * @return 返回完成的图片
     */
    public static Bitmap drawRect(String filePath, Bitmap bottomBitmap) {
        // Offsets default to 0, so without saved data the first rectangle has zero width and
        // height.
        float ob_left = 0, ob_right = 0, ob_top = 0, ob_bottom = 0;

        // The text after the last dot is cut off to form the StorageManager key. filePath must
        // contain a dot, because lastIndexOf gives -1 otherwise and substring throws.
        int postfix = filePath.lastIndexOf(".");
        String pictureSuffixName = filePath.substring(0, postfix);


        HomeViewModelSerialization homeViewModelSerialization = StorageManager.getHomeViewModelSerialization(pictureSuffixName);

        // Offsets are copied only when homeParameterOB is set, even though they are read from
        // fields of the serialization itself.
        if (null != homeViewModelSerialization && null != homeViewModelSerialization.homeParameterOB) {
            ob_left = homeViewModelSerialization.ob_left;
            ob_right = homeViewModelSerialization.ob_rigth;
            ob_top = homeViewModelSerialization.ob_top;
            ob_bottom = homeViewModelSerialization.ob_bottom;
        }

        int bottomWidth = bottomBitmap.getWidth();
        Bitmap newButmap = bottomBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newButmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#2D3447"));//设置画笔颜色
        paint.setStyle(Paint.Style.FILL);//设置画笔类型

        // The box is anchored to the right edge, ob_right - ob_left wide and spanning ob_top to
        // ob_bottom: bottomWidth 800, ob_left 100 and ob_right 300 give x from 600 to 800.
        canvas.drawRect(bottomWidth - (ob_right - ob_left), ob_top, bottomWidth, ob_bottom, paint);//绘制矩形


        // Backgrounds need a positive top margin and text size. The text size is set only so
        // strings can be measured; no text is drawn here.
        if (null != homeViewModelSerialization && homeViewModelSerialization.savedPicturesAddTop > 0 && homeViewModelSerialization.savedPictureTextSize > 0) {

            paint.setTextSize(homeViewModelSerialization.savedPictureTextSize); //字体大小
            String name = "";
            String model = "";

            // Name and model are filled only when probe info is included; otherwise both stay
            // empty and measure 0 wide.
            if (homeViewModelSerialization.savedPictureContainProbeInfo) {
                name = homeViewModelSerialization.homeProbeInfo.getProbeDisplayName();
                model = homeViewModelSerialization.homeProbe.getProbeParasMITI();
            }
            float widthEnd = paint.measureText(model);
            float widthStart = paint.measureText(name);
            float widthBlank = paint.measureText(" ");
            //根据字体的metric来移动

            Paint.FontMetrics fm = paint.getFontMetrics();
            // top is the full line height, and baseline is half of it minus the descent, which
            // serves as the upper edge of each box. fm.top -30 and fm.bottom 8 give 38 and 19 - 8
            // = 11.
            float top = fm.bottom - fm.top;
            float baseline = top / 2 - fm.bottom;
            // By default boxes span the full width and reach down to savedPicturesAddTop.
            float left = 0, right = bottomWidth,buttom = homeViewModelSerialization.savedPicturesAddTop;
            // Area 0 draws a single box. Other values are split by CommonSettings into the probe,
            // patient and hospital areas they include.
            switch (homeViewModelSerialization.screenshotAreas) {
                case 0:
                    if (homeViewModelSerialization.savedPictureContainProbeInfo) {
                        // Leaves room for the probe name on the left and the model on the right,
                        // each widened by one space.
                        left = widthStart + widthBlank;
                    }
                    if (homeViewModelSerialization.savedPictureContainProbeInfo) {
                        right = bottomWidth - widthEnd - widthBlank;
                    }

                    canvas.drawRect(left, baseline + 0, right, buttom, paint);

                    break;

                default:
                    boolean savedPictureContainProbeInformation = CommonSettings.screenshotAreasContainProbeInformation(homeViewModelSerialization.screenshotAreas);
                    boolean savedPictureContainPatientInfo = CommonSettings.screenshotAreasContainPatientInformation(homeViewModelSerialization.screenshotAreas);
                    boolean savedPictureContainHosptailInfo = CommonSettings.screenshotAreasContainHospitalInformation(homeViewModelSerialization.screenshotAreas);
                    if (savedPictureContainHosptailInfo) {
                        // Hospital info counts only when a hospital name was saved.
                        if (TextUtils.isEmpty(homeViewModelSerialization.savedHospital)) {
                            savedPictureContainHosptailInfo = false;
                        }
                    }

                    left = homeViewModelSerialization.savedPictureContainProbeInfo ? widthStart + widthBlank : 0;
                    right = homeViewModelSerialization.savedPictureContainProbeInfo ? bottomWidth - widthEnd - widthBlank : bottomWidth;
                    // Two text lines get two boxes: the upper one from left to the right edge,
                    // down to half of buttom; the lower one from the left edge to right, from just
                    // below that down to buttom.
                    if (savedPictureContainPatientInfo || (savedPictureContainProbeInformation && savedPictureContainHosptailInfo)) {
                        // 上下两行分别绘制背景
                        canvas.drawRect(left, baseline + 0, bottomWidth, buttom / 2, paint);
                        canvas.drawRect(0, buttom / 2 + baseline, right, buttom, paint);
                    } else if (savedPictureContainProbeInformation || savedPictureContainHosptailInfo) {
                        // A single info line gets one box from left to right.
                        canvas.drawRect(left, baseline + 0,right, buttom, paint);
                    }

                    break;
            }

        }

        return newButmap;
    }

    /**
     * 将yuv420 nv21数据转换为I420
     *
     * @param nv21Src
     * @param width
     * @param height
     */
    public static byte[] NV21toI420(byte[] nv21Src, int width, int height) {
        // The Y plane is copied as is. The loop then splits the interleaved chroma bytes after
        // frameSize: even offsets go to the first quarter-size plane and odd offsets to the
        // second. For 4x4, nv21 bytes 16..23 land at i420 16..19 and 20..23.
        int frameSize = width * height;
        byte[] i420Src = new byte[frameSize * 3 / 2];
        System.arraycopy(nv21Src, 0, i420Src, 0, frameSize);
        for (int j = 0; j < frameSize / 2; j += 2) {
            i420Src[frameSize + j / 2] = nv21Src[frameSize + j]; // Cb (U)
            i420Src[frameSize / 4 + frameSize + j / 2] = nv21Src[frameSize + j + 1]; // Cr (V)
        }
        return i420Src;
    }

    /**
     * 对bitmap图片进行等比例缩放
     *
     * @param bmp
     * @param scaleRatio
     * @return
     */
    public static Bitmap getZoomImage(Bitmap bmp, double scaleRatio) {
        float curImageWidth = bmp.getWidth();
        float curImageHeight = bmp.getHeight();
        // max is the longer side; the scale keeps the aspect ratio.
        double max = curImageWidth > curImageHeight ? curImageWidth : curImageHeight;

        // 返回一个新的bitmap
        if (max / scaleRatio > 1) {
            // The longer side is reduced to scaleRatio: 4000x3000 with 1000 divides by 4 to give
            // 1000x750. Images already within scaleRatio come back as the same object.
            return Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() / (max / scaleRatio)),
                    (int) (bmp.getHeight() / (max / scaleRatio)), true);
        } else {
            return bmp;
        }
    }

    /**
     * 将bitmap保存为jpeg图片
     *
     * @param bmp
     * @param saveBitmapFile
     */
    public static void bitmapSaveAsJpeg(Bitmap bmp, String saveBitmapFile) {
        // Writes at quality 95 and overwrites any existing file. Parent directories are not
        // created here.
        File file = new File(saveBitmapFile);
        // try-with-resources closes the stream on every path, and exceptions are only printed, so
        // the caller gets no sign of failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 旋转bitmap
     *
     * @param bmp       要旋转的bitmap.
     * @param degrees   旋转的角度.
     * @return
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bmp, int degrees) {
        // On OutOfMemoryError the original bitmap is returned unrotated, so the result alone does
        // not show whether rotation happened.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotaBitmap = null;
        try {
            rotaBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (rotaBitmap != null) {
            return rotaBitmap;
        } else {
            return bmp;
        }
    }

    /**
     * 按比例对两张图片做拼接
     *
     * @param bitmap1 竖向图片
     * @param bitmap2 横向图片
     * @return
     */
    public static Bitmap mergeTwoBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        // height holds a ratio that scales bitmap2 to bitmap1's height. Heights 1000 and 500 give
        // 2, so a 300-wide bitmap2 is drawn 600 wide.
        float height = (float) bitmap1.getHeight() / (float) bitmap2.getHeight();
        float weigth = height * bitmap2.getWidth();

        // The int cast truncates any fractional width, and the output is exactly bitmap1's height.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap1.getWidth() + (int) weigth, bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Rect rectSrc = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
        RectF rectF = new RectF(bitmap1.getWidth(), 0, outBitmap.getWidth(), outBitmap.getHeight());

        canvas.drawBitmap(bitmap1, 0, 0, null);
        // bitmap2 is stretched into the area to the right of bitmap1.
        canvas.drawBitmap(bitmap2, rectSrc, rectF, null);

        return outBitmap;
    }

    /**
     * 拼接真实图像 多张bitmap拼接，是横向的
     *
     * @param bitmap1  横向图片
     * @param bitmap2  横向图片
     * @param bitmap3  横向图片
     * @param pw
     * @param ph
     **/
    public static Bitmap mergeThreeBitmap(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, int pw, int ph) {
        // 高宽参数
        int width = pw;
        int height = ph;
        // 背景
        Bitmap redBitamp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(redBitamp);

        // 真值图像1
        Rect rect1 = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
        // The left target is a square ph by ph, so pw must exceed ph for the right area to have
        // any width.
        RectF rectF1 = new RectF(0, 0, redBitamp.getHeight(), redBitamp.getHeight());
        // 伪彩1
        Rect rect2 = new Rect(0, 0, bitmap3.getWidth(), bitmap3.getHeight());
        RectF rectF2 = new RectF(0, 0, redBitamp.getHeight(), redBitamp.getHeight());
        // 真值图像2
        Rect rect3 = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
        // bitmap2 is stretched into the remaining pw - ph by ph strip.
        RectF rectF3 = new RectF(redBitamp.getHeight(), 0, redBitamp.getWidth(), redBitamp.getHeight());
        // 绘制图像
        canvas.drawBitmap(bitmap1, rect1, rectF1, null);
        // bitmap3 is drawn into the same square after bitmap1, so it lies on top; only its
        // transparent pixels let bitmap1 show through.
        canvas.drawBitmap(bitmap3, rect2, rectF2, null);
        canvas.drawBitmap(bitmap2, rect3, rectF3, null);

        return redBitamp;
    }

    /**
     * 旋转的拍照的图片加载
     *
     * @param filePath 图片路径
     */
    public static Bitmap loadImageAndRotateByExif(String filePath) {
        // degree stays 0 for flipped, transposed or undefined orientations, and when EXIF cannot
        // be read.
        int degree = 0;

        try {
            int orientation = new ExifInterface(filePath)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 加载图片
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        // 旋转文件
        if (degree != 0 && null != bmp) {
            // Rotation runs only for a nonzero angle and a decoded bitmap, since decodeFile
            // returns null for an unreadable file.
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // The unrotated bitmap is replaced here but not recycled.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrix, true);
        }

        return bmp;
    }


    /**
     * YuvImage 转bitmap
     *
     * @param mYuv      Yuv数据
     * @param imgWidth  图像宽度
     * @param imgHeigth 图像高度
     * @return
     */
    public static Bitmap yuv2Bitmap(byte[] mYuv, int imgWidth, int imgHeigth) {

        // mYuv must hold imgWidth * imgHeigth * 3 / 2 NV21 bytes. The bitmap comes from
        // compressing the frame to JPEG at quality 100 and decoding it, not from a direct pixel
        // conversion.
        YuvImage yuv_image = new YuvImage(mYuv, ImageFormat.NV21, imgWidth, imgHeigth, null);
        // 获取bitmap
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        yuv_image.compressToJpeg(new Rect(0, 0, imgWidth, imgHeigth), 100, stream);
        byte[] rawImage = stream.toByteArray();
        // decodeByteArray returns null if the JPEG bytes cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * bitmap转yuv格式
     *
     * @param bmp 位图
     * @return
     */
    public static byte[] bitmap2Yuv(Bitmap bmp, VideoColor v) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        // Packed ARGB ints are read row by row with stride width, then converted with the
        // VideoColor adjustments.
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        return rgb2YCbCr420(pixels, width, height, v);

    }

    /**
     * Output is a full Y plane followed by one chroma plane holding U,V pairs, one pair per 2x2
     * block, len * 3 / 2 bytes in total.
     */
    public static byte[] rgb2YCbCr420(int[] pixels, int width, int height, VideoColor v) {
        int len = width * height;
        byte[] yuv = new byte[len * 3 / 2];
        int R, G, B, Y, U, V;
        int index = 0;

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Alpha is masked off before the channels are split.
                int rgb = pixels[i * width + j] & 0x00FFFFFF;

                R = (rgb >> 16) & 0xFF;
                G = (rgb >> 8) & 0xFF;
                B = rgb & 0xFF;

                // 短点图像即对应左图情况,即R,G,B有增值
                if (j < height) {
                    // Only columns below height get gain and offset: for a 1200x800 image, columns
                    // 0..799 are adjusted and 800..1199 pass through. Adjusted values are not
                    // limited until after conversion.
                    R = (int) (R * v.redContrast + v.redIncrement);
                    G = (int) (G * v.greenContrast + v.greenIncrement);
                    B = (int) (B * v.blueContrast + v.blueIncrement);
                }

                // 生成yuv数据
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // Y is clamped to 16..255 and U, V to 0..255 before the byte cast, so out-of-range
                // adjusted channels cannot wrap.
                Y = Y < 16 ? 16 : (Y > 255 ? 255 : Y);
                U = U < 0 ? 0 : (U > 255 ? 255 : U);
                V = V < 0 ? 0 : (V > 255 ? 255 : V);

                // 目前仅实现了420sp，即nv12

                yuv[i * width + j] = (byte) Y;
                // Each row pair shares a chroma row and each column pair a U,V slot, so all four
                // pixels of a 2x2 block write the same two bytes and the last one written wins.
                // Pixel row 3, column 5 writes at len + width + 4.
                index = len + (i >> 1) * width + (j & ~1);
                yuv[index + 0] = (byte) U;
                yuv[index + 1] = (byte) V;

            }
        }

        return yuv;
    }

    /**
     * 保存bitmap到本地
     *
     * @param mBitmap
     * @param filePath
     */
    public static void saveBitmapToSDCard(Bitmap mBitmap, String filePath) {
        // Deletes any existing file and creates missing parent directories before writing JPEG at
        // quality 100. filePath needs a parent component, because filePath2 is dereferenced.
        File dest = new File(filePath);

        File filePath2 = dest.getParentFile();
        // 当文件存在时删除
        if (dest.exists()) {
            dest.delete();
        }
        // 路径不存在时创建
        if (!filePath2.exists()) {
            filePath2.mkdirs();
        }

        try {
            FileOutputStream out = new FileOutputStream(dest);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            // Failures are printed and not rethrown, so the caller cannot tell whether the file
            // was written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the 14-byte file header: the signature, the total size little-endian at bytes 2..5
     * and pixel offset 54 at byte 10. Reserved bytes 6..9 stay zero.
     */
    private static byte[] addBMPImageHeader(int size) {

        byte cbmpFileHead[] = new byte[14];

        cbmpFileHead[0] = 0x42; // 'B'
        cbmpFileHead[1] = 0x4d; // 'M'
        // The shifts are 0, 8, 16 and 24, and the byte cast keeps the low eight bits: size 70
        // becomes 46 00 00 00 in hex.
        cbmpFileHead[2] = (byte) (size >> 0 * 8);
        cbmpFileHead[3] = (byte) (size >> 1 * 8);
        cbmpFileHead[4] = (byte) (size >> 2 * 8);
        cbmpFileHead[5] = (byte) (size >> 3 * 8);
        cbmpFileHead[10] = 54; // 像素数据的偏移

        return cbmpFileHead;
    }

    /**
     * Builds the 40-byte info header for 24-bit pixels, with width and height little-endian. Bytes
     * left zero include the compression field at 16..19.
     */
    private static byte[] addBMPImageInfosHeader(int width, int height) {

        byte cbmpInfosHead[] = new byte[40];

        cbmpInfosHead[0] = 40; // 信息头所需的字节数
        // A positive height makes readers treat the first stored row as the bottom one, which
        // addGrayBMP_RGB_888 matches by writing the last source row first.
        cbmpInfosHead[4] = (byte) (width >> 0 * 8);
        cbmpInfosHead[5] = (byte) (width >> 1 * 8);
        cbmpInfosHead[6] = (byte) (width >> 2 * 8);
        cbmpInfosHead[7] = (byte) (width >> 3 * 8); // 位图的宽度
        cbmpInfosHead[8] = (byte) (height >> 0 * 8);
        cbmpInfosHead[9] = (byte) (height >> 1 * 8);
        cbmpInfosHead[10] = (byte) (height >> 2 * 8);
        cbmpInfosHead[11] = (byte) (height >> 3 * 8);// 位图的高度

        cbmpInfosHead[12] = 1; // 位图的面数

        cbmpInfosHead[14] = 24; // 占用的位数（RGBA：32,RGB：24）

        cbmpInfosHead[24] = (byte) 0xE0; // 水平分辨率
        cbmpInfosHead[25] = 0x01;

        cbmpInfosHead[28] = 0x02; // 垂直分辨率
        cbmpInfosHead[29] = 0x03;

        cbmpInfosHead[34] = 0x01; // 使用的颜色数

        return cbmpInfosHead;
    }
}
