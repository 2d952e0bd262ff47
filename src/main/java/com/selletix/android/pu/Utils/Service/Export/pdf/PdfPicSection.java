/*
 * Places image files on the page as square pictures, either one per row and centred or two per row
 * side by side. draw derives the margin, square size and row width from the page and chooses the
 * arrangement from the layout mode and list size. For each row it checks the remaining height,
 * then builds a horizontal LinearLayout of ImageViews. getImageView loads each file and converts
 * it through BitmapUtils according to the colour-map mode and deIdentification.
 */
package com.selletix.android.pu.Utils.Service.Export.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfPicSection implements PdfSection {

    /**
     * Auto draws one picture when the list has one item and two per row otherwise. Col_1 always
     * draws one per row at 1.5 times the size, and Col_2 always draws two per row.
     */
    public static final int Layout_Auto = 0;
    public static final int Layout_Col_1 = 1;
    public static final int Layout_Col_2 = 2;


    private static final int Location_Left = 1;
    private static final int Location_Right = 2;
    private static final int Location_Middle = 3;

    private int localMargin;
    private int layoutWidth;
    private int picWidthHeight;
    private List<String> archiveFilePathNameList;
    private ColorMap colorMap;
    private int deIdentification;

    private int layout = Layout_Auto;

    public static final int Use_Colomap_Auto = 0;
    public static final int Use_Colomap_Force = 1;

    private int useColorMapMode = Use_Colomap_Auto;

    public PdfPicSection(List<String> archiveFilePathNameList, ColorMap colorMap, int deIdentification ) {
        this.archiveFilePathNameList = archiveFilePathNameList;
        this.colorMap = colorMap;
        this.deIdentification = deIdentification;

    }

    public PdfPicSection(List<String> archiveFilePathNameList, ColorMap colorMap, int deIdentification, int layout, int useColorMapMode ) {
        this.archiveFilePathNameList = archiveFilePathNameList;
        this.colorMap = colorMap;
        this.deIdentification = deIdentification;
        this.layout = layout;
        this.useColorMapMode = useColorMapMode;

    }

    @Override
    public void draw(PdfAssistant pdf) {
        if (archiveFilePathNameList==null||archiveFilePathNameList.size() ==0)
            return ;
        int len = archiveFilePathNameList.size();
        localMargin = (int)(pdf.leftMargin*2.0f);
        // Two squares plus three margins fill the page width. For example, width 600 and
        // leftMargin 20 give localMargin 40, squares of 240 and a 520-pixel row holding 240 + 40 +
        // 240.
        picWidthHeight = (int)((pdf.width-3*localMargin)/2.0f);
        layoutWidth = pdf.width-localMargin*2;

        if (layout == Layout_Col_1||(layout == Layout_Auto&& len==1)) {
            if (layout == Layout_Col_1)
                picWidthHeight = (int)(picWidthHeight*1.5f);
            for (int i = 0; i < len; i++) {
                pdf.checkRemainHeight(picWidthHeight);
                drawSingle(pdf,archiveFilePathNameList.get(i));
            }
            return;
        }

        // An odd count gets an empty path appended so the last row has a blank right slot. The
        // field is replaced by the padded copy, and the caller's list is left unchanged.
        if (archiveFilePathNameList.size() % 2 != 0) {
            List<String> copy = new ArrayList<>(archiveFilePathNameList);
            copy.add("");
            archiveFilePathNameList = copy;
            len = archiveFilePathNameList.size();
        }

        //画一行2图
        for (int i = 0; i < len / 2; i++) {
            pdf.checkRemainHeight(picWidthHeight);
            addOneLine(pdf, i);
        }
    }


    private void addOneLine(PdfAssistant pdf,int index) {
        LinearLayout layout = new LinearLayout(pdf.getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, picWidthHeight));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(getImageView(pdf,archiveFilePathNameList.get(index*2),Location_Left));
        layout.addView(getImageView(pdf,archiveFilePathNameList.get(index*2 + 1),Location_Right));
        PdfDrawParas pdp = new PdfDrawParas(layout, layoutWidth, picWidthHeight);
        // Passes the gap between this section's margin and the page margin as the row's shift.
        pdp.setShifting(localMargin-pdf.leftMargin);
        pdf.drawRowViewByLocation(pdp);
        pdf.addGap(20);
    }


    private void drawSingle(PdfAssistant pdf,String path) {
        LinearLayout layout = new LinearLayout(pdf.getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, picWidthHeight));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(getImageView(pdf,path,Location_Middle));
        PdfDrawParas pdp = new PdfDrawParas(layout,layoutWidth,picWidthHeight);
        pdp.setShifting(localMargin-pdf.leftMargin);
        pdf.drawRowViewByLocation(pdp);
        pdf.addDefaultGap();
    }




    private ImageView getImageView(PdfAssistant pdf,String path,int location) {
        int leftMargin = 0;
        switch (location) {
            case Location_Left:
                leftMargin = 0;
                break;

            case Location_Right:
                leftMargin = localMargin ;
                break;
            case Location_Middle:
                // Centres the square in the row: (600 - 80) / 2 - 360 / 2 = 80, leaving 80 on each
                // side of a 360 square in the 520 row.
                leftMargin = (pdf.width-2*localMargin)/2 -picWidthHeight/2;
                break;
        }

        ImageView iv = new ImageView(pdf.getContext());
        LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(picWidthHeight, picWidthHeight);
        picParams.leftMargin = leftMargin;
        iv.setLayoutParams(picParams);
        // In the isForCalc state, or when the path is empty or missing, a sized but empty view is
        // returned. The row keeps its geometry without any file being decoded.
        if (pdf.isForCalc())
            return iv;
        if (TextUtils.isEmpty(path))
            return iv;
        if (!new File(path).exists())
            return iv;
        Bitmap bitmap = null;
        try{
            bitmap = BitmapFactory.decodeFile(path);
        }catch (Exception e){
            e.printStackTrace();
            return iv;
        }

        Bitmap gray ;
        // In auto mode, files whose path ends in grw are used as decoded, and others go through
        // changeImage4 with this section's deIdentification. Forced mode uses changeImage4 with 0
        // only when deIdentification is 0, and changeImage otherwise.
        if (useColorMapMode == Use_Colomap_Auto){
            if (path.endsWith("grw")){
                gray = bitmap;
            }else{
                gray = BitmapUtils.changeImage4(bitmap,colorMap,deIdentification,path);
            }
        }else{
            if (deIdentification == 0 ){
                gray = BitmapUtils.changeImage4(bitmap,colorMap,0,path);
            }else{
                gray = BitmapUtils.changeImage(bitmap,colorMap);
            }
        }

        iv.setImageBitmap(gray);
        return iv;
    }


}
