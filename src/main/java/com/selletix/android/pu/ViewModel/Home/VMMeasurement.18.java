package com.selletix.android.pu.ViewModel.Home;

import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;

/**
 * Results are read and written by fixed cell positions and by key strings, so the cell list order
 * must match both. A value of Double.MIN_VALUE in a cell means "not measured" and is passed on to
 * derived cells.
 */
public class VMMeasurement {

    //region ResultCalculate

    private void calculateResult_BSimpsonSP(PUMeasureResult result) {
        // Cells 0 and 1 hold EDV and ESV. The derived cells start at index 2 in the order SV, CO,
        // EF, SI, CI.
        double edv = result.getMeasureResultCells().get(0).getResultValue();
        double esv = result.getMeasureResultCells().get(1).getResultValue();
        double hr = current_patient_hr();
        double bsa = current_patient_bsa();

        //region Set result SV
        double sv = Math.abs(edv - esv);
        result.getMeasureResultCells().get(2).setResultValue(sv);
        //endregion

        //region Set result CO
        if (hr == 0) {
            result.getMeasureResultCells().get(3).setIsInvalideCalculated(true);
            result.getMeasureResultCells().get(3).setInvalidCalculatedStringKey("measure_result_need_hr");
        } else {
            result.getMeasureResultCells().get(3).setIsInvalideCalculated(false);
            result.getMeasureResultCells().get(3).setResultValue(sv * hr / 1000);
        }
        //endregion

        //region Set result EF
        double ef = sv / edv * 100;
        result.getMeasureResultCells().get(4).setResultValue(ef);
        //endregion

        //region Set result SI
        if (bsa == 0) {
            result.getMeasureResultCells().get(5).setIsInvalideCalculated(true);
            result.getMeasureResultCells().get(5).setInvalidCalculatedStringKey("measure_result_need_bsa");
        } else {
            result.getMeasureResultCells().get(5).setIsInvalideCalculated(false);
            result.getMeasureResultCells().get(5).setResultValue(sv / bsa);
        }
        //endregion

        //region Set result CI
        if (hr == 0) {
            result.getMeasureResultCells().get(6).setIsInvalideCalculated(true);
            result.getMeasureResultCells().get(6).setInvalidCalculatedStringKey("measure_result_need_hr");
        } else if (bsa == 0) {
            result.getMeasureResultCells().get(6).setIsInvalideCalculated(true);
            result.getMeasureResultCells().get(6).setInvalidCalculatedStringKey("measure_result_need_bsa");
        } else {
            result.getMeasureResultCells().get(6).setIsInvalideCalculated(false);
            result.getMeasureResultCells().get(6).setResultValue(sv * hr / 1000 / bsa);
        }
        //endregion

        if (edv == Double.MIN_VALUE || esv == Double.MIN_VALUE) {
            result.getMeasureResultCells().get(3).setIsInvalideCalculated(false);
            result.getMeasureResultCells().get(5).setIsInvalideCalculated(false);
            result.getMeasureResultCells().get(6).setIsInvalideCalculated(false);
            result.getMeasureResultCells().get(2).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(4).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(5).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(6).setResultValue(Double.MIN_VALUE);
        }
    }

