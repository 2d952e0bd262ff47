package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;

/**
 * Derived-value calculators for ventricle measurements. Each method reads its input cells by fixed
 * index and writes results back into the same PUMeasureResult. Double.MIN_VALUE marks a
 * measurement that has not been taken, and it is written back to mean "no value" rather than zero.
 */
public class VMMeasurement {

    /**
     * 心室合理測量结果 Teichholz（MM）
     *
     * @param aMeasureResult 測量结果
     */
    private void calculateResult_LeftVentricle_Teichholz(PUMeasureResult aMeasureResult) {
        //測量结果值
        double aEDD = aMeasureResult.getMeasureResultCells().get(0).getResultValue();
        // Cells 0, 1, 4 and 5 are the inputs. All other indices touched below are results that
        // depend on them.
        double aLVIDd = aMeasureResult.getMeasureResultCells().get(1).getResultValue();
        double aESD = aMeasureResult.getMeasureResultCells().get(4).getResultValue();
        double aLVIDs = aMeasureResult.getMeasureResultCells().get(5).getResultValue();
        //病人心率
        double aHR = current_patient_hr();
        //病人體表面积
        double aBSA = current_patient_bsa();
        double aEDV = 0.0, aESV = 0.0, aSV = 0.0, aCO = 0.0;
        // Results are matched by key, but the running values carry from one key to the next. The
        // EDV and ESV cells must come before SV, and SV before CO, EF and SI. CO must come before
        // CI, or they will read the initial 0.0.
        for (int i = 0; i < aMeasureResult.getMeasureResultCells().size(); i++) {
            String aResultStringKey = aMeasureResult.getMeasureResultCells().get(i).getResultKeyStringKey();
            if (aResultStringKey.equals("measures_m_teichholz_EDV")) {
                // Teichholz volume is 7·D³/(2.4+D). For example, LVIDd 5 gives 875/7.4 ≈ 118.24.
                aEDV = 7.0 * aLVIDd * aLVIDd * aLVIDd / (2.4 + aLVIDd);
                aMeasureResult.getMeasureResultCells().get(i).setResultValue(aEDV);
            }
            if (aResultStringKey.equals("measures_m_teichholz_ESV")) {
                // LVIDs 3.5 gives 300.125/5.9 ≈ 50.87, so SV ≈ 67.37, EF ≈ 56.98 and FS = 30.
                aESV = 7.0 * aLVIDs * aLVIDs * aLVIDs / (2.4 + aLVIDs);
                aMeasureResult.getMeasureResultCells().get(i).setResultValue(aESV);
            }
            if (aResultStringKey.equals("measures_m_teichholz_SV")) {
                aSV = Math.abs(aEDV - aESV);
                aMeasureResult.getMeasureResultCells().get(i).setResultValue(aSV);
            }
            if (aResultStringKey.equals("measures_m_teichholz_CO")) {
                // This is computed even when HR is 0, but it is only stored when HR is non-zero.
                // With SV 67.37 and HR 70, CO ≈ 4.72.
                aCO = aSV * aHR / 1000.0;
                if (aHR == 0) {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    aMeasureResult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_hr");
                } else {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    aMeasureResult.getMeasureResultCells().get(i).setResultValue(aCO);
                }
            }
            if (aResultStringKey.equals("measures_m_teichholz_EF")) {
                aMeasureResult.getMeasureResultCells().get(i).setResultValue(aSV / aEDV * 100.0);
            }
            if (aResultStringKey.equals("measures_m_teichholz_FS")) {
                aMeasureResult.getMeasureResultCells().get(i).setResultValue((aLVIDd - aLVIDs) / aLVIDd * 100.0);
            }
            if (aResultStringKey.equals("measures_m_teichholz_SI")) {
                if (aBSA == 0) {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    aMeasureResult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_bsa");
                } else {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    aMeasureResult.getMeasureResultCells().get(i).setResultValue(aSV / aBSA);
                }
            }
            if (aResultStringKey.equals("measures_m_teichholz_CI")) {
                // HR is checked before BSA, so a missing heart rate takes priority over a missing
                // BSA in the message shown.
                if (aHR == 0) {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    aMeasureResult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_hr");
                } else if (aBSA == 0) {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    aMeasureResult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_bsa");
                } else {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    aMeasureResult.getMeasureResultCells().get(i).setResultValue(aCO / aBSA);
                }
            }
        }
        //不合理，測量值必須全大於0
        if (aEDD == Double.MIN_VALUE) {
            // This runs after the loop and overwrites whatever the loop computed from a missing
            // input. Cells 1 to 3 depend on cell 0.
            aMeasureResult.getMeasureResultCells().get(1).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(2).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
        }
        if (aESD == Double.MIN_VALUE) {
            aMeasureResult.getMeasureResultCells().get(5).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(6).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(7).setResultValue(Double.MIN_VALUE);
        }
        if (aLVIDd == Double.MIN_VALUE) {
            aMeasureResult.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
        }
        if (aLVIDs == Double.MIN_VALUE) {
            aMeasureResult.getMeasureResultCells().get(7).setResultValue(Double.MIN_VALUE);
        }
        if (aLVIDd == Double.MIN_VALUE || aLVIDs == Double.MIN_VALUE) {
            // The invalid flag is cleared so the cell shows the missing marker instead of a
            // need-HR or need-BSA message.
            aMeasureResult.getMeasureResultCells().get(9).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(12).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(13).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(8).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(9).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(10).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(11).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(12).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(13).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(14).setResultValue(Double.MIN_VALUE);
        }
    }

