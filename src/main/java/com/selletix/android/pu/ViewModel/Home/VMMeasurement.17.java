package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Home.PUDVelocity;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.OBCalculateHelper;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureItemCell;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * 测量
 */
public class VMMeasurement {

    IHVMListener listener;
    private List<PUMeasureResult> measureResults = new ArrayList<>();

    /**
     * 当前测量item 序号
     */
    public int measure_index;
    /**
     * 当前 测量cell 索引
     */
    private int current_measure_cell_index = -1;

    /**
     * 当前测量 index
     */
    private int current_measure_index;


    /**
     * 测量 多普勒模式 数据计算
     */
    private double _traceMVVmax;
    private double _traceMVPGmax;
    private double _traceMVVmean;
    private double _traceMVPGmean;
    private double _traceAccT;
    private double _traceVTI;
    private double _traceTime;
    private double _tracePHT;

    private Double ob_BPD;
    private Double ob_AC;


    /**
     * 加速度
     */
    private double acceleration(MeasureLine mLine) {
        // Y positions are fractions from the top. Heights are taken from the bottom, scaled to
        // cm/s, then shifted so the baseline reads 0. With max 80, baseIndex 3 and y 0.25: 60 -
        // 4*10 = 20 cm/s.
        float yDeep = listener.current_HomeDeep().container_height;
        float viewWidth = listener.current_HomeDeep().container_width;
        float max_value = listener.current_HomeSampleGatePW().max_value_cms;
        int baseIndex = listener.current_HomeSampleGatePW().baseline_index;

        float aL = yDeep - (mLine.getMeasureCell1().getPercentPoint().y * yDeep);
        float aLHeight = aL * max_value / yDeep;
        float aCm = aLHeight - (baseIndex + 1) * (max_value / 8);

        float bL = yDeep - (mLine.getMeasureCell2().getPercentPoint().y * yDeep);
        float bLHeight = bL * max_value / yDeep;
        float bCm = bLHeight - (baseIndex + 1) * (max_value / 8);


        int prf = listener.current_HomeSampleGatePW().prf;
        PUDVelocity mVel = listener.current_PUDVelocity();
        int mDVelIndex = 1;
        if (!mVel.supported_d_velocities.isEmpty()) {
            // The factor is truncated to an int and clamped to at least 1 below, so the DPS
            // divisor is never zero.
            mDVelIndex = (int) (prf * mVel.supported_d_velocities.get(mVel.current_d_velocity_index).floatValue());
        }

        mDVelIndex = (mDVelIndex >= 1) ? mDVelIndex : 1;

        float _x1 = mLine.getMeasureCell1().getPercentPoint().x;
        float _x2 = mLine.getMeasureCell2().getPercentPoint().x;

        // This block must stay in step with getPWDPerS, which repeats the same scale.
        double pixWfH = 1f * viewWidth * 2 / (1600);

        double DPS = pixWfH / (mDVelIndex * (1 / (double) prf));

        // With viewWidth 800 (pixWfH 1.0), prf 4000 and mDVelIndex 40, DPS is 100, so dx 0.25
        // gives 800*0.25/100 = 2.
        double timeMS = viewWidth * Math.abs(_x1 - _x2) / DPS;//测量时间
        double value = (bCm - aCm) / timeMS;


        // Flip mode only negates the sign. The magnitude is unchanged.
        if (listener.current_PW_UpDown_FlipMode())
            value = -(bCm - aCm) / timeMS;
        return value;
    }


    /**
     * Reads from the human or vet store depending on mode. A bsa of 0 makes the cube indices show
     * the need-bsa message instead of a value.
     */
    private double current_patient_bsa() {
        String pid = HumanVetManager.getInstance().currentPatientUUID();
        return HumanVetManager.getInstance().isCurrentHumanMode() ?
                PatientManager.getInstance().getPatient(pid).bsa :
                VetManager.getInstance().getVet(pid).bsa;
    }

