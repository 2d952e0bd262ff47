package com.selletix.android.pu.Model.report;

/**
 * One cell of the report's measurement table: a label and its result text, from the given
 * measurement and package. Cells are laid out two per row; the no-argument form is a blank filler
 * cell, and a title cell heads the results of one measurement. Stored with Gson inside
 * ReportModel, so the field names are part of the saved report file.
 */
public class ReportMeasureResult {
    private Integer measureId;
    private int packageId;
    private String name = "";
    private String result = "";
    private boolean isTitle = false;

    public ReportMeasureResult() {
    }

    public ReportMeasureResult(Integer measureId, int packageId, String name, String result) {
        this(measureId, packageId, name, result, false);
    }

    public ReportMeasureResult(Integer measureId, int packageId, String name, String result, boolean isTitle) {
        this.measureId = measureId;
        this.packageId = packageId;
        this.name = name;
        this.result = result;
        this.isTitle = isTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isTitle() {
        return isTitle;
    }
}
