/*
 * Works out, without drawing, the page and height at which a list of measurement rows ends. Rows
 * are spaced leftMargin (300) apart, starting one step below startHeight. When a row would reach
 * pageHeight (11690), the page advances and rows restart from the top. Rows whose name is "" take
 * no space.
 */
package com.selletix.android.pu.Utils.Service.Print;

import com.selletix.android.pu.Model.report.ReportMeasureResult;
import com.selletix.android.pu.Model.report.ReportModel;

import java.util.List;

public class MeasureSection {

    private List<ReportMeasureResult> measureResults;

    private int page;
    private float endHeight;
    private int pageHeight = 11690;
    private float leftMargin = 300;

    public MeasureSection(ReportModel model, float startHeight, int currentPage) {
        this.measureResults = model.getMeasureResults();
        this.page = currentPage;
        // With a null or empty list, page stays at currentPage and endHeight stays 0.
        if (this.measureResults != null && this.measureResults.size() > 0) {
            int i = 1;// initial row count
            for (int j = 0; j < this.measureResults.size(); j++) {
                float yl = i * leftMargin + startHeight;
                // E.g. startHeight 11000 puts rows at 11300 and 11600; the third would be 11900,
                // so it moves to the next page at 300.
                if (yl >= pageHeight) {
                    page++;
                    startHeight = 0;
                    i = 1;
                    yl = i * leftMargin + startHeight;
                }
                if (!"".equals(this.measureResults.get(j).getName())) {
                    i++;
                    endHeight = yl;
                }
            }
        }
    }

    public List<ReportMeasureResult> getMeasureResults() {
        return measureResults;
    }

    public int getPage() {
        return page;
    }

    public float getEndHeight() {
        return endHeight;
    }
}
