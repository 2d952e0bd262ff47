/*
 * Runs automatic bladder measurement on a frozen or played-back ultrasound image and keeps the
 * results in one shared AutoBladderState. A button click arms a slitting or crossing detection,
 * and the next onBitmapCapture call turns the current bitmap to gray bytes for the native
 * detector. Slitting yields four points for width and height, and crossing yields two for length.
 * calculate turns point pairs into centimetres from the current depth and scale, and once both
 * results exist it computes a volume and writes it for the patient's report. Frame indexes and
 * show units tie each result to the frame and display unit it came from, so playback shows only
 * matching results; the state can also be serialized to a directory and read back.
 */
package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.selletix.android.pu.Model.Measure.AutoBladderState;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.AutoBladderDetection;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

public class VMAutoBladder {
    /**
     * File name joined to the directory given to serializeToPath and deserializeFromFile, so
     * saving and loading use the same file.
     */
    private final static String kAutoBladderSerializeFileName = "autobladder.serialize";

    /**
     * Detection kinds: current_need_detect holds one, and frameOfResult and onResultClose take the
     * same values as detectType.
     */
    private static final int kDetectNeedNone = 0;
    private static final int kDetectNeedSlitting = 1;
    private static final int kDetectNeedCrossing = 2;

    /**
     * No display unit. Units 0 and 1 choose between showAutoBladderView and
     * showRightAutoBladderView throughout this class.
     */
    private static final int kShowUnitNone = -1;

    /**
     * Marks a frame index with no result; isValidFrame compares against it.
     */
    private static final int kFrameCalculateNotSet = -1;

    private IHVMListener listener;
    /**
     * Frame index each result was computed on. Both are cleared on reset, on unfreeze, on closing
     * that result, or when the other detection lands on the same frame.
     */
    private int current_frame_calculate_slitting;
    private int current_frame_calculate_crossing;

    /**
     * Scratch points reused by every distanceCM call instead of allocating new ones.
     */
    private PointF pointF1 = new PointF();
    private PointF pointF2 = new PointF();

    /**
     * Pending detection armed by a button click and consumed by the next onBitmapCapture.
     */
    private int current_need_detect = kDetectNeedNone;
    private boolean onDoingAutoBladder = false;
    /**
     * Set by deserializeFromFile. onUnfreeze then discards the loaded state once and clears this
     * flag.
     */
    private boolean deserializedFromFile = false;
    /**
     * True when the state was loaded with file_pdu false; exposed through
     * isDeserializedFromFileImage.
     */
    private boolean deserializedFromFileImage = false;

    /**
     * Created lazily by getAutoBladderState or replaced by deserializeFromFile. Most methods use
     * it without a null check, so one of those must run first.
     */
    private AutoBladderState autoBladderState;

    /**
     * Kept private so an instance cannot exist without a listener, which almost every method
     * calls.
     */
    private VMAutoBladder(){

    }

    public VMAutoBladder(IHVMListener iVMAutoBladderListener) {
        this.listener = iVMAutoBladderListener;
    }

    ///////////////////////////////////接口/////////////////////////////////////
    public void serializeToPath(String saveDirPath){
        // Adds a separator only when missing, so both "dir" and "dir/" give
        // "dir/autobladder.serialize".
        String serializePath = saveDirPath.endsWith("/") ? saveDirPath : saveDirPath + "/";
        serializePath = serializePath.concat(kAutoBladderSerializeFileName);
        File file = new File(serializePath);
        try {
            if (!file.exists()){
                file.createNewFile();
            }

            // Writes the whole AutoBladderState with Java serialization, so it and every field it
            // holds must stay Serializable.
            try (FileOutputStream fos = new FileOutputStream(file.toString());
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                //将对象写入输出流
                oos.writeObject(autoBladderState);
                //关闭流
                oos.close();
                fos.close();
            }
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal that saving failed.
            LogUtils.d("AutoBladder", "Serialize auto bladder data to file fail!" + e.toString());
        }
    }

