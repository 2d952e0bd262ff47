/*
 * Renders a lung report as a PDF, either straight to a file or through the Android print
 * framework. drawPdf is the single drawing path. It stacks a title, patient info, lung pictures,
 * an analysis heading, a comparison table built by getData and a notice, checking the
 * PdfAssistant's remaining height before each block. For printing, onLayout creates a
 * PrintedPdfDocument and runs drawPdf on a non-writing assistant to count pages; onWrite then
 * draws into that document once and writes it, and onFinish closes it. pdfPathForBluetooth and
 * getPdfPath instead draw on A4 into their own PdfDocument, write it to disk and close it
 * themselves.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.selletix.android.pu.Model.Home.blines.BLinesResultData;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfAssistant;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfLungPicSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfNoticeSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfPatientInfoSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfTitleSection;
import com.selletix.android.pu.Utils.Service.Print.LungReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one report. The fields copied from lungReport are read by every drawPdf
 * call, and pdfDocument lives from one onLayout until the next onLayout or onFinish.
 */
public class LungReportPdfAdapter extends PrintDocumentAdapter {
    private static final String TAG = "LungReportPdfAdapter";


    private Context ctx;
    private String title;
    private TextView hiddenTextView;



    /**
     * Holds the longer of the two B-line distance arrays' lengths, and stays at 1 when both arrays
     * are null or empty; it is set only in the constructor.
     */
    private int bLineDistMax = 1; //B线最多有几个。
    private int pages = 1;
    private LungReport lungReport;

    /**
     * These four are taken from lungReport once, in the constructor. drawPdf still asks lungReport
     * directly for the studies, patient section, analysis text and de-identification flag on each
     * call.
     */
    private BLinesResultData currentBlinesResult;
    private BLinesResultData cmpBlinesResult;
    private String currentStudyPicPath;
    private String cmpStudyPicPath;

    /**
     * Chosen in the constructor from the compensation argument and handed to PdfLungPicSection on
     * every draw.
     */
    private ColorMap colorMap;

    //onLayout 时创建，onWrite 时写入。
    private PrintedPdfDocument pdfDocument;
    /**
     * Rebuilt by getData on every drawPdf call, so it always holds the table of the latest draw.
     */
    private ReportLungTable reportLungTable;
    /**
     * Set to A4 by both file exports and to the requested size by onLayout; onWrite builds its
     * assistant from whatever value was set last.
     */
    private PrintAttributes.MediaSize mediaSize;

    /**
     * A null compensation selects the current color map; otherwise the map for that id is used. The
     * current and compare B-line results from lungReport are dereferenced here, so both must be
     * non-null.
     */
    public LungReportPdfAdapter(String title, TextView textView, LungReport lungReport, Context context, Integer compensation,boolean pdf2Picture) {
        super();
        this.title = title;
        if(compensation==null){
            colorMap = ColorMapManager.getInstance().getCurrentMap();
        }else {
            colorMap = ColorMapManager.getInstance().getMap4Dst(compensation);
        }

        this.hiddenTextView = textView;
        this.lungReport = lungReport;
        this.currentStudyPicPath = lungReport.getCurrentStudyPic();
        this.cmpStudyPicPath = lungReport.getCmpStudyPic();
        this.ctx = context;

        this.currentBlinesResult = lungReport.getCurrentBlinesResult();
        this.cmpBlinesResult = lungReport.getCmpBlinesResult();
        // Example: if current has 3 distances and compare has 5, the first check sets 3 and the
        // second raises it to 5; if both arrays are null, it stays 1.
        if(currentBlinesResult.mBLinesDistance!=null && currentBlinesResult.mBLinesDistance.length > 0){
            bLineDistMax = currentBlinesResult.mBLinesDistance.length;
        }
        if(cmpBlinesResult.mBLinesDistance!=null && cmpBlinesResult.mBLinesDistance.length > 0){
            if(bLineDistMax < cmpBlinesResult.mBLinesDistance.length){
                bLineDistMax = cmpBlinesResult.mBLinesDistance.length;
            }

        }
    }

