/*
 * Runs and edits an automatic ejection-fraction measurement over the frames of a loop.
 * onCalculateEnd passes every frame through the shared detector, keeps a sampled outline per frame
 * as container-relative percent points, and picks the smallest positive volume as ES and the
 * largest as ED. mlForPercentPoints turns an outline into a volume by summing discs along the
 * outline's long axis, and calculateResults derives EF from the two volumes. Editing steps from
 * ClickEditCommand to ClickUpdateEDCommand to ClickUpdateESCommand, with frameOutlines_back
 * holding the committed outlines that a cancel restores. serializeToPath and deserializeFromFile
 * store and reload this state, and the AutoEFState flags tell the screen what to show.
 */
package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.AutoEF.AutoEFMeasureResult;
import com.selletix.android.pu.Model.AutoEF.AutoEFValues;
import com.selletix.android.pu.Model.Measure.AutoEFState;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.AutoEFDetection;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.VideoHelper;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Rendering.MyGLRender;
import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * One instance holds the whole measurement. The scratch geometry fields (mPointFs, mPath, mMatrix,
 * the PointF temporaries) are shared by mlForPercentPoints, updateFrameOutlinePoint and
 * autoEFValuesForFrameIndexInner, so each of these calls overwrites the others' working data.
 */
public class VMAutoEF
{
    // AutoEF : 自动测量算法
    private static final int kPUSamplingStep   = 6;             // 采样步长
    /**
     * View selector stored in currentSelectedAC and passed to the detector's initWith at the start
     * of a run; kA2C is the other value.
     */
    public static final int kA4C = 0;
    public static final int kA2C = 1;
    /**
     * Passed to initWith together with the view selector. Because it is static and mutable, a
     * change affects every later run on any instance.
     */
    public static float thresh = 0.6f;
    
    // ------------------------------------------ 自动测量序列化存储与读取逻辑 --------------------------------------
    
    private static final String kAutoEFSerializeFileName = "autoef.serialize";    // AutoEF存储文件 名称
    
    /**
     * Calls checkEditingCancel first, so an edit that was not committed is dropped and the backup
     * outlines are written instead. The field order written here must match the order
     * deserializeFromFile reads.
     */
    public void serializeToPath( String savedFolderPath , boolean requestCleanEditState )
    {
        checkEditingCancel();

        // The flag changes below go into this copy only, so the live state the screen reads stays
        // as it is.
        AutoEFState autoEFState_Copy = new AutoEFState( this.autoEFState );
        
        // 清空是否需要编辑的标记位数
        if ( requestCleanEditState )
        {
            // With a clean request, the saved state reopens with the edit button hidden and
            // outside edit mode.
            autoEFState_Copy.showEditButton = false;
            autoEFState_Copy.editMode = false;
        }
        else
        {
            // Otherwise the edit button reappears on reload only when results were being shown at
            // save time.
            autoEFState_Copy.showEditButton = autoEFState.showResults;
            autoEFState_Copy.editMode = false;
        }
        
        String completeFilePath = null;
        // Joins the folder and file name with exactly one slash, whether or not the caller's path
        // ends in one.
        if ( savedFolderPath.endsWith( "/" ) )
        {
            completeFilePath = savedFolderPath + kAutoEFSerializeFileName;
        }
        else
        {
            completeFilePath = savedFolderPath + "/" + kAutoEFSerializeFileName;
        }
        
        // 重新计算当前有效帧索引位置 ( 0 : 其他帧 , 1 : ED帧 , 2 : ES帧 )
        int frameType = 0;
        
        File seralizeFile = new File( completeFilePath );
        
        try
        {
            if ( !seralizeFile.exists() )
            {
                seralizeFile.createNewFile();
            }
            
            // Writes the last frame the screen reported while editing (frameIndexTemp) as the
            // current editing frame.
            frameCurrentEditing = frameIndexTemp;
            
            FileOutputStream out = new FileOutputStream( seralizeFile.toString() );
            ObjectOutputStream objectOutputStream = new ObjectOutputStream( out );

            // The stream order is outlines map, editing frame, ED, ES, state copy, frame type.
            // deserializeFromFile reads the fields back in this same order, so a change to one
            // method needs the same change in the other.
            objectOutputStream.writeObject( frameOutlines );
            objectOutputStream.writeInt( frameCurrentEditing );
            objectOutputStream.writeInt( frameED );
            objectOutputStream.writeInt( frameES );
            objectOutputStream.writeObject( autoEFState_Copy );
            
            // The listener's frame number is reduced by one before it is compared with the indices
            // the detection loop assigns from zero. ED is checked first, so when ED and ES are the
            // same frame the type is ED.
            int currentFrameIndex = listener.current_frame() - 1;
            if ( currentFrameIndex == frameED )
            {
                frameType = AutoEFValues.frameTypeED;
            }
            else if ( currentFrameIndex == frameES )
            {
                frameType = AutoEFValues.frameTypeES;
            }
            
            objectOutputStream.writeInt( frameType );

            objectOutputStream.close();
            out.close();
        }
        catch ( Exception e )
        {
            // A failure here is only logged; the caller gets no result and cannot tell that the
            // save failed.
            LogUtils.d( "AutoEF" , "Serialize autoef data to file fail!" + e.toString() );
        }
    }
    
    /**
     * Always starts from initAutoEFState defaults, then overlays whatever the file holds.
     * isNotCinemaMode is stored inverted as mIsCinemaMode, and every path ends in
     * closePrepareState.
     */
    public void deserializeFromFile( String folderPath , boolean isNotCinemaMode )
    {
        mIsCinemaMode = !isNotCinemaMode;
        
        // 默认初始化
        initAutoEFState();
        
        String completeFilePath = null;
        if ( folderPath.endsWith( "/" ) )
        {
            completeFilePath = folderPath + kAutoEFSerializeFileName;
        }
        else
        {
            completeFilePath = folderPath + "/" + kAutoEFSerializeFileName;
        }
        FileInputStream in = null;
        ObjectInputStream objectInputStream = null;
        
        File seralizeFile = new File( completeFilePath );
        
        try
        {
            if( seralizeFile.exists() )
            {
                in = new FileInputStream( seralizeFile.toString() );
                objectInputStream = new ObjectInputStream( in );
                
                // The cast is unchecked. A file holding a different object type fails here and
                // goes to the catch block.
                frameOutlines = ( HashMap< Integer, List< PercentPoint > > ) objectInputStream.readObject();
                frameCurrentEditing = objectInputStream.readInt();
                frameED = objectInputStream.readInt();
                frameES = objectInputStream.readInt();
                autoEFState = ( AutoEFState ) objectInputStream.readObject();
                currentFrameType = objectInputStream.readInt();
                
                // In cinema mode the stored frame type is dropped, so
                // autoEFValuesForFrameIndexInner works out ED or ES from the live frame instead of
                // forcing the saved type.
                if ( mIsCinemaMode )
                {
                    currentFrameType = 0;
                }
                
                objectInputStream.close();
                in.close();
                
                // The backup is synced so that cancelling a later edit returns to the outlines
                // just loaded, not to an empty map.
                frameOutlines_back.clear();
                frameOutlines_back.putAll( frameOutlines );
                
                // Volumes are recomputed from the outlines using the listener's current container
                // and depth values; no volume is read from the file.
                calculateResults();
                
                mHaveBeenAutoEF = true;
            }
            else        // 没有序列化文件
            {
                // Without a file the state keeps the defaults set above, and the listener is asked
                // to redraw so the empty state appears.
                mHaveBeenAutoEF = false;
                listener.refresh_AutoEF(); // 没数据的时候需要刷新一下。
            }
        }
        catch ( Exception e )
        {
            // 读取文件异常时，提示页面显示完全出来到编辑和结果状态
            LogUtils.d( "AutoEF" , "DeSerialize autoef data from file fail!" + e.toString() );
            // Fields read before the failure keep their loaded values and the rest keep the
            // defaults. mHaveBeenAutoEF is still set true, so the screen treats the loop as
            // measured.
            closeQuietly( objectInputStream );
            closeQuietly( in );
            
            mHaveBeenAutoEF = true;
        }
        
        // Hides the calculate button, quality view and tips in all three outcomes: loaded, no
        // file, or read failure.
        closePrepareState();
    }
    