    public void  deserializeFromFile(String saveDirPath, boolean file_pdu){
        // Records whether the loaded data is an image (file_pdu false) before anything else runs.
        deserializedFromFileImage = !file_pdu;
        deserializedFromFile = true;
        // Resets first, so if the file is missing or unreadable the existing state is still left
        // cleared and both frames are unset.
        resetStates();
        String deserializePath = saveDirPath.endsWith("/") ? saveDirPath : saveDirPath + "/";
        deserializePath = deserializePath.concat(kAutoBladderSerializeFileName);
        File file = new File(deserializePath);
        try {
            if (file.exists()){
                try (FileInputStream fis = new FileInputStream(file.toString());
                     ObjectInputStream ois = new ObjectInputStream(fis)) {
                    //读取对象
                    autoBladderState = (AutoBladderState) ois.readObject();
                    // The loaded button visibility always follows file_pdu and overrides whatever
                    // was saved.
                    autoBladderState.showCrossingButton = file_pdu;
                    autoBladderState.showSlittingButton = file_pdu;
                    //关闭流
                    ois.close();
                    fis.close();
                }
            }
        } catch (Exception e) {
            // On failure autoBladderState stays the object that was just reset, or null if none
            // existed.
            LogUtils.d("AutoBladder", "DeSerialize auto bladder data from file fail!" + e.toString());
        }
    }

    /**
     * Applies a moved marker's position to the cell with the matching UUID, but only if that cell
     * already holds non-default millimetre offsets. Width/height cells and length cells are
     * checked in two separate chains, and the result is recalculated even when nothing matched.
     */
    public void onAutoBladderMeasureUnitPercentChange(UUID measureCellUUID, PercentPoint percentPoint){
        if (autoBladderState.cellWidth1.getUUID().compareTo(measureCellUUID) == 0 && !autoBladderState.cellWidth1.isPercentPointMMCenterOffsetXYDefault()){
            autoBladderState.cellWidth1.setPercentPoint(percentPoint.x, percentPoint.y);
            autoBladderState.cellWidth1.setPercentPointMMCenterOffsetXY(percentPoint.mmCenterOffsetX, percentPoint.mmCenterOffsetY);
        }else if (autoBladderState.cellWidth2.getUUID().compareTo(measureCellUUID) == 0 && !autoBladderState.cellWidth2.isPercentPointMMCenterOffsetXYDefault()){
            autoBladderState.cellWidth2.setPercentPoint(percentPoint.x, percentPoint.y);
            autoBladderState.cellWidth2.setPercentPointMMCenterOffsetXY(percentPoint.mmCenterOffsetX, percentPoint.mmCenterOffsetY);
        }else if (autoBladderState.cellHeight1.getUUID().compareTo(measureCellUUID) == 0 && !autoBladderState.cellHeight1.isPercentPointMMCenterOffsetXYDefault()){
            autoBladderState.cellHeight1.setPercentPoint(percentPoint.x, percentPoint.y);
            autoBladderState.cellHeight1.setPercentPointMMCenterOffsetXY(percentPoint.mmCenterOffsetX, percentPoint.mmCenterOffsetY);
        }else if (autoBladderState.cellHeight2.getUUID().compareTo(measureCellUUID) == 0 && !autoBladderState.cellHeight2.isPercentPointMMCenterOffsetXYDefault()){
            autoBladderState.cellHeight2.setPercentPoint(percentPoint.x, percentPoint.y);
            autoBladderState.cellHeight2.setPercentPointMMCenterOffsetXY(percentPoint.mmCenterOffsetX, percentPoint.mmCenterOffsetY);
        }

        if (autoBladderState.cellLength1.getUUID().compareTo(measureCellUUID) == 0 && !autoBladderState.cellLength1.isPercentPointMMCenterOffsetXYDefault()){
            autoBladderState.cellLength1.setPercentPoint(percentPoint.x, percentPoint.y);
            autoBladderState.cellLength1.setPercentPointMMCenterOffsetXY(percentPoint.mmCenterOffsetX, percentPoint.mmCenterOffsetY);
        }else if (autoBladderState.cellLength2.getUUID().compareTo(measureCellUUID) == 0 && !autoBladderState.cellLength2.isPercentPointMMCenterOffsetXYDefault()){
            autoBladderState.cellLength2.setPercentPoint(percentPoint.x, percentPoint.y);
            autoBladderState.cellLength2.setPercentPointMMCenterOffsetXY(percentPoint.mmCenterOffsetX, percentPoint.mmCenterOffsetY);
        }

        calculate();
    }

