/*
 * Gathers the parts of a general report for PDF output. The constructor builds patient,
 * measurement and description sections from a ReportModel and keeps the de-identification mode and
 * the diagnostic text. The export methods hand this object to MyPrintManager, either to produce a
 * PDF or to send one over Bluetooth, with image paths taken from the request.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;
import android.widget.TextView;

import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.Utils.Service.Export.PdfEndExamExportRequest;
import com.selletix.android.pu.Utils.Service.Export.PdfExportRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CommonReport {
    private static String TAG = "CommonReport";
    private PatientSection patientSection;
    private MeasureSection measureSection;
    private DescriptionSection descriptionSection;

    private float leftMargin = 300;
    private int page = 1;

    /**
     * De-identification mode exposed to the PDF path; in GdprService, 0 selects placeholders.
     */
    private int mdeIdentification = 0;

    private String diagnostic;

    /**
     * The patient section is built first because the measure section's starting offset is its
     * height plus leftMargin; for example, a height of 200 gives 500. The diagnostic text is read
     * once here, so a later change to the model's diagnostic is not reflected in getDiagnostic.
     */
    public CommonReport(ReportModel mModel, Context context,
                        int deIdentification, TextView tv_studyId4Modify){
        patientSection = new PatientSection(context, mModel, deIdentification, tv_studyId4Modify);
        measureSection = new MeasureSection(mModel, patientSection.getpHeight() + leftMargin, page);
        descriptionSection = new DescriptionSection(context, mModel);
        mdeIdentification = deIdentification;
        diagnostic = mModel.getDiagnostic();
    }

    /**
     * Returns whatever generateReportPdf returns, using the request's archived file paths as
     * given.
     */
    public String reportPdf4Export(PdfExportRequest request, int compensation, Context cxt){
        return MyPrintManager.INSTANCE.generateReportPdf(request.getTitle(),
                request.getArchiveFilePathNames(), request.getmModel().getPatientInfo().uuid,
                request.getHiddenTextView(), this, compensation, cxt, false);
    }

    public void reportPdf4Bluetooth(PdfExportRequest request, int compensation, Context cxt){
        MyPrintManager.INSTANCE.generateReportPdfForBluetooth(request.getTitle(),
                request.getArchiveFilePathNames(), request.getmModel().getPatientInfo().uuid,
                request.getHiddenTextView(), this, compensation, cxt, false);
    }

    /**
     * Copies the model's picture paths and drops every entry equal to "Add_Pic". A null list gives
     * an empty path list rather than an error.
     */
    public String reportPdf4ExportEndExam(PdfEndExamExportRequest request, int compensation, Context cxt){
        List<String> paths = new ArrayList<>();
        List<String> reportPaths = request.getmModel().getPicPaths();
        if(reportPaths != null){
            for (String one: reportPaths) {
                if(Objects.equals("Add_Pic", one)) continue;
                paths.add(one);
            }
        }
        return MyPrintManager.INSTANCE.generateReportPdf(request.getTitle(),
                paths, request.getmModel().getPatientInfo().uuid,
                request.getHiddenTextView(), this, compensation, cxt, false);
    }

    /**
     * Bluetooth counterpart of reportPdf4ExportEndExam, with the same path filtering; it returns
     * nothing.
     */
    public void reportPdf4ExportEndExam4Bluetooth(PdfEndExamExportRequest request, int compensation, Context cxt){
        List<String> paths = new ArrayList<>();
        List<String> reportPaths = request.getmModel().getPicPaths();
        if(reportPaths != null){
            for (String one: reportPaths) {
                if(Objects.equals("Add_Pic", one)) continue;
                paths.add(one);
            }
        }
        MyPrintManager.INSTANCE.generateReportPdfForBluetooth(request.getTitle(),
                paths, request.getmModel().getPatientInfo().uuid,
                request.getHiddenTextView(), this, compensation, cxt, false);
    }

    public PatientSection getPatientSection() {
        return patientSection;
    }

    public MeasureSection getMeasureSection() {
        return measureSection;
    }

    public DescriptionSection getDescriptionSection() {
        return descriptionSection;
    }

    public int getDeIdentification() {
        return mdeIdentification;
    }

    public String getDiagnostic() {
        return diagnostic;
    }
}
