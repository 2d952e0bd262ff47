/*
 * Draws measurement results as a two-column table. Each row holds two results, each shown as a
 * name cell followed by a value cell. Rows are middleTextHeight tall and move to a new page
 * whenever less than one row of height is left. A null or empty list draws nothing.
 */
package com.selletix.android.pu.Utils.Service.Export.pdf;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.android.pu.Model.report.ReportMeasureResult;

import java.util.ArrayList;
import java.util.List;

public class PdfMeasureResultSection implements PdfSection {
    
    private List<ReportMeasureResult> reportMeasureResults;
    private int Height;
    private int layoutWidth;

    public PdfMeasureResultSection(List<ReportMeasureResult> reportMeasureResults) {
        this.reportMeasureResults = reportMeasureResults;
    }

    @Override
    public void draw(PdfAssistant assistant) {
        if (reportMeasureResults == null || reportMeasureResults.size() == 0) return;
        Height = assistant.middleTextHeight;
        layoutWidth = assistant.width - assistant.leftMargin * 2;
        // An odd count gets one empty result so results pair up; for example 5 become 6 and make 3
        // rows. The padding goes into a copy, leaving the caller's list untouched. The field keeps
        // the padded copy, so a later draw sees an even size and adds nothing.
        if (reportMeasureResults.size() % 2 != 0) {
            List<ReportMeasureResult> resultList = new ArrayList<>(reportMeasureResults);
            resultList.add(new ReportMeasureResult());//补空白内容
            reportMeasureResults = resultList;
        }
        int count = reportMeasureResults.size() / 2;
        for (int i = 0; i < count; i++) {
            // Same test as checkRemainHeight: a row that fits exactly stays on the page.
            if (assistant.getRemainHeight() < Height){
                assistant.endPage();
                assistant.startNewPage();
            }
            addOneLine(assistant, i);
        }

    }

    private void addOneLine(PdfAssistant assistant, int i) {
        LinearLayout layout = new LinearLayout(assistant.getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, Height));
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ReportMeasureResult result0 = reportMeasureResults.get(i * 2);
        layout.addView(getTextView(assistant, result0.getName(), result0.isTitle()));//第一个标题
        layout.addView(getTextView(assistant, result0.getResult(), result0.isTitle()));//第一个结果

        ReportMeasureResult result1 = reportMeasureResults.get(i * 2 + 1);
        layout.addView(getTextView(assistant, result1.getName(), result1.isTitle()));//第二个标题
        layout.addView(getTextView(assistant, result1.getResult(), result1.isTitle()));//第二个结果

        assistant.drawRowView(layout, layoutWidth, Height);
    }

    private TextView getTextView(PdfAssistant assistant, String text, boolean isTitle) {
        TextView textView = new TextView(assistant.getContext());
        // Cells share the row by weight. Four weight-1 cells each get a quarter of layoutWidth,
        // for example 1178/4 ≈ 294 on A4. If one result is a title, its two cells get 10/22 each
        // (≈535), leaving about 54 for each of the other two.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Height, isTitle ? 10 : 1);
        textView.setLayoutParams(params);
        // Single-line cells keep a long value from growing past the fixed row height.
        textView.setSingleLine(true);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistant.midTextSize);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextColor(assistant.textColor);
        return textView;
    }
}