    /**
     * autoEFState is created by its field initializer before this body runs. autoEFMeasureResult
     * is created before initAutoEFState, which writes its ED and ES.
     */
    public VMAutoEF(IHVMListener listener)
    {
        frameED = 0;
        frameES = 0;
        frameCurrentEditing = 0;
        frameLast = 0;

        frameOutlines = new HashMap<>();
        frameOutlines_back = new HashMap<>();
        
        random = new Random();
        
        mHaveBeenAutoEF = false;
        mIsCinemaMode = false;
        frameIndexTemp = 0;
        
        autoEFMeasureResult = new AutoEFMeasureResult();
        
        mPath = new Path();
        mPointF_Temp = new PointF();
        mPointF_Start = new PointF();
        mPointF_End = new PointF();
        mPointF_Center = new PointF();

        mMatrix = new Matrix();
        
        mPathIntersect = new Path();
        mPathDivisionRect = new Path();
        mRectF_Bounding = new RectF();
        
        mPathDispersed = new Path();
        
        mPointFs = new ArrayList< PointF >();
        mDispersedPoints = new ArrayList< PointF >();
        mMidPoints = new ArrayList< PointF >();
        mMidMidPoints = new ArrayList< PointF >();
        mControlPoints = new ArrayList< PointF >();

        mPrePointFs = new ArrayList< PointF >();
        
        currentSelectedAC = kA4C;
        currentFrameType = 0;

        this.listener = listener;
        // Must run last: it writes autoEFState and autoEFMeasureResult and clears both outline
        // maps, all created above.
        initAutoEFState();
    }
    
    /**
     * Returns the live state object, so callers see and share every later flag change.
     */
    public AutoEFState getAutoEFState()
    {
        return autoEFState;
    }
    
    /**
     * After the "ED/ES not found" alert, this goes straight into editing at the ED step.
     */
    public void ClickAlertDialogOK()
    {
        autoEFState.showAlertDialog = false;
        ClickEditCommand(true);
    }
    
    /**
     * Clears indices, outlines and backup, and hides the edit, results and manual-draw flags.
     * autoEFMeasureResult and mHaveBeenAutoEF are left unchanged.
     */
    public void onClickDeleteButton()
    {
        frameED = 0;
        frameES = 0;
        frameCurrentEditing = 0;
        
        frameOutlines.clear();
        frameOutlines_back.clear();
        
        autoEFState.editMode = false;
        autoEFState.showEditButton = false;
        autoEFState.showResults = false;
        autoEFState.manual_draw_mode = false;
    }
    
    /**
     * Null is ignored and close errors are swallowed, so the catch path in deserializeFromFile can
     * close whichever streams were opened.
     */
    private static void closeQuietly( Closeable closeable )
    {
        if ( closeable == null )
        {
            return;
        }
        try
        {
            closeable.close();
        }
        catch ( Exception ignored )
        {
        }
    }
    
    /**
     * Hides only the pre-measurement controls and leaves the result and edit flags as they are.
     */
    public void closePrepareState()
    {
        autoEFState.showCalculateButton = false;
        autoEFState.showQualityView = false;
        autoEFState.showTips = false;
    }
    
    public boolean isCurrentHaveBeenAutoEF()
    {
        return mHaveBeenAutoEF;
    }
    
    /**
     * Resets only in cinema mode when no measurement exists yet; otherwise it does nothing.
     */
    public void onClickAutoEFCommand()
    {
        if( !mHaveBeenAutoEF && mIsCinemaMode )
        {
            initAutoEFState();
        }
    }

    public void onSelect(int selectedAC)
    {
        currentSelectedAC = selectedAC;
    }
    
    /**
     * Clears any frame type forced by a loaded file, hides the preparation controls and opens the
     * full-screen dialog that covers the run.
     */
    public void onClickCalculateCommand()
    {
        currentFrameType = 0;

        autoEFState.showTips = false;
        autoEFState.showCalculateButton = false;
        autoEFState.showQualityView = false;
        
        autoEFState.showFullscreenDialog = true;
    }
    
    /**
     * Sets the lock-screen text and shows the progress bar that onCalculateEnd advances.
     */
    public void onCalculateStart()
    {
        autoEFState.lockScreenTipResId = R.string.tips_auto_measuring_no_ellipsis;
        autoEFState.showProgress = true;
    }
    
