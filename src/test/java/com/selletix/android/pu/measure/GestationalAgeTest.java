package com.selletix.android.pu.measure;

import static org.junit.Assert.assertEquals;

import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.OBCalculateHelper;
import com.selletix.android.pu.Utility.Formula;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.function.DoubleToIntFunction;

/**
 * The formulas and shipped tables the OB and vet OB results rest on, inside and at the edges of
 * each accepted range (values in cm; tables read from the app's assets). Days are rounded; the
 * human SD is the week SD of the GA's row times 7, rounded.
 */
@RunWith(RobolectricTestRunner.class)
public class GestationalAgeTest {
    private static final int SMALL = OBCalculateHelper.MEASURE_RESULT_TOO_SMALL;
    private static final int LARGE = OBCalculateHelper.MEASURE_RESULT_TOO_LARGE;

    @Test
    public void weekAndDayStrings() {
        assertEquals(87, Formula.wd2d("12w3d"));
        assertEquals(-1, Formula.wd2d("12w7d"));
        // 12w3d is 87 / 7 weeks, not the whole 12 weeks an integer division gave.
        assertEquals(12.4286f, Formula.wd2w("12w3d"), 0.0001f);
        assertEquals(-1f, Formula.wd2w("12 weeks"), 0f);
    }

    @Test
    public void hadlockFormulasAtTheirRangeEdges() {
        // BPD 1.36-10.18: 9.54 + 1.482 x + 0.1676 x^2 weeks. 1.361 -> 11.86 w = 83 d, under the
        // SD rows (12-42 weeks): SD 0; 5 -> 21.14 w = 148 d, row 18-24 w: 1.73 x 7 = 12;
        // 10.18 -> 42.0 w = 294 d, row 36-42 w: 3.20 x 7 = 22.
        assertDays(OBCalculateHelper::getGAdaysFromBPDcmHadlock, 1.359, SMALL, 0);
        assertDays(OBCalculateHelper::getGAdaysFromBPDcmHadlock, 1.361, 83, 0);
        assertDays(OBCalculateHelper::getGAdaysFromBPDcmHadlock, 5, 148, 12);
        assertDays(OBCalculateHelper::getGAdaysFromBPDcmHadlock, 10.18, 294, 22);
        assertDays(OBCalculateHelper::getGAdaysFromBPDcmHadlock, 10.19, LARGE, 0);
        // FL 0.64-8.20: 10.35 + 2.46 x + 0.17 x^2. 0.64 -> 12.0 w = 84 d (the first SD row's own
        // edge): 1.38 x 7 = 10; 8.199 -> 293.6 -> 294 d: 3.12 x 7 = 22 (8.2 itself is refused, being
        // above the float 8.20f).
        assertDays(OBCalculateHelper::getGAdaysFromFLcmHadlock, 0.63, SMALL, 0);
        assertDays(OBCalculateHelper::getGAdaysFromFLcmHadlock, 0.64, 84, 10);
        assertDays(OBCalculateHelper::getGAdaysFromFLcmHadlock, 8.199, 294, 22);
        assertDays(OBCalculateHelper::getGAdaysFromFLcmHadlock, 8.21, LARGE, 0);
        // AC 4.83-38.04: 8.14 + 0.753 x + 0.0036 x^2. 4.83 -> 83 d: SD 0; 38.04 -> 294 d: 3.04 x 7 = 21.
        assertDays(OBCalculateHelper::getGAdaysFromACcmHadlock, 4.82, SMALL, 0);
        assertDays(OBCalculateHelper::getGAdaysFromACcmHadlock, 4.83, 83, 0);
        assertDays(OBCalculateHelper::getGAdaysFromACcmHadlock, 38.04, 294, 21);
        assertDays(OBCalculateHelper::getGAdaysFromACcmHadlock, 38.05, LARGE, 0);
        // HC 5.5-35.7: 8.96 + 0.540 x + 0.0003 x^3. 5.5 -> 84 d: 1.19 x 7 = 8; 35.7 -> 293 d: 2.70 x 7 = 19.
        assertDays(OBCalculateHelper::getGAdaysFromHCcmHadlock, 5.49, SMALL, 0);
        assertDays(OBCalculateHelper::getGAdaysFromHCcmHadlock, 5.5, 84, 8);
        assertDays(OBCalculateHelper::getGAdaysFromHCcmHadlock, 35.7, 293, 19);
        assertDays(OBCalculateHelper::getGAdaysFromHCcmHadlock, 35.71, LARGE, 0);
    }

