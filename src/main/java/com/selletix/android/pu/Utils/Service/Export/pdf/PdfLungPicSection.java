/*
 * Draws a two-column block: a row of two titles, then a row of two square images loaded from file
 * paths. Each row goes through PdfAssistant.drawRowViewByLocation and is followed by a 20-pixel
 * gap. draw computes the shared geometry first, with an inner margin twice the page's left margin.
 * The helper builders then read that geometry from fields, so they must run after it. Images whose
 * path doesn't end in "grw" are colour-mapped with the ColorMap; when deIdentification is 0,
 * BitmapUtils.drawRect is applied to the shown bitmap.
 */
package com.selletix.android.pu.Utils.Service.Export.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;

import java.io.File;

public class PdfLungPicSection implements PdfSection {

    /**
     * Slot of an image inside the row, read only by getImageView. These values are separate from
     * PdfDrawParas.Location_*.
     */
    private static final int Location_Left = 1;
    private static final int Location_Right = 2;
    private static final int Location_Middle = 3;

    private String leftTitle;
    private String rightTitle;
    private String leftPicPath;
    private String rightPicPath;
    private int textViewHeight;
    private int layoutWidth;
    private int picWidthHeight;
    private int localMargin;
    private ColorMap colorMap;
    private int deIdentification;

    public PdfLungPicSection(String leftTitle, String rightTitle, String leftPicPath, String rightPicPath, ColorMap colorMap, int deIdentification) {
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        this.leftPicPath = leftPicPath;
        this.rightPicPath = rightPicPath;
        this.colorMap = colorMap;
        this.deIdentification = deIdentification;
    }

    @Override
    public void draw(PdfAssistant assistant) {
        textViewHeight = 60;
        // On A4, leftMargin 31 gives localMargin 62. Then picWidthHeight = (1240 − 3×62)/2 = 527
        // and layoutWidth = 1240 − 2×62 = 1116, which is 527 + 62 + 527, so the two squares sit
        // exactly one inner margin apart.
        localMargin = (int) (assistant.getLeftMargin()*2);//相较于左侧的上下文对齐边界，往里移了一点。
        picWidthHeight = (int) ((assistant.width - localMargin * 3) / 2f);//根据值计算出两个图片的宽高，此例中宽高一致。
        layoutWidth = assistant.width - localMargin * 2;//根据值计算出容纳两个图片的布局宽度

        drawTextView(assistant);
        drawImageView(assistant);

    }

    private void drawTextView(PdfAssistant assistant) {
        LinearLayout layout = new LinearLayout(assistant.getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, textViewHeight));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(getTextView(assistant, leftTitle));
        layout.addView(getTextView(assistant, rightTitle));
        PdfDrawParas paras = new PdfDrawParas(layout, layoutWidth, textViewHeight);
        // drawRowViewByLocation adds this shift to leftMargin for left placement, so the row
        // starts at localMargin, for example 31 + 31 = 62.
        paras.setShifting(localMargin - assistant.getLeftMargin());
        assistant.drawRowViewByLocation(paras);
        assistant.addGap(20);
    }

    private void drawImageView(PdfAssistant assistant) {
        LinearLayout layout = new LinearLayout(assistant.getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, picWidthHeight));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(getImageView(assistant, leftPicPath, Location_Left));
        layout.addView(getImageView(assistant, rightPicPath, Location_Right));
        PdfDrawParas paras = new PdfDrawParas(layout, layoutWidth, picWidthHeight);
        paras.setShifting(localMargin - assistant.getLeftMargin());
        assistant.drawRowViewByLocation(paras);
        assistant.addGap(20);
    }

    /**
     * A left image sits flush at 0. A right image gets localMargin in front so the gap between the
     * squares matches the outer margins. The middle case centres one square in layoutWidth, for
     * example 558 − 263 = 295.
     */
    private ImageView getImageView(PdfAssistant assistant, String picPath, int locationStyle) {

        int marginLeft;
        switch (locationStyle){
            case Location_Left:
                marginLeft = 0;
                break;
            case Location_Middle:
                marginLeft = (assistant.width-localMargin*2)/2-picWidthHeight/2;
                break;
            case Location_Right:
                marginLeft = localMargin;
                break;
            default:
                marginLeft = 0;
        }
        ImageView imageView = new ImageView(assistant.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picWidthHeight, picWidthHeight);
        layoutParams.leftMargin = marginLeft;
        imageView.setLayoutParams(layoutParams);
        // Calc mode only needs the square's size for pagination, so decoding the file is skipped.
        if (assistant.isForCalc()) {
            return imageView;
        }
        // An empty path or a missing file leaves a blank square of the same size, so the layout
        // doesn't shift.
        if (TextUtils.isEmpty(picPath)) {
            return imageView;
        }
        if (!new File(picPath).exists()) {
            return imageView;
        }
        Bitmap bitmap = null;
        try{
            // The catch only covers thrown exceptions; a file BitmapFactory can't decode comes
            // back as null instead.
            bitmap = BitmapFactory.decodeFile(picPath);
        }catch (Exception e){
            e.printStackTrace();
            return imageView;
        }
        //GRW不需要处理颜色
        if(!picPath.endsWith("grw")) bitmap = BitmapUtils.changeImage4(bitmap, colorMap, 1, picPath);
        // When deIdentification is 0 the drawRect result is shown; any other value shows the
        // colour-mapped (or, for grw, raw) bitmap.
        imageView.setImageBitmap(deIdentification == 0 ? BitmapUtils.drawRect(picPath,bitmap) : bitmap);
        return imageView;
    }

    private TextView getTextView(PdfAssistant assistant, String title) {
        TextView textView = new TextView(assistant.getContext());
        // Width 0 with weight 1 on both titles splits layoutWidth evenly, so each title lines up
        // over its image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, textViewHeight, 1);
        textView.setLayoutParams(params);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistant.bigTextSize);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextColor(assistant.textColor);
        return textView;
    }
}