    /**
     * 心室合理測量结果 Gibson（MM）
     *
     * @param aMeasureResult 測量结果
     */
    private void calculateResult_LeftVentricle_Gibson(PUMeasureResult aMeasureResult) {
        //病人心率
        double aHR = current_patient_hr();
        //病人體表面积
        double aBSA = current_patient_bsa();
        //測量结果值
        double aEDD = aMeasureResult.getMeasureResultCells().get(0).getResultValue();
        // Cells 0 and 2 are the inputs. The EDV and ESV results must sit at indices 1 and 3,
        // because SV reads those cells directly.
        double aESD = aMeasureResult.getMeasureResultCells().get(2).getResultValue();
        double aEDV = 0.0, aSV = 0.0, aCO = 0.0;
        for (int i = 0; i < aMeasureResult.getMeasureResultCells().size(); i++) {
            String aResultStringKey = aMeasureResult.getMeasureResultCells().get(i).getResultKeyStringKey();
            if (aResultStringKey.equals("measures_m_gibson_EDV")) {
                // For example, EDD 5 gives (5.9 + 4.9) · π/6 · 25 ≈ 141.37.
                aMeasureResult.getMeasureResultCells().get(i).setResultValue((5.9 + 0.98 * aEDD) * (Math.PI / 6) * aEDD * aEDD);
            }
            if (aResultStringKey.equals("measures_m_gibson_ESV")) {
                // ESD 3.5 gives (4.18 + 3.99) · π/6 · 12.25 ≈ 52.40.
                aMeasureResult.getMeasureResultCells().get(i).setResultValue((4.18 + 1.14 * aESD) * (Math.PI / 6) * aESD * aESD);
            }
            if (aResultStringKey.equals("measures_m_gibson_SV")) {
                // This reads back the value the EDV key just stored, so that key must come earlier
                // in the list. SV here is 141.37 − 52.40 ≈ 88.97.
                aEDV = aMeasureResult.getMeasureResultCells().get(1).getResultValue();
                aSV = aMeasureResult.getMeasureResultCells().get(1).getResultValue() - aMeasureResult.getMeasureResultCells().get(3).getResultValue();
                aMeasureResult.getMeasureResultCells().get(i).setResultValue(aSV);
            }
            if (aResultStringKey.equals("measures_m_gibson_CO")) {
                // CO uses the SV from the SV key, so SV must be processed first. CI later divides
                // this same value by BSA.
                aCO = aSV * aHR / 1000.0;
                if (aHR == 0) {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    aMeasureResult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_hr");
                } else {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    aMeasureResult.getMeasureResultCells().get(i).setResultValue(aCO);
                }
            }
            if (aResultStringKey.equals("measures_m_gibson_EF")) {
                // EF relies on aEDV having been set in the SV branch.
                aMeasureResult.getMeasureResultCells().get(i).setResultValue(aSV / aEDV * 100);
            }
            if (aResultStringKey.equals("measures_m_gibson_FS")) {
                aMeasureResult.getMeasureResultCells().get(i).setResultValue((aEDD - aESD) / aEDD * 100);
            }
            if (aResultStringKey.equals("measures_m_gibson_SI")) {
                if (aBSA == 0) {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    aMeasureResult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_bsa");
                } else {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    aMeasureResult.getMeasureResultCells().get(i).setResultValue(aSV / aBSA);
                }
            }
            if (aResultStringKey.equals("measures_m_gibson_CI")) {
                if (aHR == 0) {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    aMeasureResult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_hr");
                } else if (aBSA == 0) {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(true);
                    aMeasureResult.getMeasureResultCells().get(i).setInvalidCalculatedStringKey("measure_result_need_bsa");
                } else {
                    aMeasureResult.getMeasureResultCells().get(i).setIsInvalideCalculated(false);
                    aMeasureResult.getMeasureResultCells().get(i).setResultValue(aCO / aBSA);
                }
            }
        }
        //不合理，測量值必須全大於0
        if (aEDD == Double.MIN_VALUE) {
            aMeasureResult.getMeasureResultCells().get(1).setResultValue(Double.MIN_VALUE);
        }
        if (aESD == Double.MIN_VALUE) {
            aMeasureResult.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
        }
        if (aEDD == Double.MIN_VALUE || aESD == Double.MIN_VALUE) {
            // The invalid flag is cleared so the missing marker replaces any need-HR or need-BSA
            // message from the loop.
            aMeasureResult.getMeasureResultCells().get(5).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(8).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(9).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(4).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(5).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(6).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(7).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(8).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(9).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(10).setResultValue(Double.MIN_VALUE);
        }

    }

