package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;

import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.R;

/**
 * The description block of a printed or exported report: its title and the description text.
 * The text starts as the report's saved description; the report screen sets the edited text
 * before printing.
 */
public class DescriptionSection {

    private String title;
    private String content;

    public DescriptionSection(Context context, ReportModel model) {
        this.title = context.getString(R.string.report_description);
        this.content = model.getDescription();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
