/*
 * Wraps MediaMetadataRetriever to report a video's displayed width and height and to fetch single
 * frames by time. The constructor reads the size once, swapping it for 90 or 270 degree rotation.
 * decodeFrame converts milliseconds to microseconds and asks for the frame closest to that moment.
 */
package com.selletix.android.pu.Utils.Helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class MediaDecoder {
    private MediaMetadataRetriever retriever = null;
    private int videoWidth;
    private int videoHeight;

    public MediaDecoder(String videoUrl) {
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoUrl);

        String videoHeightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String videoWidthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // Integer.parseInt throws NumberFormatException if the size metadata is missing.
        videoWidth = Integer.parseInt(videoWidthStr);
        videoHeight = Integer.parseInt(videoHeightStr);

        String rotationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        int rotation = rotationString == null ? 0 : Integer.parseInt(rotationString);
        // A 1920x1080 recording tagged with rotation 90 is reported as 1080 wide and 1920 high.
        if (rotation == 90 || rotation == 270) {
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }
    }

    public Bitmap decodeFrame(long timeInMillis) {
        if (retriever == null) {
            return null;
        }
        // 1500 ms becomes 1500000 µs. OPTION_CLOSEST may return a frame that is not a sync frame.
        long timeInMicro = timeInMillis * 1000L;
        return retriever.getFrameAtTime(timeInMicro, MediaMetadataRetriever.OPTION_CLOSEST);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
