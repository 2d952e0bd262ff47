/*
 * Runs detection on image frames in a background thread and keeps time-stamped results for live
 * drawing and playback. startWork initialises CInterface on first use and starts the worker. feed
 * scales and flips each bitmap and stores it with the buffer's tail time; the worker then picks it
 * up, calls CInterface.sonoavDetect, normalises the boxes, and, when a listener is set, passes
 * them to it and appends them to frameOutlines. The worker sets isHungry while it waits for a
 * frame, and feed clears it. Stored results can be looked up by the buffer's current frame time,
 * or written to and read back from a fixed file name in a given directory.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoAV;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Process;

import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.SonoAVResource;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class SonoAV {
    private static final String TAG = "SonoAV";
    /**
     * True after CInterface.sonoavInit has been called; stopWork clears it so the next startWork
     * initialises again.
     */
    private boolean isInit = false;
    private IFeedbackListener   listener;
    private SonoAVResource      resource;
    /**
     * Created by startWork and cleared by stopWork once the thread has finished, so only one
     * exists at a time.
     */
    private WorkingThread       workingThread = null;
    /**
     * Latest scaled frame waiting for detection, or null when none is pending; feed writes it and
     * the worker reads or clears it, both under the SonoAV lock.
     */
    private Bitmap              sourceBitmap = null;
    private volatile boolean    isHungry = false;
    private volatile boolean    isEnable = false;
    /**
     * Buffer times sampled in feed: tailTime stamps the result of the frame fed with it, and
     * headTime is the cut-off below which updateResultList drops old results.
     */
    private long       headTime;
    private long       tailTime;

    /**
     * Results in detection order; the playback lookup treats the first and last entries as the
     * earliest and latest times.
     */
    private ArrayList<SonoAVDrawData>   frameOutlines = new ArrayList<>();
    private SonoAVDrawData latestDrawData = null;

    /**
     * Frame counter and start time of the current 50-frame window used by caculateFps.
     */
    int fpsIndex = 0;
    long fpsTime = 0;
    /**
     * Height in pixels that every fed frame is scaled to before detection.
     */
    private static final float SCALE_HEIGHT = 512;
    /**
     * Number of result slots allocated for each sonoavDetect call.
     */
    private static final int ALGO_OUTPUT_MAX = 3;
    /**
     * Index passed to getTailTime when a fed frame is stamped.
     */
    private static final int COMPOUND_INDEX = 2;

    /**
     * File name appended to the directory by the serialize, exists and deserialize methods.
     */
    private static final String kSerializeFileName = "sonoav.serialize";

    //region Singleton
    private static SonoAV instance = null;
    private SonoAV()
    {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both saw null from each creating an instance.
     */
    public static SonoAV getInstance()
    {
        if(instance == null){
            synchronized (SonoAV.class) {
                if (instance == null) {
                    instance = new SonoAV();
                }
            }
        }

        return instance;
    }
    //endregion

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Does nothing if already initialised; if the resource check fails, isInit stays false and
     * startWork stops there.
     */
    public void init()
    {
        if ( isInit ) {
            return;
        }

        resource = new SonoAVResource();

        if ( !resource.checkEnv() ) {
            return;
        }

        float thresholds = 0.45f;

        CInterface.sonoavInit( resource.getPath(),  thresholds );
        isInit = true;

        // Drops any frame that was fed before initialisation.
        sourceBitmap = null;
    }

    /**
     * The thread must be stopped and joined before isInit is cleared, because its run loop calls
     * CInterface.sonoavRelease as it exits.
     */
    public void stopWork()
    {
        if ( workingThread != null ) {
            workingThread.quit();
            try {
                // Waits for run to return, so the release has finished before a later startWork
                // can initialise again.
                workingThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status for the caller instead of losing it.
                Thread.currentThread().interrupt();
            }
            workingThread = null;
        }

        if(isInit){
            isInit = false;
        }

        isEnable = false;
    }

    /**
     * 缩放到高度512，并按设置水平/垂直翻转
     */
    private Bitmap handleScale(Bitmap bitmap)
    {
        boolean isInvertMode = DeviceManager.getInstance().getIsBLeftRighFlipMode();
        boolean isUpDownInvertMode = DeviceManager.getInstance().getIsBUpDownInvertMode();

        // Example: an 800x1024 bitmap gives srcScale 0.5 and a 400x512 output; the same factor is
        // used on both axes, so the aspect ratio is kept.
        float srcScale = SCALE_HEIGHT/bitmap.getHeight();
        Matrix matrix = new Matrix();
        // A negative factor mirrors the image on that axis, and createBitmap places the
        // transformed image inside the new bitmap's bounds.
        matrix.postScale(isInvertMode ? -srcScale : srcScale, isUpDownInvertMode ? -srcScale:srcScale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Synchronized with the worker's copy of sourceBitmap and tailTime, so each frame the worker
     * takes is paired with the tail time sampled for it. A frame the worker has not yet taken is
     * replaced by the new one.
     */
    public synchronized void feed(Bitmap bitmap)
    {
        tailTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getTailTime(COMPOUND_INDEX);
        headTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getHeadTime();

        sourceBitmap = handleScale(bitmap);

        isHungry = false;
    }

    public boolean isHungry()
    {
        return isHungry;
    }

    /**
     * Returns true on every path, even when initialisation fails; isEnable shows whether detection
     * is actually running.
     */
    public boolean startWork()
    {
        if ( isEnable ) {
            return true;
        }

        if ( !isInit ) {
            init();
            // init leaves isInit false when the resource check fails.
            if ( !isInit ) {
                return true;
            }
        }

        if ( workingThread == null ) {
            workingThread = new WorkingThread();
            workingThread.setName("SonoAV");
            // Sets the Java priority here; run also sets the Android thread priority to
            // THREAD_PRIORITY_AUDIO when it starts.
            workingThread.setPriority( Thread.MAX_PRIORITY );
            workingThread.start();
        }
        isEnable = true;
        return true;
    }

    /**
     * Appends a result, then trims from the front every entry whose time is before the headTime
     * sampled by the latest feed.
     */
    private void updateResultList(SonoAVDrawData drawData){
        frameOutlines.add(drawData);
        // 清除回放循环绘图队列，FIFO
        while (frameOutlines.size()>0 && frameOutlines.get(0).time < headTime) {
            frameOutlines.remove(0);
        }
    }

    public SonoAVDrawData getLatestDrawData() {
        return latestDrawData;
    }

    public void setLatestDrawData(SonoAVDrawData latestDrawData) {
        this.latestDrawData = latestDrawData;
    }

    // 根据时间获取当前帧的数据
    public SonoAVDrawData getSonoAVDrawDataForPlayback(boolean isExectMatch) {
        long curFrameTime = ControlStub.
                ControlStubInterface().
                getDataTransInterface().
                getmSonoBuffer().
                getmImageBufferGroup().
                getCurFrameTime(0);
        if (frameOutlines.size() == 0) {
            return null;
        }

        if (curFrameTime < frameOutlines.get(0).time) {
            return null;
        }

        if (curFrameTime > frameOutlines.get(frameOutlines.size() - 1).time) {
            return null;
        }

        for (int i=0;i<frameOutlines.size();i++) {
            if (isExectMatch) {
                if (curFrameTime == frameOutlines.get(i).time) {
                    return frameOutlines.get(i);
                }
            } else {
                if ( curFrameTime <= frameOutlines.get(i).time) {
                    if ( frameOutlines.get(i).time - curFrameTime < 500 ) {
                        return frameOutlines.get(i);
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes a boolean flag and then either latestDrawData alone or the whole frameOutlines list;
     * deserializeFromFile reads the same layout. Nothing is written when the chosen data is
     * missing, empty or has a zero count.
     */
    public void serializeToPath(String path, boolean isLatestOnly) {
        if (isLatestOnly) {
            if (latestDrawData == null || latestDrawData.count == 0) {
                return;
            }
        } else {
            if (frameOutlines.isEmpty()) {
                return;
            }
        }

        // Accepts the directory with or without a trailing slash.
        if (!path.endsWith("/")) {
            path+="/";
        }
        String name = path + kSerializeFileName;

        File file = new File(name);
        try{
            if(!file.exists()){
                file.createNewFile();
            }
            try (FileOutputStream fs = new FileOutputStream(file.toString());
                 ObjectOutputStream os = new ObjectOutputStream(fs)) {
                os.writeBoolean(isLatestOnly);
                if (isLatestOnly) {
                    os.writeObject(latestDrawData);
                } else {
                    os.writeObject(frameOutlines);
                }
            }
        }catch(Exception e){
            // Removes a partly written file so isSonoAVFileExists does not report it.
            file.delete();
            LogUtils.f(TAG,"Serialize SonoAV data to file fail!" + e.toString());
        }
    }

    public boolean isSonoAVFileExists(String path) {
        if (!path.endsWith("/")) {
            path+="/";
        }
        String name = path + kSerializeFileName;
        File file = new File(name);
        return file.exists();
    }

    /** 清除frameOutlines中各画图数据,避免回放后切换图像数据,仍然显示其他数据的绘图数据 */
    public void clearData(){
        if (frameOutlines != null && !frameOutlines.isEmpty()) {
            frameOutlines.clear();
        }
    }

    /**
     * Returns the single result when the file was written with isLatestOnly. Otherwise it replaces
     * frameOutlines with the stored list and returns null. A missing file or a read error also
     * returns null and leaves frameOutlines unchanged.
     */
    @SuppressWarnings("unchecked")
    public SonoAVDrawData deserializeFromFile(String path) {
        SonoAVDrawData retVal = null;
        if (!path.endsWith("/")) {
            path+="/";
        }
        String name = path + kSerializeFileName;

        File file = new File(name);
        try{
            if(file.exists()){
                try (FileInputStream fs = new FileInputStream(file.toString());
                     ObjectInputStream os = openDrawDataStream(fs)) {
                    boolean isLatestOnly = os.readBoolean();
                    if (isLatestOnly) {
                        retVal = (SonoAVDrawData) os.readObject();
                    } else {
                        frameOutlines = (ArrayList<SonoAVDrawData>) os.readObject();
                    }
                }
            }
        }catch(Exception e){
            LogUtils.f(TAG,"DeSerialize SonoAV data from file fail!" + e.toString());
        }
        return retVal;
    }

    /**
     * Limits deserialization to SonoAVDrawData, SonoAVRawResult, its array type and ArrayList. Any
     * other class, or any proxy class, stops reading with an InvalidClassException, which
     * deserializeFromFile logs.
     */
    private static ObjectInputStream openDrawDataStream(FileInputStream fs) throws IOException {
        return new ObjectInputStream(fs) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(SonoAVDrawData.class.getName())
                        && !name.equals(SonoAVRawResult.class.getName())
                        && !name.equals(SonoAVRawResult[].class.getName())
                        && !name.equals(ArrayList.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in SonoAV data");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in SonoAV data");
            }
        };
    }

    public void setFeedbackListener(IFeedbackListener listener)
    {
        this.listener = listener;
    }


    public static SonoAVDrawer newDrawer( int width, int height)
    {
        return new SonoAVDrawer( width, height );
    }

    /**
     * Logs the average rate once every 50 calls. Example: 50 calls spread over 2000 ms give 50 /
     * 2.0 = 25.
     */
    private void caculateFps()
    {
        fpsIndex++;

        // The first call only starts the timing window.
        if ( fpsTime == 0 ) {
            fpsTime = System.currentTimeMillis();
        }

        if ( fpsIndex >= 50 ) {
            long currentTime = System.currentTimeMillis();

            float fps = 50.0f / ((currentTime - fpsTime)/1000.0f);
            LogUtils.d(TAG,"fps:"+((int)fps) );

            fpsIndex = 0;
            fpsTime = currentTime;
        }
    }

    //region Inner class
    public interface IFeedbackListener
    {
        void onResult( SonoAVDrawData result );
    }

    //region  WorkingThread
    class WorkingThread extends Thread
    {
        /**
         * Cleared by quit; checked at the top of each loop pass and again before a result is
         * delivered.
         */
        private volatile boolean isRunning = true;
        Gson gson = new Gson();

        @Override
        public void run()
        {
            Process.setThreadPriority( Process.THREAD_PRIORITY_AUDIO );
            isHungry = true;

            while ( isRunning ) {
                // With no frame pending, the thread polls every 10 ms; an interrupt from quit just
                // ends the sleep early, and the loop condition then exits.
                if ( sourceBitmap == null ){
                    isHungry = true;
                    try {
                        Thread.sleep( 10 );
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                Bitmap frame;
                long frameTime;
                // Takes the frame and its time together under the lock, so a concurrent feed
                // cannot pair one with the other's successor.
                synchronized (SonoAV.this) {
                    frame = sourceBitmap;
                    frameTime = tailTime;
                }

                byte[] bytes = BitmapUtils.bmpToRGB(frame);
                // Slots are preallocated for CInterface.sonoavDetect to fill; the returned count
                // says how many hold results.
                SonoAVRawResult rawResults[] = new SonoAVRawResult[ ALGO_OUTPUT_MAX ];
                for ( int i = 0; i < ALGO_OUTPUT_MAX; i++) {
                    rawResults[i] = new SonoAVRawResult();
                }

                int width = frame.getWidth();
                int height = frame.getHeight();

                // The whole frame is passed as the region to search.
                int result_count = CInterface.sonoavDetect(bytes, width, height,
                        0, 0, width, height,
                        rawResults);

                SonoAVDrawData drawData = new SonoAVDrawData();
                drawData.time = frameTime;
                drawData.count = result_count;
                if(result_count>0){
                    drawData.rawResults = new SonoAVRawResult[result_count];
                    for(int i=0; i<result_count; ++i){
                        drawData.rawResults[i] = rawResults[i];
                        // Converts pixel boxes to fractions of the scaled frame so a drawer of any
                        // size can place them. Example: x 100 on a 400-wide frame gives xf 0.25.
                        drawData.rawResults[i].xf = drawData.rawResults[i].x*1.0f /width;
                        drawData.rawResults[i].yf = drawData.rawResults[i].y*1.0f /height;
                        drawData.rawResults[i].wf = drawData.rawResults[i].w*1.0f /width;
                        drawData.rawResults[i].hf = drawData.rawResults[i].h*1.0f /height;
                    }
                }

                // Results are delivered and kept for playback only while a listener is set and the
                // thread has not been asked to quit.
                if ( isRunning && listener != null ) {
                    listener.onResult( drawData );
                    updateResultList(drawData);
                }

                // Once taken, the frame belongs to the worker, which recycles it here.
                frame.recycle();
                synchronized (SonoAV.this) {
                    // Clears the slot only if feed has not replaced it in the meantime, so a newer
                    // frame waits for the next pass.
                    if ( sourceBitmap == frame ) {
                        sourceBitmap = null;
                    }
                }

                isHungry = true;
            }

            // Runs once the loop ends, so the release is tied to the thread's lifetime.
            CInterface.sonoavRelease();
        }

        public void quit() {
            isRunning = false;
            interrupt();
        }
    }
    //endregion  WorkingThread
    //endregion  Inner class


}
