/*
 * Holds either a still bitmap or a video path, plus a start position, for one displayed item.
 */
package com.selletix.android.pu.ViewModel.Home.realtime;

import android.graphics.Bitmap;

public class TwinMultiViewData {
    private Bitmap bitmap;
    private String videoPath;
    private int startPos;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Setting a bitmap clears the video path and setVideoPath clears the bitmap, so at most one of
     * them is set through these setters.
     */
    public void setBitmap(Bitmap bitmap) {
        videoPath = null;
        this.bitmap = bitmap;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        bitmap = null;
        this.videoPath = videoPath;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
}
