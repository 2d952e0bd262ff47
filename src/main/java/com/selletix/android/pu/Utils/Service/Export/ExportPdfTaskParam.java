/*
 * Carries the inputs of a report PDF export: destination, report model, context, destination path,
 * de-identification flag and request. transferFromExportPdfTaskParam builds the general
 * ExportTaskParam from it. All fields are set in the constructor except ctx.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.content.Context;

import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.report.ReportModel;

public class ExportPdfTaskParam {
    private DestinationItemModel model;
    private ReportModel mModel;
    private Context context;
    private String dstPath;
    private int deIdentification;
    /**
     * Separate from context, and null until setCtx is called; the constructor and transfer method
     * never use it.
     */
    private Context ctx;
    private PdfExportRequest request;

    public ExportPdfTaskParam(DestinationItemModel model, ReportModel mModel, Context context, String dstPath, int deIdentification, PdfExportRequest request) {
        this.model = model;
        this.mModel = mModel;
        this.context = context;
        this.dstPath = dstPath;
        this.deIdentification = deIdentification;
        this.request = request;
    }

    /**
     * Uses the report's patient uuid, so getPatientInfo() must be non-null. deIdentification,
     * request and ctx are not carried over.
     */
    public ExportTaskParam transferFromExportPdfTaskParam() {
        return new ExportTaskParam(model, mModel.getPatientInfo().uuid, context, dstPath);
    }

    public DestinationItemModel getModel() {
        return model;
    }

    public ReportModel getmModel() {
        return mModel;
    }

    public Context getContext() {
        return context;
    }

    public String getDstPath() {
        return dstPath;
    }

    public int getDeIdentification() {
        return deIdentification;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public PdfExportRequest getRequest() {
        return request;
    }
}
