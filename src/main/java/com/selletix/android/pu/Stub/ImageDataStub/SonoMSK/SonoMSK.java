/*
 * Runs a native detector on ultrasound frames for one of seven view types and keeps time-stamped
 * results for cine playback. The singleton's caller feeds scaled bitmaps while isHungry is true; a
 * background WorkingThread turns each one into a SonoMSKDrawData through CInterface, sends it to
 * the HomeViewModel listener and appends it to frameOutlines, trimmed to the buffer's head time.
 * getDrawDataForPlayback then matches the displayed frame time against that list, while
 * single-shot and freeze detection run through an AsyncTask instead. setFeedbackListener must come
 * before startWork or changeViewType, which call the listener without a null check.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoMSK;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.SonoMSKResource;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SonoMSK {

    /**
     * Buffer group whose tail time stamps live results in feed.
     */
    private static final int COMPOUND_INDEX = 2;

    /**
     * View type codes; each selects the model path in initContext, and getTitleNames lists titles
     * in the same order.
     */
    public static final int BBSA = 0;
    public static final int BBLA = 1;
    public static final int SSPLA = 2;
    public static final int ISPLA = 3;
    public static final int SUBLA = 4;
    public static final int SUBSA = 5;
    public static final int TMLA = 6;

    /**
     * Every frame is scaled so its height becomes this many pixels, with the width keeping the
     * aspect ratio.
     */
    private static final float SCALE_HEIGHT = 1024.0f;

    private SonoMSKDrawData tempSaveDrawData ;

    private static SonoMSK instance;

    private static final String TAG = "SonoMSK";
    private static final String kSerializeFileName = "SonoMSK.serialize";

    private SonoMSK() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SonoMSK getInstance() {
        if (instance == null) {
            synchronized (SonoMSK.class) {
                if (instance == null) {
                    instance = new SonoMSK();
                }
            }
        }
        return instance;
    }

    private HomeViewModel listener;
    /**
     * True once the native model for the current view type is loaded; changeViewType and the
     * exiting worker clear it so the next detection loads again.
     */
    private boolean isInit = false;
    private WorkingThread workingThread = null;

    /**
     * Latest scaled frame waiting for detection; feed writes it and the worker consumes and then
     * recycles it.
     */
    private Bitmap sourceBitmap = null;

    /**
     * True when the worker can take a new frame; feed clears it until the worker has used that
     * frame.
     */
    private volatile boolean isHungry = false;

    /**
     * True between startWork and stopWork; startWork returns at once while it is set.
     */
    private volatile boolean isEnable = false;

    /**
     * Results in time order for playback, guarded by this object's lock.
     */
    private ArrayList<SonoMSKDrawData> frameOutlines = new ArrayList<SonoMSKDrawData>();
    /**
     * Captured by feed or feedOneTime: tailTime stamps the next result and headTime is the bound
     * below which stored results are dropped.
     */
    private long headTime, tailTime;

    private SonoMSKState mSonoMSKState = new SonoMSKState();

    //是否展示AI Teaching
    private boolean showTeaching = false;

    /**
     * Live state saved the first time a file is deserialized; startWork(true) reinstates it and
     * then clears it.
     */
    private SonoMSKState mSonoMSKStateBackup;

    public boolean isEnable() {
        return isEnable;
    }

    public void initContext() {
        // Loads the model once per view type; an unknown type falls back to BBSA.
        if (!isInit) {
            SonoMSKResource mSonoMSKResource = new SonoMSKResource();
            // When the environment check fails isInit stays false, so the next detection tries to
            // load again.
            if (!mSonoMSKResource.checkEnv()) {
                return;
            }
            switch (mSonoMSKState.viewType) {
                case SonoMSK.BBSA:
                    CInterface.sonoSonoMSKInit(mSonoMSKResource.getPathBBSA(), SonoMSK.BBSA);
                    break;
                case SonoMSK.BBLA:
                    CInterface.sonoSonoMSKInit(mSonoMSKResource.getPathBBLA(), SonoMSK.BBLA);
                    break;
                case SonoMSK.SSPLA:
                    CInterface.sonoSonoMSKInit(mSonoMSKResource.getPathSSPLA(), SonoMSK.SSPLA);
                    break;
                case SonoMSK.ISPLA:
                    CInterface.sonoSonoMSKInit(mSonoMSKResource.getPathISPLA(), SonoMSK.ISPLA);
                    break;
                case SonoMSK.SUBLA:
                    CInterface.sonoSonoMSKInit(mSonoMSKResource.getPathSUBLA(), SonoMSK.SUBLA);
                    break;
                case SonoMSK.SUBSA:
                    CInterface.sonoSonoMSKInit(mSonoMSKResource.getPathSUBSA(), SonoMSK.SUBSA);
                    break;
                case SonoMSK.TMLA:
                    CInterface.sonoSonoMSKInit(mSonoMSKResource.getPathTMLA(), SonoMSK.TMLA);
                    break;
                default:
                    CInterface.sonoSonoMSKInit(mSonoMSKResource.getPathBBSA(), SonoMSK.BBSA);
                    break;
            }
            isInit = true;
        }
    }

    /**
     * The native release runs on the worker itself as its loop exits; this waits for it to end.
     */
    public void stopWork() {
        if (workingThread != null) {
            // quit clears the loop flag and interrupts a pending sleep, so join returns once the
            // detection in progress finishes and the native release has run.
            workingThread.quit();
            try {
                workingThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
            workingThread = null;
        }
        isEnable = false;
    }

    private Bitmap handleScale(Bitmap bitmap) {
        int sourceBitmapHeight = bitmap.getHeight();
        // Example: a 768-pixel-high frame gives a scale of 1024/768, about 1.333, so 600 x 768
        // becomes about 800 x 1024.
        float scale = SCALE_HEIGHT / sourceBitmapHeight;
        Matrix mat = new Matrix();
        // 计算缩放参数
        mat.postScale(scale, scale);
        // 生成缩放后的bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, false);
    }

    public synchronized void feed(Bitmap bitmap) {
        // Buffer times are read before the frame is stored, so the result the worker makes from it
        // carries this frame's time.
        tailTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().
                getmImageBufferGroup().getTailTime(COMPOUND_INDEX);
        headTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().
                getmImageBufferGroup().getHeadTime();
        sourceBitmap = handleScale(bitmap);
        // Tells the caller to stop feeding until the worker has taken this frame.
        isHungry = false;
    }

    public boolean isHungry() {
        return isHungry;
    }

    public boolean startWork(boolean recall) {
        if (isEnable) {
            return true;
        }
        // Starting a new session drops results from the previous one; a recall reinstates the
        // saved live state, otherwise the state is reset and teaching is turned on.
        clearCineData();
        if (recall) {
            if (mSonoMSKStateBackup != null) {
                mSonoMSKState = mSonoMSKStateBackup;
            }
        } else {
            mSonoMSKState.init();
            showTeaching = true;//todo 什么时候取消 教学显示
        }
        listener.refreshSonoMSKState(mSonoMSKState);

        if (workingThread == null) {
            workingThread = new WorkingThread();
            workingThread.start();
        }
        // Drops any frame left over from before, so the first detection uses a frame fed after the
        // start.
        sourceBitmap = null;
        isEnable = true;
        mSonoMSKStateBackup = null;
        return true;
    }

    public void initSonoMSKState() {
        // Resets, republishes and clears the drawing only when a listener is set and the state did
        // not come from a recalled file.
        if (listener != null && !mSonoMSKState.isRecall) {
            mSonoMSKState.init();
            listener.refreshSonoMSKState(mSonoMSKState);
            listener.onReceiveSonoMSKDrawData(null);
        }

    }

    private SonoMSKDrawData getDrawDataByAlgorithm(Bitmap bitmap) {
        // Loads the model on demand, converts the frame to grayscale bytes and lets the native
        // detector fill a new SonoMSKDrawData in place.
        if (!isInit) {
            initContext();
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        byte[] mByteData = BitmapUtils.bitmapToGray(bitmap);
        SonoMSKDrawData sonoMSKDrawData = new SonoMSKDrawData();
        CInterface.sonoSonoMSKDetect(mByteData, bitmapWidth, bitmapHeight, sonoMSKDrawData);
        // Only the BBSA view merges its GT and LT labels into T.
        if (mSonoMSKState.viewType == SonoMSK.BBSA) {
            resetGTLT(sonoMSKDrawData);
        }
        return sonoMSKDrawData;
    }

    public void resetGTLT(SonoMSKDrawData sonoMSKDrawData){
        //label为GT或LT时统一改为T
        if (sonoMSKDrawData.labels != null && sonoMSKDrawData.labels.length > 0) {
            for (int i = 0; i < sonoMSKDrawData.labels.length; i++) {
                // The match ignores case, so gt or Lt is renamed as well.
                if (sonoMSKDrawData.labels[i].equalsIgnoreCase("GT") || sonoMSKDrawData.labels[i].equalsIgnoreCase("LT")) {
                    sonoMSKDrawData.labels[i] = "T";
                }
            }
        }
    }

    private synchronized void updateResultList(SonoMSKDrawData sonoMSKDrawData) {
        // Uses tailTime from the last feed call. Example: with headTime 5000 and stored times
        // 4800, 4900, 5100, the loop leaves only 5100.
        sonoMSKDrawData.time = tailTime;
        frameOutlines.add(sonoMSKDrawData);
        while (frameOutlines.size() > 0 && frameOutlines.get(0).time < headTime) {
            frameOutlines.remove(0);
        }
    }

    /**
     * Null means no results or play past the last one, and an empty result means play has not
     * reached the first; otherwise an exact match or the first later result less than 250 ms ahead
     * is returned.
     */
    public synchronized SonoMSKDrawData getDrawDataForPlayback() {
        long curTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().
                getmImageBufferGroup().getCurFrameTime(0);
        if (frameOutlines.size() == 0) {
            return null;
        }
        if (curTime < frameOutlines.get(0).time) {
            //缓存未到这一帧
            return new SonoMSKDrawData();
        }
        if (curTime > frameOutlines.get(frameOutlines.size() - 1).time) {
            //超过最后一个结果的时间，说明播放到最后，退出
            return null;
        }

        for (int i = 0; i < frameOutlines.size(); i++) {
            if (curTime == frameOutlines.get(i).time)
                return frameOutlines.get(i);
            if (curTime < frameOutlines.get(i).time) {
                // Example: curTime 1000 with results at 980 and 1200 returns the 1200 result, 200
                // ms ahead; with 1300 instead of 1200 nothing is within 250 ms and null is
                // returned.
                if (frameOutlines.get(i).time - curTime < 250) {//允许250ms内的偏差
                    return frameOutlines.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 序列化成文件
     *
     * @param targetDir 路径
     */
    public void serializeToPath(String targetDir, boolean isSerializeSonoData, SonoMSKDrawData mSonoMSKDrawData) {
        String filepath = targetDir;
        // Adds the separator when missing so the file name joins the directory;
        // isSonoMSKFileExists and deserializeFromFile build the same path.
        if (!targetDir.endsWith("/")) {
            filepath += "/";
        }
        filepath += kSerializeFileName;
        File mFile = new File(filepath);
        FileOutputStream mFileOutputStream = null;
        try {
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
            mFileOutputStream = new FileOutputStream(mFile.toString());
            ObjectOutputStream mObjectOutput = new ObjectOutputStream(mFileOutputStream);
            // File layout: a flag, the state, then either the single draw data (flag true) or the
            // whole result list (flag false); deserializeFromFile reads in this order.
            mObjectOutput.writeBoolean(isSerializeSonoData);
            mObjectOutput.writeObject(mSonoMSKState);
            if (isSerializeSonoData) {
                mObjectOutput.writeObject(mSonoMSKDrawData);
            } else {
                ArrayList<SonoMSKDrawData> sonoMSKScanResultArrayList;
                // Copies under the lock so the worker can keep appending while the copy is written
                // out.
                synchronized (this) {
                    sonoMSKScanResultArrayList = new ArrayList<>(frameOutlines);
                }
                mObjectOutput.writeObject(sonoMSKScanResultArrayList);
            }
            mObjectOutput.close();
            mFileOutputStream.close();
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal.
            LogUtils.f(TAG, "Serialize SonoMSK data to file fail!" + e.toString());
        } finally {
            if (mFileOutputStream != null) {
                try {
                    mFileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean isSonoMSKFileExists(String targetDir) {
        String filepath = targetDir;
        if (!targetDir.endsWith("/")) {
            filepath += "/";
        }
        filepath += kSerializeFileName;
        File m_File = new File(filepath);
        if (m_File.exists()) {
            return true;
        }
        return false;
    }

    public synchronized void clearCineData() {
        if (frameOutlines != null && !frameOutlines.isEmpty()) {
            frameOutlines.clear();
        }
    }

    /**
     * 文件反序列化
     *
     * @param targetDir 路径
     */
    public SonoMSKDrawData deserializeFromFile(String targetDir) {
        String filepath = targetDir;
        if (!targetDir.endsWith("/")) {
            filepath += "/";
        }
        filepath += kSerializeFileName;
        File mFile = new File(filepath);
        FileInputStream mFileInputStream = null;
        try {
            if (mFile.exists()) {
                SonoMSKDrawData mSonoMSKDrawData = null;
                mFileInputStream = new FileInputStream(mFile.toString());
                ObjectInputStream mObjectInput = new ObjectInputStream(mFileInputStream);
                boolean isSerializeSonoData = mObjectInput.readBoolean();
                // Saves the live state only on the first restore, so repeated restores keep the
                // original for startWork(true) to bring back.
                if (mSonoMSKStateBackup == null) {
                    mSonoMSKStateBackup = mSonoMSKState;
                }
                // The state is replaced before the payload is read, so a failure in the next read
                // leaves the file's state in place.
                mSonoMSKState = (SonoMSKState) mObjectInput.readObject();
                // With the flag set the single draw data is returned; otherwise the stored list
                // replaces frameOutlines and null is returned.
                if (isSerializeSonoData) {
                    mSonoMSKDrawData = (SonoMSKDrawData) mObjectInput.readObject();
                } else {
                    ArrayList<SonoMSKDrawData> restoredOutlines = (ArrayList<SonoMSKDrawData>) mObjectInput.readObject();
                    synchronized (this) {
                        frameOutlines = restoredOutlines;
                    }
                }
                mObjectInput.close();
                mFileInputStream.close();
                return mSonoMSKDrawData;
            }
        } catch (Exception e) {
            LogUtils.f(TAG, "Serialize SonoMSK data from file fail!" + e.toString());
        } finally {
            if (mFileInputStream != null) {
                try {
                    mFileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Also reached when the file is missing or reading fails.
        return null;
    }

    public void setFeedbackListener(HomeViewModel listener) {
        this.listener = listener;
    }

    /**
     * Polls sourceBitmap: detects, publishes and stores a result, recycles the frame and marks
     * itself hungry; with no frame it sleeps 20 ms and checks again.
     */
    class WorkingThread extends Thread {

        private volatile boolean isRunning = true;

        @Override
        public void run() {
            isHungry = true;
            while (isRunning) {
                if (sourceBitmap != null) {
                    SonoMSKDrawData sonoMSKDrawData = getDrawDataByAlgorithm(sourceBitmap);
                    // Checked again because quit may arrive during the long native call; a result
                    // made after quit is neither published nor stored.
                    if (isRunning && listener != null) {
                        listener.onReceiveSonoMSKDrawData(sonoMSKDrawData);
                        updateResultList(sonoMSKDrawData);
                    }
                    caculateFps();
                    if (sourceBitmap != null) {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                    isHungry = true;
                } else {
                    isHungry = true;
                    try {
                        // An interrupt from quit ends the sleep early, and the loop then sees
                        // isRunning false.
                        sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Released on this thread after the last detection, so it never overlaps a native
            // detect call from the loop; clearing isInit makes the next start reload the model.
            CInterface.sonoMSKRelease();
            isInit = false;
        }

        public void quit() {
            isRunning = false;
            interrupt();
        }
    }

    /**
     * Logs a frame rate every 30 results as 30 divided by the elapsed seconds; for example 30
     * results in 1500 ms log 20.
     */
    private void caculateFps() {
        fpsIndex++;
        // The first call only records the start time.
        if (fpsTime == 0) {
            fpsTime = System.currentTimeMillis();
        }
        if (fpsIndex >= 30) {
            long thisTime = System.currentTimeMillis();
            int fps = (int) (30 / ((thisTime - fpsTime) / 1000.0f));
            LogUtils.d("wang", "fps:" + fps);
            fpsIndex = 0;
            fpsTime = thisTime;
        }
    }

    int fpsIndex;
    long fpsTime;


    /**
     * 切换视角
     *
     * @param viewType
     */
    public void changeViewType(int viewType) {
        clearCineData();//清空数据
        mSonoMSKState.viewType = viewType;
        listener.onReceiveSonoMSKDrawData(null);//清空画面
        listener.refreshSonoMSKState(mSonoMSKState);//更新画面参数
        // Makes the next detection call initContext and load the model for the new view type.
        isInit = false;
    }


    public SonoMSKState getSonoMSKState() {
        return mSonoMSKState;
    }

    public boolean isShowTeaching() {
        return showTeaching;
    }

    public void setShowTeaching(boolean showTeaching) {
        this.showTeaching = showTeaching;
    }

    private volatile boolean needNoticeNoResult = false;
    private OneTimeDetectionTask mOneTimeDetectionTask;
    private volatile boolean oneTimeDetection = false, inFreezeDetection = false;

    public void setNeedNoticeNoResult(boolean needNoticeNoResult) {
        this.needNoticeNoResult = needNoticeNoResult;
    }

    public synchronized boolean isEmpty() {
        return frameOutlines.isEmpty();
    }

    public boolean isInFreezeDetection() {
        return inFreezeDetection;
    }

    public void setInFreezeDetection(boolean inFreezeDetection) {
        // Repeated values are ignored. Showing and closing the dialog needs the main thread.
        if (this.inFreezeDetection == inFreezeDetection) return;
        this.inFreezeDetection = inFreezeDetection;
        if (this.inFreezeDetection) {
            if (BaseApplication.getInstance().isTablet()) {
                BaseApplication.getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
            showLockScreenDialog();
        } else {
            // Leaving freeze detection also cancels any pending one-shot request.
            oneTimeDetection = false;
            closeLockScreenDialog();
            if (BaseApplication.getInstance().isTablet()) {
                BaseApplication.getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * 是否需要触发一次测量
     */
    public void setOneTimeDetection() {
        this.oneTimeDetection = true;
    }

    public boolean isOneTimeDetection() {
        return oneTimeDetection;
    }

    public synchronized void feedOneTime(Bitmap bitmap) {
        // Freeze detection takes the frame time from buffer group 2, live one-shots from group 0.
        int thisBufferGroupIndex = (this.inFreezeDetection ? 2 : 0);
        tailTime = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().
                getmImageBufferGroup().getCurFrameTime(thisBufferGroupIndex);
        // With headTime 0 the trim in updateResultList drops no result with a non-negative time.
        headTime = 0;
        // Clearing the request before the task starts keeps the caller from triggering it a second
        // time.
        oneTimeDetection = false;
        Bitmap source = handleScale(bitmap);
        // The freeze flag is captured now, so a later change does not alter where this result
        // goes.
        mOneTimeDetectionTask = new OneTimeDetectionTask(source, inFreezeDetection);
        mOneTimeDetectionTask.execute();
    }

    public boolean isOneTimeDetectionTaskBusy() {
        // False when no task has been created yet; otherwise busy while pending or running.
        if (mOneTimeDetectionTask == null) {
            return false;
        }
        return mOneTimeDetectionTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    private class OneTimeDetectionTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;
        boolean freezeDetection;

        public OneTimeDetectionTask(Bitmap bitmap, boolean freezeDetection) {
            this.bitmap = bitmap;
            this.freezeDetection = freezeDetection;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SonoMSKDrawData sonoMSKDrawData = getDrawDataByAlgorithm(bitmap);
            // The no-result toast is shown at most once per setNeedNoticeNoResult(true) call, then
            // the flag resets.
            if (needNoticeNoResult) {
                needNoticeNoResult = false;
                if (sonoMSKDrawData == null || sonoMSKDrawData.labels.length == 0) {
                    BaseApplication.getInstance().showToast(R.string.sono_ai_no_result);
                }
            }
            // Only freeze detection results are stored for playback; live one-shots go to the
            // listener alone.
            if (freezeDetection) {
                updateResultList(sonoMSKDrawData);
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (listener != null) {
                listener.onReceiveSonoMSKDrawData(sonoMSKDrawData);
            }
            return null;
        }
    }

    private Dialog mLockScreenDialog;

    private void showLockScreenDialog() {
        // Shows the dialog first, then fills it with a view sized to the whole display, the
        // measuring text and a hidden progress bar.
        lockScreenDialog().show();
        final LayoutInflater inflater = LayoutInflater.from(BaseApplication.getContext());
        final View view = inflater.inflate(R.layout.dialog_fullscreen_message, null);
        Display display = BaseApplication.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        lockScreenDialog().setContentView(view, layoutParams);
        TextView textview = view.findViewById(R.id.textview);
        textview.setText(BaseActivity.getContext().getString(R.string.tips_auto_measuring_no_ellipsis));
        View progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void closeLockScreenDialog() {
        if (mLockScreenDialog != null) {
            if (mLockScreenDialog.isShowing()) {
                mLockScreenDialog.dismiss();
            }
        }
    }

    private Dialog lockScreenDialog() {
        if (mLockScreenDialog == null || mLockScreenDialog.getOwnerActivity() != BaseApplication.getInstance().getCurrentActivity()) {
            // Made against the current activity, reused while that activity stays current and not
            // cancelable by the user.
            mLockScreenDialog = new Dialog(BaseApplication.getInstance().getCurrentActivity(), R.style.theme_dialog_lockscreen_autoef);
            mLockScreenDialog.setOwnerActivity(BaseApplication.getInstance().getCurrentActivity());
            mLockScreenDialog.setCancelable(false);
        }
        return mLockScreenDialog;
    }

    /**
     * Ordered like the view type constants, so the entry at index viewType is that view's title.
     */
    public static String[] getTitleNames(Context context) {
        return new String[]{
                context.getString(R.string.sonomsk_biceps_lh_tendon_sa),
                context.getString(R.string.sonomsk_biceps_lh_tendon_la),
                context.getString(R.string.sonomsk_supraspinatus_tendon_la),
                context.getString(R.string.sonomsk_infraspinatus_tendon_la),
                context.getString(R.string.sonomsk_subscapularis_tendon_la),
                context.getString(R.string.sonomsk_subscapularis_tendon_sa),
                context.getString(R.string.sonomsk_teresminor_tendon_la)
        };
    }

    public SonoMSKDrawData getTempSaveDrawData() {
        return tempSaveDrawData;
    }

    public void setTempSaveDrawData(SonoMSKDrawData tempSaveDrawData) {
        this.tempSaveDrawData = tempSaveDrawData;
    }
}
