/*
 * Renders one string as orange-red small text wrapped to the page content width, with one
 * fixed-height row per wrapped line. draw sets the width, row height and measure specs in fields,
 * and the helpers read them, so draw must run first. drawString splits the text at StaticLayout's
 * first-line break again and again. It then hands each piece to the assistant as its own TextView
 * row.
 */
package com.selletix.android.pu.Utils.Service.Export.pdf;

import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PdfNoticeSection implements PdfSection{


    private String text;
    private int height;
    private int layoutWidth;
    private int specW;
    private int specH;


    public PdfNoticeSection(String text ) {
        this.text = text;

    }

    @Override
    public void draw(PdfAssistant pdf) {
        if (null==text)
            text = "";
        layoutWidth = pdf.width-pdf.leftMargin*2;

        // Every wrapped line is drawn as a 40-pixel row, but the remaining-height check runs only
        // once, before any line is drawn.
        height = 40;
        pdf.checkRemainHeight(height);
        specW = View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY);
        specH = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        drawString(pdf, text);

    }



    private void drawString(PdfAssistant pdf,String src) {
        TextView textView = getTextView(pdf);
        textView.measure(specW, specH);
        // Pieces are collected and drawn only once the last one is found. For example, 25
        // characters with 10 fitting per line give pieces of 10, 10 and 5. An empty string yields
        // a single empty row.
        List<String> historyList = new ArrayList<>();
        String tempStr = src ;
        //循环得出一行一行的字，再逐个画上去
        while (true) {
            int lineChars;
            lineChars = getLineMaxNumber(tempStr, textView.getPaint(),layoutWidth);
            if (tempStr!=null&&lineChars == tempStr.length()) {
                historyList.add(tempStr);
                for (String str : historyList) {
                    drawTextView(pdf,str);
                }
                return;
            }
            if (tempStr==null)
                continue;
            String line = tempStr.substring(0, lineChars);
            tempStr = tempStr.substring(lineChars);
            historyList.add(line);
        }

    }

    private void drawTextView(PdfAssistant pdf, String content) {
        TextView tvGroupFlag = getTextView(pdf);
        tvGroupFlag.setText(content);
        pdf.drawRowView(tvGroupFlag, layoutWidth, height);
    }


    private TextView getTextView(PdfAssistant pdf) {
        TextView tvObj = new TextView(pdf.getContext());
        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(layoutWidth, height);
        layoutParams.leftMargin = 20;
        tvObj.setLayoutParams(layoutParams);
        tvObj.setTextSize(TypedValue.COMPLEX_UNIT_PX,pdf.smallTextSize);
        tvObj.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        tvObj.setTextColor(Color.rgb(255,69,0));

        return  tvObj;
    }


    /**
     * Lays the text out with the TextView's paint at the given width, so the break matches the
     * size set in getTextView. Returns 0 for null or empty input.
     */
    private int getLineMaxNumber(String strContent, TextPaint tp, int layoutWidth) {
        if (strContent == null||"".equals(strContent))
            return 0;
        StaticLayout sl = new StaticLayout(strContent, tp, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        return sl.getLineEnd(0);//第一行的字符个数
    }

}
