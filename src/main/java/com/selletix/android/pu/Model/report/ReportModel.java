/*
 * Holds the content of one report: its type, patient details, diagnostic text, measure results,
 * picture paths, description, tips, averaged GA and EDD strings, B-lines and IMT result sets, and
 * two labor picture paths. Two overloads of setPatientInfo copy a human or a vet patient into a
 * single ReportPatientInfo owned by this model. The other members are plain getters and setters
 * with no checks, so lists and result objects are shared with the caller rather than copied.
 */
package com.selletix.android.pu.Model.report;

import com.selletix.android.pu.Base.BaseModel;
import com.selletix.android.pu.Model.Home.blines.BLinesResultData;
import com.selletix.android.pu.Model.Home.imt.RTIMTResultSet;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Patient.PUVet;

import java.util.ArrayList;

public class ReportModel extends BaseModel{

    public final static String prefix = "usreport";
    public final static String suffix = ".rpt";

    public final static String Add_Pic = "Add_Pic";
    /**
     * Starts as Type_Illegal until setReportType is called; ReportType maps the code to titles and
     * file-name tokens.
     */
    private int reportType = ReportType.Type_Illegal;
    /**
     * Created once and filled in place by setPatientInfo, so getPatientInfo always returns the
     * same object.
     */
    private ReportPatientInfo patientInfo = new ReportPatientInfo();
    private String diagnostic = null;
    private ArrayList<ReportMeasureResult> measureResults;
    private ArrayList<String> picPaths;
    private String description;
    private String tips;
    private String doctor_id_of_patient;
    /**
     * Species value written for human patients, which keeps them apart from the species values a
     * PUVet carries.
     */
    public static final int SPEC_PERSON = -1;

    private BLinesResultData currentBlinesResult;
    private BLinesResultData cmpBlinesResult;
    private RTIMTResultSet rtImtResultSet;



    /**
     * These start empty, so a report without averages shows blank text rather than null.
     */
    private String gaAvg="",eddAvg="";

    public static final int From_Main = 0;
    public static final int From_Archive = 1;

    private String laborPicPathOne,laborPicPathTwo;

    public BLinesResultData getCurrentBlinesResult() {
        return currentBlinesResult;
    }

    public void setCurrentBlinesResult(BLinesResultData currentBlinesResult) {
        this.currentBlinesResult = currentBlinesResult;
    }

    public BLinesResultData getCmpBlinesResult() {
        return cmpBlinesResult;
    }

    public void setCmpBlinesResult(BLinesResultData cmpBlinesResult) {
        this.cmpBlinesResult = cmpBlinesResult;
    }

    public RTIMTResultSet getRtImtResultSet() {
        return rtImtResultSet;
    }

    public void setRtImtResultSet(RTIMTResultSet rtImtResultSet) {
        this.rtImtResultSet = rtImtResultSet;
    }

    public ReportPatientInfo getPatientInfo() {
        return patientInfo;
    }

    /**
     * Copies a human patient's fields into the shared patientInfo. Weight and height become text
     * through String.valueOf, owner is blanked and species is set to SPEC_PERSON. name and mrn are
     * not written here, so they keep any earlier value.
     */
    public void setPatientInfo(PUPatient info){
        this.patientInfo.age = info.age;
        this.patientInfo.age_month = info.age_month;
        this.patientInfo.sex = info.sex;
        this.patientInfo.birth = info.birth;
        this.patientInfo.date = info.date;
        this.patientInfo.weight = String.valueOf(info.weight);
        this.patientInfo.height = String.valueOf(info.height);
        this.patientInfo.bsa = info.bsa;
        this.patientInfo.hr = info.hr;

        this.patientInfo.uuid = info.uuid;
        this.patientInfo.first_name= info.first_name;
        this.patientInfo.middle_name= info.middle_name;
        this.patientInfo.last_name= info.last_name;

        this.patientInfo.owner = "";
        this.patientInfo.species = SPEC_PERSON;

        this.patientInfo.lmp = info.lmp;
        this.patientInfo.id_from_worklist = info.idFromWorklist;

        this.patientInfo.address = info.address;
        this.patientInfo.sono_grapher = info.sono_grapher;
        this.patientInfo.phone = info.phone;
        this.patientInfo.gravida = info.gravida;
        this.patientInfo.para = info.para;

        this.patientInfo.accessionNumber = info.accession_number;
        this.patientInfo.berthNumber = info.berth_number;
        this.patientInfo.secondaryIndications = info.secondary_indications;
    }

    /**
     * For a vet patient, the single name fills both name and first_name, middle and last names are
     * emptied, and height is fixed at "0". The lmp, address, phone, gravida, para and accession
     * fields are not written, so they keep whatever a previous call left.
     */
    public void setPatientInfo(PUVet info){
        this.patientInfo.age = info.age;
        this.patientInfo.age_month = info.age_month;
        this.patientInfo.sex = info.sex;
        this.patientInfo.birth = info.birth;
        this.patientInfo.date = info.date;
        this.patientInfo.weight = info.weight;
        this.patientInfo.height = "0";
        this.patientInfo.bsa = info.bsa;
        this.patientInfo.hr = info.hr;

        this.patientInfo.uuid = info.uuid;
        this.patientInfo.name= info.name;
        this.patientInfo.first_name= info.name;
        this.patientInfo.middle_name= "";
        this.patientInfo.last_name= "";

        this.patientInfo.owner = info.owner;
        this.patientInfo.species = info.species;

        this.patientInfo.id_from_worklist = info.idFromWorklist;
    }

    public int getReportType(){
        return reportType;
    }

    public void setReportType(int reportType){
        this.reportType = reportType;
    }

    public String getDiagnostic() {
        return diagnostic;
    }

    public void setDiagnostic(String diagnostic) {
        this.diagnostic = diagnostic;
    }

    public ArrayList<ReportMeasureResult> getMeasureResults() {
        return measureResults;
    }

    public void setMeasureResults(ArrayList<ReportMeasureResult> measureResults) {
        this.measureResults = measureResults;
    }

    public ArrayList<String> getPicPaths() {
        return picPaths;
    }

    public void setPicPaths(ArrayList<String> picPaths) {
        this.picPaths = picPaths;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getDoctor_id_of_patient() {
        return doctor_id_of_patient;
    }

    public void setDoctor_id_of_patient(String doctor_id_of_patient) {
        this.doctor_id_of_patient = doctor_id_of_patient;
    }

    public String getGaAvg() {
        return gaAvg;
    }

    public void setGaAvg(String gaAvg) {
        this.gaAvg = gaAvg;
    }

    public String getEddAvg() {
        return eddAvg;
    }

    public void setEddAvg(String eddAvg) {
        this.eddAvg = eddAvg;
    }

    public String getLaborPicOnePath(){
        return laborPicPathOne;
    }

    public String getLaborPicTwoPath(){
        return laborPicPathTwo;
    }

    /**
     * Sets both labor picture paths together, since no separate setter exists for either path.
     */
    public void setLaborPicPathData(String laborPicPathOne,String laborPicPathTwo){
        this.laborPicPathOne = laborPicPathOne;
        this.laborPicPathTwo = laborPicPathTwo;
    }

}
