package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VMMeasurement {
    private int current_measure_index;
    private List<PUMeasureResult> measureResults = new ArrayList<>();
    private Double lad;
    private Double aod;

    /**
     * Recomputes the derived cells of the result whose index equals current_measure_index and
     * clears its recalled and selected flags; other results are untouched.
     */
    private void calculateOtherCurrentResult(){
        PUMeasureResult pumr = null; //get current index MeasureResult
        // With several results on the same index, the last one in the list wins.
        for (PUMeasureResult pr : measureResults)
            if (pr.getIndex() == current_measure_index)
                pumr = pr;

        // No result for the current index leaves everything unchanged.
        if (pumr == null) return;
        pumr.setRecalled(false);
        pumr.setSelected(false);

        double HR;

        switch(pumr.getMeasureID()) {
            case 108012:
                // Double.MIN_VALUE marks an unset value here; if either input is unset, the ratio
                // is set to the same marker instead of being divided.
                if (getMeasureResultCellsValue(current_measure_index,"measures_m_aod") == Double.MIN_VALUE||
                        getMeasureResultCellsValue(current_measure_index,"measures_m_lad") == Double.MIN_VALUE)
                    setMeasureResultCellsValue(current_measure_index,"measures_m_lad_Division_aod", Double.MIN_VALUE);
                else
                    setMeasureResultCellsValue(current_measure_index,"measures_m_lad_Division_aod",
                            getMeasureResultCellsValue(current_measure_index,"measures_m_lad") /
                                    getMeasureResultCellsValue(current_measure_index, "measures_m_aod"));
                break;
            case 108005://左心室功能     Cube
                calculateResult_LeftVentricle_Cube(pumr);
                break;
            case 108004: //左心室功能 GIBSON
                calculateResult_LeftVentricle_Gibson(pumr);
                break;
            case 108006: //左心室功能  Teich
                calculateResult_LeftVentricle_Teichholz(pumr);
                break;

            case 107007:
            case 108063:
                double ipsd = pumr.getMeasureResultCells().get(0).getResultValue();
                double lvpsd = pumr.getMeasureResultCells().get(1).getResultValue();

                pumr.getMeasureResultCells().get(0).setResultValue(ipsd);
                pumr.getMeasureResultCells().get(1).setResultValue(lvpsd);

                // A zero cell 1 makes this Infinity or NaN rather than throwing.
                pumr.getMeasureResultCells().get(2).setResultValue(ipsd / lvpsd);
                break;

            case 108050:  //Modified Simpson's biplane(双向)
                calculateResult_BSimpsonSP(pumr);
                break;
            case 108102:  //Biplane Modified Simpson
                calculateResult_BSimpsonSPTrace(pumr);
                break;
            case 108051: //Biplane Teichholz
                calculateResult_BTeichholz(pumr);
                break;

            case 108013:
                // lad and aod persist between calls, so this ratio pairs the new value with
                // whatever the other measurement stored earlier.
                lad = getMeasureResultCellsValue(current_measure_index, "measures_m_lad");
                // The ratio is written only once the other value is not NaN.
                if (!Double.isNaN(aod.doubleValue()))
                    setMeasureResultCellsValue(current_measure_index, "measures_m_lad_Division_aod", lad / aod);
                break;
            case 108014:
                aod = getMeasureResultCellsValue(current_measure_index, "measures_m_aod");
                if (!Double.isNaN(lad.doubleValue()))
                    setMeasureResultCellsValue(current_measure_index, "measures_m_lad_Division_aod", lad / aod);
                break;

            case 108054:
                if (getMeasureResultCellsValue(current_measure_index, "measures_b_mv_aod") == Double.MIN_VALUE ||
                        getMeasureResultCellsValue(current_measure_index,"measures_b_mv_lad") == Double.MIN_VALUE)
                    setMeasureResultCellsValue(current_measure_index,"measures_b_mv_laao", Double.MIN_VALUE);
                else
                    setMeasureResultCellsValue(current_measure_index,"measures_b_mv_laao",
                            getMeasureResultCellsValue(current_measure_index,"measures_b_mv_lad") / getMeasureResultCellsValue(current_measure_index,"measures_b_mv_aod"));
                break;

            case 108059: //LVM - Cubed
                calculateResult_BLVMs_Cube(pumr);
                break;
            case 108060: //LVM - Area-Length
                calculateResult_BLVMs_AL(pumr);
                break;
            case  108061: //LVM - Teich
                calculateResult_BLVMs_TE(pumr);
                break;

            case 108037: //心率
            case 108027: //心率
                HR = pumr.getMeasureResultCells().get(0).getResultValue();
                // 60 divided by cell 0, truncated to int for display, e.g. 0.75 gives 80 bpm and
                // 0.7 gives 85 bpm.
                HR = 60 / HR;
                pumr.getMeasureResultCells().get(1).setCalculatedValue(String.format(Locale.ENGLISH,"%d %s",(int)HR,"bpm"));
                break;
            case 108030: //血流画面的二尖瓣口面积（qs.D1.D1）Dt
                double lvot_diameter = pumr.getMeasureResultCells().get(0).getResultValue();
                double lvot_vti = pumr.getMeasureResultCells().get(1).getResultValue();
                double mv_vti = pumr.getMeasureResultCells().get(2).getResultValue();
                // Computed before the checks below and used only if they pass. Absolute values
                // make the VTI signs irrelevant, e.g. diameter 2, LVOT VTI 20, MV VTI 10 gives
                // about 6.28.
                double aove = Math.abs(lvot_vti) * Math.PI * lvot_diameter * lvot_diameter / Math.abs(mv_vti) / 4;

                // Any unset input clears the invalid flag and stores the marker, so nothing is
                // shown.
                if (lvot_diameter == Double.MIN_VALUE || lvot_vti == Double.MIN_VALUE || mv_vti == Double.MIN_VALUE){
                    pumr.getMeasureResultCells().get(3).setIsInvalideCalculated(false); //显示之前有设置 是无效计算时不能显示
                    pumr.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
                    return;
                }
                // A zero input flags the cell with a message key and keeps its previous value;
                // only the first zero found is reported.
                if (lvot_diameter == 0 ) {
                    pumr.getMeasureResultCells().get(3).setIsInvalideCalculated(true);
                    pumr.getMeasureResultCells().get(3).setInvalidCalculatedStringKey("measure_result_need_lvot_diam");
                    return;
                }
                if (lvot_vti == 0) {
                    pumr.getMeasureResultCells().get(3).setIsInvalideCalculated(true);
                    pumr.getMeasureResultCells().get(3).setInvalidCalculatedStringKey("measure_result_need_lvot_vti");
                    return;
                }
                if (mv_vti == 0) {
                    pumr.getMeasureResultCells().get(3).setIsInvalideCalculated(true);
                    pumr.getMeasureResultCells().get(3).setInvalidCalculatedStringKey("measure_result_need_mv_vti");
                    return;
                }
                pumr.getMeasureResultCells().get(3).setIsInvalideCalculated(false);
                pumr.getMeasureResultCells().get(3).setResultValue(aove);
                pumr.getMeasureResultCells().get(3).setCalculatedValue(String.format(Locale.ENGLISH,"%.2f %s",aove,"cm\u00b2"));
                break;

            case 108049:
                PUMeasureResultCell rcE = pumr.getMeasureResultCells().get(0);
                PUMeasureResultCell rcA = pumr.getMeasureResultCells().get(1);
                PUMeasureResultCell rcD = pumr.getMeasureResultCells().get(2);

                // Any unset input stores the marker instead of a ratio.
                if (rcA.resultValueNotSet() || rcE.resultValueNotSet() || rcD.resultValueNotSet()){
                    pumr.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
                }else {
                    double em2 = rcE.getResultValue();
                    double am3 = rcA.getResultValue();
                    double dm4 = rcD.getResultValue();

                    double rs;

                    // e.g. (0.8 + 0.6) / 0.7 = 2.0; a zero D gives Infinity or NaN.
                    rs = (am3 + em2) / dm4;
                    pumr.getMeasureResultCells().get(3).setResultValue(rs);
                }
                break;

            case 108041: //主动脉瓣口面积（Dt)
                double aod_diameter = pumr.getMeasureResultCells().get(0).getResultValue();
                // e.g. a diameter of 50 gives 4 * 2500 / 10000 = 1.0.
                double aod_aove = 4 * aod_diameter * aod_diameter / 10000;
                pumr.getMeasureResultCells().get(1).setResultValue(aod_aove);
                break;

            default:
                break;
        }

    }
}