    private double current_patient_hr() {
        String pid = HumanVetManager.getInstance().currentPatientUUID();
        return HumanVetManager.getInstance().isCurrentHumanMode() ?
                PatientManager.getInstance().getPatient(pid).hr :
                VetManager.getInstance().getVet(pid).hr;
    }


    /**
     * Fills the _trace* fields from one trace. Y values are screen fractions from the top and x
     * values are fractions of the view width.
     */
    public void calcDVTI(MeasureTrace measureTrace) {
        float viewWidth = listener.current_HomeDeep().container_width;
        double DPS = getPWDPerS();
        List<PercentPoint> tracePoints = measureTrace.getTracePoints();
        // With fewer than 2 points, velocities, gradients and VTI are zeroed. _traceTime,
        // _traceAccT and _tracePHT keep their previous values.
        if (tracePoints.size() < 2) {
            _traceMVVmax = 0;
            _traceMVPGmax = 0;
            _traceMVVmean = 0;
            _traceMVPGmean = 0;
            _traceVTI = 0;
            return;
        }
        //描记时长
        int typeW = tracePoints.size();
        // Duration spans the first and last points in trace order, not the min and max x.
        _traceTime = viewWidth * Math.abs(tracePoints.get(0).x - tracePoints.get(typeW - 1).x) / DPS;
        //计算平均流速

        double total = 0;
        for (int i = 0; i < tracePoints.size(); i++) {
            // Averaging fractions before conversion is fine because speedCMperSecond is linear, so
            // the result equals the mean of the speeds.
            total += tracePoints.get(i).y;
        }
        //均值
        float mValue = (float) (total * 1d / tracePoints.size());

        //计算峰值脚标
        float minValue = tracePoints.get(0).y;
        float maxValue = tracePoints.get(0).y;
        int indexMax = 0;
        int indexMin = 0;
        for (int i = 0; i < tracePoints.size(); i++) {

            if (tracePoints.get(i).y < minValue) {

                minValue = tracePoints.get(i).y;
                indexMin = i;

            }
            if (tracePoints.get(i).y > maxValue) {
                maxValue = tracePoints.get(i).y;
                indexMax = i;
            }
        }

        float yDeep = listener.current_HomeDeep().container_height;
        int baseIndex = listener.current_HomeSampleGatePW().baseline_index;

        //基线位置（百分比）
        float bili = 8f - (baseIndex + 1);
        bili /= 8f;

        float maxOffset = maxValue - bili;
        float minOffset = bili - minValue;

        //取偏离基线更远的峰值
        boolean minIsPeak = Math.abs(maxOffset) < Math.abs(minOffset);
        if (minIsPeak) {
            // From here on indexMax holds the chosen peak, whichever side it is on.
            indexMax = indexMin;
        }


        //加速时间
        _traceAccT = viewWidth * Math.abs(tracePoints.get(0).x - tracePoints.get(indexMax).x) / DPS;


        //PHT
        int indexPHT = -1;
        // Needs more than 3 points and at least one point after the peak. Otherwise indexPHT stays
        // -1 and PHT becomes 0.
        if (tracePoints.size() > 3 && indexMax + 1 < tracePoints.size()) {
            // If no later point reaches the threshold, the point right after the peak is used.
            indexPHT = indexMax + 1;
            // Simplifies to |peak - bili| / sqrt(2). This is the distance at which velocity has
            // dropped to peak/sqrt(2), where a v-squared gradient halves. With bili 0.5 and peak
            // 0.1, the threshold is 0.4/1.414 = 0.283.
            float mHeight = (float) ((bili * (Math.sqrt(2) - 1) + tracePoints.get(indexMax).y) / Math.sqrt(2));
            mHeight = Math.abs(mHeight - bili);
            for (int i = indexMax + 1; i < tracePoints.size(); i++) {
                if (Math.abs(tracePoints.get(i).y - bili) <= mHeight) {
                    indexPHT = i;
                    break;
                }
            }
        }

        float _PWHalfLengthX = 0;
        //判断index是否越界
        if (indexMax >= 0 && indexMax < tracePoints.size() && indexPHT >= 0 && indexPHT < tracePoints.size()) {

            _PWHalfLengthX = Math.abs(tracePoints.get(indexMax).x - tracePoints.get(indexPHT).x);

        }
        _tracePHT = viewWidth * _PWHalfLengthX / DPS;

        //峰值流速
        _traceMVVmax = speedCMperSecond(minIsPeak ? minValue : maxValue);
        _traceMVPGmax = CalPressure(_traceMVVmax);

        //平均流速
        _traceMVVmean = speedCMperSecond(mValue);
        _traceMVPGmean = CalPressure(_traceMVVmean);

        // Mean velocity times duration, made non-negative.
        _traceVTI = Math.abs(_traceTime * _traceMVVmean);


    }