    /**
     * Runs detection frame by frame within this call and updates progress through refresh_AutoEF
     * on each frame. It fills frameOutlines, picks ED and ES, then either computes and saves
     * results or opens the alert for manual drawing.
     */
    public void onCalculateEnd()
    {
        mHaveBeenAutoEF = false;
        
        frameOutlines.clear();
        int totalFrameCount = listener.current_TotalFrames();
        
        // Starting picks are the last frame as ED and frame 0 as ES. They stay in place only when
        // no frame qualifies, and then serve as the starting frames for manual editing.
        frameCurrentEditing = totalFrameCount - 1;
        
        frameED = frameCurrentEditing;
        frameES = 0;
        
        // minVolume starts at the float maximum so the first positive volume becomes ES. maxVolume
        // starts at 1.0, so a volume has to exceed 1.0 to become ED.
        float minVolume = Float.MAX_VALUE;
        float maxVolume = 1.0f;

        boolean hadFoundED = false;
        boolean hadFoundES = false;

        // Only the size given to the video helper; the dimensions passed to detect are read back
        // from each bitmap.
        int sampleWidth = 512;  //影像宽
        int sampleHeight = 512; //影像高

        LogUtils.d("AutoEF", "initWith : " + currentSelectedAC + " thresh:" + thresh);
        // initWith comes before any detect call. release is called on both the abort path and the
        // normal end.
        ControlStub.ControlStubInterface().getAutoEFDetection().initWith(currentSelectedAC,thresh);

        // Renderer drawing is switched off for the scan and switched back on at both exits.
        MyGLRender.setDrawingControl(false);

        VideoHelper videoHelper = new VideoHelper();
        videoHelper.init(sampleWidth,sampleHeight);

        for (int frameNumber = 0 ; frameNumber < totalFrameCount ; frameNumber++)
        {
            // A pause aborts the run. initAutoEFState clears every outline found so far, and the
            // detector, video helper and drawing are restored before returning.
            if (!isActivityActive)
            {
                initAutoEFState();
                ControlStub.ControlStubInterface().getAutoEFDetection().release();
                videoHelper.release();
                MyGLRender.setDrawingControl(true);
                return;
            }

            // Integer percent of frames done before this one. With 20 frames, frame 5 gives 25;
            // the last frame shows 95, not 100.
            autoEFState.progress = frameNumber * 100 /totalFrameCount;
            listener.refresh_AutoEF();

            //获取每帧图像数据
            Bitmap bitmap = videoHelper.getBitmap(frameNumber);

            // The grey buffer is sent to detect together with the bitmap's own width and height.
            // The bitmap is recycled right after, so it must not be used again.
            byte[] grayBytes = BitmapUtils.bitmapToGray(bitmap);

            int width =  bitmap.getWidth();//影像宽
            int height =  bitmap.getHeight();//影像高

            AutoEFDetection.AutoEFDetectionResult dr = ControlStub.ControlStubInterface().getAutoEFDetection().detect(grayBytes,width,height);

            //每获取一帧图像后需要释放bitmap
            bitmap.recycle();

            if(dr.have_result)
            {
                List<PercentPoint> pointFS = new ArrayList<PercentPoint>();

                int points_count = dr.percentPoints.size();

                // Keeps every sixth detected point, but only while at least four points remain
                // from that index. With 20 points, indices 0, 6 and 12 are kept and 18 is skipped,
                // since 21 > 20 fails; that outline has 3 points and cannot become ED or ES.
                for (int i = 0; i < points_count; i += kPUSamplingStep)
                {
                    if (points_count > i + 3)
                    {
                        pointFS.add(new PercentPoint(dr.percentPoints.get(i).x,dr.percentPoints.get(i).y));
                    }
                }

                // The outline is stored even when it has three points or fewer, so it can still be
                // drawn for that frame.
                frameOutlines.put(frameNumber,pointFS);

                int outLineSize = pointFS.size();

                // Only outlines with more than three sampled points and a positive volume count.
                // A frame can set a new minimum and a new maximum in the same pass. Volumes 80,
                // 120, 50 on frames 0, 1, 2 give ES 0, then ED 1, then ES 2. A steadily falling
                // run such as 120, 100, 80 gives ED 0 and ES 2.
                if (outLineSize > 3 && dr.volume < minVolume && dr.volume > 0)
                {
                    minVolume = dr.volume;
                    frameES = frameNumber;
                    hadFoundES = true;
                }
                if (outLineSize > 3 && dr.volume > maxVolume)
                {
                    maxVolume = dr.volume;
                    frameED = frameNumber;
                    hadFoundED = true;
                }
            }
        }

        videoHelper.release();

        ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
        MyGLRender.setDrawingControl(true);

        ControlStub.ControlStubInterface().getAutoEFDetection().release();

        // 备份一份自动测量结果
        frameOutlines_back.clear();
        // Snapshot of the detected outlines; editing restores from it and commits into it.
        frameOutlines_back.putAll( frameOutlines );
        
        
        // With both frames found, on different frames, results are computed and saved. Otherwise
        // the alert opens and manual drawing is enabled. In both cases the results and edit button
        // are shown below.
        if ( hadFoundED && hadFoundES && !frameED.equals( frameES ) )
        {
            LogUtils.d( "AutoEF" , "frameED:" + frameED + " , frameES:" + frameES );

            // Automatic result: manual drawing is off, volumes are computed from the chosen
            // frames, and a report file is written when patient, doctor and login allow it.
            autoEFState.manual_draw_mode = false;
            calculateResults();
            
            saveEFResultForReport( listener.current_Patient_ID() , listener.doctor_ID_For_Current_Patient_ID() );
            
            mHaveBeenAutoEF = true;
        }
        else
        {
            // 弹出未找到ED、ES的对话框
            autoEFState.showAlertDialog = true;
            // Enables manual drawing. The alert's OK button then leads into the ED editing step
            // via ClickAlertDialogOK.
            autoEFState.manual_draw_mode = true;
        }

        autoEFState.showFullscreenDialog = false;
        autoEFState.showEditButton = true;
        autoEFState.showResults = true;
        autoEFState.showAutoEFView = true;
    }
    
    /**
     * Read once per frame in onCalculateEnd. A pause therefore stops a run at the next frame
     * boundary.
     */
    private boolean isActivityActive = true;
    public void onActivityPauseCommand()
    {
        this.isActivityActive = false;
    }

    public void onActivityResumeCommand()
    {
        this.isActivityActive = true;
    }

    /**
     * Returns the boxed index: zero-based, 0 after a reset.
     */
    public Integer getFrameED()
    {
        return frameED;
    }
    
    public Integer getFrameES()
    {
        return frameES;
    }
    
    /**
     * True while the calculate button is shown, which initAutoEFState turns on and
     * onClickCalculateCommand or closePrepareState turn off.
     */
    public boolean isCaculateMode()
    {
        return autoEFState.showCalculateButton;
    }
    
    public boolean isEditingMode()
    {
        return autoEFState.editMode;
    }

    /**
     * Entering edit mode starts the ED step and restores outlines from the backup, dropping point
     * moves that were never committed. Leaving edit mode hides the update buttons and, if an ED or
     * ES step was in progress, restores the backup as well.
     */
    public void ClickEditCommand( boolean state )
    {
        autoEFState.editMode = state;
        
        if ( autoEFState.editMode )
        {
            autoEFState.showUpdateEDButton = true;
            autoEFState.showUpdateESButton = false;
            
            autoEFState.currentEditingStep = AutoEFState.EditingStepAutoEF.UpdatingED;
            autoEFState.currrentTipID = R.string.tips_autoef_editing_ed;
            autoEFState.showTips = true;
            
            // 当前编辑进入到编辑ED模式中,绑定ED
            frameIndexTemp = frameCurrentEditing = frameED;
            
            frameOutlines.clear();
            frameOutlines.putAll( frameOutlines_back );
        }
        else
        {
            autoEFState.showUpdateEDButton = false;
            autoEFState.showUpdateESButton = false;
            autoEFState.showTips = false;
            
            checkEditingCancel();
        }
    }
    
    /**
     * Acts only in the UpdatingED step. It commits the last frame the screen reported as ED, makes
     * the current outlines the new backup, moves to the ES step, recomputes, and writes the report
     * file.
     */
    public void ClickUpdateEDCommand()
    {
        if ( autoEFState.currentEditingStep == AutoEFState.EditingStepAutoEF.UpdatingED )
        {
            frameED = frameCurrentEditing = frameIndexTemp;
            
            autoEFState.showUpdateEDButton = false;
            autoEFState.showUpdateESButton = true;
            autoEFState.currentEditingStep = AutoEFState.EditingStepAutoEF.UpdatingES;
            autoEFState.currrentTipID = R.string.tips_autoef_editing_es;
            autoEFState.showTips = true;
            
            // 当前编辑进入到编辑ES模式中，绑定ES
            frameIndexTemp = frameCurrentEditing = frameES;
            
            // 当前ED的结果生效
            frameOutlines_back.clear();
            frameOutlines_back.putAll( frameOutlines );
            
            // 保存
            calculateResults();
            
            saveEFResultForReport( listener.current_Patient_ID() , listener.doctor_ID_For_Current_Patient_ID() );
        }
    }
    