    @Test
    public void crlTableInsideAndAtItsEdges() {
        // First row 0.2 cm: 5w5d = 40 d, SD (6w1d - 5w2d) / 2 = 3; last row 12.1 cm: 18w0d = 126 d,
        // SD (19w3d - 16w4d) / 2 = 10 (12.1 lies just above the row's float value: it used to be
        // extrapolated from the first two rows, 199 d). Between 1.0 cm (49 d, SD 3) and 1.5 cm
        // (55 d, SD 4): 1.25 -> 52 d, SD 3.5 -> 4.
        assertDays(OBCalculateHelper::getGAdaysFromCRLcmHadlock, 0.19, SMALL, 0);
        assertDays(OBCalculateHelper::getGAdaysFromCRLcmHadlock, 0.2, 40, 3);
        assertDays(OBCalculateHelper::getGAdaysFromCRLcmHadlock, 1.25, 52, 4);
        assertDays(OBCalculateHelper::getGAdaysFromCRLcmHadlock, 12.1, 126, 10);
        assertDays(OBCalculateHelper::getGAdaysFromCRLcmHadlock, 12.11, LARGE, 0);
    }

    @Test
    public void gsTableInsideAndAtItsEdges() {
        // First row 1.0 cm: 5w0d = 35 d; rows 6.5 cm (12w6d = 90 d) and 6.7 cm (13w1d = 92 d):
        // 6.6 -> 91 d, 6.699 -> 91.99 -> 92 d; SD 1w0d = 7 d. (6.7 itself is refused: the check
        // compares with the float 6.7f, just below it.)
        assertDays(OBCalculateHelper::getGAdaysFromGScmHadlock, 0.99, SMALL, 0);
        assertDays(OBCalculateHelper::getGAdaysFromGScmHadlock, 1.0, 35, 7);
        assertDays(OBCalculateHelper::getGAdaysFromGScmHadlock, 6.6, 91, 7);
        assertDays(OBCalculateHelper::getGAdaysFromGScmHadlock, 6.699, 92, 7);
        assertDays(OBCalculateHelper::getGAdaysFromGScmHadlock, 6.71, LARGE, 0);
    }