    /**
     * 将Y轴百分比位置转换成相对基线的速度 cm/s
     */
    private double speedCMperSecond(float yDEpth) {

        // Takes the fraction from the top and returns signed cm/s relative to the baseline. It
        // uses the same conversion as acceleration.
        float yDeep = listener.current_HomeDeep().container_height;

        float max_value = listener.current_HomeSampleGatePW().max_value_cms;

        float yFlip = yDeep - yDEpth * yDeep;

        float yFlipCM = max_value * yFlip / yDeep;
        int baseIndex = listener.current_HomeSampleGatePW().baseline_index;
        yFlipCM = yFlipCM - (baseIndex + 1) * (max_value / 8f);


        return yFlipCM;


    }

    /**
     * Horizontal pixels per time unit for the PW sweep: pixWfH * prf / mDVelIndex. mDVelIndex is
     * clamped to at least 1.
     */
    private double getPWDPerS() {

        float yDeep = listener.current_HomeDeep().container_height;
        float viewWidth = listener.current_HomeDeep().container_width;

        int prf = listener.current_HomeSampleGatePW().prf;
        PUDVelocity mVel = listener.current_PUDVelocity();
        int mDVelIndex = 1;
        if (!mVel.supported_d_velocities.isEmpty()) {
            mDVelIndex = (int) (prf * mVel.supported_d_velocities.get(mVel.current_d_velocity_index).floatValue());
        }

        mDVelIndex = (mDVelIndex >= 1) ? mDVelIndex : 1;


        double pixWfH = 1f * viewWidth * 2 / (1600);

        double DPS = pixWfH / (mDVelIndex * (1 / (double) prf));

        return DPS;
    }

    private boolean mcellAllMeasured(int index) {
        // Uses the first result whose getIndex matches. Returns false if none matches.
        boolean allMeasured = false;
        for (PUMeasureResult result : measureResults) {
            if (result.getIndex() == index) {
                return result.haveBeenMeasured();
            }
        }
        return allMeasured;
    }

    private boolean cellAllNotMeasured(int index) {
        boolean allMeasured = true;
        // Here index is a list position, not getIndex. An empty cell list returns true.
        List<PUMeasureResultCell> resultCells = measureResults.get(index).getMeasureResultCells();
        for (PUMeasureResultCell cell : resultCells) {
            if (!cell.resultValueNotSet()) {
                return false;
            }
        }
        return allMeasured;
    }

    private boolean nextCellMeasured(PUMeasureResult mResult, int currentCellIndex) {
        // Looks at the cell at exactly the given position. Calculated cells never count as
        // measured.
        PUMeasureResultCell nextCell = mResult.getMeasureResultCells().get(currentCellIndex);
        return !nextCell.isCalculatedItem() && !nextCell.resultValueNotSet();
    }

    private boolean autoGenerateNextMeasureItem(PUMeasureResult mResult, int cellCount, int currentCellIndex) {
        // True only when the current item is the selected one, a later cell exists, and the given
        // cell is not yet measured.
        return current_measure_index == measure_index &&
                current_measure_cell_index < cellCount - 1 &&
                !nextCellMeasured(mResult, currentCellIndex);
    }


