/*
 * Serializable snapshot of the automatic bladder screen, kept as public fields that callers read
 * and write directly. It holds a top-level state code, layout flags, six measurement cells and the
 * current three-axis result.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;

public class AutoBladderState implements Serializable {
    /**
     * Changing this id makes instances serialized under the old id fail to deserialize.
     */
    public static final long serialVersionUID = 19820101L;

    //顶层状态
    public int currentState = State_None;
    /**
     * currentState takes one of these three codes and starts at State_None.
     */
    public final static int State_None = 0;
    public final static int State_Slitting = 1;
    public final static int State_Crossing = 2;

    //布局
    public boolean showCrossingButton = true;
    /**
     * Both buttons start visible, neither crossing nor slitting is present yet, and both show
     * units start at -1.
     */
    public boolean showSlittingButton = true;
    public boolean haveCrossing = false;
    public boolean haveSlitting = false;
    public int crossingShowUnit = -1;
    public int slittingShowUnit = -1;
    public boolean showResult = false;
    public boolean showAutoBladderView = false;
    public boolean showRightAutoBladderView = false;

    /**
     * Two cells per axis for length, width and height; each new MeasureCell draws its own random
     * UUID.
     */
    public MeasureCell cellLength1 = new MeasureCell();
    public MeasureCell cellLength2 = new MeasureCell();
    public MeasureCell cellWidth1 = new MeasureCell();
    public MeasureCell cellWidth2 = new MeasureCell();
    public MeasureCell cellHeight1 = new MeasureCell();
    public MeasureCell cellHeight2 = new MeasureCell();

    //当前测量结果
    public ThreeAxialMeasureResult result = new ThreeAxialMeasureResult();

    public boolean showMeasuring = false;
    public boolean showTipsAutoBladderNoFound = false;
    public boolean showCloseSlittingButton = false;
    public boolean showCloseCrossingButton = false;

}