    public boolean isOnDoingAutoBladder() {
        return onDoingAutoBladder;
    }

    public void setOnDoingAutoBladder(boolean onDoingAutoBladder) {
        this.onDoingAutoBladder = onDoingAutoBladder;
    }

    public void onBitmapCapture(){
        // The pending kind is cleared before detection runs, so a later capture does not repeat
        // it.
        if (current_need_detect == kDetectNeedCrossing){
            current_need_detect = kDetectNeedNone;
            onCrossingCommand();
        } else if (current_need_detect == kDetectNeedSlitting){
            current_need_detect = kDetectNeedNone;
            onSplittingCommand();
        }
    }

    /**
     * Any other type returns -1, the same value as kFrameCalculateNotSet, so isValidFrame reports
     * it as invalid.
     */
    public int frameOfResult(int detectType){
        switch (detectType){
            case kDetectNeedCrossing:{
                return current_frame_calculate_crossing;
            }
            case kDetectNeedSlitting:{
                return current_frame_calculate_slitting;
            }
            default:{
                return -1;
            }
        }
    }

    /**
     * Only arms detection; the work happens when onBitmapCapture is next called.
     */
    public void onClickSplittingButton(){
        setOnDoingAutoBladder(true);
        current_need_detect = kDetectNeedSlitting;
    }

    public void onClickCrossingButton(){
        setOnDoingAutoBladder(true);
        current_need_detect = kDetectNeedCrossing;
    }

    public void onSplittingCommand() {
        Bitmap bitmap = listener.current_UltrasonicBitmap();
        // With no bitmap the pending detection is already consumed, and nothing is refreshed.
        if (bitmap == null){
            return;
        }
        byte[] grayArr = BitmapUtils.bitmapToGray(bitmap);
        // Width and height come from the same bitmap as the gray bytes, because detect needs them
        // to read the array.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // init is paired with the release at the end of the method. Both the found and not-found
        // paths reach that release.
        ControlStub.ControlStubInterface().getAutoBladderDetection().init();

        AutoBladderDetection.AutoBladderDetectionResult result = ControlStub.ControlStubInterface().getAutoBladderDetection().detect(grayArr,
                w,
                h,
                listener.current_B_UpDown_FlipMode(),
                listener.current_B_LeftRight_FlipMode());

        // A non-null result without have_result is treated the same as no result.
        if (result != null && result.have_result) {
            autoBladderState.haveSlitting = true;
            autoBladderState.currentState = 1;

            float deep = listener.current_HomeDeep().current_deep;
            float scale = listener.current_HomeDeep().scale;
            // Millimetres per image pixel: depth times 10, divided by image height and scale. For
            // example depth 12, image_height 600 and scale 1 give 120 / 600 = 0.2.
            float scaling = 10 * deep / listener.current_HomeDeep().image_height / scale;

            // Needs at least four points: the first two end the width and the next two end the
            // height.
            PercentPoint full_percent_point1 = result.percentPoints.get(0);
            PercentPoint full_percent_point2 = result.percentPoints.get(1);
            PercentPoint full_percent_point3 = result.percentPoints.get(2);
            PercentPoint full_percent_point4 = result.percentPoints.get(3);

            // Detector points are fractions of the bitmap, so they are multiplied by w and h
            // before being stored together with the bitmap size and scaling.
            autoBladderState.cellWidth1.setPercentPoint(full_percent_point1.x * w, full_percent_point1.y * h, w, h, scaling);
            autoBladderState.cellWidth2.setPercentPoint(full_percent_point2.x * w, full_percent_point2.y * h, w, h, scaling);
            autoBladderState.cellHeight1.setPercentPoint(full_percent_point3.x * w, full_percent_point3.y * h, w, h, scaling);
            autoBladderState.cellHeight2.setPercentPoint(full_percent_point4.x * w, full_percent_point4.y * h, w, h, scaling);

            int showUnit = listener.current_showUnit();
            autoBladderState.slittingShowUnit = showUnit;
            current_frame_calculate_slitting = listener.current_frame();
            // Keeps at most one result per frame. If crossing was taken on the same frame it loses
            // its frame, and also its unit when the unit matches. For example, both on frame 5
            // with unit 0 leave crossing frame -1 and crossingShowUnit -1.
            if (current_frame_calculate_crossing == current_frame_calculate_slitting){
                current_frame_calculate_crossing = kFrameCalculateNotSet;
                if (autoBladderState.slittingShowUnit == autoBladderState.crossingShowUnit){
                    autoBladderState.crossingShowUnit = kShowUnitNone;
                }
            }
            // Runs before the view flags are set; calculate also refreshes showResult.
            calculate();
            if (showUnit == 0){
                autoBladderState.showAutoBladderView = true;
            }else if (showUnit == 1){
                autoBladderState.showRightAutoBladderView = true;
            }
        }else {
            // When nothing is found, earlier slitting points and haveSlitting stay unchanged; only
            // the tip shows and the current unit's view is hidden.
            autoBladderState.showTipsAutoBladderNoFound = true;
            int showUnit = listener.current_showUnit();
            if (showUnit == 0){
                autoBladderState.showAutoBladderView = false;
            }else if (showUnit == 1){
                autoBladderState.showRightAutoBladderView = false;
            }
        }

        ControlStub.ControlStubInterface().getAutoBladderDetection().release();

        // Cleared and refreshed on both paths so the measuring indicator never stays on.
        autoBladderState.showMeasuring = false;
        listener.refresh_AutoBladder();
    }