    @Test
    public void vetTablesAtTheirEdges() {
        // Tables in mm (the cm value x 10); each first and last row, the values just outside.
        // Equine GSD 6-55 mm: 11 d (SD 1) .. 42 d (SD 3); 20 mm between 17 (14 d) and 24 (16 d): 14.9 -> 15.
        assertDays(OBCalculateHelper::getEquineGAdaysFromGSDcmHadlock, 0.59, SMALL, 0);
        assertDays(OBCalculateHelper::getEquineGAdaysFromGSDcmHadlock, 0.6, 11, 1);
        assertDays(OBCalculateHelper::getEquineGAdaysFromGSDcmHadlock, 2.0, 15, 1);
        assertDays(OBCalculateHelper::getEquineGAdaysFromGSDcmHadlock, 5.5, 42, 3);
        assertDays(OBCalculateHelper::getEquineGAdaysFromGSDcmHadlock, 5.51, LARGE, 0);
        // Bovine BPD 10-96 mm: 47 d (SD 3) .. 230 d (SD 10).
        assertDays(OBCalculateHelper::getBovineGAdaysFromBPDcmHadlock, 0.99, SMALL, 0);
        assertDays(OBCalculateHelper::getBovineGAdaysFromBPDcmHadlock, 1.0, 47, 3);
        assertDays(OBCalculateHelper::getBovineGAdaysFromBPDcmHadlock, 9.6, 230, 10);
        assertDays(OBCalculateHelper::getBovineGAdaysFromBPDcmHadlock, 9.61, LARGE, 0);
        // Bovine CRL 15-159 mm: 38 d (SD 2) .. 88 d (SD 5).
        assertDays(OBCalculateHelper::getBovineGAdaysFromCRLcmHadlock, 1.49, SMALL, 0);
        assertDays(OBCalculateHelper::getBovineGAdaysFromCRLcmHadlock, 1.5, 38, 2);
        assertDays(OBCalculateHelper::getBovineGAdaysFromCRLcmHadlock, 15.9, 88, 5);
        assertDays(OBCalculateHelper::getBovineGAdaysFromCRLcmHadlock, 15.91, LARGE, 0);
        // Bovine TD 10-119 mm: 45 d (SD 3) .. 205 d (SD 9).
        assertDays(OBCalculateHelper::getBovineGAdaysFromTDcmHadlock, 0.99, SMALL, 0);
        assertDays(OBCalculateHelper::getBovineGAdaysFromTDcmHadlock, 1.0, 45, 3);
        assertDays(OBCalculateHelper::getBovineGAdaysFromTDcmHadlock, 11.9, 205, 9);
        assertDays(OBCalculateHelper::getBovineGAdaysFromTDcmHadlock, 11.91, LARGE, 0);
        // Ovine BPD 10-69 mm: 40 d (SD 3) .. 145 d (SD 5).
        assertDays(OBCalculateHelper::getOvineGAdaysFromBPDcmHadlock, 0.99, SMALL, 0);
        assertDays(OBCalculateHelper::getOvineGAdaysFromBPDcmHadlock, 1.0, 40, 3);
        assertDays(OBCalculateHelper::getOvineGAdaysFromBPDcmHadlock, 6.9, 145, 5);
        assertDays(OBCalculateHelper::getOvineGAdaysFromBPDcmHadlock, 6.91, LARGE, 0);
        // Ovine CRL 20-69 mm: 31 d (SD 2) .. 47 d (SD 3).
        assertDays(OBCalculateHelper::getOvineGAdaysFromCRLcmHadlock, 1.99, SMALL, 0);
        assertDays(OBCalculateHelper::getOvineGAdaysFromCRLcmHadlock, 2.0, 31, 2);
        assertDays(OBCalculateHelper::getOvineGAdaysFromCRLcmHadlock, 6.9, 47, 3);
        assertDays(OBCalculateHelper::getOvineGAdaysFromCRLcmHadlock, 6.91, LARGE, 0);
        // Ovine TD 11-99 mm: 40 d (SD 3) .. 140 d (SD 5).
        assertDays(OBCalculateHelper::getOvineGAdaysFromTDcmHadlock, 1.09, SMALL, 0);
        assertDays(OBCalculateHelper::getOvineGAdaysFromTDcmHadlock, 1.1, 40, 3);
        assertDays(OBCalculateHelper::getOvineGAdaysFromTDcmHadlock, 9.9, 140, 5);
        assertDays(OBCalculateHelper::getOvineGAdaysFromTDcmHadlock, 9.91, LARGE, 0);
    }

