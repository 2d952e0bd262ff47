/*
 * Draws a heading by inflating the pdf_title layout and stretching its root to the page content
 * width. It sets the text, then passes the view to the assistant with location 1 and height 0.
 */
package com.selletix.android.pu.Utils.Service.Export.pdf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class PdfTitleSection implements PdfSection {


    private String text;
    private int layoutWidth;

    public PdfTitleSection(String text) {

        this.text = text;
    }

    @Override
    public void draw(PdfAssistant pdf) {
        layoutWidth = pdf.width - 2 * pdf.leftMargin;

        LayoutInflater inflater = (LayoutInflater)pdf.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View inflate_view = inflater.inflate(R.layout.pdf_title,null);

        RelativeLayout rl_root = inflate_view.findViewById(R.id.rl_root);
        // The cast needs rl_root to carry LinearLayout params in pdf_title; any other params type
        // throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rl_root.getLayoutParams();
        layoutParams.width = layoutWidth;
        rl_root.setLayoutParams(layoutParams);
        TextView tv_text = inflate_view.findViewById(R.id.tv_text);
        tv_text.setText(text);


        PdfDrawParas para = new PdfDrawParas(inflate_view, layoutWidth, 0);
        para.setLocation(1);
        pdf.drawRowViewByLocation(para);



    }
}