    // 一般檢查 (B-mode)

    /**
     * 心室合理測量结果 TE
     *
     * @param aMeasureResult 測量结果
     */
    private void calculateResult_BLVMs_TE(PUMeasureResult aMeasureResult) {
        //測量结果值
        double aA1L = aMeasureResult.getMeasureResultCells().get(0).getResultValue();
        // Cells 0 to 3 are the inputs and cells 4 and 5 are the outputs.
        double aA2L = aMeasureResult.getMeasureResultCells().get(1).getResultValue();
        double aL = aMeasureResult.getMeasureResultCells().get(2).getResultValue();
        double aW = aMeasureResult.getMeasureResultCells().get(3).getResultValue();
        // The radii come from the areas, treating each area as a circle: r = √(A/π). For example,
        // A1L = 9π gives 3 and A2L = 4π gives 2, so the thickness is 1.
        double aOuterRadius = Math.pow(aA1L / Math.PI, 0.5);
        double aA2LOverPi = aA2L / Math.PI;
        double aThickness = aOuterRadius - Math.pow(aA2LOverPi, 0.5);
        double aInnerRadius = Math.pow(aA2LOverPi, 0.5);
        // Inner radius plus thickness is the outer radius again, so this equals A1L/π.
        double aOuterSquare = Math.pow(aInnerRadius + aThickness, 2.0);
        double aOuterLength = aThickness + aL;
        double aVol = (aOuterSquare * (aOuterLength * 2.0 / 3.0 + aW - Math.pow(aW, 3.0) / Math.pow(aOuterLength, 2.0) / 3.0)
                - aInnerRadius * aInnerRadius * (aL * 2.0 / 3.0 + aW - Math.pow(aW, 3.0) / Math.pow(aL, 2.0) / 3.0)) * 3.2986722862692828;
        double aBSA = current_patient_bsa();

        // The volume is computed before this check, so it is meaningless when an input is missing.
        // It is only used inside this branch.
        if (!(aA1L == Double.MIN_VALUE || aA2L == Double.MIN_VALUE || aL == Double.MIN_VALUE || aW == Double.MIN_VALUE || aVol == Double.MIN_VALUE)) {
            if (aVol < 0) {
                aMeasureResult.getMeasureResultCells().get(4).setIsInvalideCalculated(true);
                aMeasureResult.getMeasureResultCells().get(4).setInvalidCalculatedStringKey("measure_result_out_of_range");
            } else {
                aMeasureResult.getMeasureResultCells().get(4).setIsInvalideCalculated(false);
                aMeasureResult.getMeasureResultCells().get(4).setResultValue(aVol);
            }
            if (aVol < 0) {
                // With a negative volume the index cell shows the missing marker rather than a
                // need-BSA message. Only the volume cell carries the out-of-range message.
                aMeasureResult.getMeasureResultCells().get(5).setIsInvalideCalculated(false);
                aMeasureResult.getMeasureResultCells().get(5).setResultValue(Double.MIN_VALUE);
            } else if (aBSA == 0) {
                aMeasureResult.getMeasureResultCells().get(5).setIsInvalideCalculated(true);
                aMeasureResult.getMeasureResultCells().get(5).setInvalidCalculatedStringKey("measure_result_need_bsa");
            } else {
                aMeasureResult.getMeasureResultCells().get(5).setIsInvalideCalculated(false);
                aMeasureResult.getMeasureResultCells().get(5).setResultValue(aVol / aBSA);
            }
        } else {
            aMeasureResult.getMeasureResultCells().get(4).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(5).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(4).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(5).setResultValue(Double.MIN_VALUE);
        }
    }

