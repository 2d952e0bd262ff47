/*
 * Runs a native plaque-dimension detector (CInterface) on image frames, keeps the timestamped
 * results, and turns them into playback overlays, report JSON and a serialized file. Live
 * detection works as follows: startWork initializes the native side and starts WorkingThread. A
 * caller that sees isHungry passes a frame to feed. The worker detects on it, hands the result to
 * the HomeViewModel listener, stores it in frameOutlines through updateResultList, and recycles
 * the frame. One-shot detection is setOneTimeDetection followed by feedOneTime, which runs the
 * same detection in OneTimeDetectionTask. Freeze detection also locks the screen with a
 * non-cancellable full-screen dialog until it is switched off.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoCpi;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.SonoCpiResource;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBufferGroup;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SonoCpi {
    private static final String TAG = "SonoCpi";
    /**
     * Appended to a directory path by serializeToPath, isSonoCpiFileExists and
     * deserializeFromFile, so all three address the same file.
     */
    private static final String kSerializeFileName = "SonoCpi.serialize";

    /**
     * Every frame is scaled so its height becomes this many pixels, width in proportion; e.g.
     * 800x1024 gives a factor of 0.5 and a 400x512 frame.
     */
    private static final float SCALE_HEIGHT = 512.0f;
    /**
     * Index passed to getTailTime in feed; feedOneTime uses the same value 2 during freeze
     * detection and 0 otherwise.
     */
    private static final int COMPOUND_INDEX = 2; //从Buffer取最新数据

    private static SonoCpi instance;

    public boolean isInFreezeDetection() {
        return inFreezeDetection;
    }

    /**
     * Returns early when the value is unchanged, so the dialog is not shown twice and the
     * orientation is not requested again. It touches dialogs and the current activity's
     * orientation, so it belongs on the UI thread.
     */
    public void setInFreezeDetection(boolean inFreezeDetection) {
        if (this.inFreezeDetection == inFreezeDetection) return;
        this.inFreezeDetection = inFreezeDetection;
        if (this.inFreezeDetection) {
            //冻结检测时锁定当前屏幕方向
            if (BaseApplication.getInstance().isTablet()) {
                BaseApplication.getInstance()
                        .getCurrentActivity()
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
            showLockScreenDialog();
        } else {
            //exit Freeze Detection mode
            oneTimeDetection = false;
            closeLockScreenDialog();
            if (BaseApplication.getInstance().isTablet()) {
                BaseApplication.getInstance()
                        .getCurrentActivity()
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * first callers from both constructing one.
     */
    public static SonoCpi getInstance() {
        if (instance == null) {
            synchronized(SonoCpi.class) {
                if (instance == null) instance = new SonoCpi();
            }
        }
        return instance;
    }

    /**
     * True only after the native side was initialized; WorkingThread sets it back to false after
     * it releases the native side.
     */
    private boolean isInit = false;
    private WorkingThread workingThread = null;
    /**
     * Pending scaled frame, written by feed and consumed, recycled and cleared by WorkingThread.
     */
    private Bitmap sourceBitmap = null;
    /**
     * True while the worker has no frame waiting; feed sets it false, the worker sets it true
     * again after each frame and while idle.
     */
    private volatile boolean isHungry = false;
    /**
     * tailTime stamps the next stored result; headTime is the cutoff below which updateResultList
     * drops older results.
     */
    private long headTime, tailTime;
    /**
     * True while live detection is switched on; startWork sets it and stopWork clears it.
     */
    private volatile boolean isEnable = false;
    /**
     * One-shot request flag: set by setOneTimeDetection, cleared by feedOneTime and when freeze
     * detection ends.
     */
    private volatile boolean oneTimeDetection = false;
    private volatile boolean oneTimeShowAxes = false;
    private volatile boolean needNoticeNoResult = false;
    private volatile boolean inFreezeDetection = false;
    /**
     * Stored results, oldest first by time. startWork and clearCineData empty it, and
     * deserializeFromFile can replace it with a stored list.
     */
    private ArrayList<SonoCpiDrawData> frameOutlines = new ArrayList<>();
    private Dialog mLockScreenDialog;
    /**
     * Last one-shot task started; isOneTimeDetectionTaskBusy inspects only this one.
     */
    private OneTimeDetectionTask mOneTimeDetectionTask;
    private SonoCpiResource resource;

    private SonoCpi() {
    }

    /**
     * Does nothing once isInit is true. If checkEnv fails, isInit stays false, so startWork
     * reports failure and a later call tries again. The pending frame is cleared so nothing left
     * from before is processed.
     */
    public void init() {
        if (!isInit) {
            resource = new SonoCpiResource();
            if (!resource.checkEnv()) {
                return;
            }
            CInterface.sonoCpiInit(resource.getPath());
            isInit = true;
            sourceBitmap = null;
        }
    }

    /**
     * quit signals the thread and this waits for it to end. The native release happens on the
     * worker after its loop ends, so isInit is false when this returns.
     */
    public void stopWork() {
        // With no worker, only isEnable is cleared; native release happens only at the end of a
        // worker's run.
        if (workingThread != null) {
            workingThread.quit();
            try {
                // join waits for the loop to see isRunning false, which includes letting a
                // detection already in progress finish.
                workingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            workingThread = null;
        }

        isEnable = false;
    }

    /**
     * 按比例缩放
     * @param origin 原图
     */
    private Bitmap handleScale(Bitmap origin) {
        // The same factor is applied to both axes, so the aspect ratio is kept. The result is a
        // new bitmap, and origin is not recycled here.
        float scaled = SCALE_HEIGHT / (float)origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaled, scaled);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),origin.getHeight(), matrix, false);
    }

    /**
     * 喂图片
     */
    public synchronized void feed(Bitmap bitmap) {
        // Both times are captured before the frame is stored, so the result the worker produces
        // from this frame is stamped with this tailTime.
        tailTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getTailTime(COMPOUND_INDEX);
        headTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getHeadTime();

        // The scaled copy is what the worker later recycles; the caller keeps ownership of the
        // bitmap it passed in.
        sourceBitmap = handleScale(bitmap);
        isHungry = false;
    }

    /**
     * 检测无结果时需要提示一次
     */
    public void setNeedNoticeNoResult(boolean needNoticeNoResult) {
        this.needNoticeNoResult = needNoticeNoResult;
    }

    /**
     * Arms a one-shot detection whose axes flag is used by the next feedOneTime. It initializes
     * the native side so detection can run without live mode.
     */
    public void setOneTimeDetection(boolean showAxes) {
        oneTimeShowAxes = showAxes;

        if (!isInit) {
            init();
        }

        oneTimeDetection = true;
    }

    public boolean isOneTimeDetection() {
        return oneTimeDetection;
    }

    /**
     * 喂图片用于单次检测
     */
    public synchronized void feedOneTime(Bitmap source) {
        // During freeze detection the frame time is taken at the same index as live feeding (2);
        // otherwise index 0 is used.
        int compound_index = inFreezeDetection ? 2 : 0;
        tailTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getCurFrameTime(compound_index);
        // A headTime of 0 keeps the following updateResultList from trimming older stored results
        // for this one-shot frame.
        headTime = 0;

        // The request flag is cleared at once, so callers polling isOneTimeDetection see the
        // request as consumed.
        oneTimeDetection = false;
        Bitmap bitmap = handleScale(source);

        // Each call starts a new task; the scaled bitmap belongs to that task, which recycles it
        // after detecting.
        mOneTimeDetectionTask = new OneTimeDetectionTask(oneTimeShowAxes, bitmap);
        // AsyncTask.execute must be called from the UI thread; doInBackground runs on a background
        // thread.
        mOneTimeDetectionTask.execute();
    }

    public boolean isOneTimeDetectionTaskBusy() {
        if (mOneTimeDetectionTask == null) {
            return false;
        } else {
            // Both PENDING and RUNNING count as busy.
            return mOneTimeDetectionTask.getStatus() != AsyncTask.Status.FINISHED;
        }
    }

    /**
     * 识别模块是否空闲
     */
    public boolean isHungry() {
        return isHungry;
    }

    /**
     * 启动实时检测线程
     * @return false if the detector could not be initialized, otherwise true
     */
    public synchronized boolean startWork() {
        // When detection is already enabled, it returns without clearing the stored results.
        if (isEnable)
            return true;

        // Every fresh start discards results from any earlier session.
        frameOutlines.clear();

        if (!isInit)
            init();

        // init may fail its environment check; this second test reports that as false.
        if (!isInit)
            return false;

        // A new thread is created only when none exists; stopWork sets the field to null after
        // joining.
        if (workingThread == null) {
            workingThread = new WorkingThread();
            workingThread.setPriority(Thread.MAX_PRIORITY);
            workingThread.start();
        }

        isEnable = true;

        return true;
    }

    /**
     * Polls for a frame every 20 ms and runs detection whenever one is present, until quit is
     * called.
     */
    class WorkingThread extends Thread {
        private volatile boolean isRunning = true;
        @Override
        public void run() {
            // Starts hungry, so the first feed is accepted without waiting for a loop pass.
            isHungry = true;
            while(isRunning) {
                if(sourceBitmap != null) {
                    // Live detection always builds results with axes hidden.
                    SonoCpiDrawData drawData = getDrawDataByAlgorithm(false, sourceBitmap);
                    // Results are delivered and stored only while still running and with a
                    // listener set; otherwise they are discarded.
                    if(isRunning && listener != null) {
                        listener.onReceiveSonoCpiDrawData(drawData);
                        updateResultList(drawData);
                    }
                    caculateFps();
                    // Recycling and clearing the frame makes the next pass wait for a new feed.
                    if(sourceBitmap != null) {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                    isHungry = true;
                }else{
                    isHungry = true;
                    try {
                        // An interrupt from quit ends the sleep early; the exception is caught and
                        // the loop re-checks isRunning.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Release runs on this thread after the loop, so it never overlaps a detection call
            // made by this thread.
            CInterface.sonoCpiRelease();
            isInit = false;
        }

        public void quit() {
            isRunning = false;
            interrupt();
        }
    }

    /**
     * 保存检测结果并移除早于headTime的帧
     */
    private synchronized void updateResultList(SonoCpiDrawData drawData) {
        // Stamps the result with the tailTime from the latest feed. For example, with stored times
        // [100,120,140], headTime 130 and a new result at 160, the loop removes 100 and 120,
        // leaving [140,160]. Because it stops at the first entry not older than headTime, it
        // relies on the list being ordered oldest first.
        drawData.time = tailTime;
        frameOutlines.add(drawData);

        while (frameOutlines.size() > 0) {
            if (frameOutlines.get(0).time < headTime)
                frameOutlines.remove(0);
            else
                break;
        }
    }

    /**
     * 调用算法检测斑块，坐标转换为百分比
     */
    private SonoCpiDrawData getDrawDataByAlgorithm(boolean showAxes, Bitmap bitmap) {
        // Detection runs on a grayscale byte copy. Every coordinate is divided by the bitmap's
        // width or height, so it becomes a fraction from 0 to 1; e.g. a box left edge of 100 in a
        // 400-wide frame is stored as 0.25. The result is never null; with no detection,
        // detectedNum is 0.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] gray = BitmapUtils.bitmapToGray(bitmap);
        SonoCpiPlaqueOutputData outputData = new SonoCpiPlaqueOutputData();
        CInterface.sonoCpiPlaqueDimensionsDetect(gray, width, height, outputData);

        //todo 当前只处理一个斑块
        if (outputData.detectedNum > 1) {
            // Only the first detection is kept, which also keeps the index within dataList's ten
            // slots.
            outputData.detectedNum = 1;
        }

        //get SonoCpiDrawData
        SonoCpiDrawData ret = new SonoCpiDrawData();
        ret.showAxes = showAxes;
        ret.detectedNum = outputData.detectedNum;
        for (int i=0; i<outputData.detectedNum; ++i) {
            SonoCpiDrawItemData item = new SonoCpiDrawItemData();
            int l,t,r,b;
            // boxDataList holds four ints per detection: left, top, right, bottom.
            l = outputData.boxDataList[4*i+0];
            t = outputData.boxDataList[4*i+1];
            r = outputData.boxDataList[4*i+2];
            b = outputData.boxDataList[4*i+3];
            item.pointLT.set(l/(float)width, t/(float)height);
            item.pointRD.set(r/(float)width, b/(float)height);

            //pLong0.x=diameterPointList[8*i+0], pLong0.y=diameterPointList[8*i+1], pLong1.x=diameterPointList[8*i+2], pLong1.y=diameterPointList[8*i+3];
            //pShort0.x=diameterPointList[8*i+4], pShort0.y=diameterPointList[8*i+5], pShort1.x=diameterPointList[8*i+6], pShort1.y=diameterPointList[8*i+7];
            int xL0,yL0,xL1,yL1,xS0,yS0,xS1,yS1;
            // diameterPointList holds eight ints per detection: the two long-axis end points, then
            // the two short-axis end points.
            xL0 = outputData.diameterPointList[8*i+0];
            yL0 = outputData.diameterPointList[8*i+1];
            xL1 = outputData.diameterPointList[8*i+2];
            yL1 = outputData.diameterPointList[8*i+3];

            xS0 = outputData.diameterPointList[8*i+4+0];
            yS0 = outputData.diameterPointList[8*i+4+1];
            xS1 = outputData.diameterPointList[8*i+4+2];
            yS1 = outputData.diameterPointList[8*i+4+3];

            item.pointLong0.setPercentPoint(xL0/(float)width, yL0/(float)height);
            item.pointLong1.setPercentPoint(xL1/(float)width, yL1/(float)height);
            item.pointShort0.setPercentPoint(xS0/(float)width, yS0/(float)height);
            item.pointShort1.setPercentPoint(xS1/(float)width, yS1/(float)height);

            ret.dataList[i] = item;
        }

        return ret;
    }

    /**
     * 回放时获得斑块信息
     * @return null:不显示轮廓；
     * @return not null:显示轮廓
     */
    public synchronized SonoCpiDrawData getDrawDataForPlayback(boolean showAxes) {
        // Matches the current playback frame's time (buffer index 0) against stored results. There
        // are three outcomes. With no results, or a time after the last stored one, it returns
        // null. With a time before the first, it returns an empty result. With an exact match, it
        // returns the stored object itself after setting showAxes and confirming its items. For
        // example, with times [100,140], 90 gives an empty result, 120 gives null and 140 gives
        // the stored entry.
        ImageBufferGroup imageBufferGroup = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup();
        int indexForPlayingBack =  0;
        long curFrameTime = imageBufferGroup.getCurFrameTime(indexForPlayingBack);

        if (frameOutlines.size() == 0) return null;
        if (curFrameTime < frameOutlines.get(0).time) return new SonoCpiDrawData();
        if (curFrameTime > frameOutlines.get(frameOutlines.size() - 1).time) return null;

        for (int i=0; i<frameOutlines.size(); ++i) {
            if (curFrameTime == frameOutlines.get(i).time) {
                frameOutlines.get(i).showAxes = showAxes;
                frameOutlines.get(i).confirm();
                return frameOutlines.get(i);
            }
        }

        return null;
    }

    public synchronized int getMaxFrameIndex() {
        // A timeMax of 0 means no candidate was found, so a result stamped at time 0 is also
        // treated as none.
        long timeMax = 0;
        // Results older than the buffer head are skipped.
        long time = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getHeadTime();

        float areaMax = 0.0f;
        for(int i=0; i < frameOutlines.size(); i++) {

            if(frameOutlines.get(i).time < time) continue;
            if(frameOutlines.get(i).detectedNum > 0) {
                for(int j=0; j < frameOutlines.get(i).detectedNum; j++) {
                    float areaCur = (frameOutlines.get(i).dataList[j].pointRD.x - frameOutlines.get(i).dataList[j].pointLT.x) * (frameOutlines.get(i).dataList[j].pointRD.y - frameOutlines.get(i).dataList[j].pointLT.y);
                    // Area is in fractions of the frame, e.g. 0.5x0.2 = 0.1. Because of >=, equal
                    // areas go to the later entry, and a zero-area box still qualifies.
                    if(areaCur >= areaMax) {
                        areaMax = areaCur;
                        timeMax = frameOutlines.get(i).time;
                    }
                }
            }


        }

        // The winning timestamp is turned into a playback index; without a winner, a toast is
        // shown and -1 returned.
        if (timeMax > 0 ) return ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getPlaybackIndexByTimeStamp(timeMax);

        BaseApplication.getInstance().showToast(R.string.sono_ai_no_result_in_picture);
        return -1;
    }

    /**
     * 序列化到path
     */
    public void serializeToPath(String path, boolean isSingleData, SonoCpiDrawData dataSingle) {
        // Writes a boolean first, then either dataSingle or the whole frameOutlines list.
        // deserializeFromFile reads them back in the same order. Opening the stream replaces any
        // earlier content, and failures are only logged.
        String dirPath = path;
        if (!path.endsWith("/")) dirPath += "/";
        dirPath += kSerializeFileName;
        File f = new File(dirPath);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            try (FileOutputStream fileOut = new FileOutputStream(f.toString());
                 ObjectOutputStream objOut = new ObjectOutputStream(fileOut)) {
                objOut.writeBoolean(isSingleData);
                if(isSingleData) {
                    objOut.writeObject(dataSingle);
                } else {
                    objOut.writeObject(frameOutlines);
                }
            }
        } catch (Exception ex) {
            LogUtils.f(TAG, "Serialize SonoCpi data to file fail!" + ex.toString());
        }
    }

    /**
     * 检查本地序列化文件是否存在
     */
    public boolean isSonoCpiFileExists(String path) {
        String dirPath = path;
        if (!path.endsWith("/")) dirPath += "/";
        dirPath += kSerializeFileName;
        File f = new File(dirPath);
        return f.exists();
    }


    /**
     * 清空受检帧
     */
    public synchronized void clearCineData() {
        // Sets the freeze field directly, so unlike setInFreezeDetection it leaves the dialog and
        // orientation as they are.
        if (frameOutlines != null && !frameOutlines.isEmpty()) frameOutlines.clear();
        inFreezeDetection = false;
    }

    public boolean isEmpty() {
        return frameOutlines.isEmpty();
    }

    /**
     * 从path反序列化出来
     */
    public SonoCpiDrawData deserializeFromFile(String path) {
        // Returns the single stored result when the flag is true. When the flag is false, it
        // replaces frameOutlines with the stored list and returns null. So null means a list was
        // loaded, the file is missing, or reading failed. With no file, frameOutlines is
        // unchanged.
        String dirPath = path;
        if (!path.endsWith("/")) dirPath += "/";
        dirPath += kSerializeFileName;
        File f = new File(dirPath);
        SonoCpiDrawData drawDataSigle = null;
        try {
            if (f.exists()) {
                try (FileInputStream fi = new FileInputStream(f.toString());
                     ObjectInputStream objIn = new ObjectInputStream(fi)) {
                    boolean isSingle = objIn.readBoolean();
                    if(isSingle) {
                        drawDataSigle = (SonoCpiDrawData) objIn.readObject();
                    } else {
                        frameOutlines = (ArrayList) objIn.readObject();
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.f(TAG, "Serialize SonoCpi data from file fail!" + ex.toString());
            drawDataSigle = null;
        }

        return drawDataSigle;
    }

    /**
     * 读取报告结果
     */
    public SonoCpiReportData getSonoCpiResult(String examId, String cyclesn) {

        // Returns null when the report file is missing or empty.
        final String filePath = StorageManager.getInstance().filePathForCurrentPatient(examId, cyclesn) + "sonocpireport.result";
        File file = new File(filePath);

        if (file.exists()) {
            final String strJson = FileOptUtils.readTxt(file);
            if (!TextUtils.isEmpty(strJson)) {
                Gson gson = new Gson();
                return gson.fromJson(strJson, SonoCpiReportData.class);
            }
        }
        return null;
    }

    /**
     * Result页拼接SonoCpi
     */
    public void addReportDataToMeasureResults(SonoCpiReportData sonoCpiReportData, HashMap<Integer, PUMeasureResult> allMeasureResults) {

        // For each side present in the report, adds one result with a width cell and a height
        // cell. HashMap.put replaces any entry already under that measure ID. The report object
        // itself must not be null.
        if (sonoCpiReportData.getLeftCpiData() != null) {
            PUMeasureResult measureResultLeft = new PUMeasureResult();
            measureResultLeft.setMeasureID(102011);
            measureResultLeft.setMeasureNameResourceKey("measure_sonocpi");
            measureResultLeft.setMeasureNameResourceID(R.string.measure_sonocpi);
            measureResultLeft.setLeftRight(Measures.MeasurementLeftRight.Measurement_Left);

            List<PUMeasureResultCell> measureResultCellsLeft = new ArrayList<>();

            PUMeasureResultCell measureResultCellWidthLeft = new PUMeasureResultCell();
            measureResultCellWidthLeft.setResultKeyStringID(R.string.measure_result_common_width);
            measureResultCellWidthLeft.setResultKeyStringKey("measure_result_common_width");
            measureResultCellWidthLeft.setResultValue(sonoCpiReportData.getLeftCpiData().getWidth());
            measureResultCellsLeft.add(measureResultCellWidthLeft);

            PUMeasureResultCell measureResultCellWedthLeft = new PUMeasureResultCell();
            measureResultCellWedthLeft.setResultKeyStringID(R.string.measure_result_common_height);
            measureResultCellWedthLeft.setResultKeyStringKey("measure_result_common_height");
            measureResultCellWedthLeft.setResultValue(sonoCpiReportData.getLeftCpiData().getHeight());
            measureResultCellsLeft.add(measureResultCellWedthLeft);

            measureResultLeft.setMeasureResultCells(measureResultCellsLeft);

            allMeasureResults.put(measureResultLeft.getMeasureID(), measureResultLeft);
        }

        if (sonoCpiReportData.getRightCpiData() != null) {
            PUMeasureResult measureResultRight = new PUMeasureResult();
            measureResultRight.setMeasureID(102010);
            measureResultRight.setMeasureNameResourceKey("measure_sonocpi");
            measureResultRight.setMeasureNameResourceID(R.string.measure_sonocpi);
            measureResultRight.setLeftRight(Measures.MeasurementLeftRight.Measurement_Right);

            List<PUMeasureResultCell> measureResultCellsRight = new ArrayList<>();

            PUMeasureResultCell measureResultCellWidthRight = new PUMeasureResultCell();
            measureResultCellWidthRight.setResultKeyStringID(R.string.measure_result_common_width);
            measureResultCellWidthRight.setResultKeyStringKey("measure_result_common_width");
            measureResultCellWidthRight.setResultValue(sonoCpiReportData.getRightCpiData().getWidth());
            measureResultCellsRight.add(measureResultCellWidthRight);

            PUMeasureResultCell measureResultCellWedthRight = new PUMeasureResultCell();
            measureResultCellWedthRight.setResultKeyStringID(R.string.measure_result_common_height);
            measureResultCellWedthRight.setResultKeyStringKey("measure_result_common_height");
            measureResultCellWedthRight.setResultValue(sonoCpiReportData.getRightCpiData().getHeight());
            measureResultCellsRight.add(measureResultCellWedthRight);

            measureResultRight.setMeasureResultCells(measureResultCellsRight);

            allMeasureResults.put(measureResultRight.getMeasureID(), measureResultRight);
        }
    }

    /**
     * 保存检测结果到报告文件
     */
    public void saveResultForReport(String examId, String cycleSn, SonoCpiDrawData drawData, int sonoSide) {
        // Nothing is saved without both IDs, a logged-in doctor and at least one detection.
        if (examId == null || examId.isEmpty()) return;
        if (cycleSn == null || cycleSn.isEmpty()) return;
        if (!DoctorManager.getInstance().hasLoggedIn()) return;

        if (drawData != null && drawData.detectedNum > 0) {
            final String filePath = StorageManager.getInstance().filePathForCurrentPatient(examId, cycleSn) + "sonocpireport.result";
            File file = new File(filePath);
            // A missing or empty file starts a fresh report. Otherwise the existing JSON is
            // merged, so the other side's entry is kept.
            if (!file.exists()) {
                insertResultSet(filePath, null, drawData, sonoSide);
            } else {
                String strJson = FileOptUtils.readTxt(file);
                if (TextUtils.isEmpty(strJson)) {
                    insertResultSet(filePath, null, drawData, sonoSide);
                }
                else {
                    insertResultSet(filePath, strJson, drawData, sonoSide);
                }
            }
        }
    }
    /**
     * Keeps the item with the largest box area (later items win ties) and stores that item's width
     * and height fields, not its box fractions; e.g. areas 0.02 then 0.05 store the second item's
     * sizes. Side 1 fills the right entry and any other value the left. The whole file is
     * rewritten, and any exception is only printed.
     */
    private void insertResultSet(final String filePath, String strJson, SonoCpiDrawData drawData, int side){
        try {
            Gson gson = new Gson();

            SonoCpiReportData reportData;
            if (TextUtils.isEmpty(strJson)) {
                reportData = new SonoCpiReportData();
            } else {
                reportData = gson.fromJson(strJson, SonoCpiReportData.class);
            }

            SonoCpiReportItemData reportItemData = new SonoCpiReportItemData();
            // 选择面积最大的
            float width = 0, height = 0, maxArea = 0;
            for (int i=0; i<drawData.detectedNum; ++i) {
                float areaNew =  (drawData.dataList[i].pointRD.x-drawData.dataList[i].pointLT.x)*
                        (drawData.dataList[i].pointRD.y-drawData.dataList[i].pointLT.y);
                if (areaNew >= maxArea) {
                    maxArea = areaNew;
                    width = drawData.dataList[i].width;
                    height = drawData.dataList[i].height;
                }
            }

            reportItemData.setWidth(width);
            reportItemData.setHeight(height);

            if (side == 1) {//右
                reportData.setRightCpiData(reportItemData);
            }
            else {
                reportData.setLeftCpiData(reportItemData);
            }

            String jsonValue = gson.toJson(reportData);
            FileOptUtils.writeTxt(filePath, jsonValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from WorkingThread and from OneTimeDetectionTask's background thread, not from the UI
     * thread.
     */
    private HomeViewModel listener;
    public void setFeedbackListener(HomeViewModel listener) {
        this.listener = listener;
    }

    int fpsIndex = 0;
    long fpsTime = 0;
    /**
     * Counts processed frames and logs a rate every 30. The first call sets the start time; e.g.
     * 30 frames in 1500 ms gives 30 / 1.5 = 20 fps.
     */
    private void caculateFps() {
        fpsIndex ++;
        if (fpsTime == 0) {
            fpsTime = System.currentTimeMillis();
        }
        if(fpsIndex >= 30) {

            long fpsTimeNew = System.currentTimeMillis();
            int fps = (int)(30.0f / ((float)(fpsTimeNew - fpsTime)/1000.0f));
            LogUtils.d("devlog", "fps:" + fps);

            fpsIndex = 0;
            fpsTime = fpsTimeNew;
        }
    }

    private void showLockScreenDialog() {
        // The dialog is shown first, then given a content view sized to the full display, with a
        // fixed message and a hidden progress bar.
        lockScreenDialog().show();
        View view = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.dialog_fullscreen_message, null);

        Display display = BaseApplication.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        int windowW = size.x;
        int windowH = size.y;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(windowW, windowH);
        lockScreenDialog().setContentView(view, layoutParams);

        TextView tv = view.findViewById(R.id.textview);
        tv.setText(BaseActivity.getContext().getString(R.string.tips_auto_measuring_no_ellipsis));

        ProgressBar bar = view.findViewById(R.id.progressBar);
        bar.setVisibility(View.INVISIBLE);
    }

    private void closeLockScreenDialog() {
        if(mLockScreenDialog != null && mLockScreenDialog.isShowing())
            mLockScreenDialog.dismiss();
    }
    private Dialog lockScreenDialog() {
        // Created against the current activity and reused while that activity stays current. It
        // cannot be cancelled, so only closeLockScreenDialog dismisses it.
        if(mLockScreenDialog == null || mLockScreenDialog.getOwnerActivity() != BaseApplication.getInstance().getCurrentActivity()) {
            mLockScreenDialog = new Dialog(BaseApplication.getInstance().getCurrentActivity(), R.style.theme_dialog_lockscreen_autoef);
            mLockScreenDialog.setOwnerActivity(BaseApplication.getInstance().getCurrentActivity());
            mLockScreenDialog.setCancelable(false);
        }

        return mLockScreenDialog;
    }


    /**
     * Runs one detection off the UI thread, with the bitmap handed over by feedOneTime. The
     * no-result toast fires at most once per setNeedNoticeNoResult(true), because the first task
     * clears the flag whatever it finds. The result is stored only during freeze detection. The
     * bitmap is recycled before the listener is called; the result holds only fractions and does
     * not need it.
     */
    private class OneTimeDetectionTask extends AsyncTask<Void, Void, Void> {
        boolean showAxes;
        Bitmap bitmap;

        public OneTimeDetectionTask(boolean showAxes, Bitmap bitmap) {
            this.showAxes = showAxes;
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SonoCpiDrawData drawData = getDrawDataByAlgorithm(showAxes, bitmap);
            if (needNoticeNoResult) {
                needNoticeNoResult = false;
                if (drawData == null || drawData.detectedNum == 0) {
                    BaseApplication.getInstance().showToast(R.string.sono_ai_no_result_in_picture);
                }
            }

            if (inFreezeDetection) {
                updateResultList(drawData);
            }

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            if (listener != null) {
                listener.onReceiveSonoCpiDrawData(drawData);
            }
            return null;
        }
    }
}
