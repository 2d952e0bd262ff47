/*
 * Encodes raw YUV frames into H.264 and writes them to an MP4 file through MediaMuxer.
 * initVideoTool creates and starts a video encoder, an AAC audio encoder and the muxer. Each
 * encodeVideoData call then feeds one frame, with a timestamp from the running frame count, and
 * drains whatever output is ready. The muxer gets its single video track and starts when the
 * encoder first reports its output format. EndVideoTool stops and releases the codecs and, if it
 * was started, the muxer.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class VideoTool {

    /**
     * A negative timeout makes dequeueInputBuffer wait until an input buffer is free.
     */
    private static final int TIMEOUT_S = -1;
    private static final String TAG = "VideoTool";
    private int m_vWidth;
    private int m_vHeight;
    private int m_vFrateR;
    private int m_vBitRate;

    private MediaMuxer mMediaMuxer;
    private MediaCodec mVMediaCodec;
    private MediaCodec mAMediaCodec;

    private int mVideoTrack;
    /**
     * Count of encodeVideoData calls since init; it drives presentation timestamps.
     */
    private int mFrameNum;
    private int mFrameInterval;
    /**
     * Set once the muxer starts, so EndVideoTool calls stop only on a started muxer.
     */
    private boolean mIsMediaMuxerStart;


    /**
     * bitRate is stored in m_vBitRate and used as KEY_BIT_RATE. The returned flag covers the
     * video and audio encoders and muxer creation.
     */
    public boolean initVideoTool(String videoFile, int width, int heigth, int frameRate, int bitRate) {
        m_vWidth = width;
        m_vHeight = heigth;
        m_vFrateR = frameRate;
        m_vBitRate = bitRate;

        // The audio encoder is created even when the video encoder fails, and the muxer is
        // attempted after both.
        boolean bRet = initVMediaCodec(m_vWidth, m_vHeight);
        bRet = initAMediaCodec() && bRet;
        try {
            LogUtils.d(TAG, "initVideoTool video" + videoFile);
            mMediaMuxer = new MediaMuxer(videoFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            LogUtils.d(TAG, "initVideoTool error:" + e.getMessage());
            bRet = false;
        }

        // Resets track and counters for each new file, so timestamps start again at 0.
        mVideoTrack = -1;
        mFrameNum = 0;
        mIsMediaMuxerStart = false;

        // Microseconds per frame by integer division: 25 fps gives 40000, 30 fps gives 33333. frameRate
        // must be nonzero.
        mFrameInterval = 1000000 / m_vFrateR;
        return bRet;
    }

    /**
     * Builds an AVC encoder with the stored bit rate and frame rate; only IOException from codec
     * creation is caught.
     */
    private boolean initVMediaCodec(int width, int heigth) {
        boolean bRet = true;

        try {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, heigth);
            // Input frames must match the chosen layout: planar I420 when the device supports it,
            // otherwise semi-planar.
            if (Util.isDeviceSupportI420()) {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);//YUV420 planar 19
            } else {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);//YUV420 semi-planar 21
            }
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, m_vBitRate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, m_vFrateR);
            // Requests one key frame per second.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            // For one specific device model a named software encoder is used instead of the
            // default AVC encoder.
            if ("HONOR".equalsIgnoreCase(Build.MANUFACTURER) && "HEY-W09".equalsIgnoreCase(Build.MODEL)) {
                mVMediaCodec = MediaCodec.createByCodecName("OMX.google.h264.encoder");
            } else {
                mVMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            }
            mVMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mVMediaCodec.start();

        } catch (IOException e) {
            bRet = false;
            LogUtils.d(TAG, "initVMediaCodec error:" + e.getMessage());
        }
        return bRet;
    }


    /**
     * Opens each camera in turn and returns semi-planar if any of them lists NV21 preview,
     * otherwise the flexible YUV420 format. Each opened camera is released before the next.
     */
    public int getCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getNumberOfCameras();
        int nRet = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            Camera camera = Camera.open(i);
            Camera.Parameters parameters = camera.getParameters();
            List<Integer> formats = parameters.getSupportedPreviewFormats();
            if (-1 != formats.indexOf(android.graphics.ImageFormat.NV21)) {
                nRet = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            }

            camera.release();
        }
        return nRet;
    }


    /**
     * Mono AAC at 16000 Hz and 64000 bit/s.
     */
    private boolean initAMediaCodec() {
        boolean bRet = true;
        try {
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 16000, 1);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 16000);

            mAMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mAMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAMediaCodec.start();


        } catch (IOException e) {
            bRet = false;
            LogUtils.d(TAG, "initAMediaCodec error:" + e.getMessage());
        }

        return bRet;
    }


    /**
     * Requires initVideoTool to have succeeded. data.length must fit the input buffer. Returns
     * false only when the muxer fails to start.
     */
    public boolean encodeVideoData(byte[] data) {
        ByteBuffer inputBuffer;
        ByteBuffer outputBuffer;
        boolean bRet = true;

        //input data
        int inputBufferIndex = mVMediaCodec.dequeueInputBuffer(TIMEOUT_S);
        if (inputBufferIndex >= 0) {
            LogUtils.d(TAG, "encodeVideoData: inputBufferIndex:" + inputBufferIndex);
            inputBuffer = mVMediaCodec.getInputBuffer(inputBufferIndex);
            inputBuffer.clear();
            inputBuffer.put(data);
            // Timestamp comes from the count before this call's increment: the first frame is 0
            // and the second at 25 fps is 40000 us.
            long pts = getPts();
            mVMediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, pts, 0);
        }

        //output data
        int outputBufferIndex = 0;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Waits up to 10000 us for output, so a frame may produce nothing yet and be drained on a
        // later call.
        outputBufferIndex = mVMediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // Subsequent data will conform to new format.
            LogUtils.d(TAG, "video run: INFO_OUTPUT_FORMAT_CHANGED");
            MediaFormat newFormat = mVMediaCodec.getOutputFormat();
            // Only the video track is added before start; the muxer cannot take samples until this
            // branch has run.
            mVideoTrack = mMediaMuxer.addTrack(newFormat);
            try {
                mMediaMuxer.start();
            } catch (IllegalStateException e) {
                bRet = false;
                LogUtils.d(TAG, "MediaMuxer start error:" + e.getMessage());
                return bRet;
            }
            mIsMediaMuxerStart = true;
        }

        //back data
        while (outputBufferIndex >= 0) {
            LogUtils.d(TAG, "encodeVideoData: outputBufferIndex:" + outputBufferIndex);
            outputBuffer = mVMediaCodec.getOutputBuffer(outputBufferIndex);
            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                // The codec config data was fed to the muxer with the output format; ignore it.
                LogUtils.d(TAG, "video run: BUFFER_FLAG_CODEC_CONFIG");
                bufferInfo.size = 0;
            }
            // Copies size bytes starting at the buffer's current position into a new array, which
            // is then written with the codec's BufferInfo.
            if (bufferInfo.size > 0) {
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);

                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                // The encoder's own timestamp, taken from the input pts, is kept, e.g. frame 3 at
                // 25 fps gives 120000 us.
                mMediaMuxer.writeSampleData(mVideoTrack, ByteBuffer.wrap(outData), bufferInfo);
            }

            mVMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            bufferInfo = new MediaCodec.BufferInfo();
            outputBufferIndex = mVMediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
        }

        // Counts the call even if no input buffer was queued, so the next timestamp still
        // advances.
        mFrameNum++;
        return bRet;
    }



    private long getPts() {
        return (long) mFrameNum * mFrameInterval;
    }

    /**
     * Calls stop and release on both codecs directly, so both must exist; the muxer is released
     * whether or not it started.
     */
    public void EndVideoTool() {
        LogUtils.d(TAG, "EndVideoTool: close MP4");
        mVMediaCodec.stop();
        mVMediaCodec.release();
        mAMediaCodec.stop();
        mAMediaCodec.release();

        if (mIsMediaMuxerStart) {
            try {
                mMediaMuxer.stop();
            } catch (IllegalStateException e) {
                LogUtils.d(TAG, "EndVideoTool:" + e.getMessage());
            }

            mIsMediaMuxerStart = false;
        }
        if (mMediaMuxer != null) {
            mMediaMuxer.release();
        }
    }
}