    /**
     * Writes the report to rootPath/temp/<title>_<studyId>.pdf, replacing any file of that name,
     * and returns that path. It returns null when opening or writing the file throws an
     * IOException, which also covers a directory that could not be created. The document is closed
     * in the finally block on both outcomes.
     */
    public String pdfPathForBluetooth(String studyId){
        String pdfPath = null;
        String bluetoothDir = StorageManager.getInstance().getRootPath()+"/temp";
        File rootDir = new File(bluetoothDir);
        if(!rootDir.exists()){
            rootDir.mkdirs();
        }
        PdfDocument document = new PdfDocument();
        // Export always uses A4, and the shared mediaSize field is overwritten with it as well.
        mediaSize = PrintAttributes.MediaSize.ISO_A4;
        PdfAssistant pdfUtil = new PdfAssistant(ctx,mediaSize,document);
        // The whole report is drawn into memory before the file is touched, so a drawing failure
        // leaves any existing file in place.
        this.drawPdf(pdfUtil);


        try {
            String pdfName = this.title+"_"+studyId+".pdf";
            pdfPath = bluetoothDir+ "/"+pdfName;
            File pdf = new File(pdfPath);
            if(pdf.exists()){
                pdf.delete();
            }
            pdf = new File(pdfPath);
            try (FileOutputStream out = new FileOutputStream(pdf)) {
                document.writeTo(out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            pdfPath = null;
        }finally {
            document.close();
        }
        return pdfPath;
    }



    /**
     * Same as pdfPathForBluetooth, but the file goes to rootPath/<doctor id looked up for the
     * study>/<studyId>/<title>_<studyId>.pdf. The study directory is created when absent. It
     * returns null on IOException, and the document is always closed.
     */
    public String getPdfPath(String studyId){

        String pdfPath = null;

        PdfDocument document = new PdfDocument();
        mediaSize = PrintAttributes.MediaSize.ISO_A4;
        PdfAssistant pdfUtil = new PdfAssistant(ctx,mediaSize,document);
        this.drawPdf(pdfUtil);



        try {
            String doctorPDFDirPath =StorageManager.getInstance().getRootPath()+"/"+ StorageManager.getInstance().getDoctorIDfor(studyId);
            String pdfDirPath = doctorPDFDirPath +"/"+studyId;
            File pdfDir = new File(pdfDirPath);
            if(!pdfDir.exists()){
                pdfDir.mkdirs();
            }
            String pdfName = this.title+"_"+studyId+".pdf";
            pdfPath = pdfDirPath+ "/"+pdfName;
            File pdf = new File(pdfPath);
            if(pdf.exists()){
                pdf.delete();
            }
            pdf = new File(pdfPath);
            try (FileOutputStream out = new FileOutputStream(pdf)) {
                document.writeTo(out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            pdfPath = null;
        }finally {
            document.close();
        }
        return pdfPath;
    }


    /**
     * Draws the full report in a fixed order. Each section draws itself through pdfUtil, which
     * tracks the current height and page, and the method finishes with endPage. Every caller in
     * this class passes a freshly created PdfAssistant.
     */
    public void drawPdf(PdfAssistant pdfUtil){
        //画标题
        PdfTitleSection title = new PdfTitleSection(this.title);
        title.draw(pdfUtil);
        //画白一行
        pdfUtil.addDefaultGap();

        //画病人信息
        PdfPatientInfoSection patientInfo = new PdfPatientInfoSection(lungReport.getPatientSection().getPatientInfoList());
        patientInfo.draw(pdfUtil);

        //画线
        pdfUtil.addDividerLine();
        //画白
        pdfUtil.addDefaultGap();
        //画肺部描述
        PdfLungPicSection PdfLungPic = new PdfLungPicSection(lungReport.getCurrentStudy(), lungReport.getCmpStudy(), currentStudyPicPath, cmpStudyPicPath, colorMap,lungReport.getDeIdentification());
        // The lung pictures use the paths and color map fixed at construction, but the studies and
        // de-identification flag are read from lungReport now.
        PdfLungPic.draw(pdfUtil);
        //画线
        pdfUtil.addDividerLine();
        //画白
        pdfUtil.addGap(60);


        // The table's unit width is the usable width, page width minus both margins, split into 9.
        // Example: with width 600 and leftMargin 30, each unit is 60.
        reportLungTable = getData((pdfUtil.width - pdfUtil.leftMargin*2f)/9f, pdfUtil.leftMargin, pdfUtil.midTextSize);
        String analysis = lungReport.getLungDataAnalysis();
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);

        paint.setTextSize(pdfUtil.bigTextSize);
        //足够画"肺数据分析"
        pdfUtil.checkRemainHeight(40);
        pdfUtil.getCanvas().drawText(analysis, pdfUtil.leftMargin,pdfUtil.getCurrHeight(),paint);
        pdfUtil.reduceRemainHeight(40);

        paint.setTextSize(pdfUtil.midTextSize);

            /*画表格*/
        int tableHeight = (int) (reportLungTable.getTableHeight()+0.5f);

        //先检查是否够一张表，如果不够，则新的一页.
        pdfUtil.checkRemainHeight(tableHeight);

        drawTable(pdfUtil.leftMargin, pdfUtil.getCurrHeight(), reportLungTable, paint, pdfUtil.getCanvas());
        // Consuming the table height here is what places the notice below the table, not on top of
        // it.
        pdfUtil.reduceRemainHeight(tableHeight);


        PdfNoticeSection notice = new PdfNoticeSection(ctx.getString(R.string.report_notice));
        notice.draw(pdfUtil);

        pdfUtil.endPage();
    }

    /**
     * Builds the five-row comparison table, where w is the column unit width and start_x is the
     * left margin. Row 0 holds three group headers, and row 1 holds eight parameter names. Rows 2
     * and 3 hold the current and compared study values, and row 4 holds their differences. A side
     * without data shows the no_data string, and a difference cell is left blank or padded unless
     * both sides hold values.
     */
    private ReportLungTable getData(float w,int start_x, float textSize){
        ReportLungTable lungTable = new ReportLungTable(w, start_x, textSize);
        List<List<ReportLungCell>> cellsListAll = new ArrayList<>();

        List<ReportLungCell> cellList = new ArrayList<>();
        //"项目", "B线", "PF线"
        cellList.add(new ReportLungCell(ctx.getString(R.string.item),0,0,lungTable));
        cellList.add(new ReportLungCell(ctx.getString(R.string.b_line),0,1,lungTable));
        cellList.add(new ReportLungCell(ctx.getString(R.string.p_line),0,2,lungTable));
        cellsListAll.add(cellList);
        cellList = new ArrayList<>();
        //{"参量", "B线数量", "B线距离","B线距离最小值","PF线平均值","PF线最大值","PF线最小值","PF线标准差"}
        cellList.add(new ReportLungCell(ctx.getString(R.string.parameter),1,0, lungTable));
        cellList.add(new ReportLungCell(ctx.getString(R.string.b_line_num),1,1, lungTable));
        cellList.add(new ReportLungCell(ctx.getString(R.string.b_line_dis),1,2, lungTable));
        cellList.add(new ReportLungCell(ctx.getString(R.string.b_line_dis_min),1,3, lungTable));
        cellList.add(new ReportLungCell(ctx.getString(R.string.p_line_thick_avg),1,4, lungTable));
        cellList.add(new ReportLungCell(ctx.getString(R.string.p_line_thick_max),1,5, lungTable));
        cellList.add(new ReportLungCell(ctx.getString(R.string.p_line_thick_min),1,6, lungTable));
        cellList.add(new ReportLungCell(ctx.getString(R.string.p_line_thick_std),1,7, lungTable));
        cellsListAll.add(cellList);

        String noDataStr = ctx.getString(R.string.no_data);
        // A default-constructed result, used to tell an unfilled result apart from a measured zero
        // count.
        BLinesResultData noData = new BLinesResultData();

        StringBuilder stringTemp = null;

        // This sets how many lines the multi-line distance cells must hold. Example: with counts 4
        // and 2, dataCount is 3, so every distance and difference cell is padded to three lines.
        int dataCount = Math.max(currentBlinesResult.mBLinesNumber, cmpBlinesResult.mBLinesNumber)-1;//因为表头占了一行。。

        //当前
        String cDLinesNumberStr = null;
        String cDLinesDisStr = null;
        String cDLinesMinDisStr = null;
        // A count of 0 shows "0" only when the result differs from the default and has a positive
        // mXMXWidthMax. Otherwise it shows no_data. In both cases the distance and minimum cells
        // show no_data.
        if(currentBlinesResult.mBLinesNumber == 0){
            //没有值的情况下currentBlinesResult.mBLinesNumber也会是0，用equal判断一下，如果不是默认数据，就是真实的0代表没有。
            if( !currentBlinesResult.equals(noData) && currentBlinesResult.mXMXWidthMax > 0){
                //替换成0.
                cDLinesNumberStr = "0";
            }else{
                //替换成无数据
                cDLinesNumberStr = noDataStr;

            }


            // The no_data line is followed by dataCount newlines, which keeps this cell about as
            // tall as the other study's list.
            stringTemp = new StringBuilder(noDataStr);
            for(int i=0;i<dataCount;i++){
                stringTemp.append("\n");
            }
            cDLinesDisStr = stringTemp.toString();
            cDLinesMinDisStr = noDataStr;

        }else{
            cDLinesNumberStr = currentBlinesResult.mBLinesNumber+"";//获取数字需要转换
            cDLinesMinDisStr = currentBlinesResult.mBLinesDistanceMin+" mm";//获取字符串需要设置到资源文件中

            stringTemp = new StringBuilder();
            //添加各个距离。
            if(currentBlinesResult.mBLinesDistance!=null && currentBlinesResult.mBLinesDistance.length > 0){
                for(int i=0; i<currentBlinesResult.mBLinesDistance.length; i++){
                    stringTemp.append("D" + (i + 1) + " " + currentBlinesResult.mBLinesDistance[i] + " mm"+"\n");//获取字符串需要设置到资源文件中
                }
                //不一样长的对齐
                if(currentBlinesResult.mBLinesDistance.length < dataCount){
                    for(int i=currentBlinesResult.mBLinesDistance.length;i<dataCount;i++){
                        stringTemp.append("\n");
                    }
                }
            }else{
                //全部画空
                for(int i=0;i<dataCount;i++){
                    stringTemp.append("\n");
                }
            }

            cDLinesDisStr = stringTemp.toString();
        }


        //比较
        String cpDLinesNumberStr = null;
        String cpDLinesDisStr = null;
        String cpDLinesMinDisStr = null;
        // Mirrors the current-study branch above, for the compared result.
        if(cmpBlinesResult.mBLinesNumber == 0){

            //没有值的情况下currentBlinesResult.mBLinesNumber也会是0，用equal判断一下，如果不是默认数据，就是真实的0代表没有。
            if( !cmpBlinesResult.equals(noData) && cmpBlinesResult.mXMXWidthMax > 0){
                //替换成0.
                cpDLinesNumberStr = "0";
            }else{
                //替换成无数据
                cpDLinesNumberStr = noDataStr;
            }

            stringTemp = new StringBuilder(noDataStr);
            for(int i=0;i<dataCount;i++){
                stringTemp.append("\n");
            }
            cpDLinesDisStr = stringTemp.toString();
            cpDLinesMinDisStr = noDataStr;
        }else{
            cpDLinesNumberStr = cmpBlinesResult.mBLinesNumber+"";


            cpDLinesMinDisStr = cmpBlinesResult.mBLinesDistanceMin+" mm";//获取字符串需要设置到资源文件中

            stringTemp = new StringBuilder();

            //添加各个距离。
            if(cmpBlinesResult.mBLinesDistance!=null && cmpBlinesResult.mBLinesDistance.length > 0){
                for(int i=0; i<cmpBlinesResult.mBLinesDistance.length; i++){
                    stringTemp.append("D" + (i + 1) + " " + cmpBlinesResult.mBLinesDistance[i] + " mm"+"\n");//获取字符串需要设置到资源文件中
                }
                if(cmpBlinesResult.mBLinesDistance.length < dataCount){
                    for(int i=cmpBlinesResult.mBLinesDistance.length;i<dataCount;i++){
                        stringTemp.append("\n");
                    }
                }
            }else{
                for(int i=0;i<dataCount;i++){
                    stringTemp.append("\n");
                }
            }

            cpDLinesDisStr = stringTemp.toString();
        }

        String diffStr = null;
        //当前和比较都有值，才显示差距。
        if(cmpBlinesResult.mBLinesNumber>1  && currentBlinesResult.mBLinesNumber>1){
            stringTemp = new StringBuilder();
            //获取两者最小的个数，因为要有对比的。
            int commonCount = Math.min(cmpBlinesResult.mBLinesNumber, currentBlinesResult.mBLinesNumber)-1;
            float diffTemp = 0f;
            for(int i=0;i<commonCount;i++) {
                diffTemp = MathUtil.getTwoDecimal(currentBlinesResult.mBLinesDistance[i] - cmpBlinesResult.mBLinesDistance[i]);
                // A difference is printed only when its absolute value, after
                // MathUtil.getTwoDecimal, is at least 0.01. A smaller one prints the report_same
                // text instead.
                if (Math.abs(diffTemp) >= 0.01f) {
                    stringTemp.append(diffTemp + "" + "\n");//获取字符串需要设置到资源文件中
                } else {
                    stringTemp.append(ctx.getString(R.string.report_same) + "\n");
                }
            }
            // Lines past the shared count read "N/A". Example: counts 4 and 2 give commonCount 1
            // and dataCount 3, so one difference line is followed by two N/A lines.
            if(commonCount < dataCount){
                for(int i=commonCount;i<dataCount;i++){
                    stringTemp.append("N/A" + "\n");
                }
            }
            diffStr = stringTemp.toString();
        }else{
            stringTemp = new StringBuilder();
            for(int i=0;i<dataCount;i++){
                stringTemp.append("\n");
            }
            diffStr = stringTemp.toString();
        }


        String cmpNumberLineStr = null;
        String cmpDisLineMinStr = null;
        // The count difference is shown whenever neither count cell reads no_data, so a measured
        // "0" still takes part. Example: counts 3 and a measured 0 give "3".
        if(!noDataStr.contentEquals(cDLinesNumberStr) && !noDataStr.contentEquals(cpDLinesNumberStr)) {
            int diff = currentBlinesResult.mBLinesNumber - cmpBlinesResult.mBLinesNumber;
            if (diff != 0) {
                cmpNumberLineStr = diff + "";
            } else {
                cmpNumberLineStr = ctx.getString(R.string.report_same);
            }

        }else{
            //清空
            cmpNumberLineStr = "";
        }
        // The minimum distance can only read no_data after a zero count, so this difference needs
        // both counts to be nonzero.
        if(!noDataStr.contentEquals(cDLinesMinDisStr) && !noDataStr.contentEquals(cpDLinesMinDisStr)){
            float diff = MathUtil.getTwoDecimal(currentBlinesResult.mBLinesDistanceMin - cmpBlinesResult.mBLinesDistanceMin);
            if(Math.abs(diff)>=0.01f){
                cmpDisLineMinStr = diff+"";
            }else{
                cmpDisLineMinStr = ctx.getString(R.string.report_same);
            }

        }else{
            //清空
            cmpDisLineMinStr = "";
        }

        String cdPFLinesAvg = null;
        String cdPFLinesMax = null;
        String cdPFLinesMin = null;
        String cdPFLinesStd = null;

        // Presence of the four PF values is decided by mXMXWidthMax alone. The standard deviation
        // is printed without a unit.
        if(currentBlinesResult.mXMXWidthMax == 0){
            cdPFLinesAvg = noDataStr;
            cdPFLinesMax = noDataStr;
            cdPFLinesMin = noDataStr;
            cdPFLinesStd = noDataStr;
        }else{
            cdPFLinesAvg = currentBlinesResult.mXMXWidthAvg+" mm";          //获取字符串需要设置到资源文件中
            cdPFLinesMax =  currentBlinesResult.mXMXWidthMax+" mm";        //获取字符串需要设置到资源文件中
            cdPFLinesMin = currentBlinesResult.mXMXWidthMin+" mm";          //获取字符串需要设置到资源文件中
            cdPFLinesStd = currentBlinesResult.mXMXWidthStd+"";
        }

        String cpPFLinesAvg = null;
        String cpPFLinesMax = null;
        String cpPFLinesMin = null;
        String cpPFLinesStd = null;

        if(cmpBlinesResult.mXMXWidthMax == 0){
            cpPFLinesAvg = noDataStr;
            cpPFLinesMax = noDataStr;
            cpPFLinesMin = noDataStr;
            cpPFLinesStd = noDataStr;
        }else{
            cpPFLinesAvg = cmpBlinesResult.mXMXWidthAvg+" mm";          //获取字符串需要设置到资源文件中
            cpPFLinesMax =  cmpBlinesResult.mXMXWidthMax+" mm";        //获取字符串需要设置到资源文件中
            cpPFLinesMin = cmpBlinesResult.mXMXWidthMin+" mm";          //获取字符串需要设置到资源文件中
            cpPFLinesStd = cmpBlinesResult.mXMXWidthStd+"";
        }

        String diffPFLinesAvgStr = null;
        String diffPFLinesMaxStr = null;
        String diffPFLinesMinStr = null;
        String diffPFLinesStdStr = null;

        // Each PF difference is checked on its own. Both values must be above 0, so a zero minimum
        // leaves that cell blank even when the maxima differ.
        if(currentBlinesResult.mXMXWidthAvg > 0 && cmpBlinesResult.mXMXWidthAvg > 0){
            float diff = MathUtil.getTwoDecimal(currentBlinesResult.mXMXWidthAvg - cmpBlinesResult.mXMXWidthAvg);
            if(Math.abs(diff) >= 0.01f){
                diffPFLinesAvgStr = diff+"";
            }else{
                diffPFLinesAvgStr = ctx.getString(R.string.report_same);
            }
        }else{
            diffPFLinesAvgStr = "";
        }

        if(currentBlinesResult.mXMXWidthMax > 0 && cmpBlinesResult.mXMXWidthMax > 0){
            float diff = MathUtil.getTwoDecimal(currentBlinesResult.mXMXWidthMax - cmpBlinesResult.mXMXWidthMax);
            if(Math.abs(diff) >= 0.01f){
                diffPFLinesMaxStr = diff+"";
            }else{
                diffPFLinesMaxStr = ctx.getString(R.string.report_same);
            }
        }else{
            diffPFLinesMaxStr = "";
        }

        if(currentBlinesResult.mXMXWidthMin > 0 && cmpBlinesResult.mXMXWidthMin > 0){
            float diff = MathUtil.getTwoDecimal(currentBlinesResult.mXMXWidthMin - cmpBlinesResult.mXMXWidthMin);
            if(Math.abs(diff) >= 0.01f){
                diffPFLinesMinStr = diff+"";
            }else{
                diffPFLinesMinStr = ctx.getString(R.string.report_same);
            }
        }else{
            diffPFLinesMinStr = "";
        }

        if(currentBlinesResult.mXMXWidthStd > 0 && cmpBlinesResult.mXMXWidthStd > 0){
            float diff = MathUtil.getTwoDecimal(currentBlinesResult.mXMXWidthStd - cmpBlinesResult.mXMXWidthStd);
            if(Math.abs(diff) >= 0.01f){
                diffPFLinesStdStr = diff+"";
            }else{
                diffPFLinesStdStr = ctx.getString(R.string.report_same);
            }
        }else{
            diffPFLinesStdStr = "";
        }

        // In each cell the two integers give its row and its column in cellsListAll. Columns 1 to
        // 7 of rows 2 to 4 match the parameter names in row 1.
        cellList = new ArrayList<>();
        cellList.add(new ReportLungCell(ctx.getString(R.string.current_study),2,0, lungTable));
        cellList.add(new ReportLungCell(cDLinesNumberStr,2,1, lungTable));
        cellList.add(new ReportLungCell(cDLinesDisStr,2,2, lungTable));
        cellList.add(new ReportLungCell(cDLinesMinDisStr,2,3, lungTable));
        cellList.add(new ReportLungCell(cdPFLinesAvg,2,4, lungTable));
        cellList.add(new ReportLungCell(cdPFLinesMax,2,5, lungTable));
        cellList.add(new ReportLungCell(cdPFLinesMin,2,6, lungTable));
        cellList.add(new ReportLungCell(cdPFLinesStd,2,7, lungTable));
        cellsListAll.add(cellList);

        cellList = new ArrayList<>();
        cellList.add(new ReportLungCell(ctx.getString(R.string.cmp_study),3,0, lungTable));
        cellList.add(new ReportLungCell(cpDLinesNumberStr, 3,1, lungTable));
        cellList.add(new ReportLungCell(cpDLinesDisStr, 3,2, lungTable));
        cellList.add(new ReportLungCell(cpDLinesMinDisStr, 3,3, lungTable));
        cellList.add(new ReportLungCell(cpPFLinesAvg, 3,4, lungTable));
        cellList.add(new ReportLungCell(cpPFLinesMax, 3,5, lungTable));
        cellList.add(new ReportLungCell(cpPFLinesMin, 3,6, lungTable));
        cellList.add(new ReportLungCell(cpPFLinesStd, 3,7, lungTable));
        cellsListAll.add(cellList);

        cellList = new ArrayList<>();
        cellList.add(new ReportLungCell(ctx.getString(R.string.cmp_result),4,0, lungTable));
        cellList.add(new ReportLungCell(cmpNumberLineStr,4,1, lungTable));
        cellList.add(new ReportLungCell(diffStr,4,2, lungTable));
        cellList.add(new ReportLungCell(cmpDisLineMinStr,4,3, lungTable));
        cellList.add(new ReportLungCell(diffPFLinesAvgStr,4,4, lungTable));
        cellList.add(new ReportLungCell(diffPFLinesMaxStr,4,5, lungTable));
        cellList.add(new ReportLungCell(diffPFLinesMinStr,4,6, lungTable));
        cellList.add(new ReportLungCell(diffPFLinesStdStr,4,7, lungTable));
        cellsListAll.add(cellList);
        // The assembled rows are handed to the table, and drawTable later reads them back through
        // getTableData.
        lungTable.setTableData(cellsListAll);

        return lungTable;
    }

    //相对坐标
    private void drawTable(float x, float y,ReportLungTable table,Paint p,Canvas canvas){

        // Only the paint's style is restored at the end; its color stays black.
        Paint.Style prevStyle = p.getStyle();
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.STROKE);

        TextPaint textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(p.getTextSize());
        textPaint.setAntiAlias(true);

        List<List<ReportLungCell>> tableData = table.getTableData();
        for(int i=0;i<tableData.size();i++){
            for(int j=0;j<tableData.get(i).size();j++) {
                ReportLungCell cell = tableData.get(i).get(j);
                // Each border rectangle is built from the cell's own position and size and then
                // shifted by the table origin.
                RectF rect = new RectF(cell.getX(), cell.getY(), cell.getX() + cell.getWidth(), cell.getY() + cell.getHeight());
                rect.offset(x, y);
                canvas.drawRect(rect, p);

                // The text wraps to the cell width minus one text size, which leaves half a text
                // size of padding on each side. The translate below starts it at that left inset
                // and centres it vertically. Example: a cell 60 high with a layout 40 high draws
                // the text 10 below the cell's top.
                StaticLayout sl = new StaticLayout(cell.getText(), textPaint, (int) ((cell.getWidth() - table.getTextSize())), cell.isCenter()?Layout.Alignment.ALIGN_CENTER:Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                // save and restore keep each cell's translate from building up on the next one.
                canvas.save();
                canvas.translate(cell.getX()+x+(table.getTextSize()/2.0f), cell.getY()+y+((cell.getHeight()-sl.getHeight())/2.0f));
                sl.draw(canvas);
                canvas.restore();

            }
        }

        p.setStyle(prevStyle);

    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        // Each layout pass starts from a new document, so the previous one is closed first.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = null;
        pages = 1;
        //Create a new PdfDocument with the requested page attributes
        pdfDocument = new PrintedPdfDocument(ctx, newAttributes);
        // The requested media size is stored for onWrite, which builds its assistant from it.
        mediaSize = newAttributes.getMediaSize();
        // Respond to cancellation request
        if (cancellationSignal.isCanceled()) {
            // After cancellation, the new empty document stays in pdfDocument until the next
            // layout or onFinish.
            callback.onLayoutCancelled();
            return;
        }
        // draw the source to an object which does not write to disk
        PdfAssistant pdfUtil = new PdfAssistant(ctx,mediaSize,null,true);
        this.drawPdf(pdfUtil);
        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("lung_report.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pdfUtil.getPageCount())
                .build();
        // Passing true reports the layout as changed, so the framework requests a fresh write.
        callback.onLayoutFinished(pdi, true);
    }

    /**
     * Every page is drawn regardless of pageRanges, and all pages are reported back as
     * written. onLayout must have run first so that pdfDocument and mediaSize are set.
     */
    @Override
    public void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor descriptor,
                        final CancellationSignal cancellationSignal, final WriteResultCallback callback) {
        // draw the source to a PdfDocument, once per layout; later writes reuse its pages
        if (pdfDocument.getPages().isEmpty()) {
            PdfAssistant pdfUtil = new PdfAssistant(ctx,mediaSize,pdfDocument);
            this.drawPdf(pdfUtil);
        }
        // write the PdfDocument
        try {
            // The whole document is written to the descriptor the framework supplied.
            pdfDocument.writeTo(new FileOutputStream(descriptor.getFileDescriptor()));
        } catch (IOException e) {
            // The exception text becomes the failure message reported to the framework.
            callback.onWriteFailed(e.toString());
            return;
        }
        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Closing and nulling the document frees it once printing ends, and onLayout creates a new
        // one if another layout follows.
        if (pdfDocument != null) {
            pdfDocument.close();
            pdfDocument = null;
        }
    }


}