    /**
     * This recomputes the cells after one trace has finished. sub_index 0 writes the traced volume
     * into EDV and sub_index 1 writes it into ESV.
     */
    private void calculateResult_BSimpsonSPTrace(PUMeasureResult result) {
        MeasureSimpsonTrace trace = getMeasureSimpsonTrace();
        if (trace == null) {
            // With no active trace, the result is left exactly as it was.
            return;
        }
        // EDV and ESV are read before the loop. The derived values in this pass use the volumes
        // stored before this trace's volume is written.
        double edv = result.getMeasureResultCells().get(0).getResultValue();
        double esv = result.getMeasureResultCells().get(1).getResultValue();
        // SV starts from the stored cell and is replaced only when both volumes are present. The
        // SV cell must come before CO, EF, SI and CI in the list so that they use the new value.
        double sv = result.getMeasureResultCells().get(2).getResultValue();
        double hr = current_patient_hr();
        double bsa = current_patient_bsa();
        for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
            String field = result.getMeasureResultCells().get(i).getResultKeyStringKey();
            float resultValue = getVolumeForPercentPoints(
                    trace.getPathPoints().toArray(new PercentPoint[0]),
                    trace.getMiddlePathPoint());
            if (field.equals("measures_b_simpsonsp_edv") && trace.sub_index() == 0) {
                result.getMeasureResultCells().get(i).setResultValue(resultValue);
            } else if (field.equals("measures_b_simpsonsp_sv") && esv != Double.MIN_VALUE && edv != Double.MIN_VALUE) {
                sv = Math.abs(edv - esv);
                result.getMeasureResultCells().get(i).setResultValue(sv);
            } else if (field.equals("measures_b_simpsonsp_co") && esv != Double.MIN_VALUE) {
                if (hr == 0) {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    result.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_hr");
                } else {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    result.getMeasureResultCells().get(i).setResultValue(sv * hr / 1000);
                }
            } else if (field.equals("measures_b_simpsonsp_ef") && esv != Double.MIN_VALUE) {
                result.getMeasureResultCells().get(i).setResultValue(sv / edv * 100);
            } else if (field.equals("measures_b_simpsonsp_si") && esv != Double.MIN_VALUE) {
                if (bsa == 0) {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    result.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_bsa");
                } else {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    result.getMeasureResultCells().get(i).setResultValue(sv / bsa);
                }
            } else if (field.equals("measures_b_simpsonsp_ci") && esv != Double.MIN_VALUE) {
                if (hr == 0) {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    result.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_hr");
                } else if (bsa == 0) {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    result.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_bsa");
                } else {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    result.getMeasureResultCells().get(i).setResultValue(sv * hr / 1000 / bsa);
                }
            }
            // This check is separate from the chain above, so ESV is written even when an earlier
            // branch matched.
            if (trace.sub_index() == 1) {
                if (field.equals("measures_b_simpsonsp_esv")) {
                    result.getMeasureResultCells().get(i).setResultValue(resultValue);
                }

            }
        }
        // Same rule as the non-trace version: a missing EDV or ESV resets every derived cell to
        // the sentinel.
        if (edv == Double.MIN_VALUE || esv == Double.MIN_VALUE) {
            result.getMeasureResultCells().get(3).setIsInvalideCalculated(false);
            result.getMeasureResultCells().get(5).setIsInvalideCalculated(false);
            result.getMeasureResultCells().get(6).setIsInvalideCalculated(false);
            result.getMeasureResultCells().get(2).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(4).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(5).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(6).setResultValue(Double.MIN_VALUE);
        }
    }

    /**
     * Cell 1 holds LVIDd and cell 5 holds LVIDs. Each volume uses 7 / (2.4 + D) * D^3. For
     * example, D 5 gives about 118.2 and D 3 gives 35, so SV is about 83.2, EF about 70.4 and FS
     * 40.
     */
    private void calculateResult_BTeichholz(PUMeasureResult result) {
        double lvidd = result.getMeasureResultCells().get(1).getResultValue();
        double Edv;
        // The sentinel is carried into the volume so the guards below can test Edv and Esv
        // directly.
        if (lvidd == Double.MIN_VALUE) {
            Edv = Double.MIN_VALUE;
        } else {
            Edv = 7 / (2.4 + lvidd) * lvidd * lvidd * lvidd;
        }
        double lvids = result.getMeasureResultCells().get(5).getResultValue();
        double Esv;
        if (lvids == Double.MIN_VALUE) {
            Esv = Double.MIN_VALUE;
        } else {
            Esv = 7 / (2.4 + lvids) * lvids * lvids * lvids;
        }
        double sv = Math.abs(Edv - Esv);
        double ef = sv / Edv * 100;
        double fs = (lvidd - lvids) / lvidd * 100;
        double hr = current_patient_hr();
        double bsa = current_patient_bsa();
        // These start at 0 and are filled only inside the loop. CI divides the co set by the CO
        // branch, so the CO cell must come before the CI cell in the list.
        double si = 0;
        double co = 0;
        for (int i = 0; i < result.getMeasureResultCells().size(); i++) {
            String field = result.getMeasureResultCells().get(i).getResultKeyStringKey();
            if (field.equals("measures_b_teichholz_edv") && (lvidd != Double.MIN_VALUE)) {
                result.getMeasureResultCells().get(i).setResultValue(Edv);
            } else if (field.equals("measures_b_teichholz_esv") && (lvids != Double.MIN_VALUE)) {
                result.getMeasureResultCells().get(i).setResultValue(Esv);
            } else if (field.equals("measures_b_teichholz_sv") && Esv != Double.MIN_VALUE && Edv != Double.MIN_VALUE) {
                result.getMeasureResultCells().get(i).setResultValue(sv);
            } else if (field.equals("measures_b_teichholz_co") && Esv != Double.MIN_VALUE && Edv != Double.MIN_VALUE) {
                if (hr == 0) {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    result.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_hr");
                } else {
                    co = sv * hr / 1000;
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    result.getMeasureResultCells().get(i).setResultValue(co);
                }
            } else if (field.equals("measures_b_teichholz_ef") && Esv != Double.MIN_VALUE && Edv != Double.MIN_VALUE) {
                result.getMeasureResultCells().get(i).setResultValue(ef);
            } else if (field.equals("measures_b_teichholz_fs") && lvidd != Double.MIN_VALUE && lvids != Double.MIN_VALUE) {
                result.getMeasureResultCells().get(i).setResultValue(fs);
            } else if (field.equals("measures_b_teichholz_si") && Esv != Double.MIN_VALUE && Edv != Double.MIN_VALUE) {
                if (bsa == 0) {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    result.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_bsa");
                } else {
                    si = sv / bsa;
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    result.getMeasureResultCells().get(i).setResultValue(si);
                }
                result.getMeasureResultCells().get(i).setResultValue(si);
            } else if (field.equals("measures_b_teichholz_ci") && Esv != Double.MIN_VALUE && Edv != Double.MIN_VALUE) {
                if (hr == 0) {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    result.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_hr");
                } else if (bsa == 0) {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    result.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_bsa");
                } else {
                    result.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    result.getMeasureResultCells().get(i).setResultValue(co / bsa);
                }
            }
        }
        // These indices must match the EDV, ESV and derived cells in the list. A missing diameter
        // clears only the values that depend on it.
        if (lvidd == Double.MIN_VALUE) {
            result.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
        }
        if (lvids == Double.MIN_VALUE) {
            result.getMeasureResultCells().get(7).setResultValue(Double.MIN_VALUE);
        }
        if (lvidd == Double.MIN_VALUE || lvids == Double.MIN_VALUE) {
            result.getMeasureResultCells().get(8).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(9).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(10).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(11).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(12).setResultValue(Double.MIN_VALUE);
            result.getMeasureResultCells().get(13).setResultValue(Double.MIN_VALUE);
        }
    }
}
