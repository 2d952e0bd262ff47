/*
 * Mutable set of inputs for drawing a lung report PDF. It holds the context, patient info, content
 * layout, a flag for each of two pictures, de-identification, both picture paths, the color map
 * and a PDF flag. Each field keeps its Java default until its setter runs.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;
import android.widget.LinearLayout;

import com.selletix.android.pu.Model.report.ReportPatientInfo;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;

public class LungReportPrintPdfParam {

    private Context ctx;
    private ReportPatientInfo puPatient;
    private LinearLayout llContent;
    private boolean printIvPic1;
    private boolean printIvPic2;
    /**
     * Boxed, so it is null rather than 0 until set, and unboxing it to int before then throws
     * NullPointerException.
     */
    private Integer deIdentification;
    private String currentStudyPicPath;
    private String cmpStudyPicPath;
    private boolean isPdf;
    private ColorMap colorMap;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public ReportPatientInfo getPuPatient() {
        return puPatient;
    }

    public void setPuPatient(ReportPatientInfo puPatient) {
        this.puPatient = puPatient;
    }

    public LinearLayout getLlContent() {
        return llContent;
    }

    public void setLlContent(LinearLayout llContent) {
        this.llContent = llContent;
    }

    /**
     * Each of the two print flags is false by default, which is also their value when no setter
     * has run.
     */
    public boolean isPrintIvPic1() {
        return printIvPic1;
    }

    public void setPrintIvPic1(boolean printIvPic1) {
        this.printIvPic1 = printIvPic1;
    }

    public boolean isPrintIvPic2() {
        return printIvPic2;
    }

    public void setPrintIvPic2(boolean printIvPic2) {
        this.printIvPic2 = printIvPic2;
    }

    public Integer getDeIdentification() {
        return deIdentification;
    }

    public void setDeIdentification(Integer deIdentification) {
        this.deIdentification = deIdentification;
    }

    public String getCurrentStudyPicPath() {
        return currentStudyPicPath;
    }

    public void setCurrentStudyPicPath(String currentStudyPicPath) {
        this.currentStudyPicPath = currentStudyPicPath;
    }

    public String getCmpStudyPicPath() {
        return cmpStudyPicPath;
    }

    public void setCmpStudyPicPath(String cmpStudyPicPath) {
        this.cmpStudyPicPath = cmpStudyPicPath;
    }

    public ColorMap getColorMap() {
        return colorMap;
    }

    public void setColorMap(ColorMap colorMap) {
        this.colorMap = colorMap;
    }

    public boolean isPdf() {
        return isPdf;
    }

    /**
     * The setter's name drops the "is" of the field isPdf, while the getter isPdf reads it back.
     */
    public void setPdf(boolean pdf) {
        isPdf = pdf;
    }
}