    /**
     * Acts only in the UpdatingES step. It commits the reported frame as ES, leaves edit and
     * manual-draw mode, makes the current outlines the backup, recomputes, and saves.
     */
    public void ClickUpdateESCommand()
    {
        if ( autoEFState.currentEditingStep == AutoEFState.EditingStepAutoEF.UpdatingES )
        {
            // current index valid
            frameCurrentEditing = frameIndexTemp;
            
            autoEFState.currentEditingStep = AutoEFState.EditingStepAutoEF.Done;
            autoEFState.showResults = true;
            autoEFState.showTips = false;
            autoEFState.showUpdateESButton = false;
            autoEFState.editMode = false;
            autoEFState.manual_draw_mode = false;
            
            // current es valid
            frameES = frameCurrentEditing;
            
            // 当前ES结果生效
            frameOutlines_back.clear();
            frameOutlines_back.putAll( frameOutlines );
            
            // 保存
            calculateResults();
            
            saveEFResultForReport( listener.current_Patient_ID() , listener.doctor_ID_For_Current_Patient_ID() );
        }
    }
    
    /**
     * Returns every flag to the pre-measurement screen and sets ED and ES results to
     * ResultInitialValue. The display and save code check for that value before using a result.
     * frameCurrentEditing and frameLast are not reset here.
     */
    public void initAutoEFState()
    {
        this.autoEFState.currentEditingStep = AutoEFState.EditingStepAutoEF.NotReady;
        this.autoEFState.currrentTipID = R.string.tips_before_autoef_start_a4c;
        this.autoEFState.showTips = true;
        this.autoEFState.showQualityView = true;
        this.autoEFState.showAutoEFView = false;
        this.autoEFState.showResults = false;
        this.autoEFState.editMode = false;
        this.autoEFState.showFullscreenDialog = false;
        this.autoEFState.showCalculateButton = true;
        this.autoEFState.showEditButton = false;
        this.autoEFState.showUpdateEDButton = true;
        this.autoEFState.showUpdateESButton = false;
        this.autoEFState.showAlertDialog = false;
        this.autoEFState.progress = 0;
        this.autoEFState.showProgress = false;
        this.autoEFState.lockScreenTipResId = R.string.tips_autoef_doing_calculate;
        
        // 清空数据
        frameED = 0;
        frameES = 0;
        frameIndexTemp = 0;
        autoEFMeasureResult.ED = AutoEFValues.ResultInitialValue;
        autoEFMeasureResult.ES = AutoEFValues.ResultInitialValue;

        frameOutlines.clear();
        frameOutlines_back.clear();
        
        mHaveBeenAutoEF = false;
        
        currentFrameType = 0;
    }
    
    public Integer currentFrameIndex()
    {
        return frameCurrentEditing;
    }

    public Integer lastFrameIndex()
    {
        return frameLast;
    }
    
    /**
     * Builds the values the screen draws for one frame. Passing true also records the frame as the
     * candidate a later ED or ES commit will use.
     */
    public AutoEFValues autoEFValuesForFrameIndex( Integer frameIndex , boolean enableUIEditingIndex )
    {
        return autoEFValuesForFrameIndexInner(frameIndex, enableUIEditingIndex );
    }

    /**
     * Converts the outline to container pixels, replaces one point with the moved point, and
     * converts back. With a 1000 by 800 container, (0.25, 0.5) becomes (250, 400) and returns as
     * (0.25, 0.5). An index at or beyond the outline size leaves the points unchanged, but the
     * outline is still stored again.
     */
    public void updateFrameOutlinePoint( List<PercentPoint> outline_PercentPoints , Integer outlinePoint_currentChangeIdx ,
                                         PercentPoint onMovePoint , Integer currentEditingFrameIndex )
    {
        frameCurrentEditing = currentEditingFrameIndex;

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;

        mPointFs.clear();
        for ( PercentPoint percentPoint : outline_PercentPoints )
        {
            mPointFs.add( new PointF( percentPoint.x * container_width , percentPoint.y * container_height ) );
        }
        mPointF_Temp.set( onMovePoint.x * container_width , onMovePoint.y * container_height );
        
        getMovedPoints(mPointFs , outlinePoint_currentChangeIdx , mPointF_Temp);
        
        List< PercentPoint > point_percentPoints = new ArrayList<>();
        for ( PointF pointF : mPointFs )
        {
            point_percentPoints.add( new PercentPoint(
                     pointF.x / container_width
                    , pointF.y / container_height
            ));
        }
        // Stores a new list rather than changing the old one. frameOutlines_back shares list
        // objects with frameOutlines through putAll, so it stays untouched until an update command
        // commits.
        frameOutlines.put( currentEditingFrameIndex , point_percentPoints );
    }
    
