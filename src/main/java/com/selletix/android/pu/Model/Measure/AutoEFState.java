/*
 * Serializable view state for the automatic EF screen: the current editing step plus public layout
 * flags, a progress value and a resource id. The copy constructor lets callers take an independent
 * snapshot of a state.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;

public class AutoEFState implements Serializable {
    public static final long serialVersionUID = 19820100L;

    /**
     * Editing steps; new states start at NotReady, and nothing in this class moves between steps.
     */
    public enum EditingStepAutoEF {
        NotReady,
        UpdatingED, //正在更新ED
        UpdatingES, //正在更新ES
        Done, //结束更新
    };

    public EditingStepAutoEF currentEditingStep = EditingStepAutoEF.NotReady;

    //布局
    public boolean showEditButton; //显示编辑按钮
    /**
     * Like every other primitive field, these default to false or 0 in the no-argument
     * constructor.
     */
    public boolean editMode; //编辑状态
    public boolean showResults; //显示测量结果
    public boolean showTips; //显示提示
    public int currrentTipID; //当前的tip id
    public boolean showQualityView;
    public boolean showAutoEFView;
    public boolean showFullscreenDialog; //显示全屏覆盖
    public boolean showCalculateButton; //显示计算按钮
    public boolean showUpdateEDButton; //显示更新ED按钮
    public boolean showUpdateESButton; //显示更新ES按钮
    public boolean showAlertDialog;

    public boolean manual_draw_mode;
    public int progress;
    public boolean showProgress;
    public int lockScreenTipResId;

    public AutoEFState(){

    }
    /**
     * Copies each field one by one. All fields are primitives or the enum, so the copy shares
     * nothing mutable with s. A field added to the class stays at its default here unless it is
     * also copied. A null s throws.
     */
    public AutoEFState(AutoEFState s){
        currentEditingStep = s.currentEditingStep;

        //布局
        showEditButton = s.showEditButton;
        editMode  = s.editMode;
        showResults  = s.showResults;
        showTips = s.showTips;
        currrentTipID = s.currrentTipID;
        showQualityView = s.showQualityView;
        showAutoEFView = s.showAutoEFView;
        showFullscreenDialog = s.showFullscreenDialog;
        showCalculateButton = s.showCalculateButton;
        showUpdateEDButton = s.showUpdateEDButton;
        showUpdateESButton = s.showUpdateESButton;
        showAlertDialog = s.showAlertDialog;

        manual_draw_mode = s.manual_draw_mode;
        progress = s.progress;
        showProgress = s.showProgress;
        lockScreenTipResId = s.lockScreenTipResId;

    }

}