    @Test
    public void vetFormulasAtTheirRangeEdges() {
        // Canine GSD 0-33.33 mm: 20 + 6 x cm; CRL 0-43.33 mm: 27 + 3 x cm; HD 13.3-30 mm:
        // 20 + 15 x cm; BD 15.71-51.42 mm: 30 + 7 x cm. No SD.
        assertDays(OBCalculateHelper::getCanineGAdaysFromGSDcmHadlock, 0, 20, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromGSDcmHadlock, 3.333, 40, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromGSDcmHadlock, 3.334, LARGE, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromCRLcmHadlock, 4.333, 40, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromCRLcmHadlock, 4.334, LARGE, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromHDcmHadlock, 1.329, SMALL, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromHDcmHadlock, 1.331, 40, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromHDcmHadlock, 3.0, 65, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromHDcmHadlock, 3.001, LARGE, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromBDcmHadlock, 1.57, SMALL, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromBDcmHadlock, 1.572, 41, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromBDcmHadlock, 5.141, 66, 0);
        assertDays(OBCalculateHelper::getCanineGAdaysFromBDcmHadlock, 5.143, LARGE, 0);
        // Feline HD 14.8-23.2 mm: 3 + 25 x cm; BD 17.27-36.36 mm: 21 + 11 x cm.
        assertDays(OBCalculateHelper::getFelineGAdaysFromHDcmHadlock, 1.479, SMALL, 0);
        assertDays(OBCalculateHelper::getFelineGAdaysFromHDcmHadlock, 1.481, 40, 0);
        assertDays(OBCalculateHelper::getFelineGAdaysFromHDcmHadlock, 2.32, 61, 0);
        assertDays(OBCalculateHelper::getFelineGAdaysFromHDcmHadlock, 2.321, LARGE, 0);
        assertDays(OBCalculateHelper::getFelineGAdaysFromBDcmHadlock, 1.726, SMALL, 0);
        assertDays(OBCalculateHelper::getFelineGAdaysFromBDcmHadlock, 1.728, 40, 0);
        assertDays(OBCalculateHelper::getFelineGAdaysFromBDcmHadlock, 3.636, 61, 0);
        assertDays(OBCalculateHelper::getFelineGAdaysFromBDcmHadlock, 3.637, LARGE, 0);
        // Ovine GSD: the canine GSD formula.
        assertDays(OBCalculateHelper::getOvineGAdaysFromGSDcmHadlock, 2.0, 32, 0);
    }

    @Test
    public void dueDatesAndFetalWeight() {
        // Human EDD: today + 280 - GA; vet: today + the species' term - GA (canine 65, feline 63,
        // ovine 150, equine 348, bovine the 280 default).
        assertEquals(days(180), day(OBCalculateHelper.getEDDfromGAdays(100)));
        assertEquals(days(35), day(OBCalculateHelper.getVetEDDfromGAdays(30, Measures.SpeciesType.Canine)));
        assertEquals(days(33), day(OBCalculateHelper.getVetEDDfromGAdays(30, Measures.SpeciesType.Feline)));
        assertEquals(days(120), day(OBCalculateHelper.getVetEDDfromGAdays(30, Measures.SpeciesType.Ovine)));
        assertEquals(days(318), day(OBCalculateHelper.getVetEDDfromGAdays(30, Measures.SpeciesType.Equine)));
        assertEquals(days(250), day(OBCalculateHelper.getVetEDDfromGAdays(30, Measures.SpeciesType.Bovine)));
        assertEquals(348, OBCalculateHelper.getVetGAdaysMaximum(Measures.SpeciesType.Equine));
        // EFW as the results call it, (AC, BPD) = (30, 9) cm: 10^(1.11 + 0.05845 x 30
        // - 0.000604 x 900 + 0.1694 x 9 - 0.007365 x 81 + 0.000595 x 270) = 10^3.40853 = 2562 g.
        assertEquals(2562.0, OBCalculateHelper.calcFetalWeight(30, 9), 0.5);
    }

    private static void assertDays(DoubleToIntFunction formula, double cm, int days, int sdDays) {
        int result = formula.applyAsInt(cm);
        assertEquals("GA days of " + cm, days, result);
        if (result >= 0) {
            assertEquals("SD days of " + cm, sdDays, OBCalculateHelper.getSDDays());
        }
    }

    private static long days(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day.get(Calendar.YEAR) * 1000L + day.get(Calendar.DAY_OF_YEAR);
    }

    private static long day(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return day.get(Calendar.YEAR) * 1000L + day.get(Calendar.DAY_OF_YEAR);
    }
}