    /**
     * Records frameLast on every call. It sets the frame type from the live frame, fills the ED,
     * ES and EF texts only when their results are not ResultInitialValue, and adds the smoothed
     * outline path in container pixels. A nonzero currentFrameType replaces the computed type.
     */
    private AutoEFValues autoEFValuesForFrameIndexInner( Integer frameIndex , boolean enableUIEditingIndex )
    {
        this.frameLast = frameIndex;

        if ( enableUIEditingIndex )
        {
            frameIndexTemp = frameIndex;
        }
        
        AutoEFValues autoEFValues = new AutoEFValues();
        
        autoEFValues.currentFrameIndex = frameIndex;
        
        int currentIndex = listener.current_frame() - 1;
        if ( currentIndex == frameED )
        {
            // 当前影像帧为ED帧
            autoEFValues.currentFrameType = AutoEFValues.frameTypeED;
        }
        else if ( currentIndex == frameES )
        {
            // 当前影像帧为ES帧
            autoEFValues.currentFrameType = AutoEFValues.frameTypeES;
        }
        else
        {
            autoEFValues.currentFrameType = 0;
        }
        
        
        // 仅当ED/ES是有效时，才显示ED/ES数值计算结果
        if ( autoEFMeasureResult.ED != AutoEFValues.ResultInitialValue )
        {
            // Locale.ENGLISH fixes a dot as the decimal mark. An ED of 123.456 is shown with two
            // decimals as 123.46 followed by ml.
            autoEFValues.ed = String.format( Locale.ENGLISH
                    , "%s : %.2f%s"
                    , BaseActivity.getContext().getString(R.string.measures_autoef_result_ed)
                    , autoEFMeasureResult.ED
                    , "ml" );
        }
        if ( autoEFMeasureResult.ES != AutoEFValues.ResultInitialValue )
        {
            autoEFValues.es = String.format( Locale.ENGLISH
                    , "%s : %.2f%s"
                    , BaseActivity.getContext().getString(R.string.measures_autoef_result_es)
                    , autoEFMeasureResult.ES
                    , "ml" );
        }
        if ( autoEFMeasureResult.ED != AutoEFValues.ResultInitialValue && autoEFMeasureResult.ES != AutoEFValues.ResultInitialValue )
        {
            // EF is stored as a fraction and shown as a percent with one decimal, so 0.5734
            // becomes 57.3; %% writes the percent sign.
            autoEFValues.ef = String.format( Locale.ENGLISH
                    , "%s : %.1f%%"
                    , BaseActivity.getContext().getString(R.string.measures_autoef_result_ef)
                    , autoEFMeasureResult.EF * 100 );
        }
        
        // Falls back to the nearest frame that has an outline, so every frame shows one whenever
        // any outline exists.
        List<PercentPoint> outline_percentPoints = percentPointsForFrame( frameIndex );
        
        Path pathEdited = new Path();
        pathEdited.reset();
        
        if ( outline_percentPoints != null )
        {
            autoEFValues.outlinePercentPointsForCurrentFrameIndex.addAll(outline_percentPoints);
            
            float container_height = listener.current_HomeDeep().container_height;
            float container_width = listener.current_HomeDeep().container_width;
            mPointFs.clear();
            for ( PercentPoint percentPoint : outline_percentPoints )
            {
                mPointFs.add( new PointF( percentPoint.x * container_width , percentPoint.y * container_height ) );
                if ( isEditingMode() )
                {
                    // Radius-10 circles at each point act as drag handles and are drawn only in
                    // edit mode.
                    pathEdited.addCircle(
                              (percentPoint.x) * container_width
                            , (percentPoint.y) * container_height
                            , 10 , Path.Direction.CW );
                }
            }
            // addPath copies the segments, so the path that pathForPoints caches is not handed to
            // the caller.
            pathEdited.addPath( pathForPoints(mPointFs) );
            autoEFValues.outlinePath.addPath( pathEdited );
        }

        if ( currentFrameType != 0 )
        {
            autoEFValues.currentFrameType = currentFrameType;
        }
        
        return autoEFValues;
    }
    
    /**
     * Writes nothing when an id is null or empty, when no doctor is logged in, or when either
     * result is still ResultInitialValue. Otherwise it writes the result as Gson JSON named
     * autoef.result, joined straight onto the patient folder path with no separator added.
     */
    private void saveEFResultForReport( String patientId , String doctorId )
    {
        // 没有病人或医生信息时，直接返回,不记录结果文件
        if ( patientId == null || patientId.isEmpty() || doctorId == null || doctorId.isEmpty() )
        {
            return ;
        }
        
        // 当没有登录时，直接返回
        if ( !DoctorManager.getInstance().hasLoggedIn() )
        {
            return ;
        }
        
        // 当ED/ES有结果时才保存

        if ( autoEFMeasureResult.ED != AutoEFValues.ResultInitialValue && autoEFMeasureResult.ES != AutoEFValues.ResultInitialValue )
        {
            String saveFolderPathStart = StorageManager.getInstance().filePathForCurrentPatient( patientId, doctorId );

            Gson gson = new Gson();
            String resultJson = gson.toJson( autoEFMeasureResult );
            FileOptUtils.writeTxt( saveFolderPathStart + "autoef.result" , resultJson );
        }
    }
    
    /**
     * Sets the same fields as the public constructor but leaves listener unset and skips
     * initAutoEFState, so autoEFState keeps its field defaults.
     */
    private VMAutoEF()
    {
        frameED = 0;
        frameES = 0;
        frameCurrentEditing = 0;
        frameLast = 0;

        frameOutlines = new HashMap<>();
        frameOutlines_back = new HashMap<>();
        
        random = new Random();
        
        mHaveBeenAutoEF = false;
        mIsCinemaMode = false;
        frameIndexTemp = 0;
        
        autoEFMeasureResult = new AutoEFMeasureResult();
        
        mPath = new Path();
        mPointF_Temp = new PointF();
        mPointF_Start = new PointF();
        mPointF_End = new PointF();
        mPointF_Center = new PointF();

        mMatrix = new Matrix();
        
        mPathIntersect = new Path();
        mPathDivisionRect = new Path();
        mRectF_Bounding = new RectF();
        
        mPathDispersed = new Path();
        
        mPointFs = new ArrayList< PointF >();
        mDispersedPoints = new ArrayList< PointF >();
        mMidPoints = new ArrayList< PointF >();
        mMidMidPoints = new ArrayList< PointF >();
        mControlPoints = new ArrayList< PointF >();

        mPrePointFs = new ArrayList< PointF >();
        
        currentSelectedAC = kA4C;
        currentFrameType = 0;
    }
    
    /**
     * Restores the backup only during the ED or ES step; the editing step itself is left
     * unchanged.
     */
    private void checkEditingCancel()
    {
        if ( autoEFState.currentEditingStep == AutoEFState.EditingStepAutoEF.UpdatingED
            || autoEFState.currentEditingStep == AutoEFState.EditingStepAutoEF.UpdatingES )
        {
            frameOutlines.clear();
            frameOutlines.putAll(frameOutlines_back);
            
            LogUtils.d( "AutoEF" , "AutoEF editing cancel mode !!!!!" );
        }
    }
    
    /**
     * Returns the outline of the exact frame or of the nearest frame that has one, or null when
     * the map is empty. Keys 3 and 10 with frame 6 give 3, since 3 < 4. On equal distance the
     * strict comparison keeps whichever key the HashMap yields first.
     */
    private List<PercentPoint> percentPointsForFrame(Integer frameIdex)
    {
        List<PercentPoint> outline_points = frameOutlines.get(frameIdex);

        // 找到最近的帧闭包方案
        if ( outline_points == null )
        {
            Set< Integer> keySet = frameOutlines.keySet();
            if ( keySet.size() > 0 )
            {
                Integer detalValue = Integer.MAX_VALUE;
                Integer closestKey = 0;

                for ( Integer intValue : keySet )
                {
                    Integer detal = Math.abs( intValue - frameIdex );
                    if ( detal < detalValue )
                    {
                        detalValue = detal;
                        closestKey = intValue;
                    }
                }

                outline_points = frameOutlines.get( closestKey );
            }
        }
        
        return outline_points;
    }

