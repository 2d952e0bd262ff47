/*
 * Switches report views into a print-ready state before they are drawn to a page, then restores
 * them afterwards. beforePaint and afterPaint handle the general report, and
 * beforePaint4LungReport and afterPaint4LungReport the lung report. Each pair must wrap the
 * drawing so that patient fields, colors, icons and images return to their on-screen state.
 * Patient fields are swapped through GdprService, and text is recolored by walking nested
 * LinearLayouts.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.report.ReportPatientInfo;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Service.Gdpr.GdprService;
import com.selletix.android.pu.View.report.ReportMeasureResultAdapter;

public class DrawCanvasHandler {

    /**
     * Only pdfStyle 0 swaps patient data and turns patient and measurement text black. For every
     * style, the description box becomes black on white with no cursor. A null deIdentification
     * skips the swap; a non-null one unboxes to the int overload, which acts only for 0.
     */
    public void beforePaint(int pdfStyle, Context cxt, ReportPatientInfo rpi,
                            LinearLayout ll_patientInfo, LinearLayout ll_gender,
                            RecyclerView recyclerView,
                            LinearLayout descriptionEdt,
                            Integer deIdentification){
        if (pdfStyle == 0) {
            if(deIdentification != null){
                GdprService.deIdentification4ReportPdf(true, cxt, rpi, ll_patientInfo,
                        ll_gender, deIdentification);
            }
            changeColor(ll_patientInfo, Color.BLACK);
            changeColor(ll_gender, Color.BLACK);
            changeMeasureResultColor(recyclerView, Color.BLACK);
        }
        changeDescriptionColorAndCursor(descriptionEdt, Color.BLACK, Color.WHITE, false);
    }

    /**
     * Mirror of beforePaint: passing false restores the real patient values and theme colors, and
     * the cursor is shown again.
     */
    public void afterPaint(int pdfStyle, Context cxt, ReportPatientInfo rpi,
                           LinearLayout ll_patientInfo, LinearLayout ll_gender,
                           RecyclerView recyclerView,
                           LinearLayout descriptionEdt,
                           Integer deIdentification){
        if (pdfStyle == 0) {
            if(deIdentification != null){
                GdprService.deIdentification4ReportPdf(false, cxt, rpi,
                        ll_patientInfo, ll_gender, deIdentification);
            }
            changeColor(ll_patientInfo, cxt.getColor(R.color.colorMainTone));
            changeColor(ll_gender, cxt.getColor(R.color.colorMainTone));
            changeMeasureResultColor(recyclerView, cxt.getColor(R.color.colorMainTone));
        }
        changeDescriptionColorAndCursor(descriptionEdt, cxt.getColor(R.color.colorMainTone), cxt.getColor(R.color.colorMainBackground2), true);
    }

    /**
     * Hides the slot icons first. Without a de-identification mode, the patient sections are
     * hidden outright; with one, placeholders are written into them instead.
     */
    public void beforePaint4LungReport(LungReportPrintPdfParam param){
        addIconHandle(View.INVISIBLE, param.getLlContent(), param.isPrintIvPic1(), param.isPrintIvPic2());
        if(param.getDeIdentification() == null) {
            lungReportPrint(View.INVISIBLE, param, true);
        }else{
            GdprService.deIdentification4LungReportPdf(true, param);
        }
        changeColor(param.getLlContent(), Color.BLACK);
    }

    /**
     * Reverses beforePaint4LungReport using the same branch test, so getDeIdentification must give
     * the same result for both calls or the views end up mismatched.
     */
    public void afterPaint4LungReport(LungReportPrintPdfParam param){
        addIconHandle(View.VISIBLE, param.getLlContent(), param.isPrintIvPic1(), param.isPrintIvPic2());
        if(param.getDeIdentification() == null) {
            lungReportPrint(View.VISIBLE, param, false);
        }else{
            GdprService.deIdentification4LungReportPdf(false, param);
        }
        changeColor(param.getLlContent(), param.getCtx().getColor(R.color.colorMainTone));
    }
    /**
     * Child 8 of the content holds the picture slots, each a ConstraintLayout holding a
     * RelativeLayout whose first child is an ImageView. Slot 0 or 1 is skipped when that picture
     * is printed, because lungReportPrint puts the picture into that same ImageView, and changing
     * its visibility would hide the picture.
     */
    private void addIconHandle(int visible, LinearLayout content, boolean printIvPic1, boolean printIvPic2){
        LinearLayout bottomReport = (LinearLayout) content.getChildAt(8);
        int count = bottomReport.getChildCount();
        for(int i = 0 ; i < count; i++){
            if((i == 0 && printIvPic1) || (i == 1 && printIvPic2)){
                continue;
            }
            ConstraintLayout csl = (ConstraintLayout)bottomReport.getChildAt(i);
            RelativeLayout rl = (RelativeLayout)csl.getChildAt(0);
            ImageView ivIcon = (ImageView)rl.getChildAt(0);
            ivIcon.setVisibility(visible);
        }
    }
    /**
     * Recurses only through nested LinearLayouts, so text inside other container types keeps its
     * color. EditText and other TextView subclasses are recolored too.
     */
    public void changeColor(LinearLayout layout, int color) {
        int childCount = layout.getChildCount();
        View v;
        for (int i = 0; i < childCount; i++) {
            v = layout.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) (v)).setTextColor(color);
            } else if (v instanceof LinearLayout) {
                changeColor((LinearLayout) v, color);
            }
        }
    }
    /**
     * Child index i is taken as adapter position i, so each item must be laid out as a direct
     * child, in order. Each holder is recolored and then rebound to its position.
     */
    private void changeMeasureResultColor(RecyclerView recyclerView, int color){
        ReportMeasureResultAdapter adapter = (ReportMeasureResultAdapter) recyclerView.getAdapter();
        int count = adapter.getItemCount();
        ReportMeasureResultAdapter.MyViewHolder holder;
        for(int i = 0; i < count; i++){
            View child = recyclerView.getChildAt(i);
            holder = (ReportMeasureResultAdapter.MyViewHolder) recyclerView.getChildViewHolder(child);
            holder.tv_name.setTextColor(color);
            holder.tv_result.setTextColor(color);
            adapter.onBindViewHolder(holder, i);
        }
    }
    /**
     * Expects the EditText to be the first child of v.
     */
    private void changeDescriptionColorAndCursor(LinearLayout v, int color, int bgColor, boolean visible){
        EditText editText = (EditText)v.getChildAt(0);
        editText.setBackgroundColor(bgColor);
        editText.setTextColor(color);
        editText.setCursorVisible(visible);
    }
    /**
     * Shows or hides the patient info (child 1) and gender (child 3) sections. For printing rather
     * than PDF, pictures are recolored with the param's color map before the print and decoded
     * again unchanged afterwards. A file that fails to decode leaves the image as it was before
     * printing, but sets it to null afterwards.
     */
    private void lungReportPrint(int visible, LungReportPrintPdfParam param, boolean isBeforePrint){
        ((LinearLayout)param.getLlContent().getChildAt(1)).setVisibility(visible);
        ((LinearLayout)param.getLlContent().getChildAt(3)).setVisibility(visible);
        if(!param.isPdf()) {
            LinearLayout bottomReport = (LinearLayout) param.getLlContent().getChildAt(8);
            if (param.isPrintIvPic1()) {
                ConstraintLayout clPic1 = (ConstraintLayout) bottomReport.getChildAt(0);
                RelativeLayout rl1 = (RelativeLayout) clPic1.getChildAt(0);
                ImageView ivPic1 = (ImageView) rl1.getChildAt(0);
                Bitmap bitmap1 = BitmapFactory.decodeFile(param.getCurrentStudyPicPath());
                if(isBeforePrint){
                    if(bitmap1 != null) {
                        ivPic1.setImageBitmap(BitmapUtils.changeImage(bitmap1
                                , param.getColorMap()));
                    }
                } else {
                    ivPic1.setImageBitmap(bitmap1);
                }
            }
            if (param.isPrintIvPic2()) {
                ConstraintLayout clPic2 = (ConstraintLayout) bottomReport.getChildAt(1);
                RelativeLayout rl2 = (RelativeLayout) clPic2.getChildAt(0);
                ImageView ivPic2 = (ImageView) rl2.getChildAt(0);
                Bitmap bitmap2 = BitmapFactory.decodeFile(param.getCmpStudyPicPath());
                if(isBeforePrint){
                    if(bitmap2 != null){
                        ivPic2.setImageBitmap(BitmapUtils.changeImage(bitmap2
                                , param.getColorMap()));
                    }
                } else {
                    ivPic2.setImageBitmap(bitmap2);
                }
            }
        }
    }
}
