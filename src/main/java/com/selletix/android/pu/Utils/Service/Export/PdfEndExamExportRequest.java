/*
 * Bundles the inputs of a PDF export request as plain fields: a context, a report model, a common
 * report, a lung report, a title and a hidden TextView. Each accessor reads or writes exactly one
 * field with no checks, so a field stays null until its setter runs.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.content.Context;
import android.widget.TextView;

import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.Utils.Service.Print.CommonReport;
import com.selletix.android.pu.Utils.Service.Print.LungReport;

public class PdfEndExamExportRequest {
    private Context ctx;
    private ReportModel mModel;
    private CommonReport commonReport;
    private LungReport lungReport;
    private String title;


    private TextView hiddenTextView;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TextView getHiddenTextView() {
        return hiddenTextView;
    }

    public void setHiddenTextView(TextView hiddenTextView) {
        this.hiddenTextView = hiddenTextView;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * getmModel and setmModel keep the field's m prefix in their names.
     */
    public ReportModel getmModel() {
        return mModel;
    }

    public void setmModel(ReportModel mModel) {
        this.mModel = mModel;
    }

    public CommonReport getCommonReport() {
        return commonReport;
    }

    public void setCommonReport(CommonReport commonReport) {
        this.commonReport = commonReport;
    }

    /**
     * The lung report is stored only as a reference. Changes made to it through other references
     * after setLungReport show here too.
     */
    public LungReport getLungReport() {
        return lungReport;
    }

    public void setLungReport(LungReport lungReport) {
        this.lungReport = lungReport;
    }
}