    /**
     * Estimates volume by discs along the outline's long axis. Start is the point lowest on
     * screen, End is the point farthest from Start. Forty strips perpendicular to that axis are
     * cut through the smoothed outline, each strip's width is taken as a diameter, and the sum is
     * scaled from pixels to depth units.
     */
    private float mlForPercentPoints( List< PercentPoint > outlinePercentPoints )
    {
        // 1.0 is returned unchanged for outlines with fewer than two points and when Start or End
        // cannot be found.
        float volume = 1.0f;
        
        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;
        
        float image_height = listener.current_HomeDeep().image_height;
        
        float current_deep = listener.current_HomeDeep().current_deep;
        float current_scale = listener.current_HomeDeep().scale;
        
        // Depth units per container pixel. Depth 160 over an image height of 800 at scale 2 gives
        // 0.1, so pixel volumes are later multiplied by 0.001.
        float volume_transform_scale_to_ml_scale = current_deep / image_height / current_scale;
                
        mPointFs.clear();
        for ( PercentPoint percentPoint : outlinePercentPoints )
        {
            PointF pointF = new PointF( percentPoint.x * container_width , percentPoint.y * container_height );
            mPointFs.add( pointF );
        }

        mPath.reset();
        Path friendlyPath = pathForPoints(mPointFs);
        mPath.addPath( friendlyPath );

        // r_divisions 默认为40
        int r_divisions = 40;

        if ( outlinePercentPoints.size() > 1 )
        {
            mPointF_Start = getBeginPointF( mPointFs );
            mPointF_End = getEndPointF( mPointFs , mPointF_Start );

            if ( mPointF_Start == null || mPointF_End == null )
            {
                return 1.0f;
            }

            // The reference point lies level with End, on the container edge at Start's side: the
            // right edge when Start is right of End, otherwise x = 0. The angle it gives sets the
            // rotation of every strip.
            if ( mPointF_Start.x > mPointF_End.x )
            {
                mPointF_Temp.set( container_width , mPointF_End.y );
            }
            else
            {
                mPointF_Temp.set( 0 , mPointF_End.y );
            }
            
            float theta = 360f
                    - (float) (double) MathUtil.degreeCAB( mPointF_End , mPointF_Start , mPointF_Temp ) - 90f;

            ///////////////////////////////////////////////////
            ///// 以上为查找得到Start、End以及转角值~
            ///////////////////////////////////////////////////
            
            float distance = MathUtil.spacing( mPointF_Start , mPointF_End );
            ///////////////////////////////////////////////////
            ///// 以上的distance是最大有效距离
            ///////////////////////////////////////////////////
            float delta_R = distance / r_divisions;

            // Step from Start toward End per strip. With a distance of 400 px, delta_R is 10 and
            // each step is 10 px along the axis.
            float delta_X = ( mPointF_End.x - mPointF_Start.x ) / r_divisions;
            float delta_Y = ( mPointF_End.y - mPointF_Start.y ) / r_divisions;

            double distance_ScaleTemp = 0.0;
            
            // The first strip center sits half a step from Start, so each strip is measured at its
            // middle, 5 px in for the example above.
            mPointF_Center.set( mPointF_Start );
            mPointF_Center.offset( ( delta_X / 2.0f ) , ( delta_Y / 2.0f ) );
            
            for ( int i = 0; i < r_divisions ; i ++ )
            {
                mPathDivisionRect.reset();
                // The strip extends container_width to each side of its center, so after rotation
                // it crosses the whole outline; its thickness is delta_R.
                mPathDivisionRect.addRect(
                        -container_width ,
                        -( delta_R / 2 ) ,
                        container_width ,
                        ( delta_R / 2 ) ,
                        Path.Direction.CW
                );
                mMatrix.reset();
                mMatrix.postTranslate( mPointF_Center.x , mPointF_Center.y );
                // Rotates about the strip center after moving it there, so the strip turns in
                // place to match the axis angle.
                mMatrix.postRotate( theta , mPointF_Center.x , mPointF_Center.y );
                mPathDivisionRect.transform( mMatrix );

                mPathIntersect.reset();
                // Keeps only the part of the smoothed outline inside the strip.
                mPathIntersect.op( mPathDivisionRect , mPath , Path.Op.INTERSECT );

                mMatrix.reset();
                // Undoing the rotation lays the cut level, so the bounds' width is the span
                // between its outermost points.
                mMatrix.postRotate( -(theta) , mPointF_Center.x , mPointF_Center.y );
                mPathIntersect.transform( mMatrix );
                
                mPathIntersect.computeBounds( mRectF_Bounding , true );

                // Adds the squared width; a strip 20 px wide adds 400.
                distance_ScaleTemp += Math.pow( mRectF_Bounding.width() , 2f );
                
                // 因为并不需要画图, 因此 此处并不需要处理mPath
                // 仅利用mPathIntersect
                
                mPointF_Center.offset( delta_X , delta_Y );
            }

            // A width is a diameter, so dividing by 4 gives radius squared. For the 20 px strip:
            // 400 / 4 = 100, and the strip volume is 100 times pi times delta_R.
            double radiusSquaredSum = distance_ScaleTemp / 4.0;
            double doubleVolume = radiusSquaredSum * Math.PI * (double)delta_R;

            // Volume scales with the cube of a length, so the linear pixel-to-depth factor is
            // applied three times.
            volume = (float) ( doubleVolume * ( volume_transform_scale_to_ml_scale * volume_transform_scale_to_ml_scale * volume_transform_scale_to_ml_scale ) );
        }
        
        return volume;
    }
    
    /**
     * Set by onSelect and read only when a run starts, so changing it mid-run has no effect until
     * the next run.
     */
    private int currentSelectedAC;
    
    /**
     * Uses the nearest stored outline for ED and ES, and returns without changing anything while
     * the map is empty. EF = (ED - ES) / ED; ED 120 and ES 50 give about 0.583, shown as 58.3.
     */
    private void calculateResults()
    {
        List<PercentPoint> percentPointsED = percentPointsForFrame( frameED );
        List<PercentPoint> percentPointsES = percentPointsForFrame( frameES );
        
        if ( percentPointsED == null || percentPointsES == null )
        {
            return;
        }
        
        autoEFMeasureResult.ED = mlForPercentPoints(percentPointsED);
        autoEFMeasureResult.ES = mlForPercentPoints(percentPointsES);

        float edValue = autoEFMeasureResult.ED;
        float esValue = autoEFMeasureResult.ES;

        autoEFMeasureResult.EF = (edValue - esValue) / edValue;
    }
    
    /**
     * Returns the list element with the greatest y, which is lowest on screen since y grows
     * downward; on ties the earlier point is kept. It returns null for an empty list, and the
     * element itself, not a copy.
     */
    private PointF getBeginPointF( List< PointF > pointFs )
    {
        PointF beginPointF = null;
        
        int arraySize = pointFs.size();
        if ( arraySize > 1 )
        {
            beginPointF = pointFs.get( 0 );
            float tempCompareValue = beginPointF.y;
            PointF pointFCompareTemp = null;

            for ( int i = 1 ;  i < arraySize ;i ++ )
            {
                pointFCompareTemp = pointFs.get( i );
                if ( tempCompareValue < pointFCompareTemp.y )
                {
                    tempCompareValue = pointFCompareTemp.y;
                    beginPointF = pointFCompareTemp;
                }
            }
        }
        else if ( arraySize == 1 )
        {
            beginPointF = pointFs.get( 0 );
        }
        
        return beginPointF;
    }

    /**
     * Returns the point farthest from beginPointF, starting from element 0 so ties keep the
     * earliest. It returns null for fewer than two points.
     */
    private PointF getEndPointF( List< PointF > pointFs , PointF beginPointF )
    {
        PointF endPointF = null;

        int arraySize = pointFs.size();
        if ( arraySize > 1 )
        {
            endPointF = pointFs.get( 0 );
            double tempCompareValue = MathUtil.spacing(beginPointF, endPointF);
            PointF pointFCompareTemp = null;

            for ( int i = 0 ;  i < arraySize ;i ++ )
            {
                pointFCompareTemp = pointFs.get( i );
                double spacing_Compare = MathUtil.spacing(beginPointF, pointFCompareTemp);
                if ( spacing_Compare > tempCompareValue )
                {
                    tempCompareValue = spacing_Compare;
                    endPointF = pointFCompareTemp;
                }
            }
        }

        return endPointF;
    }
    