    /**
     * 心室合理測量结果 Area-Length
     *
     * @param aMeasureResult 測量结果
     */
    private void calculateResult_BLVMs_AL(PUMeasureResult aMeasureResult) {
        // Cells 0 to 2 are the inputs and cells 3 and 4 are the outputs.
        double aA4C = aMeasureResult.getMeasureResultCells().get(0).getResultValue();
        double aA2C = aMeasureResult.getMeasureResultCells().get(1).getResultValue();
        double aLength = aMeasureResult.getMeasureResultCells().get(2).getResultValue();
        // Each area's equivalent radius is √(A/π). The volume is scaled by 7/8 and can come out
        // negative, which is caught below.
        double aVol = 7.0 / 8.0 * ((Math.pow(aA4C / Math.PI, 0.5) - Math.pow(aA2C / Math.PI, 0.5) + aLength) * aA4C - aA2C * aLength);
        //病人體表面积
        double aBSA = current_patient_bsa();

        // The volume is computed even with missing inputs, but this check keeps it from being
        // stored.
        if (!(aA4C == Double.MIN_VALUE || aA2C == Double.MIN_VALUE || aLength == Double.MIN_VALUE || aVol == Double.MIN_VALUE)) {
            if (aVol < 0) {
                aMeasureResult.getMeasureResultCells().get(3).setIsInvalideCalculated(true);
                aMeasureResult.getMeasureResultCells().get(3).setInvalidCalculatedStringKey("measure_result_out_of_range");
            } else {
                aMeasureResult.getMeasureResultCells().get(3).setIsInvalideCalculated(false);
                aMeasureResult.getMeasureResultCells().get(3).setResultValue(aVol);
            }
            if (aVol < 0) {
                // A negative volume leaves the index cell blank rather than asking for BSA.
                aMeasureResult.getMeasureResultCells().get(4).setIsInvalideCalculated(false);
                aMeasureResult.getMeasureResultCells().get(4).setResultValue(Double.MIN_VALUE);
            } else if (aBSA == 0) {
                aMeasureResult.getMeasureResultCells().get(4).setIsInvalideCalculated(true);
                aMeasureResult.getMeasureResultCells().get(4).setInvalidCalculatedStringKey("measure_result_need_bsa");
            } else {
                aMeasureResult.getMeasureResultCells().get(4).setIsInvalideCalculated(false);
                aMeasureResult.getMeasureResultCells().get(4).setResultValue(aVol / aBSA);
            }
        } else {
            aMeasureResult.getMeasureResultCells().get(3).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(4).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(4).setResultValue(Double.MIN_VALUE);
        }
    }

