/*
 * Static helpers that turn a length given in cm into an age in days, turn an age into a due date,
 * or compute a weight figure from two lengths. Each age method first range-checks its input and
 * returns MEASURE_RESULT_TOO_SMALL or MEASURE_RESULT_TOO_LARGE outside that range. Inside it, the
 * age comes from a polynomial, a linear formula or a table data set, and is stored with its SD in
 * shared static fields through setGaAndSD. getGADays and getSDDays return the last in-range
 * result, so read them right after the computing call, before another calculation replaces them.
 */
package com.selletix.android.pu.Model.Measure;

import com.selletix.android.pu.Utility.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OBCalculateHelper {

    /**
     * Shared by every caller and overwritten by each in-range calculation; out-of-range calls
     * leave the previous values in place.
     */
    private static int GADays;
    private static int SDDays;

    /**
     * Negative sentinels returned in place of a day count; callers must test for them before using
     * a result as an age.
     */
    public static final int MEASURE_RESULT_TOO_SMALL = -1;
    public static final int MEASURE_RESULT_TOO_LARGE = -2;

    /**
     * Rows are (low, high, SD) in weeks: calcSDByTable multiplies each by 7 to compare with days
     * and to produce days. The four tables cover 12 to 42 weeks, which is 84 to 294 days.
     */
    private static ArrayList<OBSDData> BPDSDDatas = new ArrayList<OBSDData>(){
        {
            add(new OBSDData(12,18,1.19f));
            add(new OBSDData(18,24,1.73f));
            add(new OBSDData(24,30,2.18f));
            add(new OBSDData(30,36,3.08f));
            add(new OBSDData(36,42,3.20f));
        }
    };

    private static ArrayList<OBSDData> FLSDDatas = new ArrayList<OBSDData>(){
        {
            add(new OBSDData(12,18,1.38f));
            add(new OBSDData(18,24,1.80f));
            add(new OBSDData(24,30,2.08f));
            add(new OBSDData(30,36,2.96f));
            add(new OBSDData(36,42,3.12f));
        }
    };


    private static ArrayList<OBSDData> ACSDDatas = new ArrayList<OBSDData>(){
        {
            add(new OBSDData(12,18,1.66f));
            add(new OBSDData(18,24,2.06f));
            add(new OBSDData(24,30,2.18f));
            add(new OBSDData(30,36,2.96f));
            add(new OBSDData(36,42,3.04f));
        }
    };

    private static ArrayList<OBSDData> HCSDDatas = new ArrayList<OBSDData>(){
        {
            add(new OBSDData(12,18,1.19f));
            add(new OBSDData(18,24,1.48f));
            add(new OBSDData(24,30,2.06f));
            add(new OBSDData(30,36,2.98f));
            add(new OBSDData(36,42,2.70f));
        }
    };

    public static int getGADays(){
        return GADays;
    }

    public static int getSDDays(){
        return SDDays;
    }

    /**
     * Returns the SD of the first row whose inclusive range, converted to days, contains gaDays,
     * and 0 if none does. Neighbouring rows share a bound, so day 126 matches the 12–18 row before
     * the 18–24 row; keep the rows in ascending order. Example: 148 days falls in 126..168, which
     * gives Math.round(1.73*7) = 12 from BPDSDDatas.
     */
    private static int calcSDByTable(ArrayList<OBSDData> sdDatas, int gaDays){
        int result = 0;
        for(OBSDData data: sdDatas){
            if(data.getHighLimit()*7 >= gaDays &&
                    data.getLowLimit()*7 <= gaDays){
                result = Math.round(data.getSDDays() * 7);
                break;
            }
        }

        return result;
    }

    public static int getGAdaysFromBPDcmHadlock(double cm) {
        int days = 0;

        if(cm < 1.36f){
            days = MEASURE_RESULT_TOO_SMALL;
        }else if(cm > 10.18f){
            days = MEASURE_RESULT_TOO_LARGE;
        }else{
            // The polynomial gives weeks, which are then converted to days. Example: 5 cm gives
            // 9.54 + 7.41 + 4.19 = 21.14 weeks, or 147.98 days, rounded to 148, whose table SD is
            // 12.
            double result = 9.54 + 1.482 * cm + 0.1676 * cm * cm;
            result *=7;
            days = (int) Math.round(result);
            // The SD lookup uses the rounded day count, so a result outside 84..294 days stores an
            // SD of 0.
            setGaAndSD(days, calcSDByTable(BPDSDDatas,days));
        }

        return days;
    }

    public static int getGAdaysFromFLcmHadlock(double cm) {
        int days = 0;
        if(cm < 0.64f){
            days = MEASURE_RESULT_TOO_SMALL;
        }else if(cm > 8.20f){
            days = MEASURE_RESULT_TOO_LARGE;
        }else{
            // Example: 3 cm gives 10.35 + 7.38 + 1.53 = 19.26 weeks, or 134.82 days, rounded to
            // 135, with Math.round(1.80*7) = 13 as the SD.
            double result = 10.35 + 2.46 * cm + 0.17 * cm * cm;
            result *=7;
            days = (int) Math.round(result);
            setGaAndSD(days, calcSDByTable(FLSDDatas,days));
        }

        return days;
    }

    public static int getGAdaysFromACcmHadlock(double cm) {
        int days = 0;
        if(cm < 4.83f){
            days = MEASURE_RESULT_TOO_SMALL;
        }else if(cm > 38.04f){
            days = MEASURE_RESULT_TOO_LARGE;
        }else{
            // Example: 20 cm gives 8.14 + 15.06 + 1.44 = 24.64 weeks, or 172.48 days, rounded to
            // 172, which falls in the 24–30 week row and gives an SD of 15.
            double result = 8.14 + 0.753 * cm + 0.0036 * cm * cm;
            result *=7;
            days = (int) Math.round(result);
            setGaAndSD(days, calcSDByTable(ACSDDatas,days));
        }

        return days;
    }

    public static int getGAdaysFromHCcmHadlock(double cm) {
        int days = 0;
        if(cm < 5.50){
            days = MEASURE_RESULT_TOO_SMALL;
        }else if(cm > 35.70f){
            days = MEASURE_RESULT_TOO_LARGE;
        }else{
            // Unlike the other formulas, this one uses a cubic term instead of a squared one.
            double result = 8.96 + 0.540 * cm + 0.0003 * cm * cm * cm;
            result *=7;
            days = (int) Math.round(result);
            setGaAndSD(days,calcSDByTable(HCSDDatas,days));
        }

        return days;
    }

    public static int getGAdaysFromCRLcmHadlock(double cm) {
        int days = 0;

        if(Util.isSmall(cm,0.2f)){
            days = MEASURE_RESULT_TOO_SMALL;
        }else if(Util.isBig(cm,12.1f)){
            days = MEASURE_RESULT_TOO_LARGE;
        }else{
            // A new data set is built and loaded on each call. calcTLAndSD works from the cm
            // value, and both the stored SD and the returned days are read from the data set
            // afterwards, so this SD does not come from an OBSDData table.
            CRLGATableDataSet dataSet = new CRLGATableDataSet();
            dataSet.load();
            dataSet.calcTLAndSD(cm);
            setGaAndSD(dataSet.getTLDays(), dataSet.getSDDays());
            days = dataSet.getTLDays();
        }
        return days;
    }

    public static int getGAdaysFromGScmHadlock(double cm) {
        int days = 0;

        // Same data-set sequence as the CRL method, but with GSGATableDataSet and plain
        // comparisons against 1.0 and 6.70 cm.
        if(cm < 1.0f){
            days = MEASURE_RESULT_TOO_SMALL;
        }else if(cm > 6.70f){
            days = MEASURE_RESULT_TOO_LARGE;
        }else{

            GSGATableDataSet dataSet = new GSGATableDataSet();
            dataSet.load();
            dataSet.calcTLAndSD(cm);
            setGaAndSD(dataSet.getTLDays(), dataSet.getSDDays());
            days = dataSet.getTLDays();
        }

        return days;
    }

    public static Date getEDDfromGAdays(int gaDays){

        final Calendar now = Calendar.getInstance();
        // Adds 280 minus the age to today's date. Example: 148 days gives a date 132 days ahead.
        // The negative sentinels are not filtered here, so -1 yields a date 281 days ahead.
        now.add(Calendar.DAY_OF_MONTH, -gaDays + 280);

        return now.getTime();
    }

    /**
     * Sums a constant and five terms in bpd and ac (two squares, one product and two linear terms)
     * as a base-10 logarithm and returns ten to that power, so the result is always positive. No
     * range check or shared state is involved.
     */
    public static double calcFetalWeight(float bpd, float ac){

        final double logW1 = 1.11;
        final double logW2 = -0.000604 * bpd * bpd;
        final double logW3 = 0.1694 * ac;
        final double logW4 = -0.007365 * ac * ac;
        final double logW5 = 0.000595 * bpd * ac;
        final double logW6 = 0.05845 * bpd;

        final double logW = logW1 + logW2 + logW3 + logW4 + logW5 +logW6;
        return Math.pow(10.0,logW);
    }

    private static void setGaAndSD(int gaDays, int SD){
        GADays = gaDays;
        SDDays = SD;
    }

    /**
     * Any species without its own case falls to 280. getVetEDDfromGAdays repeats these numbers, so
     * a change here must also be made there.
     */
    public static int getVetGAdaysMaximum(final Measures.SpeciesType species) {

        switch (species) {
            case Canine: return 65;
            case Feline: return 63;
            case Ovine: return 150;
            case Equine: return 348;
            default: return 280;

        }
    }

    public static Date getVetEDDfromGAdays(final int GAdays, final Measures.SpeciesType species){

        final Calendar now = Calendar.getInstance();
        final int maximum;

        switch (species) {
            case Canine: maximum = 65; break;
            case Feline: maximum = 63; break;
            case Ovine: maximum = 150; break;
            case Equine: maximum = 348; break;
            default: maximum = 280;
        }

        // Example: a Canine age of 30 days gives a date 65 − 30 = 35 days from today.
        now.add(Calendar.DAY_OF_MONTH, -GAdays + maximum);
        return now.getTime();
    }

    /**
     * 狗犬的孕期计算
     * @param cm 囊泡的直径cm
     */
    public static int getCanineGAdaysFromGSDcmHadlock(double cm) {
        double value = cm*10;
        int result;
        // Only negative input is rejected as too small, so 0 cm is accepted and returns 20 days.
        if(value < 0){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 33.33f){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            // Dividing by 7 and then multiplying by 7 cancels out up to rounding, so this is
            // round(20 + 6 × cm). Example: 2 cm is 20 mm and gives 32 days; the SD is stored as 0.
            result = (int) Math.round((20 + value / 10.0 * 6) / 7.0 * 7);
            setGaAndSD(result,0);
        }
        return result;
    }

    /**
     * 狗犬的孕期计算
     * @param cm 胚胎头臀长cm
     */
    public static int getCanineGAdaysFromCRLcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 0){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 43.33f){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            // Same shape with 27 + 3 × cm: 3 cm gives 36 days, and the SD is stored as 0.
            result = (int) Math.round((27 + value / 10.0 * 3) / 7.0 * 7);
            setGaAndSD(result,0);
        }
        return result;
    }


    /**
     * 狗犬的孕期计算
     * @param cm 胚泡外径cm
     */
    public static int getCanineGAdaysFromHDcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 13.3f){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 30){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            // Here the formula is 20 + 15 × cm: 2 cm, which is 20 mm and inside 13.3..30, gives 50
            // days.
            result = (int) Math.round((20 + value / 10.0 * 15) / 7.0 * 7);
            setGaAndSD(result,0);
        }
        return result;
    }

    /**
     * 狗犬的孕期计算
     * @param cm 双顶径cm
     */
    public static int getCanineGAdaysFromBDcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 15.71f){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 51.42f){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            // The formula is 30 + 7 × cm: 3 cm, or 30 mm, gives 51 days.
            result = (int) Math.round((30 + value / 10.0 * 7) / 7.0 * 7);
            setGaAndSD(result,0);
        }
        return result;
    }

    /**
     * 猫的孕期计算
     * @param cm 胚泡外径cm
     */
    public static int getFelineGAdaysFromHDcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 14.8f){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 23.2f){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            // The formula is 3 + 25 × cm: 2 cm, which is 20 mm and inside 14.8..23.2, gives 53
            // days.
            result = (int) Math.round((3 + value / 10.0 * 25) / 7.0 * 7);
            setGaAndSD(result,0);
        }
        return result;
    }

    /**
     * 猫的孕期计算
     * @param cm 双顶径cm
     */
    public static int getFelineGAdaysFromBDcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 17.27f){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 36.36f){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            // The formula is 21 + 11 × cm: 3 cm gives 54 days.
            result = (int) Math.round((21 + value / 10.0 * 11) / 7.0 * 7);
            setGaAndSD(result,0);
        }
        return result;
    }


    public static int getEquineGAdaysFromGSDcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 6){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 55){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            // The table-based species methods pass the millimetre value, not cm, to calcTLAndSD.
            // Each one loads its own JSON resource on every call, and the shared fields receive
            // the table's SD.
            VetGATableDataSet dataSet = new VetGATableDataSet();
            dataSet.load("GSD_EquineDefault.age.json");
            dataSet.calcTLAndSD(value);
            setGaAndSD(dataSet.getTLDays(), dataSet.getSDDays());
            result = dataSet.getTLDays();
        }

        return result;
    }

    public static int getBovineGAdaysFromBPDcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 10){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 96){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            VetGATableDataSet dataSet = new VetGATableDataSet();
            dataSet.load("BPD_BovineDefault.age.json");
            dataSet.calcTLAndSD(value);
            setGaAndSD(dataSet.getTLDays(), dataSet.getSDDays());
            result = dataSet.getTLDays();
        }
        return result;
    }

    public static int getBovineGAdaysFromCRLcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 15){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 159){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            VetGATableDataSet dataSet = new VetGATableDataSet();
            dataSet.load("CRL_BovineDefault.age.json");
            dataSet.calcTLAndSD(value);
            setGaAndSD(dataSet.getTLDays(), dataSet.getSDDays());
            result = dataSet.getTLDays();
        }
        return result;
    }

    public static int getBovineGAdaysFromTDcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 10){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 119){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            VetGATableDataSet dataSet = new VetGATableDataSet();
            dataSet.load("TD_BovineDefault.age.json");
            dataSet.calcTLAndSD(value);
            setGaAndSD(dataSet.getTLDays(), dataSet.getSDDays());
            result = dataSet.getTLDays();
        }
        return result;
    }

    /**
     * 羊的孕期计算
     */
    public static int getOvineGAdaysFromBPDcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 10){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 69){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            VetGATableDataSet dataSet = new VetGATableDataSet();
            dataSet.load("BPD_OvineDefault.age.json");
            dataSet.calcTLAndSD(value);
            setGaAndSD(dataSet.getTLDays(), dataSet.getSDDays());
            result = dataSet.getTLDays();
        }

        return result;
    }

    public static int getOvineGAdaysFromCRLcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 20){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 69){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            VetGATableDataSet dataSet = new VetGATableDataSet();
            dataSet.load("CRL_OvineDefault.age.json");
            dataSet.calcTLAndSD(value);
            setGaAndSD(dataSet.getTLDays(), dataSet.getSDDays());
            result = dataSet.getTLDays();
        }
        return result;
    }

    public static int getOvineGAdaysFromTDcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 11){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 99){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            VetGATableDataSet dataSet = new VetGATableDataSet();
            dataSet.load("TD_OvineDefault.age.json");
            dataSet.calcTLAndSD(value);
            setGaAndSD(dataSet.getTLDays(), dataSet.getSDDays());
            result = dataSet.getTLDays();
        }
        return result;
    }

    /**
     * 羊的孕期计算
     * @param cm 羊膜囊直径cm
     */
    public static int getOvineGAdaysFromGSDcmHadlock(double cm){
        double value = cm*10;
        int result;
        if(value < 0){
            result = MEASURE_RESULT_TOO_SMALL;
        }else if(value > 33.33f){
            result = MEASURE_RESULT_TOO_LARGE;
        }else{
            // Same formula and limits as getCanineGAdaysFromGSDcmHadlock: 2 cm gives 32 days.
            result = (int) Math.round((20 + value / 10.0 * 6) / 7.0 * 7);
            setGaAndSD(result,0);
        }
        return result;
    }

    /**
     * The same 280 is the fixed term used in getEDDfromGAdays.
     */
    public static int getGAdaysMaximum() {
        return 280;
    }
}