    /**
     * Puts the given object itself into the list; an index at or past the end is ignored.
     */
    private void getMovedPoints( List< PointF > pointFs , int outlinePoint_currentChangeIdx , PointF offsetValue )
    {
        int arraySize = pointFs.size();
        if ( outlinePoint_currentChangeIdx < arraySize )
        {
            pointFs.set( outlinePoint_currentChangeIdx , offsetValue );
        }
    }

    /**
     * Working objects for mlForPercentPoints: mPath holds the outline, and the strip path,
     * intersection, matrix and bounds are reset and reused for each of the 40 strips.
     */
    private Path mPath;
    private PointF mPointF_Temp;
    private PointF mPointF_Start;
    private PointF mPointF_End;
    private PointF mPointF_Center;

    private Matrix mMatrix;

    private Path mPathIntersect;
    private Path mPathDivisionRect;
    private RectF mRectF_Bounding;

    /**
     * mPathDispersed caches the last path built by pathForPoints; the four lists after mPointFs
     * are its working lists.
     */
    private Path mPathDispersed;
    private List< PointF > mPointFs;
    private List< PointF > mDispersedPoints;
    private List< PointF > mMidPoints;
    private List< PointF > mMidMidPoints;
    private List< PointF > mControlPoints;
    
    /**
     * Copies of the points that built the cached path, compared on the next call.
     */
    private List< PointF > mPrePointFs;
    
    /**
     * Builds a closed smooth curve through the points using cubic segments. For each point, the
     * midpoints of its two edges are shifted together until their own midpoint lands on the point,
     * and the shifted midpoints become that point's incoming and outgoing control points. Up to
     * two points give a line with handle circles instead.
     */
    private synchronized Path pathForPoints( List< PointF > pointFs )
    {
        mDispersedPoints.clear();
        mMidPoints.clear();
        mMidMidPoints.clear();
        mControlPoints.clear();
        
        if ( pointFs != null && mPrePointFs != null )
        {
            // Reuses the cached path when each list contains every coordinate of the other under
            // PointF.equals. An empty cached path is always rebuilt.
            if ( mPrePointFs.containsAll(pointFs) && pointFs.containsAll(mPrePointFs) )
            {
                if ( !mPathDispersed.isEmpty() )
                {
                    return mPathDispersed;
                }
            }
        }
        
        int length = pointFs != null ? pointFs.size() : 0;
        // A new list of copied points, so later changes to the caller's PointF objects do not
        // change what the next call compares against.
        mPrePointFs = new ArrayList<>();
        for ( int i = 0; i < length ; i++ )
        {
            PointF pointF = new PointF( pointFs.get( i ).x , pointFs.get( i ).y );
            mDispersedPoints.add( pointF );
            
            mPrePointFs.add( pointF );
        }

        int count = mDispersedPoints.size();
        Path path1 = new Path();

        // Zero, one or two points: moveTo the first, lineTo the second, and a radius-10 circle at
        // each. With no points the cache ends up empty, so the next call rebuilds.
        if (count <=2 ){
            for ( int i = 0; i < count ; i ++ )
            {
                PointF pointF = mDispersedPoints.get( i );
                if ( i == 0 )
                {
                    path1.moveTo( pointF.x , pointF.y );
                }
                if ( i == 1 )
                {
                    path1.lineTo( pointF.x , pointF.y );
                }

                path1.addCircle( pointF.x , pointF.y , 10 , Path.Direction.CW );
            }

            ////////////////
            mPathDispersed.reset();
            mPathDispersed.addPath( path1 );
            ////////////////

            return path1;
        }

        // 寻找中点
        for ( int i = 0; i < count ; i ++ )
        {
            // Midpoint i lies between point i and point i+1, and the last one wraps to point 0,
            // giving N midpoints. For (0,0), (4,0), (4,4) they are (2,0), (4,2), (2,2).
            PointF pointF_MidPoint = null;
            if ( i == count - 1 )
            {
                pointF_MidPoint = new PointF(
                        ( mDispersedPoints.get( i ).x + mDispersedPoints.get( 0 ).x ) / 2.0f
                        , ( mDispersedPoints.get( i ).y + mDispersedPoints.get( 0 ).y ) / 2.0f
                );

                mMidPoints.add( pointF_MidPoint );
            }
            else if ( i < count - 1 )
            {
                pointF_MidPoint = new PointF(
                        ( mDispersedPoints.get( i ).x + mDispersedPoints.get( i + 1 ).x ) / 2.0f
                        , ( mDispersedPoints.get( i ).y + mDispersedPoints.get( i + 1 ).y ) / 2.0f
                );

                mMidPoints.add( pointF_MidPoint );
            }
        }

        // 寻找中中点
        int countMid = mMidPoints.size();
        // Mid-midpoint i averages midpoints i and i+1 and so belongs to point i+1; the last wraps.
        // For the example: (3,1), (3,2), (2,1).
        for ( int i = 0; i < countMid ; i ++ )
        {
            PointF pointF_MidMidPoint = null;

            if ( i == countMid - 1 )
            {
                pointF_MidMidPoint = new PointF(
                        ( mMidPoints.get( i ).x + mMidPoints.get( 0 ).x ) / 2.0f
                        , ( mMidPoints.get( i ).y + mMidPoints.get( 0 ).y ) / 2.0f
                );

                mMidMidPoints.add( pointF_MidMidPoint );
            }
            else if ( i < countMid - 1 )
            {
                pointF_MidMidPoint = new PointF(
                        ( mMidPoints.get( i ).x + mMidPoints.get( i + 1 ).x ) / 2.0f
                        , ( mMidPoints.get( i ).y + mMidPoints.get( i + 1 ).y ) / 2.0f
                );

                mMidMidPoints.add( pointF_MidMidPoint );
            }
        }


        // mDispersedPoints count = N 个
        // mMidPoints count = N 个
        // mMidMidPoints count = N 个
        // mControlPoints count = 2 * N 个
        // 输出的path为一个完整闭合的path，因此只适用于完全散点数>=3的情况

        for ( int i = 0; i < count ; i ++ )
        {
            // Point 0 gets only its outgoing control here. Its incoming control is added last,
            // because its offset uses the wrapped mid-midpoint.
            if ( i == 0 )
            {
                // 散点0 对应的两个controlPoint 1、即为散点0对应的控制点(散点0 点作为前半段controlpoint)
                PointF pointF_ControlPoints_1 = new PointF();
                // 散点1 对应的两个controlpoint 0 2

                float offset_X1 = mDispersedPoints.get( i ).x - mMidMidPoints.get( countMid - 1 ).x;
                float offset_Y1 = mDispersedPoints.get( i ).y - mMidMidPoints.get( countMid - 1 ).y;

                pointF_ControlPoints_1.x = mMidPoints.get( i ).x + offset_X1;
                pointF_ControlPoints_1.y = mMidPoints.get( i ).y + offset_Y1;

                mControlPoints.add( pointF_ControlPoints_1 );
            }
            else if ( i < count - 1 )
            {
                // 依次两对controlPoints
                PointF pointF_ControlPoints_Pre = new PointF();
                PointF pointF_ControlPoints_After = new PointF();

                // Offset of point i from its mid-midpoint. Point (4,0) with mid-midpoint (3,1) has
                // offset (1,-1), giving incoming control (3,-1) and outgoing (5,1).
                float offset_X1 = mDispersedPoints.get( i ).x - mMidMidPoints.get( i - 1 ).x;
                float offset_Y1 = mDispersedPoints.get( i ).y - mMidMidPoints.get( i - 1 ).y;

                pointF_ControlPoints_Pre.x = mMidPoints.get( i - 1 ).x + offset_X1;
                pointF_ControlPoints_Pre.y = mMidPoints.get( i - 1 ).y + offset_Y1;

                pointF_ControlPoints_After.x = mMidPoints.get( i ).x + offset_X1;
                pointF_ControlPoints_After.y = mMidPoints.get( i ).y + offset_Y1;

                mControlPoints.add( pointF_ControlPoints_Pre );
                mControlPoints.add( pointF_ControlPoints_After );
            }
            else if ( i == count - 1 )
            {
                // 最尾部的点只添加 Pre 点
                PointF pointF_ControlPoints_Pre = new PointF();

                // The last point gets its incoming control here. At this stage the list holds 2N -
                // 2 entries, in the order out0, in1, out1, and so on.
                float offset_X1 = mDispersedPoints.get( i ).x - mMidMidPoints.get( i - 1 ).x;
                float offset_Y1 = mDispersedPoints.get( i ).y - mMidMidPoints.get( i - 1 ).y;

                pointF_ControlPoints_Pre.x = mMidPoints.get( i - 1 ).x + offset_X1;
                pointF_ControlPoints_Pre.y = mMidPoints.get( i - 1 ).y + offset_Y1;

                mControlPoints.add( pointF_ControlPoints_Pre );
            }
        }

        // !!!几个特殊的PointF
        if ( count > 1 )
        {
            // count - 1 点 -> control Point Pre (counmMidPoints count - 1 点)
            PointF pointControlPre = new PointF();

            // Outgoing control of the last point, at index 2N - 2. The next entry, point 0's
            // incoming control, sits at 2N - 1. Together they serve the closing segment.
            pointControlPre.x = mDispersedPoints.get( count - 1 ).x - mMidMidPoints.get(countMid - 2 ).x + mMidPoints.get( countMid - 1 ).x;
            pointControlPre.y = mDispersedPoints.get( count - 1).y - mMidMidPoints.get(countMid - 2 ).y + mMidPoints.get( countMid - 1).y;

            mControlPoints.add( pointControlPre );

            // count 点 -> control Point Start (counmMidPoints count - 1 点)
            PointF pointControlStart = new PointF();

            pointControlStart.x = mDispersedPoints.get( 0 ).x - mMidMidPoints.get(countMid - 1 ).x + mMidPoints.get( countMid - 1).x;
            pointControlStart.y = mDispersedPoints.get( 0).y - mMidMidPoints.get(countMid - 1 ).y + mMidPoints.get( countMid - 1).y;

            mControlPoints.add( pointControlStart);
        }

        int controlPointCount = mControlPoints.size();

        for ( int i = 0; i < count ; i ++ )
        {
            // 开始画圆
            PointF pointId = mDispersedPoints.get( i );
            if ( i == 0 )
            {
                path1.moveTo( pointId.x , pointId.y );
                continue;
            }

            // The segment from point i - 1 to point i uses the outgoing control of i - 1 at index
            // 2i - 2 and the incoming control of i at 2i - 1.
            PointF pointControlPre = mControlPoints.get( i * 2 - 2 );
            PointF pointControlNext = mControlPoints.get( i * 2 - 1 );

            path1.cubicTo( pointControlPre.x , pointControlPre.y , pointControlNext.x , pointControlNext.y , pointId.x , pointId.y );

            // Closes the curve from the last point back to point 0 using indices 2i and 2i + 1. At
            // this point there are at least three points, so the list has 2N entries and the check
            // holds.
            if ( i == count - 1 && i > 0 )
            {
                // 最尾点的Next为0
                if ( controlPointCount > 2 * i )
                {
                    PointF pointControlNext_End = mControlPoints.get( i * 2 );
                    PointF pointControlPre_End = mControlPoints.get( i * 2 + 1 );
                    PointF pointNext_End = mDispersedPoints.get( 0 );

                    path1.cubicTo( pointControlNext_End.x , pointControlNext_End.y , pointControlPre_End.x , pointControlPre_End.y , pointNext_End.x , pointNext_End.y );
                }
            }
        }
        
        // Stores this path as the cache compared against mPrePointFs on the next call.
        mPathDispersed.reset();
        mPathDispersed.addPath( path1 );
        
        return path1;
    }

