/*
 * Lays out a list of strings in a three-column grid of black mid-size text, where each string
 * spans one, two or all three cells by its measured width. draw sets the shared cell width, row
 * height and a reusable measuring TextView, then feeds each string to drawString. drawString adds
 * the string to the current row LinearLayout and sends the row to the assistant whenever it fills
 * or the next item will not fit. A partly filled row left at the end is drawn last.
 */
package com.selletix.android.pu.Utils.Service.Export.pdf;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PdfPatientInfoSection implements PdfSection {

    private ArrayList<String> infoList;


    private static final int Col_Num = 3;
    /**
     * Number of cells already used in the current row: 0, 1 or 2. A row that reaches three cells
     * is drawn and replaced at once, so 3 is never stored.
     */
    private volatile int index;

    private int layoutWidth;
    private int layoutHeight;
    private int specW;
    private int specH;
    private int cellWidth;
    private TextView measureTv;
    private LinearLayout linearLayout;
    public PdfPatientInfoSection(ArrayList<String> infoList ) {
        this.infoList = infoList;

    }


    @Override
    public synchronized void draw(PdfAssistant assistant) {
        if (infoList==null||infoList.size() ==0)
            return ;
        layoutWidth = assistant.width-assistant.leftMargin*2;
        // Integer division: a 541-pixel width gives 180-pixel cells, so text wider than 180 takes
        // two cells and text wider than 360 takes the whole row.
        cellWidth = layoutWidth/3;
        layoutHeight = assistant.middleTextHeight;
        index = 0;
         // An unspecified width spec lets the measuring view report the text's natural single-line
         // width.
         specW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
         specH = View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.EXACTLY);
        measureTv = getMeasureTextView(assistant);
        linearLayout = getLinearLayout(assistant);
        for ( String info : infoList){
            drawString(assistant,info);
        }
        if (linearLayout.getChildCount()>0){
            drawLayout(assistant,linearLayout);
        }
    }


    private void drawString(PdfAssistant assistant, String content) {
        measureTv.setText(content);
        measureTv.measure(specW,specH);
        int contentWidth = measureTv.getMeasuredWidth();
        assistant.getCurrHeight();

        // Case 0 is an empty row: a full-width item is drawn alone at once, and a narrower item
        // opens the row, leaving index at the number of cells it spans.
        switch (index){
            case 0:
                if (contentWidth> cellWidth *(Col_Num-1)  ){
                    index = 0;
                    linearLayout.addView(getTextView(assistant, cellWidth *Col_Num, content));
                    drawLayout(assistant,linearLayout);
                    linearLayout = getLinearLayout(assistant);
                }else if (contentWidth> cellWidth ){
                    index = 2;
                    linearLayout.addView(getTextView(assistant, cellWidth *(Col_Num-1), content));
                }else{
                    index = 1;
                    linearLayout.addView(getTextView(assistant, cellWidth, content));
                }
                break;
            // One cell used: a one-cell item leaves one free cell, and a two-cell item completes
            // the row, which is flushed. A full-width item first flushes the lone cell on its own
            // row.
            case 1:
                if (contentWidth> cellWidth *(Col_Num-1)  ){
                    index = 0;
                    drawLayout(assistant,linearLayout);
                    linearLayout = getLinearLayout(assistant);
                    linearLayout.addView(getTextView(assistant, cellWidth *Col_Num, content));
                    drawLayout(assistant,linearLayout);
                    linearLayout = getLinearLayout(assistant);
                }else if (contentWidth> cellWidth ){
                    index = 0;
                    linearLayout.addView(getTextView(assistant, cellWidth *(Col_Num-1), content));
                    drawLayout(assistant,linearLayout);
                    linearLayout = getLinearLayout(assistant);

                }else{
                    index = 2;
                    linearLayout.addView(getTextView(assistant, cellWidth, content));
                }
                break;
            // Two cells used: only a one-cell item fits, and it completes the row. A wider item
            // flushes the current row first, and a two-cell item then opens a new row with index
            // 2.
            case 2:
                if (contentWidth> cellWidth *(Col_Num-1)  ){
                    //换行
                    drawLayout(assistant,linearLayout);
                    linearLayout = getLinearLayout(assistant);
                    linearLayout.addView(getTextView(assistant, cellWidth *Col_Num, content));
                    drawLayout(assistant,linearLayout);
                    linearLayout = getLinearLayout(assistant);
                    index = 0;
                }else if (contentWidth> cellWidth ){
                    //换行
                    drawLayout(assistant,linearLayout);
                    linearLayout = getLinearLayout(assistant);
                    linearLayout.addView(getTextView(assistant, cellWidth *(Col_Num-1), content));
                    index = 2;
                }else{
                    linearLayout.addView(getTextView(assistant, cellWidth, content));
                    drawLayout(assistant,linearLayout);
                    linearLayout = getLinearLayout(assistant);
                    index = 0;
                }
                break;
        }


    }
    private void drawLayout(PdfAssistant assistant,LinearLayout layout) {
        assistant.drawRowView(layout, layoutWidth,layoutHeight);
    }

    private LinearLayout getLinearLayout(PdfAssistant pdf){
        LinearLayout ll = new LinearLayout(pdf.getContext());
        ll.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        return ll;
    }

    /**
     * Used only for measuring. It shares getTextView's text size, so measured widths match the
     * drawn cells.
     */
    private TextView getMeasureTextView(PdfAssistant pdf){
        TextView  tvObj = new TextView(pdf.getContext());
        tvObj.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, layoutHeight));
        tvObj.setTextSize(TypedValue.COMPLEX_UNIT_PX,pdf.midTextSize);
        tvObj.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        tvObj.setTextColor(Color.BLACK);
        return tvObj;
    }

    /**
     * Here layoutWidth is the cell span in pixels and shadows the field of the same name.
     */
    private TextView getTextView(PdfAssistant pdf,int layoutWidth,String content){
        TextView  tvObj = new TextView(pdf.getContext());
        tvObj.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
        tvObj.setTextSize(TypedValue.COMPLEX_UNIT_PX,pdf.midTextSize);
        tvObj.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        tvObj.setTextColor(Color.BLACK);
        tvObj.setText(content);
        return tvObj;
    }

}