    /**
     * 心室合理測量结果 Cube formula
     *
     * @param aMeasureResult 測量结果
     */
    private void calculateResult_BLVMs_Cube(PUMeasureResult aMeasureResult) {
        //測量结果值
        double aIVSd = aMeasureResult.getMeasureResultCells().get(0).getResultValue();
        // Cells 0 to 2 are the inputs and cells 3 to 5 are the outputs.
        double aLVIDd = aMeasureResult.getMeasureResultCells().get(1).getResultValue();
        double aPWd = aMeasureResult.getMeasureResultCells().get(2).getResultValue();
        // For example, IVSd 1, LVIDd 5 and PWd 1 give 1.04 · (343 − 125) − 13.6 = 213.12. Small
        // inputs can go negative because of the −13.6 term.
        double aVol = 1.04 * ((aPWd + aLVIDd + aIVSd) * (aPWd + aLVIDd + aIVSd) * (aPWd + aLVIDd + aIVSd) - aLVIDd * aLVIDd * aLVIDd) - 13.6;
        // For example, PWd 1 and LVIDd 5 give 0.4. This depends only on PWd and LVIDd.
        double aLMVD2d = 2 * aPWd / aLVIDd;
        //病人體表面积
        double aBSA = current_patient_bsa();

        // Unlike the other volume methods, this check does not test aVol for the marker.
        if (!(aIVSd == Double.MIN_VALUE || aLVIDd == Double.MIN_VALUE || aPWd == Double.MIN_VALUE)) {
            if (aVol < 0) {
                aMeasureResult.getMeasureResultCells().get(3).setIsInvalideCalculated(true);
                aMeasureResult.getMeasureResultCells().get(3).setInvalidCalculatedStringKey("measure_result_out_of_range");
            } else {
                aMeasureResult.getMeasureResultCells().get(3).setIsInvalideCalculated(false);
                aMeasureResult.getMeasureResultCells().get(3).setResultValue(aVol);
            }
            if (aVol < 0) {
                aMeasureResult.getMeasureResultCells().get(4).setIsInvalideCalculated(false);
                aMeasureResult.getMeasureResultCells().get(4).setResultValue(Double.MIN_VALUE);
            } else if (aBSA == 0) {
                aMeasureResult.getMeasureResultCells().get(4).setIsInvalideCalculated(true);
                aMeasureResult.getMeasureResultCells().get(4).setInvalidCalculatedStringKey("measure_result_need_bsa");
            } else {
                aMeasureResult.getMeasureResultCells().get(4).setIsInvalideCalculated(false);
                aMeasureResult.getMeasureResultCells().get(4).setResultValue(aVol / aBSA);
            }
            // This is stored regardless of the volume's sign.
            aMeasureResult.getMeasureResultCells().get(5).setResultValue(aLMVD2d);
        } else {
            aMeasureResult.getMeasureResultCells().get(3).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(4).setIsInvalideCalculated(false);
            aMeasureResult.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(4).setResultValue(Double.MIN_VALUE);
            aMeasureResult.getMeasureResultCells().get(5).setResultValue(Double.MIN_VALUE);
            // Cell 5 needs only PWd and LVIDd, so it is restored when IVSd alone is missing.
            if (!(aPWd == Double.MIN_VALUE || aLVIDd == Double.MIN_VALUE)) {
                aMeasureResult.getMeasureResultCells().get(5).setResultValue(aLMVD2d);
            }
        }
    }
}
