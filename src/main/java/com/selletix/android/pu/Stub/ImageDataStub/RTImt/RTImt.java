/*
 * Runs real-time thickness measurement on ultrasound frames as a single shared instance. Callers
 * start it with startWork, poll isHungry and pass frames to feed, which scales and flips each
 * frame to a height of 512. A worker thread hands the pixels to the native CInterface routines,
 * follows a still region of interest and detects cycles. It keeps the maximum thickness of the
 * last six cycles and publishes an RTImtDrawData per frame to the listener and to a time-stamped
 * list used for playback. stopWork joins the worker, which closes the open cycle and releases the
 * native context; results can then be serialized, restored or merged into a per-exam JSON report.
 */
package com.selletix.android.pu.Stub.ImageDataStub.RTImt;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.selletix.android.pu.Model.Home.imt.RTIMTResult;
import com.selletix.android.pu.Model.Home.imt.RTIMTResultSet;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.RTImtResource;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBufferGroup;
import com.selletix.android.pu.View.Home.UltrasonicUnit;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTImt {

    /**
     * Used with two meanings: as the buffer index passed to getTailTime in feed, and as the stride
     * of the (flag, id) pairs that getOneCycleMaxThickness reads from the cycle index array.
     */
    private static final int COMPOUND_INDEX = 2;
    /**
     * Target frame height for the native routines; a 1024-pixel-high frame is scaled by 0.5, and
     * the width uses the same factor so the aspect ratio is kept.
     */
    private static final float SCALE_HEIGHT = 512.0f;
    private static RTImt instance;

    private boolean isInit = false;
    private WorkingThread workingThread = null;
    private Bitmap sourceBitmap = null;
    /**
     * Shared between the feeding thread and the worker: true means the worker has no pending frame
     * and feed may be called; feed sets it false.
     */
    private volatile boolean isHungry = false;
    /**
     * Set true by startWork and false by stopWork; while true, startWork returns at once without
     * touching any state.
     */
    private volatile boolean isEnable = false;
    /**
     * One entry per published frame, stamped with a buffer time and kept in append order;
     * updateResultList trims it against the buffer head, and the playback, max-index and serialize
     * methods read it.
     */
    private ArrayList<RTImtDrawData> frameOutlines = new ArrayList<>();
    /**
     * Set by the worker once its loop has ended and consumed by the first getMaxImtFrameIndex
     * call, so the search runs once per session.
     */
    private boolean canGetMaxImtFrameIndex = false;
    private RTIMTView rtimtView;
    /**
     * Fractions (0 to 1) of image width and height, since the worker multiplies them by the pixel
     * size; null selects the automatic region, and the worker clears it when the still region
     * moves.
     */
    private RectF userRoi;
    /**
     * While true, the worker still measures frames but publishes nothing and stores nothing.
     */
    private boolean inAdjustingROI;
    /**
     * Full region size as a fraction of the image, set by getDefaultRioRect; createAutoRoi uses
     * half of each value, and both stay 0 until that method has run.
     */
    private float defaultRoiWidth;
    private float defaultRoiHeight;

    /**
     * Lazily creates the single instance with double-checked locking, so concurrent first calls
     * build only one object.
     */
    public static RTImt getInstance() {
        if (instance == null) {
            synchronized (RTImt.class) {
                if (instance == null) {
                    instance = new RTImt();
                }
            }
        }
        return instance;
    }

    public boolean isEnable() {
        return isEnable;
    }

    private RTImt() {
    }

    /**
     * Captured in feed and read in updateResultList: tailTime stamps the next result and headTime
     * is the oldest time still held in the buffer.
     */
    private long tailTime, headTime;

    private static final String TAG = "RTImt";

    public RectF getUserRoi() {
        return userRoi;
    }

    public void setUserRoi(RectF userRoi) {
        // Setting a region also ends adjusting mode, so the worker starts publishing again.
        this.userRoi = userRoi;
        inAdjustingROI = false;
    }

    public void setRTIMTView(RTIMTView rtimtView) {
        this.rtimtView = rtimtView;
    }

    public boolean isInAdjustingROI() {
        return inAdjustingROI;
    }

    public void setInAdjustingROI(boolean inAdjustingROI) {
        this.inAdjustingROI = inAdjustingROI;
    }

    /// IMT接口初始化IMT
    public void init() {
        // The native context is created only when the resource environment check passes; on
        // failure isInit stays false and startWork reports false.
        if (!isInit) {
            resource = new RTImtResource();
            if (!resource.checkEnv())
                return;
            CInterface.createRTImtContext(resource.getPath());
            isInit = true;
            // Drops any frame left from an earlier session so the new worker does not measure it.
            sourceBitmap = null;
        }
    }

    /// 停止自动测量线程
    public void stopWork() {
        // quit only flags and interrupts; join waits until the worker has closed the last cycle
        // and removed the native context. An interrupt during the wait is restored on the current
        // thread.
        if (workingThread != null) {
            workingThread.quit();
            try {
                workingThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            workingThread = null;
        }
        if (isInit) {
            // The worker removes the native context when it ends, so clearing this makes the next
            // startWork call init and create a fresh one.
            isInit = false;
        }
        isEnable = false;
    }

    // 切换IMT方向，更新和还原结果数据
    public synchronized void onIMTDirectionChange() {
        // Acts only while a worker exists: it resets the six-cycle ring to an empty state and
        // drops every per-frame result, since old values do not apply after a direction change.
        if (workingThread != null) {
            workingThread.clearSixThickness();
            frameOutlines.clear();
        }
    }

    // 清除缓存的动态结果数据
    public void clearCineData() {
        if (frameOutlines == null || frameOutlines.isEmpty()) {
            return;
        }

        frameOutlines.clear();
    }

    //图像缩放，使得IMT算法处理的图像高度为512，并按显示模式翻转
    private Bitmap handleScale(Bitmap source) {
        // A negative scale factor mirrors that axis. For example, an 800x600 source gives a ratio
        // of 512/600, about 0.853, and an output of about 683x512; flipping does not change the
        // size.
        boolean isLeftRigth = DeviceManager.getInstance().getIsBLeftRighFlipMode();
        boolean isUpDown = DeviceManager.getInstance().getIsBUpDownInvertMode();
        float scaleRatio = SCALE_HEIGHT / source.getHeight(); //图像尺寸缩放
        Matrix matrix = new Matrix();
        matrix.postScale(isLeftRigth ? (-scaleRatio) : scaleRatio, isUpDown ? (-scaleRatio) : scaleRatio);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    /// IMT喂bitmap
    public synchronized void feed(Bitmap bitmap) {
        // Records the newest compound-frame time and the oldest buffered time before swapping in
        // the frame; the result built from this frame is stamped with tailTime.
        tailTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getTailTime(COMPOUND_INDEX);
        headTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getHeadTime();
        sourceBitmap = handleScale(bitmap);
        // Tells the caller to hold further frames until the worker has consumed this one.
        isHungry = false;
    }

    /// 是否等待新的图像
    public boolean isHungry() {
        return isHungry;
    }

    /// 创建自动测量线程
    public boolean startWork() {
        if (isEnable) {
            return true;
        }
        // Starting a session discards earlier per-frame results and any user region.
        frameOutlines.clear();
        userRoi = null;
        inAdjustingROI = false;
        if (!isInit) {
            init();
            if (!isInit) {
                return false;
            }
        }
        if (workingThread == null) {
            workingThread = new WorkingThread();
            // Java-level priority; run() also raises the Android thread priority of the worker.
            workingThread.setPriority(Thread.MAX_PRIORITY);
            workingThread.start();
        }
        isEnable = true;
        return true;
    }

    /**
     * Direction 0 clamps from below and direction 1 clamps from above; any other value returns -1.
     * For example, constraint(30, 50, 0) gives 50 and constraint(30, 50, 1) gives 30.
     */
    int constraint(int x, int limit, int dir) {
        if (dir == 0) {
            return Math.max(x, limit);
        }
        if (dir == 1) {
            return Math.min(x, limit);
        }

        return -1;
    }

    /**
     * Returns a new array of length N shifted left by one: the oldest value A[0] is dropped and o
     * is appended. For example, [1,2,3] with o = 9 gives [2,3,9]. A needs at least N-1 elements,
     * and the -1 fill is overwritten for every index.
     */
    int[] update_last(int[] A, int N, int o) {
        int[] A_new = new int[N];
        for (int i = 0; i < N; ++i) {
            A_new[i] = -1;
        }
        for (int i = 0; i < N - 1; ++i) {
            A_new[i] = A[i + 1];
        }
        A_new[N - 1] = o;

        return A_new;
    }

    /**
     * Float form of the same shift-and-append; the -1 fill is likewise overwritten.
     */
    float[] update_last(float[] A, int N, float o) {
        float[] A_new = new float[N];
        for (int i = 0; i < N; ++i) {
            A_new[i] = -1.0f;
        }
        for (int i = 0; i < N - 1; ++i) {
            A_new[i] = A[i + 1];
        }
        A_new[N - 1] = o;

        return A_new;
    }

    /**
     * Double form of the same shift-and-append, used for the diff history and the 60-slot
     * thickness windows.
     */
    double[] update_last(double[] A, int N, double o) {
        double[] A_new = new double[N];
        for (int i = 0; i < N; ++i) {
            A_new[i] = -1.0;
        }
        for (int i = 0; i < N - 1; ++i) {
            A_new[i] = A[i + 1];
        }
        A_new[N - 1] = o;

        return A_new;
    }

    private synchronized void updateResultList(RTImtDrawData rtImtDrawData) {
        // Stamps the result with the tailTime from the last feed, then drops entries from the
        // front that are older than the buffer head, so the list covers only frames the buffer
        // still holds.
        rtImtDrawData.time = tailTime;
        frameOutlines.add(rtImtDrawData);
        while (frameOutlines.size() > 0 && frameOutlines.get(0).time < headTime) {
            frameOutlines.remove(0);
        }
    }

    /**
     * For each entry, finds the first later entry with a different cycle index and copies that
     * entry's six-cycle values and summaries into it. With indices [0,0,1], entries 0 and 1 take
     * entry 2's values and entry 2 keeps its own, so every frame of a cycle shows the values known
     * once that cycle closed.
     */
    private void forwardOffsetImtResult() {
        for (int i = 0; i < frameOutlines.size(); i++) {
            int j = i + 1;
            while (j < frameOutlines.size()) {
                RTImtDrawData rtImtDrawData = frameOutlines.get(i);
                RTImtDrawData rtImtDrawDataNext = frameOutlines.get(j);
                if (rtImtDrawData.curImtIndex == rtImtDrawDataNext.curImtIndex) {
                    j++;
                    continue;
                }
                rtImtDrawData.curImtIndex = rtImtDrawDataNext.curImtIndex;
                rtImtDrawData.upSixImt = rtImtDrawDataNext.upSixImt;
                rtImtDrawData.upMaxImt = rtImtDrawDataNext.upMaxImt;
                rtImtDrawData.upMeanImt = rtImtDrawDataNext.upMeanImt;
                rtImtDrawData.upSdImt = rtImtDrawDataNext.upSdImt;
                rtImtDrawData.downSixImt = rtImtDrawDataNext.downSixImt;
                rtImtDrawData.downMaxImt = rtImtDrawDataNext.downMaxImt;
                rtImtDrawData.downMeanImt = rtImtDrawDataNext.downMeanImt;
                rtImtDrawData.downSdImt = rtImtDrawDataNext.downSdImt;
                break;
            }
        }
    }

    /**
     * Called after the loop, when the trailing run of frames sharing the last cycle index has not
     * been closed by a peak. It takes the largest per-frame thickness over that run and writes it
     * into the next ring slot, wrapping after 5. It then appends a summary entry scaled by pixMM.
     */
    private void insertLastCycleData(double[] sixThicknessDown, double[] sixThicknessUp, float pixMM) {
        if (frameOutlines.size() > 0) {
            int lastBlueIndex = frameOutlines.get(frameOutlines.size() - 1).curImtIndex;
            int blueIndex = lastBlueIndex + 1;
            if (blueIndex > 5) {
                blueIndex = 0;
            }
            float downMax = 0;
            float upMax = 0;
            for (int i = frameOutlines.size() - 1; i >= 0; i--) {
                if (frameOutlines.get(i).curImtIndex != lastBlueIndex) {
                    break;
                }
                RTImtDrawData rtImtDrawData = frameOutlines.get(i);
                float downFrameImt = rtImtDrawData.downFrameImt;
                float upFrameImt = rtImtDrawData.upFrameImt;
                if (downFrameImt > downMax) {
                    downMax = downFrameImt;
                }
                if (upFrameImt > upMax) {
                    upMax = upFrameImt;
                }
            }
            // Adds nothing when the whole open run measured 0 on both walls.
            if (downMax > 0 || upMax > 0) {
                RTImtDrawData rtImtDrawDataInsert = new RTImtDrawData();
                sixThicknessDown[blueIndex] = downMax;
                sixThicknessUp[blueIndex] = upMax;
                for (int i = 0; i < sixThicknessDown.length; i++) {
                    rtImtDrawDataInsert.downSixImt[i] = (float) sixThicknessDown[i] * pixMM;
                }
                for (int i = 0; i < sixThicknessUp.length; i++) {
                    rtImtDrawDataInsert.upSixImt[i] = (float) sixThicknessUp[i] * pixMM;
                }
                rtImtDrawDataInsert.curImtIndex = blueIndex;
                rtImtDrawDataInsert.downMaxImt = getMaxValue(rtImtDrawDataInsert.downSixImt);
                if (rtImtDrawDataInsert.downMaxImt > 0) {
                    rtImtDrawDataInsert.downMeanImt = getMeanValue(rtImtDrawDataInsert.downSixImt);
                    rtImtDrawDataInsert.downSdImt = getSdValue(rtImtDrawDataInsert.downSixImt);
                }
                rtImtDrawDataInsert.upMaxImt = getMaxValue(rtImtDrawDataInsert.upSixImt);
                if (rtImtDrawDataInsert.upMaxImt > 0) {
                    rtImtDrawDataInsert.upMeanImt = getMeanValue(rtImtDrawDataInsert.upSixImt);
                    rtImtDrawDataInsert.upSdImt = getSdValue(rtImtDrawDataInsert.upSixImt);
                }
                frameOutlines.add(rtImtDrawDataInsert);
            }
        }
    }

    public RTImtDrawData getRTImtDrawDataForPlayback() {
        // Matches the current playback frame time exactly against stored stamps. An empty list
        // returns null, a time before the first entry returns an empty RTImtDrawData, and a time
        // with no match returns null.
        ImageBufferGroup mImageBufferGroup = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup();
        long curTime = mImageBufferGroup.getCurFrameTime(0);
        if (frameOutlines.size() == 0) {
            return null;
        }
        if (curTime < frameOutlines.get(0).time) {
            return new RTImtDrawData();
        }
        for (int i = 0; i < frameOutlines.size(); i++) {
            if (curTime == frameOutlines.get(i).time) {
                return frameOutlines.get(i);
            }
        }
        return null;
    }

    public int getMaxImtFrameIndex() {
        // Returns -1 unless the worker has just ended, and the flag is cleared so a second call
        // also returns -1.
        if (!canGetMaxImtFrameIndex) {
            return -1;
        }
        canGetMaxImtFrameIndex = false;
        float imtMax = 0;
        long timeStamp = 0;
        // Skips the first two entries and frames with no cycle index. Because >= is used, a later
        // frame wins ties. For example, up 0.7 at t=100 loses to down 0.7 at t=200.
        for (int i = 2; i < frameOutlines.size(); i++) {
            if (frameOutlines.get(i).curImtIndex < 0) {
                continue;
            }
            float downFrameImt = frameOutlines.get(i).downFrameImt;
            float upFrameImt = frameOutlines.get(i).upFrameImt;
            if (downFrameImt >= imtMax) {
                timeStamp = frameOutlines.get(i).time;
                imtMax = downFrameImt;
            }
            if (upFrameImt >= imtMax) {
                timeStamp = frameOutlines.get(i).time;
                imtMax = upFrameImt;
            }
        }
        // A stamp of 0 means no frame qualified; otherwise the winning stamp is turned into a
        // playback index by the buffer group.
        if (timeStamp > 0) {
            return ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getPlaybackIndexByTimeStamp(timeStamp);
        }
        return -1;
    }

    private static final String kRTImtSerializeFileName = "rtimt.serialize";

    /**
     * Writes a boolean header and then either the view's current draw data (frozen) or the whole
     * per-frame list; deserializeFromFile reads them back in the same order. Failures are logged
     * and ignored.
     */
    public void serializeToPath(String folderPath, boolean isFreeze) {
        if (!folderPath.endsWith("/")) {
            folderPath += "/";
        }
        String newPath = folderPath + kRTImtSerializeFileName;
        File saveFile = new File(newPath);
        try {
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            try (FileOutputStream outputFileStream = new FileOutputStream(saveFile.toString());
                 ObjectOutputStream out = new ObjectOutputStream(outputFileStream)) {
                out.writeBoolean(isFreeze);
                if (isFreeze) {
                    out.writeObject(rtimtView.getCurDrawDataForSerialize());
                } else {
                    out.writeObject(frameOutlines);
                }
            }
        } catch (Exception e) {
            LogUtils.d("rtimt", "Serialize rtimt data to file fail!" + e.toString());
        }
    }

    /**
     * A missing file returns null. A frozen file returns its single record and leaves the list
     * alone; otherwise the stored list replaces frameOutlines and null is returned. Any read or
     * cast failure is logged and returns null.
     */
    public RTImtDrawData deserializeFromFile(String folderPath) {
        if (!folderPath.endsWith("/")) {
            folderPath += "/";
        }

        String newPath = folderPath + kRTImtSerializeFileName;
        File saveFile = new File(newPath);
        try {
            if (!saveFile.exists()) {
                return null;
            }

            try (FileInputStream inputStream = new FileInputStream(saveFile.toString());
                 ObjectInputStream in = new ObjectInputStream(inputStream)) {
                RTImtDrawData rtImtDrawData = null;

                boolean isFreeze = in.readBoolean();
                if (isFreeze) {
                    rtImtDrawData = (RTImtDrawData)in.readObject();
                } else {
                    frameOutlines = (ArrayList<RTImtDrawData>)in.readObject();
                }
                return rtImtDrawData;
            }
        } catch (Exception e) {
            LogUtils.d("rtimt", "DeSerialize rtimt data from file fail!" + e.toString());
            return null;
        }
    }

    public void saveResultForReport(String patientID, String examID, int direction) {
        // Saves nothing without both ids, without a logged-in doctor, or when both wall maxima are
        // 0.
        if (patientID == null || patientID.isEmpty() || examID == null || examID.isEmpty()) {
            return;
        }

        if(!DoctorManager.getInstance().hasLoggedIn()){
            return;
        }

        RTImtDrawData rtImtDrawData = rtimtView.getCurDrawDataForSerialize();
        if(!(rtImtDrawData.downMaxImt > 0 || rtImtDrawData.upMaxImt > 0)){
            return;
        }

        String path = StorageManager.getInstance().filePathForCurrentPatient(patientID, examID)
                + "rtimt.result";
        File file = new File(path);
        // A missing or empty file starts a new set; otherwise the new values are merged into the
        // existing JSON by direction.
        if(!file.exists()){
            createRTIMTResultSet(path, rtImtDrawData, direction);
        } else {
            String preContent = FileOptUtils.readTxt(file);
            if(TextUtils.isEmpty(preContent)){
                createRTIMTResultSet(path, rtImtDrawData, direction);
            } else {
                insertRTIMTResultSet(path, preContent, rtImtDrawData, direction);
            }
        }
    }

    /**
     * Down-wall values go to the Post fields and up-wall values to the Ant fields; the file is
     * overwritten with a one-entry set.
     */
    private void createRTIMTResultSet(String filePath, RTImtDrawData rtImtDrawData, int direction){
        RTIMTResultSet rtimtResultSet = new RTIMTResultSet();
        RTIMTResult rtimtResult = new RTIMTResult();
        rtimtResult.setPostMax(rtImtDrawData.downMaxImt);
        rtimtResult.setPostMean(rtImtDrawData.downMeanImt);
        rtimtResult.setPostSd(rtImtDrawData.downSdImt);
        rtimtResult.setAntMax(rtImtDrawData.upMaxImt);
        rtimtResult.setAntMean(rtImtDrawData.upMeanImt);
        rtimtResult.setAntSd(rtImtDrawData.upSdImt);
        rtimtResult.setDirection(direction);
        List<RTIMTResult> rtimtResultList = new ArrayList<>();
        rtimtResultList.add(rtimtResult);
        rtimtResultSet.setRTIMTResult(rtimtResultList);
        FileOptUtils.writeTxt(filePath, new Gson().toJson(rtimtResultSet));
    }

    private void insertRTIMTResultSet(String filePath, String preJson, RTImtDrawData rtImtDrawData, int direction){
        try {
            Gson gson = new Gson();
            RTIMTResultSet resultSet = gson.fromJson(preJson, RTIMTResultSet.class);
            boolean isInsert = false;
            // Every entry with the same direction is overwritten, duplicates included; an entry is
            // appended only when none matched.
            for (int i = 0; i < resultSet.getRTIMTResult().size(); i++) {
                if (resultSet.getRTIMTResult().get(i).getDirection() == direction) {
                    isInsert = true;
                    resultSet.getRTIMTResult().get(i).setPostMax(rtImtDrawData.downMaxImt);
                    resultSet.getRTIMTResult().get(i).setPostMean(rtImtDrawData.downMeanImt);
                    resultSet.getRTIMTResult().get(i).setPostSd(rtImtDrawData.downSdImt);
                    resultSet.getRTIMTResult().get(i).setAntMax(rtImtDrawData.upMaxImt);
                    resultSet.getRTIMTResult().get(i).setAntMean(rtImtDrawData.upMeanImt);
                    resultSet.getRTIMTResult().get(i).setAntSd(rtImtDrawData.upSdImt);
                }
            }

            if (!isInsert) {
                RTIMTResult rtimtResult = new RTIMTResult();
                rtimtResult.setPostMax(rtImtDrawData.downMaxImt);
                rtimtResult.setPostMean(rtImtDrawData.downMeanImt);
                rtimtResult.setPostSd(rtImtDrawData.downSdImt);
                rtimtResult.setAntMax(rtImtDrawData.upMaxImt);
                rtimtResult.setAntMean(rtImtDrawData.upMeanImt);
                rtimtResult.setAntSd(rtImtDrawData.upSdImt);
                rtimtResult.setDirection(direction);
                resultSet.getRTIMTResult().add(rtimtResult);
            }

            FileOptUtils.writeTxt(filePath, gson.toJson(resultSet));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float getExpectImt(String examId) {
        // Returns 0 outside human mode, for age -1, and for a sex value other than 1 or 2.
        if (!HumanVetManager.getInstance().isCurrentHumanMode()) {
            return 0;
        }
        PUPatient puPatient = PatientManager.getInstance().getPatient(examId);
        int age = puPatient.age;
        int sex = puPatient.sex;
        if (age == -1) {
            return 0;
        }
        float expectImt;
        if (sex == 1) { // 男
            // For example, sex 1 at age 50 gives 323 + 260 = 583, returned as 0.583; sex 2 at age
            // 50 gives 321 + 250 = 571, returned as 0.571.
            expectImt = (float) (323.0 + 5.2 * age);
        } else if (sex == 2) { // 女
            expectImt = 321 + 5 * age;
        } else { // 未知
            return 0;
        }
        return expectImt/1000f;
    }

    /// /////////////////////////////// Internal //////////////////////////////////

    //算法获取到图片源，放在这里转换
    class WorkingThread extends Thread {
        private volatile boolean isRunning = true;
        /**
         * Ring of the maximum thickness of each of the last six cycles, in the native unscaled
         * units; scaled by pixMM only when copied into draw data.
         */
        private double[] sixThicknessDown = new double[6];
        private double[] sixThicknessUp = new double[6];
        /**
         * Ring slot written last, or -1 before any cycle has closed.
         */
        private int curBlueIndex = -1;
        /**
         * Frame ids reported by the cycle detector; a lastPeakFileId of 0 means no earlier peak
         * has been seen yet.
         */
        int peakFileId = 0;
        int lastPeakFileId = 0;
        /**
         * Computed once when the thread starts, so depth or zoom changes later in the session are
         * not applied.
         */
        private float pixMM;

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            // 512 matches SCALE_HEIGHT, the height of every frame the worker measures.
            pixMM = getScanModePixelToPhyiscalRatio(512, UltrasonicUnit.scale);

            // Signals that the worker is ready for its first frame.
            isHungry = true;

            RTImtMeasureOutputData outputTemp = new RTImtMeasureOutputData();
            int[] x_centers = new int[5];
            int[] y_begins = new int[5];
            int[] y_ends = new int[5];
            // Sliding windows of per-frame thickness covering the last 60 frames. Every frame
            // shifts in 0, and the newest slot is overwritten only when the frame passes the
            // region check, so rejected frames count as 0.
            double[] lastOneCycleDown = new double[60];
            double[] lastOneCycleUp = new double[60];
            for (int i = 0; i < 5; i++) {
                x_centers[i] = -1;
                y_begins[i] = -1;
                y_ends[i] = -1;
            }

            // Seven-frame histories, where -1 and 10000 mark empty slots.
            int[] p_middle_ys = new int[4 + 3];
            float[] angles = new float[4 + 3];
            for (int i = 0; i < 4 + 3; i++) {
                p_middle_ys[i] = -1;
                angles[i] = 10000;
            }

            // Differences between the current value and slot 1 of the seven-frame history, which
            // is the value five frames earlier.
            int[] p_middle_ys_diff = new int[2];
            float[] angles_diff = new float[2];
            for (int i = 0; i < 2; i++) {
                p_middle_ys_diff[i] = -10000;
                angles_diff[i] = -10000;
            }

            // Last three mean upper-lower differences, the input of the cycle detector.
            double[] upper_lower_diffs = new double[3];
            for (int i = 0; i < 3; i++) {
                upper_lower_diffs[i] = -1;
            }

            // Still-region state carried from one rtImtRoiCalc call to the next; -1 centre or
            // bounds mean no still region yet.
            int x_center_still = -1, image_ind = 0, y_begin_still = -1, y_end_still = -1, change_still_roi = 0, use_still_roi = 0, num_frames_since_still = 0;
            while (isRunning) {
                if (sourceBitmap != null) {

                    // Raw pixel bytes in the bitmap's own configuration, copied for the native
                    // call.
                    ByteBuffer buffer = ByteBuffer.allocate(sourceBitmap.getByteCount());
                    sourceBitmap.copyPixelsToBuffer(buffer);
                    byte[] imgIn = buffer.array();

                    final RTImtMeasureInputData inputTemp = new RTImtMeasureInputData();
                    inputTemp.imgin = imgIn;
                    inputTemp.width = sourceBitmap.getWidth();
                    inputTemp.height = sourceBitmap.getHeight();

                    // Region priority: user fractions turned into pixels, then the automatic
                    // region around the still centre, then a fixed 0 to 511 box.
                    if (userRoi != null) {
                        inputTemp.left_bbox_x = (int) (userRoi.left * inputTemp.width);
                        inputTemp.right_bbox_x = (int) (userRoi.right * inputTemp.width);
                        inputTemp.lower_bbox_y = (int) (userRoi.top * inputTemp.height);
                        inputTemp.upper_bbox_y = (int) (userRoi.bottom * inputTemp.height);
                    } else if (x_center_still != -1 && y_begin_still != -1 && y_end_still != -1) {
                        Rect autoRoi = createAutoRoi(inputTemp.width, inputTemp.height, x_center_still, y_begin_still, y_end_still);
                        inputTemp.left_bbox_x = autoRoi.left;
                        inputTemp.right_bbox_x = autoRoi.right;
                        inputTemp.lower_bbox_y = autoRoi.top;
                        inputTemp.upper_bbox_y = autoRoi.bottom;
                    } else {
                        inputTemp.left_bbox_x = 0;
                        inputTemp.right_bbox_x = 511;
                        inputTemp.lower_bbox_y = 0;
                        inputTemp.upper_bbox_y = 511;
                    }

                    // Fills outputTemp, which is reused for every frame.
                    CInterface.rtImtMeasure(inputTemp, outputTemp);
                    caculateFps();

                    x_centers = update_last(x_centers, 5, outputTemp.x_center_latest);
                    y_begins = update_last(y_begins, 5, outputTemp.y_begin_latest);
                    y_ends = update_last(y_ends, 5, outputTemp.y_end_latest);
                    upper_lower_diffs = update_last(upper_lower_diffs, 3, outputTemp.upper_lower_diffs_mean);
                    lastOneCycleDown = update_last(lastOneCycleDown, lastOneCycleDown.length, 0);
                    lastOneCycleUp = update_last(lastOneCycleUp, lastOneCycleUp.length, 0);
                    p_middle_ys = update_last(p_middle_ys, 7, outputTemp.p_middle_y);
                    angles = update_last(angles, 7, outputTemp.angle);
                    // From the sixth frame on, slot 1 holds a real value, so the five-frame
                    // differences are meaningful.
                    if (image_ind >= 5) {
                        p_middle_ys_diff = update_last(p_middle_ys_diff, 2, outputTemp.p_middle_y - p_middle_ys[1]);
                        angles_diff = update_last(angles_diff, 2, outputTemp.angle - angles[1]);
                    }
                    // From the seventh frame on, the still region is updated; the previous state
                    // goes in through the output struct. If the region moved, the user region is
                    // dropped so the automatic one takes over.
                    if (image_ind >= 6) {
                        RTImtRoiInputData roiInput = new RTImtRoiInputData();
                        roiInput.p_middle_ys_diff = p_middle_ys_diff;
                        roiInput.angles_diff = angles_diff;
                        roiInput.x_centers = x_centers;
                        roiInput.y_begins = y_begins;
                        roiInput.y_ends = y_ends;
                        roiInput.duration_determine = 2;
                        roiInput.duration_roi_calculate = 5;

                        RTImtRoiOutputData roiOutput = new RTImtRoiOutputData();
                        roiOutput.change_still_roi = change_still_roi;
                        roiOutput.use_still_roi = use_still_roi;
                        roiOutput.x_center_still = x_center_still;
                        roiOutput.y_begin_still = y_begin_still;
                        roiOutput.y_end_still = y_end_still;
                        roiOutput.num_frames_since_still = num_frames_since_still;

                        CInterface.rtImtRoiCalc(roiInput, roiOutput);
                        if (x_center_still != roiOutput.x_center_still || y_begin_still != roiOutput.y_begin_still || y_end_still != roiOutput.y_end_still) {
                            userRoi = null;
                        }
                        use_still_roi = roiOutput.use_still_roi;
                        change_still_roi = roiOutput.change_still_roi;
                        x_center_still = roiOutput.x_center_still;
                        y_begin_still = roiOutput.y_begin_still;
                        y_end_still = roiOutput.y_end_still;
                        num_frames_since_still = roiOutput.num_frames_since_still;
                        LogUtils.d(TAG, "y_begin_still:" + y_begin_still);
                    }

                    // Cycle detection starts once the still region has held for three frames. The
                    // ten slots are five (flag, frame id) pairs pre-filled with -1.
                    if (num_frames_since_still >= 3) {
                        int[] cycle_idxes = new int[10];
                        for (int i = 0; i < 10; i++) {
                            cycle_idxes[i] = -1;
                        }
                        CInterface.rtImtCycle(upper_lower_diffs, 3, image_ind - 2, cycle_idxes);
                        getOneCycleMaxThickness(cycle_idxes, image_ind, lastOneCycleDown, lastOneCycleUp);
                    }
                    image_ind++;

                    // True once a still region exists; only then are contours and per-frame
                    // thickness copied into the draw data.
                    boolean needFix = x_center_still != -1 && y_begin_still != -1 && y_end_still != -1;
                    if (listener != null) {
                        if (isRunning) {
                            if (!inAdjustingROI) {
                                RTImtDrawData rtImtDrawData = createRTImtDrawData(inputTemp, outputTemp, x_center_still, y_begin_still, y_end_still, needFix);
                                if (needFix) {
                                    // Publishes only when every side of the drawn region, turned
                                    // back into pixels, is within 4 px of the box actually
                                    // measured. For example, width 600 and roiRect[0] 0.30 give
                                    // 180, against a measured left of 182, a difference of 2. A
                                    // frame measured just before the still region moved fails this
                                    // check and is dropped.
                                    if (Math.abs(rtImtDrawData.roiRect[0] * inputTemp.width - inputTemp.left_bbox_x) < 4 && Math.abs(rtImtDrawData.roiRect[1] * inputTemp.height - inputTemp.lower_bbox_y) < 4 && Math.abs(rtImtDrawData.roiRect[2] * inputTemp.width - inputTemp.right_bbox_x) < 4 && Math.abs(rtImtDrawData.roiRect[3] * inputTemp.height - inputTemp.upper_bbox_y) < 4) {
                                        // Only frames that pass the check record their thickness
                                        // in the cycle windows.
                                        lastOneCycleDown[lastOneCycleDown.length - 1] = outputTemp.thickness_max_down;
                                        lastOneCycleUp[lastOneCycleUp.length - 1] = outputTemp.thickness_max_up;
                                        listener.onResult(rtImtDrawData);
                                        updateResultList(rtImtDrawData);
                                    }
                                } else {
                                    // Without a still region the data carries only the six-cycle
                                    // values and the view's default region.
                                    listener.onResult(rtImtDrawData);
                                    updateResultList(rtImtDrawData);
                                }
                            }
                        }
                    }

                    if (sourceBitmap != null) {
                        // Recycles the scaled copy made in handleScale; setting null marks the
                        // slot empty so the next frame can be fed.
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                    isHungry = true;
                } else {
                    isHungry = true;
                    try {
                        // Idle poll while no frame is pending; quit's interrupt cuts it short.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The open cycle is closed before values are shifted forward, so the final run of
            // frames takes its values from the appended summary entry.
            insertLastCycleData(sixThicknessDown, sixThicknessUp, pixMM);
            forwardOffsetImtResult();
            canGetMaxImtFrameIndex = true;
            CInterface.removeRTImtContext();
        }

        /**
         * Synchronized on the worker, as clearSixThickness is, so a ring reset cannot interleave
         * with an update. For each pair flagged 1, the id is the new peak. If an earlier peak
         * exists and lies within the 60-slot window, the frames between the two peaks are read
         * from the end of the window. For example, imageInd 100, last peak 80 and new peak 95 give
         * peakIndex 20 and a cycle of 15 frames, read from slots 40 to 54.
         */
        private synchronized void getOneCycleMaxThickness(int[] idx, int imageInd, double[] thicknessDown, double[] thicknessUp) {
            int peakIndex;
            int oneCycleNum;
            for (int i = 0; i < 5; i++) {
                if (idx[i * COMPOUND_INDEX] != -1 && idx[i * COMPOUND_INDEX] == 1) {
                    peakFileId = idx[i * COMPOUND_INDEX + 1];
                    peakIndex = imageInd - lastPeakFileId;
                    if (lastPeakFileId != 0 && peakIndex < thicknessDown.length) {
                        oneCycleNum = peakFileId - lastPeakFileId;
                        LogUtils.d(TAG, "oneCycleNum:" + oneCycleNum);
                        double[] temp1 = new double[oneCycleNum];
                        double[] temp2 = new double[oneCycleNum];
                        for (int j = 0; j < oneCycleNum; j++) {
                            temp1[j] = thicknessDown[thicknessDown.length - (peakIndex - j)];
                            temp2[j] = thicknessUp[thicknessUp.length - (peakIndex - j)];
                        }

                        float oneCycleMaxDown = getMaxValue(temp1);
                        float oneCycleMaxUp = getMaxValue(temp2);

                        // A cycle where both walls read 0 does not use up a ring slot.
                        if (oneCycleMaxDown > 0 || oneCycleMaxUp > 0) {
                            curBlueIndex++;

                            if (curBlueIndex > 5) {
                                curBlueIndex = 0;
                            }
                            sixThicknessDown[curBlueIndex] = oneCycleMaxDown;
                            sixThicknessUp[curBlueIndex] = oneCycleMaxUp;
                        }
                    }
                    // The peak is remembered even when the window was too short to measure the
                    // cycle.
                    lastPeakFileId = peakFileId;
                }
            }
        }

        /**
         * Contour coordinates are divided by the image width and frame thickness is copied only
         * with a still region. The six-cycle values are scaled by pixMM, and the mean and SD are
         * computed only when the maximum is positive, so they never run over zero valid entries.
         * The region comes from the user, else the automatic region, else the view's adjusted
         * rectangle.
         */
        private RTImtDrawData createRTImtDrawData(RTImtMeasureInputData inputTemp, RTImtMeasureOutputData outputTemp, int x_center_still, int y_begin_still, int y_end_still, boolean needFix) {
            RTImtDrawData rtImtDrawData = new RTImtDrawData();
            if (needFix) {
                for (int i = 0; i < rtImtDrawData.coord_list.length; i++) {
                    rtImtDrawData.coord_list[i] = (float) outputTemp.coord_list[i] / (float) inputTemp.width;
                }
                for (int i = 0; i < rtImtDrawData.index_list.length; i++) {
                    rtImtDrawData.index_list[i] = outputTemp.index_list[i];
                }
                rtImtDrawData.downFrameImt = (float) outputTemp.thickness_max_down;
                rtImtDrawData.upFrameImt = (float) outputTemp.thickness_max_up;
            }
            for (int i = 0; i < sixThicknessDown.length; i++) {
                rtImtDrawData.downSixImt[i] = (float) sixThicknessDown[i] * pixMM;
            }
            for (int i = 0; i < sixThicknessUp.length; i++) {
                rtImtDrawData.upSixImt[i] = (float) sixThicknessUp[i] * pixMM;
            }
            rtImtDrawData.curImtIndex = curBlueIndex;
            rtImtDrawData.downMaxImt = getMaxValue(rtImtDrawData.downSixImt);
            if (rtImtDrawData.downMaxImt > 0) {
                rtImtDrawData.downMeanImt = getMeanValue(rtImtDrawData.downSixImt);
                rtImtDrawData.downSdImt = getSdValue(rtImtDrawData.downSixImt);
            }
            rtImtDrawData.upMaxImt = getMaxValue(rtImtDrawData.upSixImt);
            if (rtImtDrawData.upMaxImt > 0) {
                rtImtDrawData.upMeanImt = getMeanValue(rtImtDrawData.upSixImt);
                rtImtDrawData.upSdImt = getSdValue(rtImtDrawData.upSixImt);
            }
            if (userRoi != null) {
                rtImtDrawData.roiRect[0] = userRoi.left;
                rtImtDrawData.roiRect[1] = userRoi.top;
                rtImtDrawData.roiRect[2] = userRoi.right;
                rtImtDrawData.roiRect[3] = userRoi.bottom;
                rtImtDrawData.isManual = true;
            } else if (needFix) {
                Rect rect = createAutoRoi(inputTemp.width, inputTemp.height, x_center_still, y_begin_still, y_end_still);
                rtImtDrawData.roiRect[0] = (float) rect.left / (float) inputTemp.width;
                rtImtDrawData.roiRect[1] = (float) rect.top / (float) inputTemp.height;
                rtImtDrawData.roiRect[2] = (float) rect.right / (float) inputTemp.width;
                rtImtDrawData.roiRect[3] = (float) rect.bottom / (float) inputTemp.height;
                rtImtDrawData.isManual = false;
            } else {
                RectF defaultRect = rtimtView.getRectFAfterAdjusting();
                rtImtDrawData.roiRect[0] = defaultRect.left;
                rtImtDrawData.roiRect[1] = defaultRect.top;
                rtImtDrawData.roiRect[2] = defaultRect.right;
                rtImtDrawData.roiRect[3] = defaultRect.bottom;
                rtImtDrawData.isManual = false;
            }
            return rtImtDrawData;
        }

        private Rect createAutoRoi(int width, int height, int x_center_still, int y_begin_still, int y_end_still) {
            // Half-sizes come from the default fractions; the region is centred on the still x and
            // the midpoint of the y span, then clamped inside the view's boundary. For example,
            // width 600 and a fraction of 0.4 give a half-width of 120; a centre at 100 gives -20,
            // which is raised to a boundary left of 0.1, that is 60 px.
            int roiWidth = (int) (width * (defaultRoiWidth / 2.0f));
            int roiHeight = (int) (height * (defaultRoiHeight / 2.0f));
            int y_center_still = (y_begin_still + y_end_still) / 2;
            RectF roiBoundary = rtimtView.getRoiBoundary();
            int left = constraint(x_center_still - roiWidth, (int) (roiBoundary.left * width), 0);
            int right = constraint(x_center_still + roiWidth, (int) (roiBoundary.right * width), 1);
            int top = constraint(y_center_still - roiHeight, (int) (roiBoundary.top * height), 0);
            int bottom = constraint(y_center_still + roiHeight, (int) (roiBoundary.bottom * height), 1);
            return new Rect(left, top, right, bottom);
        }


        /// 退出 自动算法线程
        public void quit() {
            // The loop sees the flag after its current frame, and interrupt cuts the 20 ms idle
            // sleep short. The closing work after the loop still runs on the worker, and stopWork
            // waits for it to end.
            isRunning = false;
            interrupt();
        }

        /**
         * New arrays replace the old ones and the index goes back to -1, so the next closed cycle
         * fills slot 0.
         */
        public synchronized void clearSixThickness() {
            sixThicknessDown = new double[6];
            sixThicknessUp = new double[6];
            curBlueIndex = -1;
        }
    }

    private RTImtResource resource;
    /**
     * Called on the worker thread for each published frame.
     */
    private IFeedbackListener listener;

    public void setFeedbackListener(IFeedbackListener l) {
        listener = l;
    }

    public interface IFeedbackListener {
        void onResult(RTImtDrawData rtImtDrawData);
    }

    int fpsIndex = 0;
    long fpsTime = 0;

    /**
     * Logs the rate every 50 measured frames; for example, 50 frames in 2000 ms give 25.
     */
    private void caculateFps() {
        fpsIndex++;
        if (fpsTime == 0) {
            fpsTime = System.currentTimeMillis();
        }
        if (fpsIndex >= 50) {
            long nowTime = System.currentTimeMillis();
            float diffms = nowTime - fpsTime;
            float fps = 50f / (diffms / 1000f);
            LogUtils.d(TAG, "fps:" + (int) fps);
            fpsIndex = 0;
            fpsTime = nowTime;
        }
    }

    /**
     * The factor 10 turns centimetres into millimetres. Example: a linear probe at 4 cm depth, 512
     * px and zoom 1 gives 4/512*10, about 0.078 mm per pixel. For a non-linear probe the depth
     * grows by r(1-cos(waferLength*64/r)); radii under 0.001 skip this to avoid dividing by almost zero.
     */
    public static float getScanModePixelToPhyiscalRatio(int imageHeightPix, float currZoomRatio) {
        double depth = ControlStub.ControlStubInterface().getImageParameters().getmProbeDepthCM();//厘米
        ProbeStruct structProbe = ControlStub.ControlStubInterface().getProbeParas().getProbePara();

        if (!structProbe.isLinear()) {
            float r_cm = structProbe.waferRadius();
            float waferLength = structProbe.waferLength();
            if (r_cm >= 0.001) {
                depth += r_cm * (1 - Math.cos(waferLength * (double) 128 / 2 / r_cm));
            }
        }

        float pix_2_phyiscal = (float) ((depth) / (double) imageHeightPix / (double) currZoomRatio * 10);
        return pix_2_phyiscal;
    }

    /**
     * Starts at 0, so an empty array or one with no positive values gives 0.
     */
    private float getMaxValue(float[] array) {
        float max = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }

    /**
     * Starts at -1, so an all-zero window gives 0 and an empty one gives -1; callers test only for
     * values above 0.
     */
    private float getMaxValue(double[] array) {
        double max = -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return (float) max;
    }


    /**
     * Mean of the positive entries only. For example, [0.6,0.5,0,0,0,0] gives 1.1/2 = 0.55.
     * Callers run it only when the maximum is positive, so the divisor is at least 1.
     */
    private float getMeanValue(float[] array) {
        float sum = 0;
        int invalidNumber = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] > 0) {
                sum += array[i];
            } else {
                invalidNumber++;
            }
        }
        return sum / (array.length - invalidNumber);
    }

    /**
     * Population standard deviation of the positive entries. For example, [0.6,0.4] gives a mean
     * of 0.5 and sqrt(0.02/2) = 0.1.
     */
    private float getSdValue(float[] array) {
        ArrayList<Float> arrayList = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            if (array[i] > 0) {
                arrayList.add(array[i]);
            }
        }

        float sum = 0;
        for (int j = 0; j < arrayList.size(); j++) {
            sum += arrayList.get(j);
        }
        double arg = sum / arrayList.size();
        float dev = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            dev += (arrayList.get(i) - arg) * (arrayList.get(i) - arg);
        }

        return (float) Math.sqrt(dev / arrayList.size());
    }

    public RectF getDefaultRioRect(int height) {
        // Height times millimetres per pixel gives the image depth in millimetres; the region is
        // 15 mm wide and 10 mm high as fractions of it, capped at 0.8 and centred. For example, 40
        // mm gives 0.375 by 0.25 and the rectangle (0.3125, 0.375, 0.6875, 0.625). It also sets
        // the fields that createAutoRoi reads.
        float length = height * getScanModePixelToPhyiscalRatio(height, UltrasonicUnit.scale);
        defaultRoiWidth = 15f / length;
        defaultRoiHeight = 10f / length;
        if (defaultRoiWidth > 0.8f) {
            defaultRoiWidth = 0.8f;
        }
        if (defaultRoiHeight > 0.8f) {
            defaultRoiHeight = 0.8f;
        }
        return new RectF(0.5f - defaultRoiWidth / 2f, 0.5f - defaultRoiHeight / 2f, 0.5f + defaultRoiWidth / 2f, 0.5f + defaultRoiHeight / 2f);
    }

    private void postDefaultRioRect(){
        // Sends draw data that carries only the centred default region from the fields set by
        // getDefaultRioRect.
        RTImtDrawData rtImtDrawData = new RTImtDrawData();
        rtImtDrawData.roiRect[0] = 0.5f - defaultRoiWidth / 2f;
        rtImtDrawData.roiRect[1] = 0.5f - defaultRoiHeight / 2f;
        rtImtDrawData.roiRect[2] = 0.5f + defaultRoiWidth / 2f;
        rtImtDrawData.roiRect[3] = 0.5f + defaultRoiHeight / 2f;
        if (listener != null) {
            listener.onResult(rtImtDrawData);
        }
    }
}
