/*
 * Writes captured data and pictures under fixed folders on external storage, and turns overlay and
 * base pixel arrays into YUV 4:2:0 frames or packed 24-bit RGB frames. saveLine, saveMediaPics and
 * mediaFilm call createDirs first so the folder chain exists, and the save methods report failures
 * only by printing the stack trace. The frame converters choose or mix, pixel by pixel, between an
 * ARGB overlay and a base image. Some of them also apply VideoColor's per-channel contrast and
 * increment. Several place a canvas of canvasH rows in the vertical centre of an h-row frame, with
 * black bands above and below. When bAlpha is true, the YUV and RGB paths pass the canvas to
 * mergeYuvForTransparent or mergeRgbForTransparent, which blend by alpha instead of darkening the
 * overlay.
 */
package com.selletix.android.pu.Utils.Helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MediaUtils {

    /**
     * Each path is appended to the external storage root; createDirs makes them in this
     * parent-to-child order.
     */
    private static final String MediaSelletixDir = "/selletix/";
    private static final String MediaPUDir = "/selletix/pu/";
    private static final String MediaPicsDir = "/selletix/pu/pics/";
    private static final String MediaFilmsDir = "/selletix/pu/films/";

    /**
     * Writes buf to the pics folder as "line" + getTimeString() + ".dat", e.g. line_140509123.dat
     * at 14:05:09.123. The name has no date, so a call at the same time of day, to the
     * millisecond, replaces the earlier file. Errors are printed and not rethrown, and the method
     * returns nothing, so the caller cannot tell whether the write happened.
     */
    public static void saveLine(byte[] buf){
        try {
            createDirs();
            String selletixRoadPath = Environment.getExternalStorageDirectory() + MediaPicsDir;
            File roadFile = new File(selletixRoadPath + "line" + getTimeString() + ".dat");
            // The finally closes the stream even if write or flush throws; an exception from close
            // itself is caught by the IOException handler.
            FileOutputStream fos = new FileOutputStream(roadFile);
            try {
                fos.write(buf);
                fos.flush();
            } finally {
                fos.close();
            }

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as saveLine(byte[]) but the caller's name is used exactly as given, with no time stamp
     * or extension added, so an existing file of that name is overwritten.
     */
    public static void saveLine(byte[] buf, String name){
        try {
            createDirs();
            String selletixRoadPath = Environment.getExternalStorageDirectory() + MediaPicsDir;
            File roadFile = new File(selletixRoadPath + name);
            FileOutputStream fos = new FileOutputStream(roadFile);
            try {
                fos.write(buf);
                fos.flush();
            } finally {
                fos.close();
            }

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes bm as PNG, which is lossless, to the pics folder as name + getTimeString() + ".png",
     * then broadcasts a scan request so the media store picks the file up.
     */
    public static void saveMediaPics(Context context, Bitmap bm, String name) {
        try {
            createDirs();
            String selletixDayPath = Environment.getExternalStorageDirectory() + MediaPicsDir;
            File dayFile = new File(selletixDayPath + name + getTimeString() + ".png");
            FileOutputStream fos = new FileOutputStream(dayFile);
            try {
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            //通知媒体库扫描新文件
            Uri uri = Uri.fromFile(dayFile);
            // Reached only after flush and close returned normally; an exception from either skips
            // the broadcast.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns the same fixed path films/test.mp4 on every call and deletes any file already there,
     * so a recording can start from no file. Only the path is returned; the file is not created
     * here.
     */
    public static String mediaFilm(){
        createDirs();
        String selletixVideoPath = Environment.getExternalStorageDirectory() + MediaFilmsDir + "test.mp4" ;  // .mp4 视频
        File selletixVideoFile = new File(selletixVideoPath);
        if (selletixVideoFile.exists())
        {
            selletixVideoFile.delete();
        }
        return selletixVideoPath;
    }

    public static void saveMediaFilms(String video){
        if (!isMediaServiceAvailable()) return;

    }
    //时间
    public static String getTimeString(){
        Calendar gregCal = new GregorianCalendar();
        // HH is the 24-hour hour and SSS the milliseconds, so 09:05:03.007 gives "_090503007"; the
        // leading underscore separates it from the prefix that callers put in front.
        SimpleDateFormat sdf = new SimpleDateFormat("_HHmmssSSS", Locale.getDefault());
        return  sdf.format(gregCal.getTime());
    }
    //buffer path
    public static String getbufferPath(Context cxt){
        // Only builds the path under the app's cache directory; it neither creates the file nor
        // checks that it exists.
        return cxt.getCacheDir()+"/bufferImage";
    }
    //判断SD卡是否可用
    static boolean isMediaServiceAvailable(){
        String cardState = Environment.getExternalStorageState();
        // Only the fully mounted state counts; MEDIA_MOUNTED_READ_ONLY and every other state
        // return false.
        if(!cardState.equals(Environment.MEDIA_MOUNTED)){
            return false;
        }
        return true;
    }
    //创建文件夹
    public static boolean createDirs() {

        // If the pics folder already exists, the method returns true at once without looking at
        // the films folder.
        String selletixPuPath = Environment.getExternalStorageDirectory() + MediaPicsDir;
        File mPu = new File(selletixPuPath);
        if (mPu.exists())
            return true;

        String selletixPath = Environment.getExternalStorageDirectory() + MediaSelletixDir;
        File mSelletix = new File(selletixPath);
        // Each level is made parent first because File.mkdir creates only the last path element
        // and fails when its parent is missing.
        if (!mSelletix.exists())
            mSelletix.mkdir();


        selletixPath = Environment.getExternalStorageDirectory() + MediaPUDir;
        mPu = new File(selletixPath);
        if (!mPu.exists())
            mPu.mkdir();

        selletixPath = Environment.getExternalStorageDirectory() + MediaPicsDir;
        mPu = new File(selletixPath);
        if (!mPu.exists())
            mPu.mkdir();

        selletixPath = Environment.getExternalStorageDirectory() + MediaFilmsDir;
        mPu = new File(selletixPath);
        if (!mPu.exists())
            mPu.mkdir();

        // The result reports only whether the films folder exists at the end.
        boolean bval = mPu.exists();

        return bval ? true : false;
    }

    //把RGBA转化为YCbCr420 buffer
    public static byte[] rgba2YCbCr420(byte[] rgba, int w, int h) {
        // rgba holds 4 bytes per pixel in R, G, B, A order, row by row, and must be at least w*h*4
        // long; the alpha byte is ignored. The output is w*h luma bytes followed by w*h/2 bytes of
        // interleaved U,V pairs, one pair per 2x2 block (the NV12 layout), so w=4, h=2 gives 8 + 4
        // = 12 bytes.
        int frameSize = w * h;
        byte[] yuv = new byte[frameSize * 3 / 2];
        for (int j = 0; j < h; ++j) {
            for (int i = 0; i < w; ++i) {
                int index0 = j * w + i;
                int index1 = index0 * 4;
                int r = (rgba[index1 + 0] & 0xFF);
                int g = (rgba[index1 + 1] & 0xFF);
                int b = (rgba[index1 + 2] & 0xFF);
                // Integer BT.601 limited-range coefficients scaled by 256, with +128 for rounding.
                // White (255,255,255) gives ((220*255+128)>>8)+16 = 235 with U = V = 128, and
                // black gives Y = 16.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                y = y < 16 ? 16 : (y > 255 ? 255 : y);
                u = u < 0 ? 0 : (u > 255 ? 255 : u);
                v = v < 0 ? 0 : (v > 255 ? 255 : v);

                yuv[index0] = (byte) y;

                // Rows 2k and 2k+1 and columns 2m and 2m+1 share one chroma pair; with w=4, pixel
                // (i=3, j=1) gives iv = 4*0 + 2. Every pixel of the block overwrites the pair, so
                // it ends up holding the bottom-right pixel's chroma, not an average. w and h are
                // expected to be even.
                int iv = w * (j >> 1) + (i & ~1);
                yuv[frameSize + iv + 0] = (byte) u;
                yuv[frameSize + iv + 1] = (byte) v;
            }
        }
        return yuv;
    }

    //把RGBA转化为YCbCr420 buffer
    public static void rgba2YCbCr420AndMerge(byte[] yuv, int[] data, int[] rgba, int w, int h, VideoColor vcolor, int canvasH, boolean bAlpha) {
        // yuv is the caller's w*h*3/2 buffer, laid out like rgba2YCbCr420's output and written in
        // place. data and rgba each hold w*canvasH ints: data is the ARGB overlay, and rgba has
        // red in the low byte, green in bits 8-15 and blue in bits 16-23. With h=720 and
        // canvasH=540, the top band is rows 0-89, the canvas rows 90-629 and the bottom band rows
        // 630-719. canvasH must not exceed h; when h-canvasH is odd, the last row is not written
        // and keeps whatever yuv held.
        int frameSize = w * h;

        if ((h - canvasH) / 2 > 0) {
            for (int j = 0; j < (h - canvasH) / 2; ++j) {
                for (int i = 0; i < w; ++i) {
                    int index0 = j * w + i;
                    // Y 16 with U and V at 128 is black in this range.
                    yuv[index0] = (byte) 16;

                    int iv = w * (j >> 1) + (i & ~1);
                    yuv[frameSize + iv + 0] = (byte) 128;
                    yuv[frameSize + iv + 1] = (byte) 128;
                }
            }

            for (int j = 0; j < (h - canvasH) / 2; ++j) {
                for (int i = 0; i < w; ++i) {
                    int index0 = (j + (h - canvasH) / 2 + canvasH) * w + i;
                    yuv[index0] = (byte) 16;

                    int iv = w * ((j + (h - canvasH) / 2 + canvasH) >> 1) + (i & ~1);
                    yuv[frameSize + iv + 0] = (byte) 128;
                    yuv[frameSize + iv + 1] = (byte) 128;
                }
            }
        }

        if (bAlpha == false) {
            for (int j = 0; j < canvasH; ++j) {
                for (int i = 0; i < w; ++i) {
                    int index0 = j * w + i;
                    // Only an overlay value of exactly 0 falls back to the base pixel at full
                    // alpha. Any other overlay value uses the overlay colour, even one with alpha
                    // 0.
                    int alpha = (data[index0] == 0) ? 0xff : ((data[index0] >> 24) & 0xFF);
                    int r = (data[index0] == 0) ? (rgba[index0] & 0xFF) : ((data[index0] >> 16) & 0xFF);
                    int g = (data[index0] == 0) ? ((rgba[index0] >> 8) & 0xFF) : ((data[index0] >> 8) & 0xFF);
                    int b = (data[index0] == 0) ? ((rgba[index0] >> 16) & 0xFF) : (data[index0] & 0xFF);

                    // Each channel becomes channel*contrast + increment, cut toward zero by the
                    // cast; e.g. r=100 with contrast 1.2 and increment 10 gives 130. The adjusted
                    // channels go straight into the conversion, and only Y, U and V are clamped
                    // afterwards.
                    r = (int) (r * vcolor.redContrast + vcolor.redIncrement);
                    g = (int) (g * vcolor.greenContrast + vcolor.greenIncrement);
                    b = (int) (b * vcolor.blueContrast + vcolor.blueIncrement);

                    // Luma is scaled by the overlay alpha, so the overlay pixel is darkened rather
                    // than mixed with the base. White at alpha 128 gives 235*128/255 = 117, alpha
                    // 0 gives 0, which the clamp lifts to 16, and U and V keep the unscaled
                    // colour.
                    int y = (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16) * alpha / 255;
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                    y = y < 16 ? 16 : (y > 255 ? 255 : y);
                    u = u < 0 ? 0 : (u > 255 ? 255 : u);
                    v = v < 0 ? 0 : (v > 255 ? 255 : v);

                    // Luma goes into row j + (h-canvasH)/2, so the canvas sits between the two
                    // bands.
                    yuv[index0 + ((h - canvasH) / 2) * w] = (byte) y;

                    int iv = w * ((j + ((h - canvasH) / 2)) >> 1) + (i & ~1);
                    yuv[frameSize + iv + 0] = (byte) u;
                    yuv[frameSize + iv + 1] = (byte) v;
                }
            }
        } else {
            // With bAlpha, the overlay is blended over the base by alpha instead; the band offset
            // and the full frame size are passed so the same rows are written.
            mergeYuvForTransparent(yuv, data, rgba, w, vcolor, canvasH, (h - canvasH) / 2, frameSize);
        }
    }

    //按alpha把data叠加到rgba上并转为YCbCr420
    public static void mergeYuvForTransparent(byte[] yuv, int[] data, int[] rgba, int w, VideoColor vcolor, int canvasH, int y0, int frameSize){
        // y0 is the canvas's row offset inside the frame, and frameSize is w*h of the full frame.
        // data is read as ARGB, with red in bits 16-23; rgba is read with red in the low byte.
        for (int j = 0; j < canvasH; ++j) {
            for (int i = 0; i < w; ++i) {
                int index0 = j * w + i;
                int dArgb = data[index0];
                int rArgb = rgba[index0];
                int alpha = (dArgb >> 24) & 0xFF;
                int r = (dArgb >> 16) & 0xFF;
                int g = (dArgb >> 8) & 0xFF;
                int b = dArgb & 0xFF;
                int r1 = rArgb & 0xFF;
                int g1 = (rArgb >> 8) & 0xFF;
                int b1 = (rArgb >> 16) & 0xFF;
                // Alpha 0 shows the base, 255 shows the overlay, and values between mix linearly:
                // alpha 128 with overlay red 255 and base red 0 gives 255*128/255 = 128. Here an
                // overlay value of 0 has alpha 0 and so shows the base.
                if (alpha == 0){
                    r = r1;
                    g = g1;
                    b = b1;
                }else if (alpha == 255){

                }else {
                    r = (r*alpha + r1*(255-alpha))/255;
                    g = (g*alpha + g1*(255-alpha))/255;
                    b = (b*alpha + b1*(255-alpha))/255;
                }



                r = (int) (r * vcolor.redContrast + vcolor.redIncrement);
                g = (int) (g * vcolor.greenContrast + vcolor.greenIncrement);
                b = (int) (b * vcolor.blueContrast + vcolor.blueIncrement);

                // Channels are clamped to 0-255 after the contrast step and before conversion.
                r = Math.max(0, Math.min(255, r));
                g = Math.max(0, Math.min(255, g));
                b = Math.max(0, Math.min(255, b));

                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                // Limited range is kept here: Y in 16-235 and U, V in 16-240, tighter than the
                // other converters in this class, which allow Y up to 255 and U, V from 0.
                y = clamp(y, 16,235);
                u = clamp(u, 16,240);
                v = clamp(v, 16,240);

                yuv[index0 + y0 * w] = (byte) y;

                // iv already includes frameSize, so it indexes yuv directly; rows are offset by
                // y0, with the same 2x2 pairing as rgba2YCbCr420.
                int iv = frameSize + w * ((j + y0) >> 1) + (i & ~1);
                yuv[iv + 0] = (byte) u;
                yuv[iv + 1] = (byte) v;
            }
        }
    }

    //按alpha把data叠加到rgba上并输出RGB24
    public static void mergeRgbForTransparent(byte[] rgb,int[] data, int[] rgba, int w, VideoColor vcolor, int canvasH, int y0){
        // rgb is a w*h*3 buffer of packed R,G,B bytes supplied by the caller, and only rows y0 to
        // y0+canvasH-1 are written. The base comes from rgba, with red in the low byte. An overlay
        // value of 0, or an overlay alpha of 0, leaves the base; any other overlay pixel is mixed
        // in by alpha, as in mergeYuvForTransparent.
        for (int j = 0; j < canvasH; ++j) {
            int y1 = (j + y0) * w;
            for (int i = 0; i < w; ++i) {
                int index0 = j * w + i;

                int r = (rgba[index0] & 0xFF);
                int g = ((rgba[index0] >> 8) & 0xFF);
                int b = ((rgba[index0] >> 16) & 0xFF);
                if (data[index0] != 0){

                    int alpha = (data[index0] >> 24) & 0xFF;
                    int r1 =  ((data[index0]  >> 16) & 0xFF);
                    int g1 = ((data[index0] >> 8) & 0xFF);
                    int b1 = (data[index0] & 0xFF);

                    if (alpha != 0) {
                        r = (r1 * alpha + r * (255 - alpha)) / 255;
                        g = (g1 * alpha + g * (255 - alpha)) / 255;
                        b = (b1 * alpha + b * (255 - alpha)) / 255;
                    }
                }


                r = (int) (r * vcolor.redContrast + vcolor.redIncrement);
                g = (int) (g * vcolor.greenContrast + vcolor.greenIncrement);
                b = (int) (b * vcolor.blueContrast + vcolor.blueIncrement);

                r = Math.max(0, Math.min(255, r));
                g = Math.max(0, Math.min(255, g));
                b = Math.max(0, Math.min(255, b));

                // Pixel (i, j) lands at ((j+y0)*w + i)*3: with w=4, y0=1, j=0 and i=2, that is
                // byte 18.
                int index1 = (y1 + i) * 3;
                rgb[index1] = (byte) r;
                rgb[index1+1] = (byte) g;
                rgb[index1+2] = (byte) b;
            }
        }
    }

    /**
     * Returns min below the range and max above it, e.g. clamp(250, 16, 235) = 235; when min is
     * greater than max, the result is max.
     */
    private static int clamp(int val, int min, int max){
        return Math.min(Math.max(val, min), max);
    }

    //把ARGB + rgba 转化为YCbCr420 buffer
    public static byte[] rgba2YCbCr420AndMerge(int[] data, byte[] rgba, int w, int h) {
        // Like rgba2YCbCr420, but a non-zero value in data replaces the base pixel and darkens its
        // luma by its alpha, as in the letterboxed overload. Here rgba is the byte R,G,B,A array,
        // both inputs cover the whole w*h frame, no colour adjustment is applied and a new buffer
        // is returned.
        int frameSize = w * h;
        byte[] yuv = new byte[frameSize * 3 / 2];
        for (int j = 0; j < h; ++j) {
            for (int i = 0; i < w; ++i) {
                int index0 = j * w + i;
                int index1 = index0 * 4;
                int alpha = (data[index0] == 0) ? 0xff : ((data[index0] >> 24) & 0xFF);
                int r = (data[index0] == 0) ? (rgba[index1 + 0] & 0xFF) : ((data[index0] >> 16) & 0xFF);
                int g = (data[index0] == 0) ? (rgba[index1 + 1] & 0xFF) : ((data[index0] >> 8) & 0xFF);
                int b = (data[index0] == 0) ? (rgba[index1 + 2] & 0xFF) : (data[index0] & 0xFF);

                int y = (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16) * alpha / 255;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                y = y < 16 ? 16 : (y > 255 ? 255 : y);
                u = u < 0 ? 0 : (u > 255 ? 255 : u);
                v = v < 0 ? 0 : (v > 255 ? 255 : v);

                yuv[index0] = (byte) y;

                int iv = w * (j >> 1) + (i & ~1);
                yuv[frameSize + iv + 0] = (byte) u;
                yuv[frameSize + iv + 1] = (byte) v;
            }
        }
        return yuv;
    }

    /**
     * Builds a new w*h*3 packed RGB array. Where data is 0, the pixel copies R, G and B from the
     * 4-byte rgba entry; otherwise each overlay channel is multiplied by its alpha, e.g. red 200
     * at alpha 128 gives 200*128/255 = 100.
     */
    public static byte[] greyTorGB(int[] data, byte[] rgba, int w, int h) {
        byte[] rgb = new byte[w * h * 3];
        for (int j = 0; j < h; ++j) {
            for (int i = 0; i < w; ++i) {
                int index0 = j * w + i;
                int index1 = index0 * 4;
                int index2 = index0 * 3;
                int alpha = (data[index0] == 0) ? 0xff : ((data[index0] >> 24) & 0xFF);
                int r = (data[index0] == 0) ? (rgba[index1 + 0] & 0xFF) : (((data[index0] >> 16) & 0xFF)*alpha/255);
                int g = (data[index0] == 0) ? (rgba[index1 + 1] & 0xFF) : (((data[index0] >> 8) & 0xFF)*alpha/255);
                int b = (data[index0] == 0) ? (rgba[index1 + 2] & 0xFF) : ((data[index0] & 0xFF)*alpha/255);

                rgb[index2+0] = (byte)r;
                rgb[index2+1] = (byte)g;
                rgb[index2+2] = (byte)b;

            }

        }
        return rgb;
    }

    //去掉alpha
    public static byte[] getRGBFromByteBuffer(byte[] raw, final int w, int h, int[] data) {
        // Produces the same bytes as greyTorGB(data, raw, w, h); t_index + i equals index0, so
        // index3 matches greyTorGB's index2.
        byte[] rgb = new byte[w * h * 3];
        Arrays.fill(rgb, (byte) 0);
        for (int j = 0; j < h; ++j) {
            int t_index = j * w;
            for (int i = 0; i < w; ++i) {
                int index0 = j * w + i;
                int index1 = index0 * 4;
                int alpha = (data[index0] == 0) ? 0xff : ((data[index0] >> 24) & 0xFF);
                int index3 = (t_index + i) * 3;
                rgb[index3] = (byte) ((data[index0] == 0) ? (raw[index1 + 0] & 0xFF) : (((data[index0] >> 16) & 0xFF)*alpha/255));
                rgb[index3 + 1] = (byte) ((data[index0] == 0) ? (raw[index1 + 1] & 0xFF) : (((data[index0] >> 8) & 0xFF)*alpha/255));
                rgb[index3 + 2] = (byte) ((data[index0] == 0) ? (raw[index1 + 2] & 0xFF) : ((data[index0] & 0xFF)*alpha/255));

            }

        }
        return rgb;
    }

    //ARGB到推流数据
    public static byte[] getRGBFromByteBuffer(int[] overlay, int[] data, int w, int h, VideoColor vcolor, int canvasH, boolean bAlpha){
        // overlay is the ARGB overlay and data the base image with red in the low byte, both
        // w*canvasH. The canvas is centered vertically between black bands of y0 rows.
        int y0 = (h -canvasH)/2;
        // canvasH must not exceed h, because a negative y0 would give negative indexes. When
        // h-canvasH is odd, the last row keeps the zeros from allocation and so stays black.
        byte[] rgb = new byte[w * h * 3];
        Arrays.fill(rgb, (byte) 0);
        if (y0>0) {
            //上边
            for (int j = 0; j < (h - canvasH) / 2; ++j) {
                int t_index = j * w;
                for (int i = 0; i < w; ++i) {

                    int index3 = (t_index + i) * 3;
                    rgb[index3] = 0;
                    rgb[index3 + 1] = 0;
                    rgb[index3 + 2] = 0;
                }
            }
            //下边
            for (int j = 0; j < (h - canvasH) / 2; ++j) {
                int t_index = (j + y0 + canvasH) * w;
                for (int i = 0; i < w; ++i) {

                    int index3 = (t_index + i) * 3;
                    rgb[index3] = 0;
                    rgb[index3 + 1] = 0;
                    rgb[index3 + 2] = 0;
                }
            }
        }
        if (bAlpha == false) {
            for (int j = 0; j < canvasH; ++j) {
                int t_index = (j + y0) * w;
                for (int i = 0; i < w; ++i) {
                    int index0 = j * w + i;
                    // Without bAlpha, a non-zero overlay pixel replaces the base and its channels
                    // are multiplied by alpha, so a half-transparent overlay pixel darkens toward
                    // black instead of showing the base.
                    int alpha = (overlay[index0] == 0) ? 0xff : ((overlay[index0] >> 24) & 0xFF);
                    int r = (overlay[index0] == 0) ? (data[index0] & 0xFF) : (((overlay[index0] >> 16) & 0xFF) * alpha / 255);
                    int g = (overlay[index0] == 0) ? ((data[index0] >> 8) & 0xFF) : (((overlay[index0] >> 8) & 0xFF) * alpha / 255);
                    int b = (overlay[index0] == 0) ? ((data[index0] >> 16) & 0xFF) : ((overlay[index0] & 0xFF) * alpha / 255);

                    // Each channel is clamped to 0-255 before the byte cast, so an adjusted 300
                    // becomes 255 instead of wrapping to 44.
                    r = (int) (r * vcolor.redContrast + vcolor.redIncrement);
                    g = (int) (g * vcolor.greenContrast + vcolor.greenIncrement);
                    b = (int) (b * vcolor.blueContrast + vcolor.blueIncrement);

                    r = r < 0 ? 0: r;
                    r = r > 255 ? 255: r;
                    g = g < 0 ? 0: g;
                    g = g > 255 ? 255: g;
                    b = b < 0 ? 0: b;
                    b = b > 255 ? 255: b;


                    int index3 = (t_index + i) * 3;
                    rgb[index3] = (byte) r;
                    rgb[index3 + 1] =  (byte) g;
                    rgb[index3 + 2] = (byte) b;

                }

            }
        }else{
            // y0 is passed so the blended canvas fills the same rows as the non-alpha path.
            mergeRgbForTransparent(rgb, overlay, data, w, vcolor, canvasH, y0);
        }
        return rgb;
    }

    /**
     * Copies a w*canvasH canvas into a new w*h*3 RGB frame, centred vertically with black rows
     * above and below. Here data has red in bits 16-23 and blue in the low byte, unlike the base
     * image in the overload above, and the top byte is dropped with no blending.
     */
    public static byte[] getRGBFromByteBuffer(int[] data, int w, int h, int canvasH){
        int y0 = (h -canvasH)/2;
        byte[] rgb = new byte[h * w * 3];
        Arrays.fill(rgb, (byte) 0);
        if (y0>0) {
        //上边
        for (int j = 0; j < (h - canvasH) / 2; ++j) {
            int t_index = j * w;
            for (int i = 0; i < w; ++i) {

                int index3 = (t_index + i) * 3;
                rgb[index3] = 0;
                rgb[index3 + 1] = 0;
                rgb[index3 + 2] = 0;
            }
        }
        //下边
        for (int j = 0; j < (h - canvasH) / 2; ++j) {
            int t_index = (j + y0 + canvasH) * w;
            for (int i = 0; i < w; ++i) {

                int index3 = (t_index + i) * 3;
                rgb[index3] = 0;
                rgb[index3 + 1] = 0;
                rgb[index3 + 2] = 0;
            }
        }
    }
        for (int j = 0; j < canvasH; ++j) {
            int t_index = (j + y0) * w;
            for (int i = 0; i < w; ++i) {
                int index0 = j * w + i;
                int r = ((data[index0] >> 16) & 0xFF);
                int g = ((data[index0] >> 8) & 0xFF);
                int b = (data[index0] & 0xFF);


                int index3 = (t_index + i) * 3;
                rgb[index3] =  (byte)r;
                rgb[index3+1] =  (byte)g;
                rgb[index3+2] =  (byte)b;

            }

        }
        return rgb;
    }

    /**
     * Centres a canvas horizontally: data holds h rows of canvasW ints with red in bits 16-23, and
     * each row is shifted right by y0 = (w-canvasW)/2 columns. With w=1280 and canvasW=960, y0 is
     * 160, so data[0] lands at byte 480; the side columns stay 0, which is black. canvasW must not
     * exceed w.
     */
    public static byte[] getRGBFromByteBufferRendWidth(int[] data, int w, int h, int canvasW){
        int y0 = (w - canvasW)/2;
        byte[] rgb = new byte[w * h * 3];
        Arrays.fill(rgb, (byte) 0);

        for (int j = 0; j < h; ++j) {
            int t_index =j * w;
            for (int i = 0; i < canvasW; ++i) {
                int index0 = j * canvasW + i;
                int r = ((data[index0] >> 16) & 0xFF);
                int g = ((data[index0] >> 8) & 0xFF);
                int b = (data[index0] & 0xFF);


                int index3 = (t_index + i + y0) * 3;
                rgb[index3] =  (byte)r;
                rgb[index3+1] =  (byte)g;
                rgb[index3+2] =  (byte)b;

            }

        }
        return rgb;
    }
}
