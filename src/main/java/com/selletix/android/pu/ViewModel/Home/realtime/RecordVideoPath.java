package com.selletix.android.pu.ViewModel.Home.realtime;

import com.selletix.android.pu.Base.BaseApplication;

import java.io.File;

/**
 * A request to start or stop the twin-camera recording. The camera records to the temporary path;
 * on stop the video is copied to the target path, and a null or empty target drops it.
 */
public class RecordVideoPath {
    private static final String TempVideoFileName = "TwinCameraVideo.mp4";

    private boolean start;
    private String targetPath;

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    /**
     * Nothing sets a temporary path, so every recording uses the same file in the app's cache
     * folder. It is deleted after the copy to the target.
     */
    public String getTempPath() {
        return new File(BaseApplication.getContext().getCacheDir(), TempVideoFileName).getAbsolutePath();
    }
}
