package com.selletix.android.pu.ViewModel.Home;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.OBCalculateHelper;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class VMMeasurement {
    private List<PUMeasureResult> measureResults = new ArrayList<>();

    /**
     * This selects whether left/right packages read their right-side items.
     */
    public Measures.MeasurementLeftRight current_measurement_left_right = Measures.MeasurementLeftRight.Measurement_No_LeftRight;

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must only be used from one
     * thread at a time.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Package indices stored in results refer to positions in this list, and -1 refers to the
     * quick package.
     */
    public CopyOnWriteArrayList<PUMeasuresPackage> currentMeasuresPackageList = new CopyOnWriteArrayList<>();

    /**
     * These are set to true whenever a BPD or AC value is recorded by this class.
     */
    private boolean ob_BPD_changed;
    private boolean ob_AC_changed;
    /**
     * These are the last BPD and AC recorded here. They are read by both BPD and AC cases to
     * compute fetal weight, and they must not be null when those cases run.
     */
    private Double ob_BPD;
    private Double ob_AC;

    /**
     * Recalculates the derived cells of one result after its input cells change. It updates the
     * stored BPD and AC used for fetal weight, then triggers the follow-up calculation.
     */
    private void calculateCurrentResult(int resultIndex) {
        //Find result with resultIndex
        PUMeasureResult result = null;
        // Results are matched by their stored index, not by their position in the list. The first
        // match wins.
        for (PUMeasureResult r : measureResults) {
            if (r.getIndex() == resultIndex) {
                result = r;
                break;
            }
        }

        // An unknown index changes nothing and skips the follow-up calculation.
        if (result == null)
            return;

        // These flags are cleared before any validation, so they are reset even when the indices
        // below turn out to be invalid.
        result.setRecalled(false);
        result.setSelected(false);

        //Find measureItem with package and index
        int package_index = result.getPackageIndex();
        int package_item_index = result.getPackageMeasureItemIndex();
        // A package index past the end of the list ends the calculation here. The recalled and
        // selected flags have already been cleared by then.
        if (package_index > currentMeasuresPackageList.size() - 1) {
            //Invalid packageIndex
            return;
        }
        PUMeasuresPackage p;
        // A package index of -1 selects the quick measures package instead of an entry in
        // currentMeasuresPackageList.
        if (package_index == -1) {
            p = getQuickMeasuresPackage();
        }
        else {
            p = currentMeasuresPackageList.get(package_index);
        }
        // The right-side items are used only when the package supports left/right and the current
        // side is Right. Any other combination reads the default list.
        boolean is_right = p.isLeftRight() &&
                current_measurement_left_right == Measures.MeasurementLeftRight.Measurement_Right;
        // The index is checked against the left list even when the right list is read below, so
        // both lists must be the same length for the right side to be reached safely.
        if (package_item_index > p.getMeasureItems().size() - 1) {
            //Invalid packageItemIndex
            return;
        }
        List<PUMeasureItem> measure_items;
        if (is_right) {
            measure_items = p.getRightMeasureItems();
        } else {
            measure_items = p.getMeasureItems();
        }
        PUMeasureItem item = measure_items.get(package_item_index);
        //Check measure item's measure_id and do the calculation
        int measure_id = item.measure_id;
        // Each id expects a fixed layout of result cells, and the get calls assume those cells
        // exist. A result with fewer cells throws IndexOutOfBoundsException.
        switch (measure_id) {
            case 101001: //BPD GA/EDD
            case 101008:
            {
                PUMeasureResultCell bpd_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                PUMeasureResultCell fw_cell = null;
                int result_cell_size = result.getMeasureResultCells().size();
                // ob_AC is unboxed here, so it must already hold a value before a BPD result is
                // calculated. NaN stands for "no AC yet" and suppresses the fetal weight cell.
                boolean ac_result_available = !Double.isNaN(ob_AC);
                // GA, EDD and fetal weight take the BPD cell's UUID so that all derived cells
                // point back to the same measurement.
                ga_cell.setMeasureUUID(bpd_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(bpd_cell.getMeasureUUID());
                // The fetal weight cell is used only when an AC is known and the result actually
                // has a fourth cell. Otherwise fw_cell stays null and every later fetal weight
                // write is skipped.
                if (ac_result_available && result_cell_size > 3) {
                    fw_cell = result.getMeasureResultCells().get(3);
                    fw_cell.setMeasureUUID(bpd_cell.getMeasureUUID());
                }
                double bpd_value = bpd_cell.getResultValue();
                // Double.MIN_VALUE marks a BPD that is not set. In that case the stored ob_BPD
                // keeps its last value, but the GA lookup below still runs on the marker value.
                if (bpd_value != Double.MIN_VALUE) {
                    ob_BPD_changed = true;
                    ob_BPD = bpd_value;
                }
                int ga = OBCalculateHelper.getGAdaysFromBPDcmHadlock(bpd_value);
                // -1 and -2 are the helper's too-small and too-large results. For BPD and AC only
                // the GA cell gets an invalid key; EDD and fetal weight show "?" instead of being
                // marked invalid.
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setCalculatedValue("?");
                    if (fw_cell != null) {
                        fw_cell.setCalculatedValue("?");
                    }
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setCalculatedValue("?");
                    if (fw_cell != null) {
                        fw_cell.setCalculatedValue("?");
                    }
                    break;
                } else if (ga > OBCalculateHelper.getGAdaysMaximum() + 20) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setCalculatedValue("?");
                    if (fw_cell != null) {
                        fw_cell.setCalculatedValue("?");
                    }
                    break;
                }

                // GA is split into whole weeks and leftover days. For example, 45 days with an SD
                // of 7 becomes "6w3d±7d". Human cases always print the ± part, even when the SD is
                // 0.
                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);
                // Locale.ENGLISH keeps ASCII digits and the format fixed whatever the device
                // locale is.
                ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                // EDD is printed as yyyy-MM-dd through the shared formatter.
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getEDDfromGAdays(ga)));
                if (fw_cell != null) {
                    // The weight comes from the stored ob_AC and ob_BPD, not from this result's
                    // cells. ob_BPD was updated just above, so it is the current BPD paired with
                    // the last AC recorded, possibly from another result.
                    fw_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%.0f %s",
                            OBCalculateHelper.calcFetalWeight(ob_AC.floatValue(), ob_BPD.floatValue()), "g"));
                }
                break;
            }

            case 101002: //FL GA/EDD
            case 101009:
            {
                PUMeasureResultCell fl_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(fl_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(fl_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getGAdaysFromFLcmHadlock(fl_cell.getResultValue());
                // Unlike BPD and AC, the FL, HC, CRL and GS cases mark both GA and EDD invalid
                // with the same key and never print "?".
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getGAdaysMaximum()) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);
                edd_cell.setIsInvalideCalculated(false);

                ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getEDDfromGAdays(ga)));
                break;
            }

            case 101003: //AC GA/EDD
            case 101010:
            {
                PUMeasureResultCell ac_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                PUMeasureResultCell fw_cell = null;
                int result_cell_size = result.getMeasureResultCells().size();
                // ob_BPD is unboxed here, so it must already hold a value. NaN means no BPD is
                // known, and the fetal weight cell is then left alone.
                boolean bpd_result_available = !Double.isNaN(ob_BPD);
                ga_cell.setMeasureUUID(ac_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(ac_cell.getMeasureUUID());
                if (bpd_result_available && result_cell_size > 3) {
                    fw_cell = result.getMeasureResultCells().get(3);
                    fw_cell.setMeasureUUID(ac_cell.getMeasureUUID());
                }
                // Same rule as for BPD: an unset AC leaves ob_AC as it was, but the GA lookup
                // still runs on the marker value.
                double ac_value = ac_cell.getResultValue();
                if (ac_value != Double.MIN_VALUE) {
                    ob_AC_changed = true;
                    ob_AC = ac_value;
                }
                int ga = OBCalculateHelper.getGAdaysFromACcmHadlock(ac_value);
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setCalculatedValue("?");
                    if (fw_cell != null) {
                        fw_cell.setCalculatedValue("?");
                    }
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setCalculatedValue("?");
                    if (fw_cell != null) {
                        fw_cell.setCalculatedValue("?");
                    }
                    break;
                } else if (ga > OBCalculateHelper.getGAdaysMaximum()) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setCalculatedValue("?");
                    if (fw_cell != null) {
                        fw_cell.setCalculatedValue("?");
                    }
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);
                ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getEDDfromGAdays(ga)));
                if (fw_cell != null) {
                    // ob_AC was updated above, so the weight pairs the current AC with the last
                    // recorded BPD. "%.0f" rounds to whole grams, for example 1234.6 becomes "1235
                    // g".
                    fw_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%.0f %s",
                            OBCalculateHelper.calcFetalWeight(ob_AC.floatValue(), ob_BPD.floatValue()), "g"));
                }
                break;
            }

            case 101004: //HC GA/EDD
            case 101011:
            {
                PUMeasureResultCell hc_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(hc_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(hc_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getGAdaysFromHCcmHadlock(hc_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getGAdaysMaximum()) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);
                edd_cell.setIsInvalideCalculated(false);

                ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getEDDfromGAdays(ga)));
                break;
            }

            case 101005: //CRL GA/EDD
            {
                PUMeasureResultCell crl_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(crl_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(crl_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getGAdaysFromCRLcmHadlock(crl_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getGAdaysMaximum()) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);
                edd_cell.setIsInvalideCalculated(false);

                ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getEDDfromGAdays(ga)));
                break;
            }

            case 101006: //GS GA/EDD
            {
                PUMeasureResultCell gs_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(gs_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(gs_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getGAdaysFromGScmHadlock(gs_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getGAdaysMaximum()) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);
                edd_cell.setIsInvalideCalculated(false);

                ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getEDDfromGAdays(ga)));
                break;
            }

            case 101007: //Sum of BPD, AC, FL and HC cells
            {
                PUMeasureResultCell bpd_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ac_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell fl_cell = result.getMeasureResultCells().get(2);
                PUMeasureResultCell hc_cell = result.getMeasureResultCells().get(3);
                PUMeasureResultCell fw_cell = result.getMeasureResultCells().get(4);
                double bpd_value = bpd_cell.getResultValue();
                double ac_value = ac_cell.getResultValue();
                double fl_value = fl_cell.getResultValue();
                double hc_value = hc_cell.getResultValue();
                // The four inputs are not checked for the empty marker. Double.MIN_VALUE is so
                // small that an unset input adds essentially nothing to the sum.
                fw_cell.setResultValue(bpd_value + ac_value + fl_value + hc_value);
                break;
            }

            case 108001: //Ratio A/B
            {
                PUMeasureResultCell a_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell b_cell = result.getMeasureResultCells().get(1);
                double a_value = a_cell.getResultValue();
                if (b_cell.resultValueNotSet() || a_cell.resultValueNotSet()) {
                    // Here a missing input clears the ratio cell to the empty marker. Case 108003
                    // below instead leaves its ratio cell untouched.
                    result.getMeasureResultCells().get(2).setResultValue(Double.MIN_VALUE);
                } else {
                    double b_value = b_cell.getResultValue();
                    // For example, A 3 and B 2 give 1.5.
                    double tmp = a_value / b_value;
                    result.getMeasureResultCells().get(2).setResultValue(tmp);
                }
                break;
            }

            case 108003: //Ratio A/B
            {
                PUMeasureResultCell a_cell = result.getMeasureResultCells().get(2);
                PUMeasureResultCell b_cell = result.getMeasureResultCells().get(3);
                double a_value = a_cell.getResultValue();
                // When either input is missing, cell 4 keeps whatever value it had before. Nothing
                // is cleared.
                if (b_cell.resultValueNotSet() || a_cell.resultValueNotSet()) {
                    //Leave empty
                } else {
                    double b_value = b_cell.getResultValue();
                    double tmp = a_value / b_value;
                    result.getMeasureResultCells().get(4).setResultValue(tmp);
                }
                break;
            }

            case 108049: //(A + B) / C
            {
                PUMeasureResultCell a_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell b_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell c_cell = result.getMeasureResultCells().get(2);
                if (b_cell.resultValueNotSet() || a_cell.resultValueNotSet() || c_cell.resultValueNotSet()) {
                    //Leave empty
                } else {
                    double a_value = a_cell.getResultValue();
                    double b_value = b_cell.getResultValue();
                    double c_value = c_cell.getResultValue();
                    // For example, A 2, B 4 and C 3 give (2 + 4) / 3 = 2. The result is written
                    // only when all three inputs are set.
                    double tmp = (a_value + b_value) / c_value;
                    result.getMeasureResultCells().get(3).setResultValue(tmp);
                }
                break;
            }

            case 111001: //Equine, Gestational Sac Diameter
            {
                PUMeasureResultCell gsd_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(gsd_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(gsd_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getEquineGAdaysFromGSDcmHadlock(gsd_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Equine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                // Vet cases drop the ± suffix when the SD is 0. For example, 45 days gives "6w3d".
                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                // A successful result clears the invalid flag on EDD as well as GA, undoing any
                // earlier out-of-range mark.
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Equine)));
                break;
            }

            case 113001: //Ovine, Biparietal Diameter
            {
                PUMeasureResultCell bpd_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(bpd_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(bpd_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getOvineGAdaysFromBPDcmHadlock(bpd_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Ovine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Ovine)));
                break;
            }

            case 113002: //Ovine, Crown Rump Length
            {
                PUMeasureResultCell crl_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(crl_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(crl_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getOvineGAdaysFromCRLcmHadlock(crl_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Ovine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Ovine)));
                break;
            }

            case 113003: //Ovine, Thoracic Diameter
            {
                PUMeasureResultCell td_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(td_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(td_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getOvineGAdaysFromTDcmHadlock(td_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Ovine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Ovine)));
                break;
            }

            case 113004: //Ovine, Gestational Sac Diameter
            {
                PUMeasureResultCell gsd_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(gsd_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(gsd_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getOvineGAdaysFromGSDcmHadlock(gsd_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Ovine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Ovine)));
                break;
            }

            case 112003: //Bovine, Crown Rump Length
            {
                PUMeasureResultCell crl_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(crl_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(crl_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getBovineGAdaysFromCRLcmHadlock(crl_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Bovine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Bovine)));
                break;
            }

            case 112002: //Bovine, Biparietal Diameter
            {
                PUMeasureResultCell bpd_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(bpd_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(bpd_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getBovineGAdaysFromBPDcmHadlock(bpd_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Bovine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Bovine)));
                break;
            }

            case 112004: //Bovine, Thoracic Diameter
            {
                PUMeasureResultCell td_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(td_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(td_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getBovineGAdaysFromTDcmHadlock(td_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Bovine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Bovine)));
                break;
            }

            case 109001: //Canine, Gestational Sac Diameter
            {
                PUMeasureResultCell gsd_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(gsd_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(gsd_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getCanineGAdaysFromGSDcmHadlock(gsd_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Canine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Canine)));
                break;
            }

            case 109002: //Canine, Crown Rump Length
            {
                PUMeasureResultCell crl_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(crl_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(crl_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getCanineGAdaysFromCRLcmHadlock(crl_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Canine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Canine)));
                break;
            }

            case 109003: //Canine, Head Diameter
            {
                PUMeasureResultCell hd_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(hd_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(hd_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getCanineGAdaysFromHDcmHadlock(hd_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Canine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Canine)));
                break;
            }

            case 109004: //Canine, Body Diameter
            {
                PUMeasureResultCell bd_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(bd_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(bd_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getCanineGAdaysFromBDcmHadlock(bd_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Canine)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Canine)));
                break;
            }

            case 110001: //Feline, Head Diameter
            {
                PUMeasureResultCell hd_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(hd_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(hd_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getFelineGAdaysFromHDcmHadlock(hd_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Feline)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Feline)));
                break;
            }

            case 110002: //Feline, Body Diameter
            {
                PUMeasureResultCell bd_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell ga_cell = result.getMeasureResultCells().get(1);
                PUMeasureResultCell edd_cell = result.getMeasureResultCells().get(2);
                ga_cell.setMeasureUUID(bd_cell.getMeasureUUID());
                edd_cell.setMeasureUUID(bd_cell.getMeasureUUID());
                int ga = OBCalculateHelper.getFelineGAdaysFromBDcmHadlock(bd_cell.getResultValue());
                if (ga == -1) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_small");
                    break;
                } else if (ga == -2) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_too_large");
                    break;
                } else if (ga > OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Feline)) {
                    ga_cell.setIsInvalideCalculated(true);
                    ga_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    edd_cell.setIsInvalideCalculated(true);
                    edd_cell.setInvalidCalculatedStringKey("measure_result_out_of_range");
                    break;
                }

                int weeks = ga / 7;
                int days = ga % 7;
                int sd = OBCalculateHelper.getSDDays();
                ga_cell.setIsInvalideCalculated(false);

                if (sd != 0) {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd\u00B1%dd", weeks, days, sd));
                } else {
                    ga_cell.setCalculatedValue(String.format(Locale.ENGLISH, "%dw%dd", weeks, days));
                }
                edd_cell.setIsInvalideCalculated(false);
                edd_cell.setCalculatedValue(simpleDateFormat.format(OBCalculateHelper.getVetEDDfromGAdays(ga, Measures.SpeciesType.Feline)));
                break;
            }

            case 104001: //Two 3-axis volumes and their difference
            {
                double length1 = result.getMeasureResultCells().get(0).getResultValue();
                double width1 = result.getMeasureResultCells().get(1).getResultValue();
                double height1 = result.getMeasureResultCells().get(2).getResultValue();
                double length2 = result.getMeasureResultCells().get(3).getResultValue();
                double width2 = result.getMeasureResultCells().get(4).getResultValue();
                double height2 = result.getMeasureResultCells().get(5).getResultValue();
                // π/6 · L · W · H. For example, 2, 3 and 4 give 4π ≈ 12.566.
                double volume1 = length1 * Math.PI * width1 * height1 / 6.0;
                result.getMeasureResultCells().get(6).setResultValue(volume1);
                double volume2 = Math.PI * length2 * width2 * height2 / 6.0;
                result.getMeasureResultCells().get(7).setResultValue(volume2);
                result.getMeasureResultCells().get(8).setResultValue(volume1 - volume2);
                // The volumes and their difference are written first and then overwritten here, so
                // the empty marker always wins. Without this check a missing axis would show as a
                // volume of nearly zero, because Double.MIN_VALUE is the smallest positive double,
                // not a negative or zero value.
                if (length1 == Double.MIN_VALUE ||
                        width1 == Double.MIN_VALUE ||
                        height1 == Double.MIN_VALUE) {
                    //Leave first volume and difference empty
                    result.getMeasureResultCells().get(6).setResultValue(Double.MIN_VALUE);
                    result.getMeasureResultCells().get(8).setResultValue(Double.MIN_VALUE);
                }
                // This check runs after the first one and clears the difference again, so the
                // difference stays empty when either volume is empty.
                if (length2 == Double.MIN_VALUE ||
                        width2 == Double.MIN_VALUE ||
                        height2 == Double.MIN_VALUE) {
                    //Leave second volume and difference empty
                    result.getMeasureResultCells().get(7).setResultValue(Double.MIN_VALUE);
                    result.getMeasureResultCells().get(8).setResultValue(Double.MIN_VALUE);
                }
                break;
            }

            case 104002: //Volume and 0.12 * volume
            {
                double length = result.getMeasureResultCells().get(0).getResultValue();
                double width = result.getMeasureResultCells().get(1).getResultValue();
                double height = result.getMeasureResultCells().get(2).getResultValue();
                double volume = length * Math.PI * width * height / 6.0f;
                result.getMeasureResultCells().get(3).setResultValue(volume);
                // For example, a volume of 12.566 gives 1.508. Both cells are rewritten below,
                // whichever branch is taken.
                result.getMeasureResultCells().get(4).setResultValue(0.12 * volume);
                // A missing axis replaces both the volume and the scaled value with the empty
                // marker. The else branch writes the same values already stored above.
                if (length == Double.MIN_VALUE ||
                        width == Double.MIN_VALUE ||
                        height == Double.MIN_VALUE) {
                    //Leave volume empty
                    result.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
                    result.getMeasureResultCells().get(4).setResultValue(Double.MIN_VALUE);
                } else {
                    result.getMeasureResultCells().get(3).setResultValue(volume);
                    result.getMeasureResultCells().get(4).setResultValue(0.12 * volume);
                }

                break;
            }

            case 105001:
            case 105002:
            case 105003:
            case 105004:
            case 105005:
            case 105006:
            case 105007:
            case 105008:

            case 105101:
            case 105102:
            case 105103:
            case 105104:
            case 105105:
            case 105106:
            case 105107:
            case 105108:
            {
                //Volume(V) = π/6*D1*D2*D3; mean(m) = (D1+D2+D3)/3
                double d1 = result.getMeasureResultCells().get(0).getResultValue();
                double d2 = result.getMeasureResultCells().get(1).getResultValue();
                double d3 = result.getMeasureResultCells().get(2).getResultValue();
                double volume = Math.PI * d1 * d2 * d3 / 6f;
                //set mean
                result.getMeasureResultCells().get(3).setResultValue((d1 + d2 + d3) / 3f);
                //set volume
                result.getMeasureResultCells().get(4).setResultValue(Math.PI * d1 * d2 * d3 / 6f);

                // Any unset diameter clears both the mean and the volume. Without this check the
                // volume would read as nearly zero.
                if (d1 == Double.MIN_VALUE ||
                        d2 == Double.MIN_VALUE ||
                        d3 == Double.MIN_VALUE) {
                    //Leave mean and volume empty
                    result.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
                    result.getMeasureResultCells().get(4).setResultValue(Double.MIN_VALUE);

                } else {
                    //set volume
                    result.getMeasureResultCells().get(4).setResultValue(volume);
                }
                break;
            }

            case 104003:
            case 106001:
            case 106002:
            case 107004:
            case 107005:
            case 107006:
            {
                //Volume(V) = π/6*D1*D2*D3
                double length = result.getMeasureResultCells().get(0).getResultValue();
                double width = result.getMeasureResultCells().get(1).getResultValue();
                double height = result.getMeasureResultCells().get(2).getResultValue();
                double volume = length * Math.PI * width * height / 6.0;
                // The volume is written only when all three axes are set. Otherwise cell 3 gets
                // the empty marker.
                if (length == Double.MIN_VALUE ||
                        width == Double.MIN_VALUE ||
                        height == Double.MIN_VALUE) {
                    //Leave volume empty
                    result.getMeasureResultCells().get(3).setResultValue(Double.MIN_VALUE);
                } else {
                    result.getMeasureResultCells().get(3).setResultValue(volume);
                }
                break;
            }

            case 102004: //Percentage variation (P1-P2)/P1
            case 102005:
            {
                PUMeasureResultCell p1_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell p2_cell = result.getMeasureResultCells().get(1);
                double p1 = p1_cell.getResultValue();
                if (p2_cell.resultValueNotSet() ||
                        p1_cell.resultValueNotSet()) {
                    break;
                }
                // For example, P1 10 and P2 8 give 0.2, which is shown as "20.00%". When either
                // value is missing, the result cell is left as it was.
                double percent = (p1 - p2_cell.getResultValue()) / p1;
                PUMeasureResultCell resultCell = result.getMeasureResultCells().get(2);
                // The result is stored as formatted text on a calculated item, not as a numeric
                // result value.
                resultCell.setIsCalculatedItem(true);
                resultCell.setCalculatedValue(String.format(Locale.ENGLISH, "%.2f%%", 100 * percent));
                break;
            }

            case 114009: //HR
            {
                double psvPeriod = (result.getMeasureResultCells().get(0).getResultValue());
                // Beats per minute from a period in seconds. A period of 0.8 gives 75 bpm, and 0.7
                // gives 85.71, which the int cast truncates to 85. There is no not-set check, and
                // a period of 0 gives Infinity, which the cast turns into Integer.MAX_VALUE.
                double HR = 60.0 / psvPeriod;
                result.getMeasureResultCells().get(1).setCalculatedValue(String.format(Locale.ENGLISH, "%d %s", (int) HR, "bpm"));
                break;
            }

            case 114003: //S/D
            case 114004:
            {
                PUMeasureResultCell v1_cell = result.getMeasureResultCells().get(0);
                PUMeasureResultCell v2_cell = result.getMeasureResultCells().get(1);
                if (v2_cell.resultValueNotSet() ||
                        v1_cell.resultValueNotSet()) {
                    break;
                }
                // Formatted to two decimals: 30 over 12 gives "2.50". Missing inputs leave the
                // result cell unchanged.
                double tmp = v1_cell.getResultValue() / v2_cell.getResultValue();
                PUMeasureResultCell resultCell = result.getMeasureResultCells().get(2);
                resultCell.setIsCalculatedItem(true);
                resultCell.setCalculatedValue(String.format(Locale.ENGLISH, "%.2f", tmp));
                break;
            }

            case 114005: //Volume Vol = (π/6)(Dim1*Dim2*Dim3)
            case 114006:
                double value1 = result.getMeasureResultCells().get(0).getResultValue();
                double value2 = result.getMeasureResultCells().get(1).getResultValue();
                double value3 = result.getMeasureResultCells().get(2).getResultValue();
                // Unlike the other volume cases, there is no empty-marker check here, so the
                // volume is always overwritten. For example, 2, 3 and 4 give 4π ≈ 12.566.
                double volume = (value1 * Math.PI * value2 * value3) / 6.0f;
                result.getMeasureResultCells().get(3).setResultValue(volume);
                break;

            // Unknown ids compute nothing but still reach the follow-up calculation.
            default: //Unknown Measure
            {
            }
            break;
        }

        // This runs after every case, including unknown ids and the breaks on invalid GA. It does
        // not run after the early returns for a missing result or bad indices.
        calculateOtherCurrentResult();
    }
}
