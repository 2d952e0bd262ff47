package com.selletix.android.pu.ViewModel.Home;

import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.usimage.pixelanalysislib.PixelAnalysisLib;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class VMMeasurement {
    private int current_measure_index;//当前的索引
    public int measure_index;//每次measure的索引值

    private List<MeasureColorVelocity> measureColorVelocities = new ArrayList<>();
    private List<PUMeasureResult> measureResults = new  ArrayList<>();

    private int current_package_index = -1;
    private int current_measure_item_index = -1;
    private int current_measure_cell_index = -1;
    private int current_measureid = -1;

    private UUID currentUUID = UUID.randomUUID();
    private boolean generated_measure_calculated = false;//生成测量结果是否调用了计算的方法
    //volums flow 的血管直径记录
    private Double volumeFlow_vesselDiam = Double.NaN;
    //OB中的BPD与AC记录
    private Double ob_BPD = Double.NaN ;
    private Double ob_AC = Double.NaN ;
    //OB是否进行了修改BPD与AC
    private boolean ob_BPD_changed = false;
    private boolean ob_AC_changed = false;
    //eamp与aamp
    private Double eamp = Double.NaN;
    private Double aamp = Double.NaN;
    private Double lad = Double.NaN;
    private Double aod = Double.NaN;

    private boolean need_screenshot = false;

    private LaborMeasureManager laborMeasureManager = new LaborMeasureManager();

    private int[] upContour = null;
    int[] pos = null;
    private int[] upContourVolumeFlow = null;
    private int[] meanContourVolumeFlow = null;
    private int[] posVolumeFlow = null;

    private MeasureDiaphragmRange newMeasureDiaphragmRange(int index){
        MeasureDiaphragmRange measureDiaphragmRange = new MeasureDiaphragmRange();
        measureDiaphragmRange.setIndex(index);
        // listener must already be set, since the constructor is the only place that assigns it.
        measureDiaphragmRange.setCurrent_showUnit(listener.current_showUnit());
        return measureDiaphragmRange;
    }
    private PUMeasureResult getCurrentPUMeasureResult(){
        PUMeasureResult measureResult = null;
        for(PUMeasureResult mr : measureResults){
            // There is no break, so if several results share measure_index, the last one wins;
            // returns null when none match.
            if(mr.getIndex() == measure_index){        measureResult = mr;    }
        }
        return measureResult;
    }
    public void onMeasurePackage(int pIndex,int iIndex,int cIndex,boolean right){
        onIMTAuto();
        listener.updateVolumeFlowSelectView(false);
        listener.showHipExchangeButton(false);
        if(right){        onRightMeasurePackage(pIndex,iIndex,cIndex);    }
        else {        onLeftMeasurePackage(pIndex,iIndex,cIndex);    }

        current_measure_index = measure_index;
        current_package_index = pIndex;
        current_measure_item_index = iIndex;
        current_measure_cell_index = cIndex;

        generated_measure_calculated  = false;

        // Reset to -1 so that no earlier measurement id carries over into the newly chosen package
        // item.
        current_measureid = -1;
    }
    public void onMeasureUnitAngleChange(UUID uuid,int angle,boolean auto_angle){
        boolean find = false;
        for (MeasureColorVelocity mcv : measureColorVelocities) {
            if(mcv.getMeasureCell1().getUUID().compareTo(uuid) == 0){
                int angel = angle;
                // The stored angle is clamped only for automatic angles; a manual angle is kept as
                // given.
                if(auto_angle){
                    if(angle > 80){ angel = 80;}
                    if(angle < -80){ angel = -80;}
                }
                mcv.setAngle(angel);
                find = true;
            }
            if(find){
                current_measure_index = mcv.index();
                this.currentUUID = mcv.uuid();
                for (PUMeasureResult mreueslt : measureResults) {
                    if(mreueslt.getIndex() == mcv.index()){
                        // The matching result must hold at least two cells: index 0 takes the
                        // angle and index 1 the speed.
                        PUMeasureResultCell angleCell = mreueslt.getMeasureResultCells().get(0);
                        angleCell.setMeasureUUID(currentUUID);
                        // The shown angle is always clamped to -80..80, whatever auto_angle is;
                        // e.g. 95 is shown as 80 and -90 as -80.
                        angleCell.setResultValue(angle > 80  ? 80 : (angle >= -80 ? angle : -80));
                        PUMeasureResultCell speedCell = mreueslt.getMeasureResultCells().get(1);
                        speedCell.setMeasureUUID(currentUUID);
                        speedCell.setResultValue(this.speed(mcv));
                        break;
                    }
                }

                // Only the first velocity measurement with this UUID is changed; later ones are
                // not visited.
                return;
            }
        }
    }

    IHVMListener listener;
    public VMMeasurement(IHVMListener listener){
        super();
        this.listener = listener;
        PixelAnalysisLib.SetAutoTracePara(4);
    }
}
