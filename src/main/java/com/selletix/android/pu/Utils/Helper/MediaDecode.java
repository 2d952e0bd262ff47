/*
 * Decodes a video file on a background thread, converts each decoded NV21 frame to packed 3-byte
 * pixels in B, G, R order, and hands every frame to the control interface. Afterwards the worker
 * either sends DICOM or builds a DICOM file from those frames. The constructor fills four
 * 256-entry lookup tables that NV21toRGB reads in place of per-pixel multiplications.
 * VideoDecodePrepare pushes extractor samples into a MediaCodec decoder and drains its output in
 * one loop.
 */
package com.selletix.android.pu.Utils.Helper;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Macros;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaDecode {

    /**
     * Wait of 10 ms for each input and output dequeue call.
     */
    private final int DEFAULT_TIMEOUT_US = 10000;

    private final float DEFAULT_YVF = 1.370705f;
    private final float DEFAULT_YVE = 0.698001f;
    private final float DEFAULT_YUF = 0.337633f;
    private final float DEFAULT_YUE = 1.732446f;
    private final int DEFAULT_FFH = 0xFFFFFF80;
    /**
     * Rows 0 and 1 are indexed by the V byte and rows 2 and 3 by the U byte in NV21toRGB.
     */
    private final float[][] m_yData = new float[4][256]; //FF+1
    /**
     * Returns at once; decoding, conversion and the final send or file build all run on the new
     * thread.
     */
    public void sendVideoToDicomServer(String strPath, String Type, String Path) {
        new Thread(new DecoderMP4Thread(strPath, Type, Path)).start();    }
    private class DecoderMP4Thread extends Thread {
        private String m_strPath = null;
        private String m_Type = null;
        private String m_Path = null;

        /**
         * Fallback size, replaced by the selected video track's width and height before any buffer
         * is sized.
         */
        private int m_Width = Macros.VIDEO_WIDTH;
        private int m_Height = Macros.VIDEO_HEIGHT;

        public DecoderMP4Thread(String strPath, String Type, String Path) {
            m_strPath = strPath;
            m_Type = Type;
            m_Path = Path;
        }

        @Override
        public void run() {
            super.run();
            // Every frame is decoded and handed over before the DICOM send or file build below.
            // A video that cannot be opened, or has no video track, gives no frames: nothing is
            // sent or built then.
            if (!VideoDecodePrepare()) {
                return;
            }
            // The Type string is compared to "true" ignoring case. Any other value, including
            // null, takes the file branch, which does nothing when Path is null.
            if (m_Type != null && m_Type.toLowerCase().contentEquals("true"))
            {
                ControlStub.ControlStubInterface().getCInterface().SendDICOM();
            }
            else
            {
                if (m_Path!= null)
                    ControlStub.ControlStubInterface().getCInterface().MakeRGBToDicomFile(m_Path);
            }
        }

        public boolean VideoDecodePrepare() {
            MediaExtractor extractor;
            MediaCodec codec = null;
            extractor = new MediaExtractor();
            try {
                // This first AVC decoder is released and replaced once a video track is found, so
                // the decoder always matches the track's own MIME type.
                codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                extractor.setDataSource(m_strPath);

            } catch (IOException e) {
                e.printStackTrace();
                // Both objects are released on failure so neither is left holding decoder or file
                // resources.
                if (codec != null) {
                    codec.release();
                }
                extractor.release();
                return false;
            }
            MediaFormat mediaFormat;
            try {
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    mediaFormat = extractor.getTrackFormat(i);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video/")) {
                        extractor.selectTrack(i);
                        if (codec != null) {
                            codec.release();
                            codec = null;
                        }
                        codec = MediaCodec.createDecoderByType(mime);
                        codec.configure(mediaFormat, null, null, 0);
                        m_Width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                        m_Height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        break;
                    }
                }
                // One byte each for B, G and R, so 640x480 gives 921600 bytes.
                int DICOMBuffSize = m_Width * m_Height * 3;
                if (codec == null) {

                    return false;
                }
                codec.start();
                ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
                ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

                boolean isInput = true;

                int frameSize = m_Width * m_Height * 3;
                // An NV21 frame is w*h luma bytes plus w*h/2 interleaved VU bytes. For 640x480
                // that is 460800, which is frameSize / 2.
                byte[] yuvBuffer = new byte[frameSize / 2];
                byte[] rgbBuffer = new byte[frameSize];

                // Each pass queues at most one input sample and then tries to take one output
                // buffer. After end of stream is queued, the loop only drains output until the
                // decoder flags end of stream.
                while (!Thread.interrupted()) {
                    if (isInput) {
                        int inputIndex = codec.dequeueInputBuffer(DEFAULT_TIMEOUT_US);

                        if (inputIndex >= 0) {
                            ByteBuffer inputBuffer = codecInputBuffers[inputIndex];
                            int sampleSize = extractor.readSampleData(inputBuffer, 0);
                            // A negative size means the extractor has no samples left, so an empty
                            // end-of-stream buffer is queued instead.
                            if (sampleSize < 0) {
                                codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                isInput = false;
                            } else {
                                codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }

                    int outputIndex;

                    // A fresh BufferInfo keeps its flags at zero when no buffer is returned, so
                    // the end-of-stream check below only fires on a real output buffer.
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    outputIndex = codec.dequeueOutputBuffer(info, DEFAULT_TIMEOUT_US);

                    switch (outputIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            // The buffer array is fetched again because the decoder has swapped
                            // its output buffers, and stale indices would point at the wrong
                            // arrays.
                            codecOutputBuffers = codec.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:
                            // Only buffers exactly one NV21 frame long are converted; any other
                            // size is returned to the decoder unused.
                            if (info.size == frameSize / 2) {

                                ByteBuffer outputBuffer = codecOutputBuffers[outputIndex];
                                outputBuffer.get(yuvBuffer);
                                // Passing height*width as outIndex places the VU plane directly
                                // after the luma plane. The same rgbBuffer array is refilled for
                                // every frame.
                                NV21toRGB(yuvBuffer, m_Width, m_Height, rgbBuffer.length, m_Height * m_Width, rgbBuffer);
                                ControlStub.ControlStubInterface().getCInterface().AddRGBDataForMakeDicomFile(rgbBuffer, m_Width, m_Height, DICOMBuffSize);
                                outputBuffer.clear();
                                codec.releaseOutputBuffer(outputIndex, true);

                            } else {

                                codec.releaseOutputBuffer(outputIndex, true);
                            }
                            break;
                    }

                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        LogUtils.d("VideoDecode", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                        break;
                    }
                }
                codec.stop();
            } catch (Exception ex) {
                LogUtils.d("VideoDecode", "failed init decoder", ex);
            } finally {
                if (codec != null) {
                    codec.release();
                }
                extractor.release();
            }
            // Reached after a logged exception too, so true only means the extractor and decoder
            // were set up without an IOException.
            return true;
        }
    }

    /**
     * Row k of each table is its start value plus k steps. For example, m_yData[0][128] =
     * -175.45024 + 128 * 1.370705 ≈ 0, and all four rows come out near zero at 128, so a chroma
     * byte of 128 adds almost nothing.
     */
    public MediaDecode() {
        m_yData[0][0] = -175.45024f;
        m_yData[1][0] = -89.34413f;
        m_yData[2][0] = -43.217026f;
        m_yData[3][0] = -221.75308f;
        for (int k = 1; k < m_yData[0].length; k++) {
            m_yData[0][k] = m_yData[0][k - 1] + DEFAULT_YVF;
            m_yData[1][k] = m_yData[1][k - 1] + DEFAULT_YVE;
            m_yData[2][k] = m_yData[2][k - 1] + DEFAULT_YUF;
            m_yData[3][k] = m_yData[3][k - 1] + DEFAULT_YUE;
        }
    }

    // outIndex is the offset of the interleaved VU plane; inBuffLen is not used
    public byte[] NV21toRGB(final byte[] yuv, int width, int height, int inBuffLen, int outIndex, byte[] outbytes) {
        // Output pixel p starts at byte 3*p and holds B, G, R in that order.
        int i = 0;// y index
        int i2;// vu index

        for (int j = 0; j < height; j++) {
            // The start of row j in the luma plane, which is also the pixel number of the row's
            // first output pixel.
            i = width * j;
            for (int k = 0; k < width; k++) {
                // Each 2x2 block of pixels shares one V,U pair: row j reads VU row j/2, and an odd
                // column k uses k-1. With width 4, pixel (3,3) gives i2 = 4*1 + 2 + outIndex, so V
                // is at outIndex+6 and U at outIndex+7.
                i2 = (width * (j / 2)) + (k % 2 == 0 ? k : k - 1) + outIndex;
                //B
                outbytes[(i * 3) + k * 3 + 0] = switch0255((int) m_yData[3][yuv[i2 + 1] & 0xFF] + (yuv[i + k] & 0xFF));
                //G
                outbytes[(i * 3) + k * 3 + 1] = switch0255((yuv[i + k] & 0xFF)
                        - (int) (m_yData[1][yuv[i2] & 0xFF] + m_yData[2][yuv[i2 + 1] & 0xFF]));
                //R
                outbytes[(i * 3) + k * 3 + 2] = switch0255((yuv[i + k] & 0xFF)
                        + (int) (m_yData[0][yuv[i2] & 0xFF]));
            }
        }
        // The same array that was passed in is returned, filled in place.
        return outbytes;
    }

    /**
     * Clamps to 0..255, so 300 becomes 255 and -20 becomes 0. Values above 127 are stored as
     * negative Java bytes with the same bit pattern.
     */
    private byte switch0255(int i) {
        int x = i < 0 ? 0 : i > 255 ? 255 : i;
        return (byte) x;
    }
}