    /**
     * cell 中 value 是否刷新过
     *
     * @return true or false
     */
    private boolean currentMCellMeasures(PUMeasureItem item, PUMeasureItemCell cell) {

        PUMeasureResult mResult = null;
        // Matches by resource key when the result has a non-empty key, otherwise by numeric id.
        // The loop does not stop, so the last match wins.
        for (PUMeasureResult result : measureResults) {
            if (result.getMeasureNameResourceKey() != null && result.getMeasureNameResourceKey() != "") {
                if (result.getMeasureNameResourceKey() == item.measure_name_res_key) {
                    mResult = result;
                }
            } else {
                if (result.getMeasureNameResourceID() == item.measure_name_res_id) {
                    mResult = result;
                }
            }
        }

        if (mResult != null) {
            List<PUMeasureResultCell> resultCells = mResult.getMeasureResultCells();
            for (PUMeasureResultCell mCell : resultCells) {
                if (mCell.getResultKeyStringKey() != null && mCell.getResultKeyStringKey() != "") {
                    if (mCell.getResultKeyStringKey() == cell.measurement_name_res_key) {
                        return !mCell.resultValueNotSet();
                    }
                } else {
                    if (mCell.getResultKeyStringId() == cell.measurement_name_res_id) {
                        return !mCell.resultValueNotSet();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 胎儿重量计算
     */

    private void calcAC_EFW_Result() {
        // Fetal weight goes into cell 3, and only on results that have more than 3 cells. Cell 3
        // takes the UUID of cell 0.
        List<PUMeasureResult> mResult = new ArrayList<>();
        for (PUMeasureResult result : measureResults) {
            if (result.getMeasureID() == 101003) {
                mResult.add(result);
            }
        }
        if (mResult.size() == 0) return;
        for (PUMeasureResult result : mResult) {

            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
            PUMeasureResultCell mCell = null;
            // This path requires ob_BPD to be a number. calcBPD_EFW_Result checks ob_AC instead,
            // and both use the same formula.
            if (!Double.isNaN(ob_BPD)) {
                if (result.getMeasureResultCells().size() > 3) {
                    mCell = result.getMeasureResultCells().get(3);
                    mCell.setMeasureUUID(cell.getMeasureUUID());
                }
            }
            if (mCell != null) {
                // Locale.ENGLISH keeps the digits independent of the device locale. %.0f gives
                // whole grams.
                mCell.setCalculatedValue(String.format(Locale.ENGLISH, "%.0f %s", OBCalculateHelper.calcFetalWeight(ob_AC.floatValue(), ob_BPD.floatValue()), "g"));
                // The recalled flag is cleared whenever a new weight is written.
                result.setRecalled(false);
            }
        }

    }

    private void calcBPD_EFW_Result() {

        List<PUMeasureResult> mResult = new ArrayList<>();
        for (PUMeasureResult result : measureResults) {
            if (result.getMeasureID() == 101001) {
                mResult.add(result);
            }
        }
        if (mResult.size() == 0) return;

        for (PUMeasureResult result : mResult) {
            PUMeasureResultCell cell = result.getMeasureResultCells().get(0);
            PUMeasureResultCell mCell = null;
            if (!Double.isNaN(ob_AC)) {
                if (result.getMeasureResultCells().size() > 3) {
                    mCell = result.getMeasureResultCells().get(3);
                    mCell.setMeasureUUID(cell.getMeasureUUID());
                }
            }
            if (mCell != null) {
                mCell.setCalculatedValue(String.format(Locale.ENGLISH, "%.0f %s", OBCalculateHelper.calcFetalWeight(ob_AC.floatValue(), ob_BPD.floatValue()), "g"));
                result.setRecalled(false);
            }
        }
    }


    /**
     * 测量计算数据
     */
    private double getMeasureResultCellsValue(int index, String cellKeyString) {

        // The last result with a matching index wins. Double.MIN_VALUE is the unset marker, and it
        // is also returned when nothing matches.
        PUMeasureResult mult = null;
        for (PUMeasureResult result : measureResults) {
            if (result.getIndex() == index) {
                mult = result;
            }
        }
        if (mult != null) {
            for (int i = 0; i < mult.getMeasureResultCells().size(); i++) {
                if (mult.getMeasureResultCells().get(i).getResultKeyStringKey().equals(cellKeyString)) {
                    return mult.getMeasureResultCells().get(i).getResultValue();
                }
            }
        }
        return Double.MIN_VALUE;
    }


    private void setMeasureResultCellsValue(int index, String cellKeyString, double doubleValue) {

        PUMeasureResult mult = null;
        for (PUMeasureResult result : measureResults) {
            if (result.getIndex() == index) {
                mult = result;
            }
        }
        if (mult != null) {
            for (int i = 0; i < mult.getMeasureResultCells().size(); i++) {
                // Every cell with the key is set. If no result has the index, nothing changes.
                if (mult.getMeasureResultCells().get(i).getResultKeyStringKey().equals(cellKeyString)) {
                    mult.getMeasureResultCells().get(i).setResultValue(doubleValue);
                }
            }
        }
    }


    /**
     * 计算 cube data
     */
    private void calculateResult_LeftVentricle_Cube(PUMeasureResult mult) {
        // Inputs are read from fixed positions 0, 1, 2, 8 and 9, so the cell layout must not
        // change.
        double tempthickness = mult.getMeasureResultCells().get(0).getResultValue();
        double lvIDdCube = mult.getMeasureResultCells().get(1).getResultValue();
        double lvPwdThickness = mult.getMeasureResultCells().get(2).getResultValue();
        double ivssThickness = mult.getMeasureResultCells().get(8).getResultValue();
        double lvIDsThickness = mult.getMeasureResultCells().get(9).getResultValue();

        double patientHeartRate = current_patient_hr();
        double patientBSA = current_patient_bsa();


        double LVMass = Double.MIN_VALUE;

        double EDV_cube = 0;
        double ESV_cube = 0;
        double SV_cube = 0;
        double sampleDValue = 0;

        // The loop order matters. LVMASS must come before LVMASSIndex, EDV and ESV before SV, SV
        // before EF and SI, and CO before CI. Otherwise the later cells use 0 or stale values.
        for (int i = 0; i < mult.getMeasureResultCells().size(); i++) {
            String key = mult.getMeasureResultCells().get(i).getResultKeyStringKey();

            if (key.equals("measures_m_cube_EDV")) {
                if (lvIDdCube != Double.MIN_VALUE) {
                    // With LVIDd 5, EDV is 125.
                    EDV_cube = lvIDdCube * lvIDdCube * lvIDdCube;
                    mult.getMeasureResultCells().get(i).setResultValue(EDV_cube);
                }
            } else if (key.equals("measures_m_cube_LVMASS")) {
                if (lvIDdCube != Double.MIN_VALUE && tempthickness != Double.MIN_VALUE && lvPwdThickness != Double.MIN_VALUE) {
                    double num1 = (lvPwdThickness + lvIDdCube + tempthickness);
                    // With PW 1, LVIDd 5 and tempthickness 1: 1.04*(343 - 125) - 13.6 = 213.12.
                    LVMass = 1.04 * (num1 * num1 * num1 - lvIDdCube * lvIDdCube * lvIDdCube) - 13.6;
                    mult.getMeasureResultCells().get(i).setResultValue(LVMass);
                }
            } else if (key.equals("measures_m_cube_LVMASSIndex")) {
                if (LVMass != Double.MIN_VALUE) {
                    // Rereads LVMASS from position 3, which is set earlier in this loop.
                    LVMass = mult.getMeasureResultCells().get(3).getResultValue();
                    // When bsa is 0, the cell is flagged with a message key and its old value is
                    // left as is.
                    if (patientBSA == 0) {
                        mult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                        mult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_bsa");
                    } else {
                        mult.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                        mult.getMeasureResultCells().get(i).setResultValue(LVMass / patientBSA);
                    }
                }
            } else if (key.equals("measures_m_cube_RWT")) {
                if (lvIDdCube != Double.MIN_VALUE && lvPwdThickness != Double.MIN_VALUE) {
                    mult.getMeasureResultCells().get(i).setResultValue(2 * lvPwdThickness / lvIDdCube);
                }
            } else if (key.equals("measures_m_cube_IVSdDevLVPWD")) {
                if (tempthickness != Double.MIN_VALUE && lvPwdThickness != Double.MIN_VALUE) {
                    mult.getMeasureResultCells().get(i).setResultValue(tempthickness / lvPwdThickness);
                }
            }

            if (key.equals("measures_m_cube_ESV")) {
                // No unset check here. The post-loop resets cover the unset case.
                ESV_cube = lvIDsThickness * lvIDsThickness * lvIDsThickness;
                mult.getMeasureResultCells().get(i).setResultValue(ESV_cube);
            }
            if (key.equals("measures_m_cube_SV")) {
                SV_cube = Math.abs(EDV_cube - ESV_cube);
                mult.getMeasureResultCells().get(i).setResultValue(SV_cube);
            }
            if (key.equals("measures_m_cube_CO")) {

                // With SV 98 and hr 70, CO is 6.86. The value is kept for CI.
                sampleDValue = SV_cube * patientHeartRate / 1000;
                if (patientHeartRate == 0) {
                    mult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    mult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_hr");
                } else {
                    mult.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    mult.getMeasureResultCells().get(i).setResultValue(sampleDValue);
                }
            }
            if (key.equals("measures_m_cube_EF")) {
                // With EDV 125 and ESV 27, SV is 98 and EF is 78.4.
                mult.getMeasureResultCells().get(i).setResultValue(SV_cube / EDV_cube * 100);
            }
            if (key.equals("measures_m_cube_FS")) {
                // With LVIDd 5 and LVIDs 3, FS is 40.
                mult.getMeasureResultCells().get(i).setResultValue((lvIDdCube - lvIDsThickness) / lvIDdCube * 100);
            }

            if (key.equals("measures_m_cube_SI")) {
                if (patientBSA == 0) {
                    mult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    mult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_bsa");
                } else {
                    mult.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    mult.getMeasureResultCells().get(i).setResultValue(SV_cube / patientBSA);
                }
            }
            if (key.equals("measures_m_cube_CI")) {
                if (patientHeartRate == 0) {
                    mult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    mult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_hr");
                } else {
                    if (patientBSA == 0) {
                        mult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                        mult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_bsa");
                    } else {
                        mult.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                        mult.getMeasureResultCells().get(i).setResultValue(sampleDValue / patientBSA);
                    }
                }


            }
        }
        // When an input is unset, its dependents are reset by position afterwards. This overwrites
        // anything computed in the loop.
        if (tempthickness == Double.MIN_VALUE) {
            mult.getMeasureResultCells().get(1).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(2).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(4).setResultValue(Double.MIN_VALUE);

            mult.getMeasureResultCells().get(5).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(6).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(7).setResultValue(Double.MIN_VALUE);
        }

        if (ivssThickness == Double.MIN_VALUE) {
            mult.getMeasureResultCells().get(9).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(10).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(11).setResultValue(Double.MIN_VALUE);
        }

        if (lvIDdCube == Double.MIN_VALUE) {
            mult.getMeasureResultCells().get(7).setResultValue(Double.MIN_VALUE);
        }

        if (lvIDsThickness == Double.MIN_VALUE) {
            mult.getMeasureResultCells().get(11).setResultValue(Double.MIN_VALUE);
        }
        // Clears the flags at 13, 16 and 17 so that no need-hr or need-bsa message shows while a
        // diameter is unset.
        if (lvIDdCube == Double.MIN_VALUE || lvIDsThickness == Double.MIN_VALUE) {
            mult.getMeasureResultCells().get(13).setIsInvalideCalculated(false);
            mult.getMeasureResultCells().get(16).setIsInvalideCalculated(false);
            mult.getMeasureResultCells().get(17).setIsInvalideCalculated(false);
            mult.getMeasureResultCells().get(12).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(13).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(14).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(15).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(16).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(17).setResultValue(Double.MIN_VALUE);
            mult.getMeasureResultCells().get(18).setResultValue(Double.MIN_VALUE);
        }
    }

}
