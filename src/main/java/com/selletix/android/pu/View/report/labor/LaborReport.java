/*
 * Collects the pieces of an intrapartum labor report and hands itself to MyPrintManager to render
 * a PDF. Callers fill in two picture paths, a labor curve image path, the measurement table
 * strings and the patient details held by a PatientSection. They then call reportPdf4Export for a
 * file path or reportPdf4Bluetooth for the Bluetooth route.
 */
package com.selletix.android.pu.View.report.labor;

import android.content.Context;
import android.widget.TextView;

import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Service.Export.PdfExportRequest;
import com.selletix.android.pu.Utils.Service.Print.MyPrintManager;
import com.selletix.android.pu.Utils.Service.Print.PatientSection;

import java.util.ArrayList;
import java.util.List;

public class LaborReport {

    private String reportTypeName;
    private int deIdentification;

    private String picOnePath;
    private String picTwoPath;


    private String laborCurveImagePath;

    private List<String> reportMeasureResultList;

    public LaborReport(ReportModel mModel, Context ctx,int deIdentification,TextView hiddenTextView) {

        reportMeasureResultList = new ArrayList<>();

        reportTypeName = ctx.getString(R.string.report_intrapartum);
        // The patient section is built with the same deIdentification value that is also stored on
        // this report.
        patientSection = new PatientSection(ctx,mModel,deIdentification,hiddenTextView);

        this.deIdentification = deIdentification;
    }

    public void setPicOne(String mPicOne) {
        picOnePath = mPicOne;
    }

    public void setPicTwo(String mPicTwo) {
        picTwoPath = mPicTwo;
    }

    public void setTableList(ArrayList<String> tableInfoList){
        // Clearing first makes each call replace the table; the entries are copied, so later
        // changes to the caller's list do not reach this report.
        reportMeasureResultList.clear();
        reportMeasureResultList.addAll(tableInfoList);
    }

    public String getPicOnePath() {
        return picOnePath;
    }

    public String getPicTwoPath() {
        return picTwoPath;
    }


    /**
     * Declared here but set once in the constructor, so it is never null after construction.
     */
    private PatientSection patientSection;

    public PatientSection getPatientSection() {
        return patientSection;
    }

    public List<String> getReportMeasureResultList() {
        return reportMeasureResultList;
    }

    public void setMaxRoundCount(Context ctx ,int roundCount){
        patientSection.setMaxRoundCount(ctx,roundCount);
    }




    public void setSign(Context ctx) {
        // The sign text passed to the patient section is always an empty string.
        String sign = "";
        patientSection.setSign(ctx,sign);
    }

    public void setLineChartPath(String mLineChart) {
        laborCurveImagePath = mLineChart;
    }

    public String getLineChartPath() {
        return laborCurveImagePath;
    }





    public int getDeIdentification() {
        return deIdentification;
    }


    /**
     * Returns whatever path generateLaborReportPdf gives, using the request's title, patient uuid,
     * hidden TextView and context together with this report.
     */
    public String reportPdf4Export(PdfExportRequest request,int colorMapId){
        String pdfPath = MyPrintManager.INSTANCE.generateLaborReportPdf(
                request.getTitle(),
                request.getmModel().getPatientInfo().uuid,
                request.getHiddenTextView(),this,
                request.getCtx(),
                colorMapId,
                false);
        return pdfPath;
    }

    public void reportPdf4Bluetooth(PdfExportRequest request,int colorMapId){
        MyPrintManager.INSTANCE.generateLaborReportPdfForBluetooth(
                request.getTitle(),
                request.getmModel().getPatientInfo().uuid,request.getHiddenTextView(),
                this,
                request.getCtx(),
                colorMapId,
                false);

    }




}
