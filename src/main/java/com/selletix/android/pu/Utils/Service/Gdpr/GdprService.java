/*
 * Produces the patient fields shown on printed and PDF reports, either as time-based placeholders
 * from deIdentification or as the real values from originPatientData, both keyed by the REPORT_
 * constants. The deIdentification4… entry points check a setting or mode and then hand off to
 * gdpr4ReportPrint or gdpr4LungReportPrint, which write name, id, age and gender from the chosen
 * map into fixed positions of a report layout. A caller puts placeholders into a layout before
 * rendering by passing true, then restores the real data by calling the same entry point with
 * false. getPatientMap4Print and getPatientMap4Pdf return the map itself, plus an obLmp flag that
 * is "true" only for sex code 2.
 */
package com.selletix.android.pu.Utils.Service.Gdpr;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.android.pu.Model.Setting.PrintManagementSettings;
import com.selletix.android.pu.Model.report.ReportPatientInfo;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Service.Print.LungReportPrintPdfParam;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GdprService {

    /**
     * Selects which key set deIdentification fills; DICOM has no case there, so it yields an empty
     * map.
     */
    public enum Category{
        IMAGE,
        DICOM,
        REPORT,
        EASYVIEW_PRINT,

    }
    public static final String IMAGE_FILENAME = "filename";
    public static final String IMAGE_FILEPATH = "filepath";

    /**
     * Keys shared by the maps from deIdentification(REPORT) and originPatientData;
     * gdpr4ReportPrint and gdpr4LungReportPrint look values up by these.
     */
    public static final String REPORT_ID = "id";
    public static final String REPORT_NAME = "name";
    public static final String REPORT_SONO_GRAPHER = "sonoGrapher";
    public static final String REPORT_GENDER = "gender";
    public static final String REPORT_AGE = "age";
    public static final String REPORT_OB_LMP = "lmp";
    public static final String REPORT_OB_GA = "ga";
    public static final String REPORT_OB_EDD = "edd";
    public static final String REPORT_Phone = "phone";
    public static final String REPORT_ADDRESS = "address";
    /**
     * Key and the two string values of the flag added by getPatientMap4Print and
     * getPatientMap4Pdf.
     */
    public static final String REPORT_OB_LMP_FEMALE = "obLmp";
    public static final String REPORT_OB_LMP_TRUE = "true";
    public static final String REPORT_OB_LMP_FALSE = "false";

    /**
     * Keys of the EASYVIEW_PRINT map; id, name and sonoGrapher are the same strings as the REPORT
     * keys, so either constant reads the same entry.
     */
    public static final String EASY_VIEW_PRINT_MRN = "mrn";
    public static final String EASY_VIEW_PRINT_ID = "id";
    public static final String EASY_VIEW_PRINT_NAME = "name";
    public static final String EASY_VIEW_PRINT_SEX = "sex";
    public static final String EASY_VIEW_PRINT_BIRTH = "birth";
    public static final String EASY_VIEW_PRINT_SONO_GRAPHER = "sonoGrapher";


    /**
     * Builds placeholder values from the current time and not from any patient. Ids and names use
     * second resolution: yyyyMMdd:HHmmss gives eight date digits, a dot and six time digits,
     * prefixed by "DeId-" or "DeName-", so two calls in the same second return equal values. Image
     * values add milliseconds. Sex becomes "O", sonographer "0", and the other personal fields
     * empty strings.
     */
    public static Map<String, String> deIdentification(Category category) {
        Map<String, String> map = new HashMap<String, String>();
        String deId;
        String deName;
        String deImage;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd:HHmmss");
        SimpleDateFormat formatterPic = new SimpleDateFormat("yyyyMMdd:HHmmss.SSS");
        // Two separate new Date() calls are made, so the second-resolution stamp and the
        // millisecond stamp can fall on either side of a second boundary.
        String id_add = formatter.format(new Date());
        String imageFileSuffix = formatterPic.format(new Date());
        // The colon between date and time becomes a dot, so the ids hold only letters, digits, a
        // dash and a dot.
        id_add = id_add.replace(":", ".");
        imageFileSuffix = imageFileSuffix.replace(":", ".");
        deId = "DeId-" + id_add;
        deName = "DeName-" + id_add;
        deImage = "DeId-" + imageFileSuffix;
        switch (category) {
            case EASYVIEW_PRINT:
                map.put(EASY_VIEW_PRINT_MRN, deId);
                map.put(EASY_VIEW_PRINT_ID, deId);
                map.put(EASY_VIEW_PRINT_NAME, deName);
                map.put(EASY_VIEW_PRINT_SEX, "O");
                map.put(EASY_VIEW_PRINT_BIRTH, "");
                map.put(EASY_VIEW_PRINT_SONO_GRAPHER, "0");
                break;
            case IMAGE:
                map.put(IMAGE_FILENAME, deImage);
                // The path uses the DeName- prefix with the same millisecond stamp as the file
                // name.
                map.put(IMAGE_FILEPATH, "DeName-" + imageFileSuffix);
                break;
            case REPORT:
                map.put(REPORT_ID, deId);
                map.put(REPORT_NAME, deName);
                map.put(REPORT_GENDER, "O");
                map.put(REPORT_AGE, "");
                map.put(REPORT_OB_LMP, "");
                map.put(REPORT_OB_GA, "");
                map.put(REPORT_OB_EDD, "");
                map.put(REPORT_SONO_GRAPHER, "0");
                map.put(REPORT_Phone, "");
                map.put(REPORT_ADDRESS, "");
                break;
            // DICOM reaches this branch and the map is returned empty.
            default:
                break;
        }
        return map;
    }

    /**
     * Acts only while the global de-identification print setting is on. The deIdentification
     * argument then picks placeholders (true) or the patient's real values (false). When the
     * setting is off, the layout is left untouched.
     */
    public static void deIdentification4ReportPrint(boolean deIdentification, Context ctx,
                                                    ReportPatientInfo patientInfo,
                                                    LinearLayout ll_patientInfo, LinearLayout ll_gender){
        if(PrintManagementSettings.getDeIdentification()){
            gdpr4ReportPrint(deIdentification, ctx, patientInfo, ll_patientInfo, ll_gender);
        }
    }

    /**
     * Mode 0 means de-identification is on, as in getPatientMap4Pdf; any other value leaves the
     * layout untouched. DrawCanvasHandler reaches this overload by passing an Integer, which
     * unboxes to int.
     */
    public static void deIdentification4ReportPdf(boolean deIdentification, Context ctx,
                                                  ReportPatientInfo patientInfo,
                                                  LinearLayout ll_patientInfo, LinearLayout ll_gender,
                                                  int mdeIdentification){
        if(mdeIdentification == 0){
            gdpr4ReportPrint(deIdentification, ctx, patientInfo, ll_patientInfo, ll_gender);
        }
    }
    /**
     * Same as the int overload, with the condition given as a boolean.
     */
    public static void deIdentification4ReportPdf(boolean deIdentification, Context ctx,
                                                  ReportPatientInfo patientInfo,
                                                  LinearLayout ll_patientInfo, LinearLayout ll_gender,
                                                  boolean wholeDeIdentification){
        if(wholeDeIdentification){
            gdpr4ReportPrint(deIdentification, ctx, patientInfo, ll_patientInfo, ll_gender);
        }
    }

    /**
     * Each child of ll_patientInfo must be a LinearLayout whose second child is the value
     * TextView. Row 0 gets the name, row 1 the id and every later row the age, so an extra row for
     * another field would also show the age. Gender goes to the second child of ll_gender's first
     * child. With placeholders, gender shows "O" and age is blank.
     */
    private static void gdpr4ReportPrint(boolean deIdentification, Context ctx,
                                         ReportPatientInfo patientInfo,
                                         LinearLayout ll_patientInfo, LinearLayout ll_gender) {
        Map<String, String> map;
        String name;
        String identify;
        String gender;
        String age;
        // Passing false re-reads the patient record, which is how a layout is restored after a
        // placeholder render.
        if(deIdentification){
            map = deIdentification(Category.REPORT);
        }else{
            map = originPatientData(patientInfo, ctx);
        }
        name = map.get(REPORT_NAME);
        identify = map.get(REPORT_ID);
        age = map.get(REPORT_AGE);
        gender = map.get(REPORT_GENDER);
        int patientInfoNum = ll_patientInfo.getChildCount();
        for (int i = 0; i < patientInfoNum; i++) {
            TextView tv_value = (TextView)(((LinearLayout)ll_patientInfo.getChildAt(i))
                    .getChildAt(1));
            switch (i){
                case 0:
                    tv_value.setText(name);
                    break;
                case 1:
                    tv_value.setText(identify);
                    break;
                default:
                    tv_value.setText(age);
                    break;
            }
        }
        ((TextView)(((LinearLayout)ll_gender.
                getChildAt(0)).getChildAt(1))).setText(gender);
    }

    /**
     * Applies placeholders or real values only when the whole report is to be de-identified.
     */
    public static void deIdentification4LungReportPdf(boolean deIdentification, LungReportPrintPdfParam param,
                                                      boolean wholeDeIdentification){
        if(wholeDeIdentification){
            gdpr4LungReportPrint(deIdentification, param);
        }
    }

    /**
     * Form with no condition, used by DrawCanvasHandler when a de-identification mode is present.
     */
    public static void deIdentification4LungReportPdf(boolean deIdentification, LungReportPrintPdfParam param){
        gdpr4LungReportPrint(deIdentification, param);
    }

    /**
     * Same mapping as gdpr4ReportPrint, but inside the lung report content. Child 1 of
     * getLlContent holds the label/value rows, and the gender TextView sits at child 3, then child
     * 0, then child 1. Real values come from the param's patient record and context.
     */
    private static void gdpr4LungReportPrint(boolean deIdentification,
                                             LungReportPrintPdfParam param) {
        Map<String, String> map;
        String name;
        String identify;
        String gender;
        String age;
        if(deIdentification){
            map = deIdentification(Category.REPORT);
        }else{
            map = originPatientData(param.getPuPatient(), param.getCtx());
        }
        name = map.get(REPORT_NAME);
        identify = map.get(REPORT_ID);
        age = map.get(REPORT_AGE);
        gender = map.get(REPORT_GENDER);
        LinearLayout ll_patientInfoPara = (LinearLayout)param.getLlContent().getChildAt(1);
        int patientInfoNum = ll_patientInfoPara.getChildCount();
        for (int i = 0; i < patientInfoNum; i++) {
            TextView tv_value = (TextView)(((LinearLayout)ll_patientInfoPara.getChildAt(i)).getChildAt(1));
            switch (i){
                case 0:
                    tv_value.setText(name);
                    break;
                case 1:
                    tv_value.setText(identify);
                    break;
                default:
                    tv_value.setText(age);
                    break;
            }
        }
        ((TextView)(((LinearLayout)((LinearLayout)param.getLlContent().getChildAt(3))
                .getChildAt(0)).getChildAt(1))).setText(gender);
    }

    /**
     * Unlike deIdentification, this map can lack keys. With a null lmp, the GA and EDD keys are
     * never put, and outside human mode no address is put, so map.get returns null for them. Name
     * and owner must be non-null unless species is -1, because equals is called on them.
     */
    public static Map<String, String> originPatientData(ReportPatientInfo rpi, Context cxt) {
        Map<String, String> map = new HashMap<>();
        String name;
        String identify;
        String gender;
        String age;

        // Species -1 formats the name through NameComponent; otherwise name and owner are
        // combined. For example, owner "Lee" and name "Max" give "Lee", then the comma string,
        // then "Max". If only one is non-empty, that one is used alone; if both are empty, the
        // result is "".
        if (rpi.species == -1) {
            NameComponent snc = new NameComponent(rpi);
            name = snc.formattedName();
        } else if (rpi.name.equals("") && rpi.owner.equals("")) {
            name = "";
        } else if (rpi.name.equals("") && !rpi.owner.equals("")) {
            name = rpi.owner;
        } else if(!rpi.name.equals("") && rpi.owner.equals("")){
            name = rpi.name;
        } else {
            name = rpi.owner + cxt.getString(R.string.comma) + rpi.name;
        }
        // Prefers the worklist id; an empty or null one falls back to uuid.
        identify = TextUtils.isEmpty(rpi.id_from_worklist) ? rpi.uuid : rpi.id_from_worklist;
        // Only the year part of the age is shown; an unset birth gives "" rather than 0.
        age = BirthUtil.isBirthNotSet(rpi.birth) ? "" :
                String.valueOf(BirthUtil.Age(rpi.birth).year);

        // Sex codes map to strings per mode: human mode knows 1 to 3 and vet mode 1 to 5. Any
        // other code, including 0 or a vet-only code in human mode, shows the not-set string.
        if(HumanVetManager.getInstance().isCurrentHumanMode()) {
            switch (rpi.sex) {
                case 1:
                    gender = cxt.getString(R.string.sex_male);
                    break;
                case 2:
                    gender = cxt.getString(R.string.sex_female);
                    break;
                case 3:
                    gender = cxt.getString(R.string.sex_unknown);
                    break;
                default:
                    gender = cxt.getString(R.string.sex_not_set);
                    break;
            }
        }else{
            switch (rpi.sex) {
                case 1:
                    gender = cxt.getString(R.string.vet_sex_male);
                    break;
                case 2:
                    gender = cxt.getString(R.string.vet_sex_female);
                    break;
                case 3:
                    gender = cxt.getString(R.string.vet_sex_castrated_male);
                    break;
                case 4:
                    gender = cxt.getString(R.string.vet_sex_spayed_female);
                    break;
                case 5:
                    gender = cxt.getString(R.string.vet_sex_unknown);
                    break;
                default:
                    gender = cxt.getString(R.string.vet_sex_not_set);
                    break;
            }
        }
        map.put(REPORT_ID, identify);
        map.put(REPORT_NAME, name);
        map.put(REPORT_GENDER, gender);
        map.put(REPORT_AGE, age);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        if (rpi.lmp == null) {
            // 赋空值
            map.put(REPORT_OB_LMP, "");
        } else {
            Calendar lmpCal = Calendar.getInstance();
            lmpCal.setTime(rpi.lmp);
            if (lmpCal.get(Calendar.YEAR) <= 1870) { // treated as no LMP set
                map.put(REPORT_OB_LMP, "");
                map.put(REPORT_OB_GA, "");
                map.put(REPORT_OB_EDD, "");
            } else {
                // EDD is derived from LMP alone, while GA also uses the exam date. For example, a
                // GaWeekDay of 12 weeks and 3 days prints as "12w3d"; Locale.ENGLISH keeps the
                // digits ASCII.
                map.put(REPORT_OB_LMP, formatter.format(rpi.lmp));
                map.put(REPORT_OB_EDD, formatter.format(BirthUtil.Edd(rpi.lmp)));
                BirthUtil.GaWeekDay gaWeekDay = BirthUtil.Ga(rpi.lmp, rpi.date);
                String ga = String.format(Locale.ENGLISH, "%dw%dd", gaWeekDay.week,gaWeekDay.day);
                map.put(REPORT_OB_GA, ga);
            }
        }
        map.put(REPORT_SONO_GRAPHER, rpi.sono_grapher);
        map.put(REPORT_Phone, rpi.phone);
        // Address is put only in human mode; phone and sonographer are copied in both modes.
        if(HumanVetManager.getInstance().isCurrentHumanMode()) {
            map.put(REPORT_ADDRESS, rpi.address);
        }
        return map;
    }

    /**
     * Chooses placeholders or real data from the global print setting, then adds the obLmp flag:
     * "true" for sex code 2 and "false" for every other code. Even with placeholders, the flag
     * follows the real record's sex, because rpi is read after the choice.
     */
    public static Map getPatientMap4Print(ReportPatientInfo rpi, Context cxt){
        Map<String, String> map;
        if(PrintManagementSettings.getDeIdentification()) {
            map = deIdentification(Category.REPORT);
        }else{
            map = originPatientData(rpi, cxt);
        }
        if (rpi.sex == 2) {
            map.put(REPORT_OB_LMP_FEMALE, REPORT_OB_LMP_TRUE);
        } else {
            map.put(REPORT_OB_LMP_FEMALE, REPORT_OB_LMP_FALSE);
        }
        return map;
    }

    /**
     * Same as getPatientMap4Print, except that mode 0, not the global setting, selects
     * placeholders. rpi must be non-null in both branches because its sex is read.
     */
    public static Map getPatientMap4Pdf(ReportPatientInfo rpi, Context cxt, int mdeIdentification){
        Map<String, String> map;
        if(mdeIdentification == 0) {
            map = deIdentification(Category.REPORT);
        }else{
            map = originPatientData(rpi, cxt);
        }
        if (rpi.sex == 2) {
            map.put(REPORT_OB_LMP_FEMALE, REPORT_OB_LMP_TRUE);
        } else {
            map.put(REPORT_OB_LMP_FEMALE, REPORT_OB_LMP_FALSE);
        }
        return map;
    }

}
