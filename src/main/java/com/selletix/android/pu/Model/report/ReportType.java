/*
 * Defines integer codes for report types and converts between those codes and titles or file-name
 * tokens. Codes run from Type_Illegal at 0 through Intrapartum at 16, and ReportTypeEnd is 17, one
 * past the last code. getTitleString and getTypeStringForFileName fall back to the general title
 * or token for codes they do not match. getTypeFromFileNameString returns Type_Illegal for tokens
 * it does not match.
 */
package com.selletix.android.pu.Model.report;

import android.content.Context;

import com.selletix.android.pu.R;

public class ReportType {
    /**
     * 0 marks an unset or unknown type; ReportModel starts with this value.
     */
    public final static int Type_Illegal = 0;
    public final static int General = 1;
    public final static int OB = 2;
    public final static int Vascular = 3;
    public final static int ABD = 4;
    public final static int Cardiac = 5;
    public final static int SmallParts = 6;
    public final static int Lung = 7;

    public final static int Vet_General = 8;
    public final static int Canine = 9;
    public final static int Feline = 10;
    public final static int Equine = 11;
    public final static int Bovine = 12;
    public final static int Ovine = 13;
    public final static int GYN = 14;
    public final static int URO = 15;
    public final static int Intrapartum = 16;

    /**
     * One past the highest code, so the valid codes run from 0 up to 16.
     */
    public final static int ReportTypeEnd = 17;

    /**
     * Looks up a localized title through the context's string resources. Type_Illegal, Vet_General
     * and any out-of-range code have no case of their own, so they all get the general report
     * title that is set before the switch.
     */
    public static String getTitleString(int reportType, Context context){
        String result = context.getString(R.string.report_general);

        switch (reportType){

            case ReportType.General:
                result = context.getString(R.string.report_general);
                break;

            case ReportType.OB:
                result = context.getString(R.string.report_ob);
                break;

            case ReportType.Vascular:
                result = context.getString(R.string.report_vas);
                break;

            case ReportType.ABD:
                result = context.getString(R.string.report_abd);
                break;

            case ReportType.Cardiac:
                result = context.getString(R.string.report_cardiac);
                break;

            case ReportType.SmallParts:
                result = context.getString(R.string.report_smallparts);
                break;

            case ReportType.Lung:
                result = context.getString(R.string.report_lung);
                break;

            case ReportType.Canine:
                result = context.getString(R.string.report_canine);
                break;

            case ReportType.Feline:
                result = context.getString(R.string.report_feline);
                break;

            case ReportType.Equine:
                result = context.getString(R.string.report_equine);
                break;

            case ReportType.Bovine:
                result = context.getString(R.string.report_bovine);
                break;

            case ReportType.Ovine:
                result = context.getString(R.string.report_ovine);
                break;

            case ReportType.GYN:
                result = context.getString(R.string.report_gyn);
                break;

            case ReportType.URO:
                result = context.getString(R.string.report_uro);
                break;

            case ReportType.Intrapartum:
                result = context.getString(R.string.report_intrapartum);
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Gives the token used in report file names. Every defined code except Type_Illegal has its
     * own token. Type_Illegal and unknown codes give "General"; for example, 99 yields "General".
     */
    public static String getTypeStringForFileName(int reportType){
        String result = "General";

        switch (reportType){
            case ReportType.General:
                result = "General";
                break;

            case ReportType.OB:
                result = "OB";
                break;

            case ReportType.Vascular:
                result = "Vascular";
                break;

            case ReportType.ABD:
                result = "ABD";
                break;

            case ReportType.Cardiac:
                result = "Cardiac";
                break;

            case ReportType.SmallParts:
                result = "SmallParts";
                break;

            case ReportType.Lung:
                result = "Lung";
                break;

            case ReportType.Vet_General:
                result = "Vet_General";
                break;

            case ReportType.Canine:
                result = "Canine";
                break;

            case ReportType.Feline:
                result = "Feline";
                break;

            case ReportType.Equine:
                result = "Equine";
                break;

            case ReportType.Bovine:
                result = "Bovine";
                break;

            case ReportType.Ovine:
                result = "Ovine";
                break;

            case ReportType.GYN:
                result = "GYN";
                break;

            case ReportType.URO:
                result = "URO";
                break;

            case ReportType.Intrapartum:
                result = "Intrapartum";
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Reverses getTypeStringForFileName only for General through Lung, so codes 1 to 7 return the
     * same code after a round trip. Tokens such as "Canine", "Vet_General", "GYN", "URO" or
     * "Intrapartum" return Type_Illegal. A null argument throws, because a switch on a String
     * calls hashCode.
     */
    public static int getTypeFromFileNameString(String FileString){

        int result = ReportType.Type_Illegal;
        // Matching is exact and case-sensitive, so "ob" gives Type_Illegal.
        switch (FileString){
            case "General":
                result = ReportType.General;
                break;
            case "OB":
                result = ReportType.OB;
                break;
            case "Vascular":
                result = ReportType.Vascular;
                break;
            case "ABD":
                result = ReportType.ABD;
                break;
            case "Cardiac":
                result = ReportType.Cardiac;
                break;
            case "SmallParts":
                result = ReportType.SmallParts;
                break;
            case "Lung":
                result = ReportType.Lung;
                break;
        }
        return result;
    }
}