    /**
     * Mirrors onSplittingCommand but calls detect2, uses two points for length, and sets
     * currentState 2.
     */
    public void onCrossingCommand() {
        Bitmap bitmap = listener.current_UltrasonicBitmap();
        if (bitmap == null){
            return;
        }
        byte[] grayArr = BitmapUtils.bitmapToGray(bitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        ControlStub.ControlStubInterface().getAutoBladderDetection().init();

        AutoBladderDetection.AutoBladderDetectionResult result = ControlStub.ControlStubInterface().getAutoBladderDetection().detect2(grayArr,
                w,
                h,
                listener.current_B_UpDown_FlipMode(),
                listener.current_B_LeftRight_FlipMode());

        if (result != null && result.have_result) {
            autoBladderState.haveCrossing = true;
            autoBladderState.currentState = 2;

            float deep = listener.current_HomeDeep().current_deep;
            float scale = listener.current_HomeDeep().scale;
            float scaling = 10 * deep / listener.current_HomeDeep().image_height / scale;

            PercentPoint full_percent_point1 = result.percentPoints.get(0);
            PercentPoint full_percent_point2 = result.percentPoints.get(1);

            autoBladderState.cellLength1.setPercentPoint(full_percent_point1.x * w, full_percent_point1.y * h, w, h, scaling);
            autoBladderState.cellLength2.setPercentPoint(full_percent_point2.x * w, full_percent_point2.y * h, w, h, scaling);

            int showUnit = listener.current_showUnit();
            autoBladderState.crossingShowUnit = showUnit;
            current_frame_calculate_crossing = listener.current_frame();
            // Same one-result-per-frame rule as in onSplittingCommand, here clearing the slitting
            // side.
            if (current_frame_calculate_slitting == current_frame_calculate_crossing){
                current_frame_calculate_slitting = kFrameCalculateNotSet;
                if (autoBladderState.slittingShowUnit == autoBladderState.crossingShowUnit){
                    autoBladderState.slittingShowUnit = kShowUnitNone;
                }
            }
            calculate();
            if (showUnit == 0){
                autoBladderState.showAutoBladderView = true;
            }else if (showUnit == 1){
                autoBladderState.showRightAutoBladderView = true;
            }
        }else {
            autoBladderState.showTipsAutoBladderNoFound = true;
            int showUnit = listener.current_showUnit();
            if (showUnit == 0){
                autoBladderState.showAutoBladderView = false;
            }else if (showUnit == 1){
                autoBladderState.showRightAutoBladderView = false;
            }
        }

        ControlStub.ControlStubInterface().getAutoBladderDetection().release();

        autoBladderState.showMeasuring = false;
        listener.refresh_AutoBladder();
    }

    public void refreshResult() {
        calculate();
    }

    /**
     * Safe before any state exists. The doing flag and both frames are reset even when
     * autoBladderState is null.
     */
    public void resetStates(){
        if (autoBladderState != null){
            autoBladderState.currentState = 0;
            autoBladderState.haveCrossing = false;
            autoBladderState.haveSlitting = false;
            autoBladderState.slittingShowUnit = kShowUnitNone;
            autoBladderState.crossingShowUnit = kShowUnitNone;
            autoBladderState.showAutoBladderView = false;
            autoBladderState.showRightAutoBladderView = false;

            autoBladderState.result.length = 0;
            autoBladderState.result.width = 0;
            autoBladderState.result.height = 0;
            autoBladderState.result.volume = 0;
            autoBladderState.showResult = false;

            autoBladderState.showMeasuring = false;

            // After a reset both detection buttons show again, and every cell returns to default
            // offsets, so later marker moves are ignored until new detection sets them.
            autoBladderState.showSlittingButton = true;
            autoBladderState.showCrossingButton = true;

            autoBladderState.cellHeight1.setPercentPointMMCenterOffsetXYDefault();
            autoBladderState.cellHeight2.setPercentPointMMCenterOffsetXYDefault();
            autoBladderState.cellLength1.setPercentPointMMCenterOffsetXYDefault();
            autoBladderState.cellLength2.setPercentPointMMCenterOffsetXYDefault();
            autoBladderState.cellWidth1.setPercentPointMMCenterOffsetXYDefault();
            autoBladderState.cellWidth2.setPercentPointMMCenterOffsetXYDefault();
        }
        setOnDoingAutoBladder(false);
        current_frame_calculate_crossing = kFrameCalculateNotSet;
        current_frame_calculate_slitting = kFrameCalculateNotSet;
    }

    public void onPlaybackIndex(int index){
        if (autoBladderState != null){
            int showUnit = listener.current_showUnit();
            // Leaves the view flags alone when the current unit holds neither result.
            if (showUnit != autoBladderState.crossingShowUnit && showUnit != autoBladderState.slittingShowUnit){
                return;
            }

            if (showUnit == 0){
                autoBladderState.showAutoBladderView = showOnPlayIndex(showUnit, index);
            }else if (showUnit == 1){
                autoBladderState.showRightAutoBladderView = showOnPlayIndex(showUnit, index);
            }
        }
    }

    /**
     * Returns whether a result belongs to this frame and unit, and sets currentState to match.
     * Example: slitting on frame 3, unit 0, and crossing on frame 8, unit 1. Index 3 on unit 0
     * gives state 1 and true. Index 3 on unit 1 gives false and leaves currentState unchanged.
     * Index 4 gives state 0 and false.
     */
    private boolean showOnPlayIndex(int showUnit, int index){
        if (current_frame_calculate_slitting == index || current_frame_calculate_crossing == index){
            if (showUnit == autoBladderState.slittingShowUnit && current_frame_calculate_slitting == index){
                autoBladderState.currentState = 1;
                return true;
            }else if (showUnit == autoBladderState.crossingShowUnit && current_frame_calculate_crossing == index){
                autoBladderState.currentState = 2;
                return true;
            }else {
                return false;
            }
        }else {
            autoBladderState.currentState = 0;
            return false;
        }
    }

    public boolean isValidFrame(int index){
        return index != kFrameCalculateNotSet;
    }

    public void onUnfreeze(){
        // Loaded results are discarded only on the first unfreeze after loading.
        if (deserializedFromFile){
            deserializedFromFile = false;
            setOnDoingAutoBladder(false);
            resetStates();
        }
        // Live images have no stored frames, so both frames are always cleared.
        current_frame_calculate_crossing = kFrameCalculateNotSet;
        current_frame_calculate_slitting = kFrameCalculateNotSet;

        if (autoBladderState != null){
            autoBladderState.currentState = 0;
            int showUnit = listener.current_showUnit();
            if (showUnit == 0){
                autoBladderState.showAutoBladderView = false;
            }else if (showUnit == 1){
                autoBladderState.showRightAutoBladderView = false;
            }

            // Only units equal to the current one are cleared, so a result recorded on the other
            // unit keeps its unit.
            if (autoBladderState.crossingShowUnit == showUnit){
                autoBladderState.crossingShowUnit = kShowUnitNone;
            }

            if (autoBladderState.slittingShowUnit == showUnit){
                autoBladderState.slittingShowUnit = kShowUnitNone;
            }
        }
    }

    public boolean isDeserializedFromFileImage() {
        return deserializedFromFileImage;
    }

    public void onResultLongPress(){
        // Long press toggles: if either close button shows, both are hidden; otherwise a close
        // button shows for each result that exists.
        if (autoBladderState.showCloseSlittingButton || autoBladderState.showCloseCrossingButton){
            autoBladderState.showCloseCrossingButton = false;
            autoBladderState.showCloseSlittingButton = false;
        }else {
            autoBladderState.showCloseCrossingButton = autoBladderState.haveCrossing;
            autoBladderState.showCloseSlittingButton = autoBladderState.haveSlitting;
        }
    }

    /**
     * Removes one result. currentState moves to the remaining result when it is on another unit,
     * or on the current frame of the same unit; with the same unit on another frame it is left
     * unchanged. The stored numbers in result are not cleared, only showResult is recomputed.
     */
    public void onResultClose(int detectType){
        if (detectType == kDetectNeedSlitting){
            autoBladderState.haveSlitting = false;
            current_frame_calculate_slitting = kFrameCalculateNotSet;
            if (autoBladderState.haveCrossing){
                if (autoBladderState.crossingShowUnit != autoBladderState.slittingShowUnit){
                    autoBladderState.currentState = 2;
                }else {
                    if (listener.current_frame() == current_frame_calculate_crossing){
                        autoBladderState.currentState = 2;
                    }
                }
            }else {
                autoBladderState.currentState = 0;
            }

            // The closed result's cells return to default offsets, so later marker moves for them
            // are ignored.
            autoBladderState.cellHeight1.setPercentPointMMCenterOffsetXYDefault();
            autoBladderState.cellHeight2.setPercentPointMMCenterOffsetXYDefault();
            autoBladderState.cellWidth1.setPercentPointMMCenterOffsetXYDefault();
            autoBladderState.cellWidth2.setPercentPointMMCenterOffsetXYDefault();
        }else if (detectType == kDetectNeedCrossing){
            autoBladderState.haveCrossing = false;
            current_frame_calculate_crossing = kFrameCalculateNotSet;
            if (autoBladderState.haveSlitting){
                if (autoBladderState.crossingShowUnit != autoBladderState.slittingShowUnit){
                    autoBladderState.currentState = 1;
                }else {
                    if (listener.current_frame() == current_frame_calculate_slitting){
                        autoBladderState.currentState = 1;
                    }
                }
            }else {
                autoBladderState.currentState = 0;
            }

            autoBladderState.cellLength1.setPercentPointMMCenterOffsetXYDefault();
            autoBladderState.cellLength2.setPercentPointMMCenterOffsetXYDefault();
        }

        autoBladderState.showCloseCrossingButton = false;
        autoBladderState.showCloseSlittingButton = false;

        autoBladderState.showResult = autoBladderState.haveCrossing || autoBladderState.haveSlitting;
    }

    public AutoBladderState getAutoBladderState() {
        // Created on first access so callers always receive a non-null state.
        if (autoBladderState == null){
            autoBladderState = new AutoBladderState();
        }
        return autoBladderState;
    }

    ///////////////////////////////////实现/////////////////////////////////////

    /**
     * 计算测量结果
     */
    private void calculate() {
        if (autoBladderState != null){
            // Each dimension is recomputed only while its result exists, so a closed result keeps
            // its last value.
            if (autoBladderState.haveSlitting){
                autoBladderState.result.width = distanceCM(autoBladderState.cellWidth1, autoBladderState.cellWidth2);
                autoBladderState.result.height = distanceCM(autoBladderState.cellHeight1, autoBladderState.cellHeight2);
            }
            if (autoBladderState.haveCrossing){
                autoBladderState.result.length = distanceCM(autoBladderState.cellLength1, autoBladderState.cellLength2);
            }
            if (autoBladderState.haveSlitting && autoBladderState.haveCrossing){
                // The setting must parse as a number, or Double.parseDouble throws
                // NumberFormatException. Example: length 10, width 8, height 6 and factor 0.5 give
                // 240.
                String factor = CommonSettings.getAutoBladderVolumeFactor();
                autoBladderState.result.volume = autoBladderState.result.length * autoBladderState.result.width * autoBladderState.result.height * Double.parseDouble(factor);

                // Runs on every recalculation with both results present, including each marker
                // move, overwriting the saved report file.
                saveResultForReport(listener.current_Patient_ID(), listener.doctor_ID_For_Current_Patient_ID());
            }
            autoBladderState.showResult = autoBladderState.haveCrossing || autoBladderState.haveSlitting;
        }
    }

    /**
     * 计算两点之间的距离 单位cm
     */
    private double distanceCM(MeasureCell measureCell1, MeasureCell measureCell2){
        float imageDisplayViewHeight = listener.current_HomeDeep().container_height;
        float imageDisplayViewWidth = listener.current_HomeDeep().container_width;

        float deep = listener.current_HomeDeep().current_deep;
        float actualVisibleHeightMM = 10 * deep;
        float scale = listener.current_HomeDeep().scale;
        // Same millimetres-per-pixel factor as in the detection methods, but applied to the
        // display container size.
        float scaling = actualVisibleHeightMM / listener.current_HomeDeep().image_height / scale;

        float centerX = imageDisplayViewWidth / 2;
        float centerY = imageDisplayViewHeight / 2;

        PercentPoint pp1 =  measureCell1.getPercentPoint();
        PercentPoint pp2 =  measureCell2.getPercentPoint();

        // Only the first point's mode is checked, and the second point is read the same way. With
        // offsets the points sit relative to the view centre. For example, offsets of -10 and 10
        // mm at scaling 0.2 place them 100 px apart, which gives 100 × 0.2 / 10 = 2.0 cm.
        if (pp1.mmCenterOffset()){
            pointF1.set(centerX + pp1.mmCenterOffsetX / scaling, centerY + pp1.mmCenterOffsetY / scaling);
            pointF2.set(centerX + pp2.mmCenterOffsetX / scaling, centerY + pp2.mmCenterOffsetY / scaling);
        }else {
            // Without offsets the stored fractions are multiplied by the container size.
            pointF1.set(pp1.x * imageDisplayViewWidth, pp1.y * imageDisplayViewHeight);
            pointF2.set(pp2.x * imageDisplayViewWidth, pp2.y * imageDisplayViewHeight);
        }

        float pixel = MathUtil.distance4PointF(pointF1, pointF2);
        // Pixels times scaling give millimetres, and dividing by 10 gives centimetres.
        double distanceCM = (double) pixel * scaling / 10.0;
        return distanceCM;
    }

    private void saveResultForReport(String patientID, String doctorID){
        // Nothing is written without both IDs or without a logged-in doctor.
        if (patientID == null || patientID.isEmpty() || doctorID == null || doctorID.isEmpty()){
            return;
        }
        if (!DoctorManager.getInstance().hasLoggedIn()) {
            return;
        }

        String path = StorageManager.getInstance().filePathForCurrentPatient(patientID, doctorID);
        // Appended with no separator, so the patient path must already end with one.
        String filePath = path + "autobladder.result";
        FileOptUtils.writeTxt(filePath, new Gson().toJson(autoBladderState.result));
    }
}
