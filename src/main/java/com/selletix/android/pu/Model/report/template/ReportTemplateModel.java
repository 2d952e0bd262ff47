package com.selletix.android.pu.Model.report.template;

/**
 * One report template: a named description (result) and conclusion under an organ. The fields
 * match the columns of the template library table, and Gson writes them by these names into the
 * user-defined template file.
 */
public class ReportTemplateModel {
    private int id;
    private int partflag;
    private String organ;
    private String name;
    private String result;
    private String conclusion;

    public void setId(int id) {
        this.id = id;
    }

    public void setPartflag(int partflag) {
        this.partflag = partflag;
    }

    public void setOrgan(String organ) {
        this.organ = organ;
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

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }
}
