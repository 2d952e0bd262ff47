/*
 * Builds the ordered list of patient-info lines for a report page from a ReportModel, using
 * GdprService's map of display values and the patient-info visibility settings. The constructor
 * does all the work. Intrapartum reports get a fixed labor layout and return early. Other reports
 * get the settings-controlled name, ID, age and sex lines, then cardiac heart-rate and BSA lines
 * or OB dating lines, then address and a line shown when CommonSettings' model-brand flag is on.
 * The getters expose the labeled strings and flags it set, and setMaxRoundCount and setSign append
 * further lines afterward.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;
import android.widget.TextView;

import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.Setting.ReportPatientInfoSettings;
import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.Model.report.ReportPatientInfo;
import com.selletix.android.pu.Model.report.ReportType;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Service.Gdpr.GdprService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class PatientSection {

    /**
     * Each labeled field holds the resource label plus the map value, and stays null when its
     * section was skipped.
     */
    private String name;
    private String id;
    private String age;
    private String sex;
    private String lmp;
    private String ga;
    private String edd;
    private String bsa;
    private String hr;
    private String address;
    private boolean ob = false;
    private boolean cardiac = false;
    /**
     * Entries keep insertion order, so the order of the constructor's checks sets the order of the
     * lines.
     */
    private ArrayList<String> patientInfoList = new ArrayList<>();

    /**
     * Height of the measured name text at patientTextSize plus leftMargin. It stays 0 when the
     * constructor returns early for intrapartum reports.
     */
    private float pHeight;
    private float patientTextSize = 30.000002F;
    private float leftMargin = 45.0F;

    /**
     * The field initializer runs before the constructor body, so each instance reads the
     * visibility settings fresh from CommonSettings.
     */
    private ReportPatientInfoSettings reportPatientInfoSettings = new ReportPatientInfoSettings(CommonSettings.getReport_patient_info());

    public PatientSection(Context context, ReportModel reportModel, int reportType, TextView textView) {
        ReportPatientInfo puPatient = reportModel.getPatientInfo();
        // Displayed values come from this map rather than the raw patient fields, keyed by fixed
        // names such as "name", "id", "ga" and "obLmp".
        Map<String, String> patientMap4Pdf = GdprService.getPatientMap4Pdf(puPatient, context, reportType);
        String lmp = patientMap4Pdf.get("lmp");
        String isOb = patientMap4Pdf.get("obLmp");
        String ga = patientMap4Pdf.get("ga");
        String edd = patientMap4Pdf.get("edd");
        //labor
        if (reportModel.getReportType() == ReportType.Intrapartum) {
            if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Name)){
                String value = patientMap4Pdf.get("name");
                this.name = context.getString(R.string.archive_listview_item_name) + value;
                patientInfoList.add(name);
            }
            if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.ID)){
                String value = patientMap4Pdf.get("id");
                this.id = context.getString(R.string.archive_listview_item_id) + value;
                patientInfoList.add(id);
            }
            if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Age)){
                String value = patientMap4Pdf.get("age");
                this.age = context.getString(R.string.age1) + value;
                patientInfoList.add(age);
            }
            if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Sex)){
                String value = patientMap4Pdf.get("gender");
                this.sex = context.getString(R.string.gender) + value;
                patientInfoList.add(sex);
            }
            // GA, EDD and gravida/para lines are added only when the sex code is 2, and they
            // ignore the visibility settings. With gravida 3 and para 2, the line reads label +
            // "3/2".
            if (reportModel.getPatientInfo().sex == 2) {
                this.ga = context.getString(R.string.report_ga) + ga;
                this.edd = context.getString(R.string.report_edd) + edd;
                patientInfoList.add(this.ga);
                patientInfoList.add(this.edd);
                String parity = context.getString(R.string.report_para_and_gravida) + reportModel.getPatientInfo().gravida + "/" + reportModel.getPatientInfo().para;
                patientInfoList.add(parity);
            }

            // These three lines are always added for labor reports; a null value appears as the
            // text "null" through string concatenation.
            String accession = context.getString(R.string.report_accession_number) + reportModel.getPatientInfo().accessionNumber;
            String birth = context.getString(R.string.report_berth_number) + reportModel.getPatientInfo().berthNumber;
            String secondIndication = context.getString(R.string.report_secondary_indications) + reportModel.getPatientInfo().secondaryIndications;
            patientInfoList.add(accession);
            patientInfoList.add(birth);
            patientInfoList.add(secondIndication);

            // Returning here skips the general lines and the pHeight measurement.
            return;
        }
        //first line
        if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Name)){
            String value = patientMap4Pdf.get("name");
            this.name = context.getString(R.string.archive_listview_item_name) + value;
            patientInfoList.add(name);
        }
        if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.ID)){
            String value = patientMap4Pdf.get("id");
            this.id = context.getString(R.string.archive_listview_item_id) + value;
            patientInfoList.add(id);
        }
        if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Age)){
            String value = patientMap4Pdf.get("age");
            this.age = context.getString(R.string.age1) + value;
            patientInfoList.add(age);
        }
        if(reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Sex)){
            String value = patientMap4Pdf.get("gender");
            this.sex = context.getString(R.string.gender) + value;
            patientInfoList.add(sex);
        }
        // species -1 marks a human patient
        if ((puPatient.species == -1 ) && reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.SonoGrapher)) {
            String sonoGrapher = patientMap4Pdf.get("sonoGrapher");
            patientInfoList.add(context.getString(R.string.sono_grapher2) + sonoGrapher);
        }
        if ((puPatient.species == -1 ) && reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Phone)) {
            String cellPhone = patientMap4Pdf.get("phone");
            patientInfoList.add(context.getString(R.string.phone2) + cellPhone);
        }
        // Heart rate and BSA start as bare labels, and a value is appended only when the patient
        // data supports it.
        if (reportModel.getReportType() == ReportType.Cardiac) {
            cardiac = true;
            hr = context.getString(R.string.hr);
            bsa = context.getString(R.string.bsa);
            if (puPatient != null) {
                // Species 0 and 1 use the animal formula from weight alone; every other species
                // code, including -1, uses the height-and-weight formula.
                if (puPatient.species == 0 || puPatient.species == 1) {
                    if (Float.valueOf(puPatient.weight) > 0) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                        // With weight 10 and species 0, 10.1 × 10^0.67 / 100 ≈ 0.47. The
                        // English-locale symbols give "0.47 m²" with a dot separator whatever the
                        // device locale.
                        bsa += decimalFormat.format(calculateAnimalBSA(Double.valueOf(puPatient.weight), puPatient.species)) + " m\u00B2";
                    }
                } else {
                    if (Float.valueOf(puPatient.height) > 0 && Float.valueOf(puPatient.weight) > 0) {
                        // With height 170 and weight 70: 170^0.725 ≈ 41.4, 70^0.425 ≈ 6.08, and
                        // 41.4 × 0.007184 × 6.08 ≈ 1.81, before MathUtil.getTwoDecimal.
                        bsa += String.valueOf(MathUtil.getTwoDecimal((float) (Math.pow(Float.valueOf(puPatient.height), 0.725) * 0.007184 * Math.pow(Float.valueOf(puPatient.weight), 0.425)))) + " m\u00B2";
                    } else {
                        // A missing height or weight leaves the label followed by two spaces.
                        bsa += "  ";
                    }
                }
                // A heart rate of 0 leaves the bare label.
                if (puPatient.hr != 0) {
                    hr += puPatient.hr + " bpm";
                }
            }
            // Both lines are added even when no value was appended.
            patientInfoList.add(hr);
            patientInfoList.add(bsa);


        }
        // OB lines need both the OB report type and the map's "obLmp" entry equal to "true". The
        // last two lines carry the model's averaged GA and EDD.
        if (reportModel.getReportType() == ReportType.OB && isOb.equals("true")) {
            ob = true;
            this.lmp = context.getString(R.string.lmp1) + lmp;
            this.ga = context.getString(R.string.report_ga) + ga;
            this.edd = context.getString(R.string.report_edd) + edd;
            patientInfoList.add(this.lmp);
            patientInfoList.add(this.ga);
            patientInfoList.add(this.edd);

            patientInfoList.add(context.getString(R.string.gaaua) + reportModel.getGaAvg());
            patientInfoList.add(context.getString(R.string.eddaua) + reportModel.getEddAvg());
        }
        if ((puPatient.species == -1 ) && reportPatientInfoSettings.getShowFlag(ReportPatientInfoSettings.Location.Addr)){
            this.address = patientMap4Pdf.get("address");
            this.address = context.getString(R.string.archive_listview_item_address) + this.address;
            patientInfoList.add(address);
        }
        // Added last, after all patient fields.
        if (CommonSettings.getReport_Show_Model_Brand()) {
            patientInfoList.add(context.getString(R.string.pw_by_selletix));
        }
        // Measures the name line, which is null when the name visibility flag is off.
        pHeight = MeasureText.measureText(textView, patientTextSize, name).getHeight() + leftMargin;
    }

    /**
     * Returns 0 for any type other than 0 or 1; its only caller passes one of those two.
     */
    private double calculateAnimalBSA(double weight, int type) {
        double bsa = 0;
        switch (type) {
            case 0:
                bsa = 10.1 * Math.pow(weight, 0.67) / 100;
                break;
            case 1:
                bsa = 10.4 * Math.pow(weight, 0.67) / 100;
                break;
        }
        return bsa;
    }


    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getHr() {
        return hr;
    }

    public String getBsa() {
        return bsa;
    }

    public boolean isCardiac() {
        return cardiac;
    }

    public float getpHeight() {
        return pHeight;
    }

    public boolean isOb() {
        return ob;
    }

    public String getLmp() {
        return lmp;
    }

    public String getGa() {
        return ga;
    }

    public String getEdd() {
        return edd;
    }

    public String getAddress() {
        return address;
    }


    /**
     * Returns the live list rather than a copy, so changes made by the caller show up here.
     */
    public ArrayList<String> getPatientInfoList() {
        return patientInfoList;
    }
    /**
     * Appends after all constructor lines, so the call order decides where this line appears; each
     * call adds another line.
     */
    public void setMaxRoundCount(Context context,int maxcount){
        patientInfoList.add(context.getString(R.string.report_labor_round_max)+maxcount);
    }
    /**
     * Like setMaxRoundCount, each call adds a new line at the end of the list.
     */
    public void setSign(Context context,String signature){
        patientInfoList.add(context.getString(R.string.labor_sign)+signature);
    }
}
