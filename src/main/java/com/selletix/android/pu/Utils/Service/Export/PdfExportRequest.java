/*
 * Carries everything one PDF export needs as a plain mutable bean: a title, archived file paths, a
 * hidden TextView, the report model, a context and three report renderers (common, lung, labor).
 * Each setter stores the reference it is given and each getter returns it unchanged, with no
 * copying or checks, so every field is null until set.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.content.Context;
import android.widget.TextView;

import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.Utils.Service.Print.CommonReport;
import com.selletix.android.pu.Utils.Service.Print.LungReport;
import com.selletix.android.pu.View.report.labor.LaborReport;

import java.util.List;

public class PdfExportRequest {
    private String title;
    /**
     * Stored as the caller's own list, so later changes the caller makes to that list show through
     * the getter.
     */
    private List<String> archiveFilePathNames;
    private TextView hiddenTextView;
    private ReportModel mModel;
    private Context ctx;

    /**
     * Nothing here requires any of the three renderer fields to be set; the ones left unset stay
     * null.
     */
    private CommonReport commonReport;
    private LungReport lungReport;
    private LaborReport laborReport;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getArchiveFilePathNames() {
        return archiveFilePathNames;
    }

    public void setArchiveFilePathNames(List<String> archiveFilePathNames) {
        this.archiveFilePathNames = archiveFilePathNames;
    }

    public TextView getHiddenTextView() {
        return hiddenTextView;
    }

    public void setHiddenTextView(TextView hiddenTextView) {
        this.hiddenTextView = hiddenTextView;
    }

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

    public LungReport getLungReport() {
        return lungReport;
    }

    public LaborReport getLaborReport() {
        return laborReport;
    }

    public void setLungReport(LungReport lungReport) {
        this.lungReport = lungReport;
    }

    public void setLaborReport(LaborReport laborReport) {
        this.laborReport = laborReport;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }
}