    // 计算测量结果所用的autoefMeasureResult结构
    private AutoEFMeasureResult autoEFMeasureResult;
    
    // 当前画面 ( 循环播放时的模式 ) / 当前的状态
    private AutoEFState autoEFState = new AutoEFState( );


    // 当前的ED、ES帧索引值
    private Integer frameED = 0;
    private Integer frameES = 0;
    private Integer frameCurrentEditing = 0;        // 当前正在编辑的点坐标帧
    /**
     * Holds the last frame reported with enableUIEditingIndex. An ED or ES commit takes it as the
     * new frame, and serializeToPath writes it.
     */
    private Integer frameIndexTemp;                 // 桥梁Temp帧

    /**
     * Set on every autoEFValuesForFrameIndexInner call and returned by lastFrameIndex.
     */
    private Integer frameLast;                      // 上一个帧的索引值信息
    
    // 在AutoEF / 编辑模式 下线程得到的所有帧轮廓闭包信息 ( key : frame index , value : outline )
    private HashMap< Integer , List< PercentPoint >> frameOutlines = new HashMap<>();
    /**
     * Committed outlines: set after detection or loading, updated by each ED or ES commit, and
     * copied back into frameOutlines on cancel. Its lists are shared with frameOutlines.
     */
    private HashMap< Integer, List< PercentPoint > > frameOutlines_back = new HashMap<>();          // 进入OutlineEditCommand后的备份数据结构


    private Random random;
    private boolean mHaveBeenAutoEF = false;                                    // 已经进行过自动测量
    private boolean mIsCinemaMode = false;                                      // 来自于电影模式下的AutoEF
    
    /**
     * Supplies the frame count and current frame, container and depth geometry, patient and doctor
     * ids, and the refresh callback.
     */
    private IHVMListener listener;
    /**
     * When nonzero, replaces the frame type computed for display. It is loaded from the file
     * outside cinema mode, and cleared by initAutoEFState and onClickCalculateCommand.
     */
    private int currentFrameType;
}
