/*
 * Holds the localized labels, patient section, de-identification value and B-lines results of a
 * lung report, and passes itself to MyPrintManager to build the PDF. The five-argument constructor
 * loads both B-lines results from the model, putting an empty result in place of null, and takes
 * their picture paths. The four-argument constructor leaves results and pictures null. The
 * end-exam methods first refresh results and pictures from the request's model and so change this
 * object before generating. The Bluetooth variants call the generator's Bluetooth method and
 * return nothing.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.selletix.android.pu.Model.Home.blines.BLinesResultData;
import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Service.Export.PdfEndExamExportRequest;
import com.selletix.android.pu.Utils.Service.Export.PdfExportRequest;

public class LungReport {

    private static String TAG = "LungReport";

    private String reportTypeName;
    private PatientSection patientSection;
    private int deIdentification;
    private String currentStudy;
    private String cmpStudy;
    private String lungDataAnalysis;
    private String currentStudyPic;
    private String cmpStudyPic;
    private BLinesResultData currentBlinesResult;
    private BLinesResultData cmpBlinesResult;
    /**
     * A single empty instance fills in for both results when the model has none, so both fields
     * can then refer to the same object.
     */
    private BLinesResultData dataEmpty =new BLinesResultData();
    /**
     * Leaves both B-lines results and both picture paths null until setters or an end-exam method
     * fill them.
     */
    public LungReport(ReportModel model, Context context, int deIdentification, TextView lvTextHiden) {
        this.deIdentification = deIdentification;
        this.reportTypeName = context.getString(R.string.report_lung);
        this.patientSection = new PatientSection(context, model, deIdentification, lvTextHiden);
        this.currentStudy = context.getString(R.string.current_study);
        this.cmpStudy = context.getString(R.string.cmp_study);
        this.lungDataAnalysis=context.getString(R.string.lung_data_analysis);
    }

    public LungReport(ReportModel model, Context context, int deIdentification, TextView lvTextHiden, boolean loadBlinesResult) {
        this.deIdentification = deIdentification;
        this.reportTypeName = context.getString(R.string.report_lung);
        this.patientSection = new PatientSection(context, model, deIdentification, lvTextHiden);
        this.currentStudy = context.getString(R.string.current_study);
        this.cmpStudy = context.getString(R.string.cmp_study);
        this.lungDataAnalysis=context.getString(R.string.lung_data_analysis);
        this.currentBlinesResult = model.getCurrentBlinesResult();
        this.cmpBlinesResult = model.getCmpBlinesResult();
        if (currentBlinesResult == null) {
            currentBlinesResult = dataEmpty;
        }
        if (cmpBlinesResult == null) {
            cmpBlinesResult = dataEmpty;
        }
        // Read after the null substitution, so the picture path comes from either the model's
        // result or the empty one.
        this.currentStudyPic = this.currentBlinesResult.picPath;
        this.cmpStudyPic = this.cmpBlinesResult.picPath;
    }

    /**
     * Generates from the results and pictures already held and returns the generator's String
     * result. The model is used only for the patient uuid.
     */
    public String reportPdf4Export(PdfExportRequest pdfExportRequest, int compensation) {
        return MyPrintManager.INSTANCE.generateLungReportPdf(pdfExportRequest.getTitle(), pdfExportRequest.getmModel().getPatientInfo().uuid, pdfExportRequest.getHiddenTextView(), this, pdfExportRequest.getCtx(), compensation, false);
    }

    public void reportPdf4Bluetooth(PdfExportRequest pdfExportRequest, int compensation) {
        MyPrintManager.INSTANCE.generateLungReportPdfForBluetooth(pdfExportRequest.getTitle(), pdfExportRequest.getmModel().getPatientInfo().uuid, pdfExportRequest.getHiddenTextView(), this, pdfExportRequest.getCtx(), compensation, false);
    }

    /**
     * Results are always replaced, with new empty objects when the model has none, not with
     * dataEmpty. Pictures are replaced only by non-empty paths, so an earlier picture survives
     * when the new path is empty. For example, a null current result leaves currentStudyPic
     * unchanged.
     */
    public String reportPdf4ExportEndExam(PdfEndExamExportRequest pdfExportRequest, int compensation) {
        BLinesResultData currentData = pdfExportRequest.getmModel().getCurrentBlinesResult();
        BLinesResultData cmpData = pdfExportRequest.getmModel().getCmpBlinesResult();
        if (currentData == null) {
            currentData = new BLinesResultData();
        }
        if (cmpData == null) {
            cmpData = new BLinesResultData();
        }
        if (!TextUtils.isEmpty(currentData.picPath)) {
            setCurrentStudyPic(currentData.picPath);
        }
        if (!TextUtils.isEmpty(cmpData.picPath)) {
            setCmpStudyPic(cmpData.picPath);
        }
        setCurrentBlinesResult(currentData);
        setCmpBlinesResult(cmpData);
        return MyPrintManager.INSTANCE.generateLungReportPdf(pdfExportRequest.getTitle(), pdfExportRequest.getmModel().getPatientInfo().uuid, pdfExportRequest.getHiddenTextView(), this, pdfExportRequest.getCtx(), compensation, false);
    }


    /**
     * Same preparation as reportPdf4ExportEndExam, then calls the Bluetooth generator instead and
     * returns nothing.
     */
    public void reportPdf4ExportEndExam4Bluetooth(PdfEndExamExportRequest pdfExportRequest, int compensation) {
        BLinesResultData currentData = pdfExportRequest.getmModel().getCurrentBlinesResult();
        BLinesResultData cmpData = pdfExportRequest.getmModel().getCmpBlinesResult();
        if (currentData == null) {
            currentData = new BLinesResultData();
        }
        if (cmpData == null) {
            cmpData = new BLinesResultData();
        }
        if (!TextUtils.isEmpty(currentData.picPath)) {
            setCurrentStudyPic(currentData.picPath);
        }
        if (!TextUtils.isEmpty(cmpData.picPath)) {
            setCmpStudyPic(cmpData.picPath);
        }
        setCurrentBlinesResult(currentData);
        setCmpBlinesResult(cmpData);
        MyPrintManager.INSTANCE.generateLungReportPdfForBluetooth(pdfExportRequest.getTitle(), pdfExportRequest.getmModel().getPatientInfo().uuid, pdfExportRequest.getHiddenTextView(), this, pdfExportRequest.getCtx(), compensation, false);
    }

    public String getReportTypeName() {
        return reportTypeName;
    }

    public PatientSection getPatientSection() {
        return patientSection;
    }

    public String getCurrentStudy() {
        return currentStudy;
    }

    public String getCmpStudy() {
        return cmpStudy;
    }

    public String getLungDataAnalysis() {
        return lungDataAnalysis;
    }

    public void setReportTypeName(String reportTypeName) {
        this.reportTypeName = reportTypeName;
    }

    public void setPatientSection(PatientSection patientSection) {
        this.patientSection = patientSection;
    }

    /**
     * Same int value given to PatientSection in the constructor.
     */
    public int getDeIdentification() {
        return deIdentification;
    }

    public void setCurrentStudy(String currentStudy) {
        this.currentStudy = currentStudy;
    }

    public void setCmpStudy(String cmpStudy) {
        this.cmpStudy = cmpStudy;
    }

    public void setLungDataAnalysis(String lungDataAnalysis) {
        this.lungDataAnalysis = lungDataAnalysis;
    }

    public String getCurrentStudyPic() {
        return currentStudyPic;
    }

    public void setCurrentStudyPic(String currentStudyPic) {
        this.currentStudyPic = currentStudyPic;
    }

    public String getCmpStudyPic() {
        return cmpStudyPic;
    }

    public void setCmpStudyPic(String cmpStudyPic) {
        this.cmpStudyPic = cmpStudyPic;
    }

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
}
