/*
 * Saves real-time cinema frames off the calling thread. It turns the file path into a folder and
 * runs the buffers' before-save, per-frame save and after-save steps in that order. It then tells
 * the callback the result: onComplete only when every step returned 1, otherwise onError.
 */
package com.selletix.android.pu.ViewModel.Home.realtime;

import com.selletix.android.pu.Stub.ControlStub;

public class RTSaveCinemaRunnable implements Runnable{
    private RTSaveCinemaInterface rtSaveCinemaInterface;
    private String path;
    public RTSaveCinemaRunnable(String path, RTSaveCinemaInterface rtSaveCinemaInterface) {
        this.rtSaveCinemaInterface = rtSaveCinemaInterface;
        this.path = path;
    }

    @Override
    public void run() {
        // The folder is the path up to its last dot plus a slash, e.g. /data/clip.avi gives
        // /data/clip/; a path with no dot makes substring throw.
        int lastDot = path.lastIndexOf(".");
        int ret = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().beforeRTCinemaFrameSave(path.substring(0,lastDot) + "/");
        if (ret == 1){
            // Frames are saved one per call until the image buffer group reports nothing left to
            // save, or a step returns something other than 1, which also skips the after-save
            // step.
            while(ret == 1 && ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().checkNeedSave()){
                ret = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().saveRTCinemaFrame(path.substring(0, lastDot) + "/");
            }
        }
        if (ret == 1){
            ret = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().afterRTCinemaFrameSave(path.substring(0, lastDot) + "/");
        }
        if (ret == 1){
            rtSaveCinemaInterface.onComplete(ret, path);
        }else{
            rtSaveCinemaInterface.onError(path, "fail save error");
        }
    }

    public interface RTSaveCinemaInterface {
        void onProgress(float progress);
        void onError(String path, String msg);
        void onComplete(int result, String path);
    }
}
