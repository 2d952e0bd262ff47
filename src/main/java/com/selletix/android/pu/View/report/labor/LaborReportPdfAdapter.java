/*
 * Renders a labor measurement report as a PDF, either through the Android print framework or as a
 * file on storage. Every path goes through drawPdf, which draws the title, patient info, a
 * ten-column measurement table, an optional line chart, two images and a notice through a
 * PdfAssistant in that order, then ends the last page. For printing, onLayout makes a fresh
 * PrintedPdfDocument and runs drawPdf once on a counting assistant to report the page count.
 * onWrite then draws into the real document once and writes it, and onFinish closes it. getPdfPath
 * and pdfPathForBluetooth draw on A4 into their own PdfDocument and write it to a file.
 */
package com.selletix.android.pu.View.report.labor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfAssistant;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfLungPicSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfNoticeSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfPatientInfoSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfPicSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfTitleSection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LaborReportPdfAdapter extends PrintDocumentAdapter {

    /**
     * Document for the print flow. It is replaced on each onLayout and closed either in onFinish
     * or by the next onLayout.
     */
    private PrintedPdfDocument pdfDocument;
    private Context context;
    private int pages = 1;
    private String title;
    private LaborReport laborReport;
    /**
     * Border paint for table cells. The table drawing methods switch it to STROKE and put the
     * previous style back afterwards.
     */
    private Paint tablePaint;
    /**
     * Paint for cell text. Its size is copied from tablePaint before each table is drawn.
     */
    private TextPaint textPaint;
    /**
     * Table built by the latest drawPdf call; each call replaces it.
     */
    private ReportLaborTable laborTable;
    /**
     * Page size handed to each new assistant. onLayout sets it from the print attributes, and the
     * file-export methods force it to A4.
     */
    private PrintAttributes.MediaSize mediaSize;
    private ColorMap colorMap;

    /**
     * A null colorMapId selects the manager's current color map; otherwise the map for that id is
     * used. The chosen map is passed to the chart and image sections.
     */
    public LaborReportPdfAdapter(String title,
                                 LaborReport laborReport,
                                 Context context, Integer colorMapId, boolean isPdfExport) {
        this.title = title;
        if (colorMapId == null) {
            this.colorMap = ColorMapManager.getInstance().getCurrentMap();
        } else {
            this.colorMap = ColorMapManager.getInstance().getMap4Dst(colorMapId);
        }
        this.laborReport = laborReport;
        this.context = context;
        tablePaint = new Paint();
        tablePaint.setColor(Color.BLACK);
        tablePaint.setStrokeWidth(1f);
        tablePaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);

    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // Any document from an earlier layout is closed first, so each layout starts from an empty
        // document and onWrite will draw it again.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = null;
        pages = 1;

        // create a new PdfDocument with the requested page attributes
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        mediaSize = newAttributes.getMediaSize();

        // respond to cancellation request
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        //进行预绘制，这一步为了获取到pdf页数
        PdfAssistant pdfAssistant_preTest = new PdfAssistant(context, mediaSize, null, true);

        drawPdf(pdfAssistant_preTest);


        // The page count reported to the print system is the number of pages the counting pass
        // produced.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder("lung_report.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pdfAssistant_preTest.getPageCount())
                .build();

        // content layout reflow complete
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // This relies on onLayout having set pdfDocument and mediaSize. Pages are drawn only once
        // per layout; later writes reuse them.
        if (pdfDocument.getPages().isEmpty()) {
            PdfAssistant pdfAssistant = new PdfAssistant(context, mediaSize, pdfDocument);
            drawPdf(pdfAssistant);
        }

        // Write PrintedPdfDocument directly to the output file descriptor.
        try {
            // Every page is drawn and written here, so all pages are reported as written.
            pdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            // The failure message is the exception text, and no pages are reported as written.
            callback.onWriteFailed(e.toString());
            return;
        }

        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
    }

    @Override
    public void onFinish() {
        // After this the adapter holds no document, so another print run needs onLayout first.
        super.onFinish();
        if (pdfDocument != null) {
            pdfDocument.close();
            pdfDocument = null;
        }
    }

    /**
     * 生成pdf文件并返回其路径
     */
    public String getPdfPath(String id) {
        String pdfFilePath = null;
        // A separate document keeps the print flow's pdfDocument untouched. It is closed in the
        // finally block below.
        PdfDocument pdfDocument_wr = new PdfDocument();

        // This overwrites the shared mediaSize field; onLayout sets it again from the print
        // attributes.
        mediaSize = PrintAttributes.MediaSize.ISO_A4;

        PdfAssistant pdfAssistant = new PdfAssistant(context, mediaSize, pdfDocument_wr);

        drawPdf(pdfAssistant);

        try {

            // The file goes into root/doctorId/id/, where doctorId is whatever getDoctorIDfor
            // returns for this report id; for example, id 42 ends up as
            // root/doctorId/42/title_42.pdf.
            String rootPath = StorageManager.getInstance().getRootPath() + "/";
            String doctor_id = StorageManager.getInstance().getDoctorIDfor(id);
            String path = rootPath + doctor_id + "/" + id;

            File pdfFilePath_dir = new File(path);
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // stream throws a FileNotFoundException, which the catch below handles as an
            // IOException.
            if (!pdfFilePath_dir.exists()) {
                pdfFilePath_dir.mkdirs();
            }

            String pdffileName = title + "_" + id + ".pdf";

            pdfFilePath = path + "/" + pdffileName;


            File pdfFile = new File(pdfFilePath);

            // An existing file with the same name is removed first, so exporting the same title
            // and id again replaces it.
            if (pdfFile.exists()) {
                pdfFile.delete();
            }


            pdfFile = new File(pdfFilePath);


            // try-with-resources closes the stream even when writeTo throws.
            try (FileOutputStream out = new FileOutputStream(pdfFile)) {
                pdfDocument_wr.writeTo(out);
            }

        } catch (IOException e) {
            // An IOException is printed and no path is returned. The document is still closed.
            e.printStackTrace();
            pdfFilePath = null;
        } finally {
            pdfDocument_wr.close();
        }
        return pdfFilePath;
    }

    /**
     * 获取临时文件（蓝牙发送）
     */
    public String pdfPathForBluetooth(String id) {
        // This uses one shared temp folder under the storage root instead of the per-doctor
        // folder. The file name is still title_id.pdf, so a later export of the same title and id
        // replaces the earlier temp file.
        String rootPath = StorageManager.getInstance().getRootPath();
        String path = rootPath + "/" + "temp";
        File tempDir = new File(path);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        String pdfFilePath = null;
        // Same A4 draw-and-write flow as getPdfPath, with its own document closed in the finally
        // block.
        PdfDocument pdfDocument_wr = new PdfDocument();

        mediaSize = PrintAttributes.MediaSize.ISO_A4;

        PdfAssistant pdfAssistant = new PdfAssistant(context, mediaSize, pdfDocument_wr);

        drawPdf(pdfAssistant);

        try {
            String pdfFilePath_dir = path;

            String pdffileName = title + "_" + id + ".pdf";

            pdfFilePath = pdfFilePath_dir + "/" + pdffileName;


            File pdfFile = new File(pdfFilePath);

            if (pdfFile.exists()) {
                pdfFile.delete();
            }

            pdfFile = new File(pdfFilePath);

            try (FileOutputStream out = new FileOutputStream(pdfFile)) {
                pdfDocument_wr.writeTo(out);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // On failure the stack trace is printed and null is returned instead of a path.
            pdfFilePath = null;
        } finally {
            pdfDocument_wr.close();
        }
        return pdfFilePath;
    }

    /**
     * Draws every section into whatever document the assistant wraps, and each section moves the
     * assistant's vertical position, so the call order fixes the order on the page. Each call also
     * rebuilds the laborTable field.
     */
    public void drawPdf(PdfAssistant pdfAssistant) {

        PdfTitleSection pdfTitleSection = new PdfTitleSection(title);
        pdfTitleSection.draw(pdfAssistant);

        pdfAssistant.addGap(30);//增加标题和病人信息之间空隙


        PdfPatientInfoSection pdfPatientInfoSection = new PdfPatientInfoSection(laborReport.getPatientSection().getPatientInfoList());
        pdfPatientInfoSection.draw(pdfAssistant);


        pdfAssistant.addDividerLine(); //绘制横线
        pdfAssistant.addDefaultGap();


        //======================================== 画表格 ==========================================
        float cellWidth = (pdfAssistant.width - pdfAssistant.leftMargin * 2.0F) / 10.0F;
        // The left margin goes into the table's cell-height parameter, so it becomes the starting
        // height of every row.
        laborTable = getData(cellWidth, pdfAssistant.leftMargin, pdfAssistant.smallTextSize, pdfAssistant);
        // Sum of all row heights, cut to an int for the fit check.
        int totalHeight = (int) laborTable.getTableHeight();
        tablePaint.setTextSize(pdfAssistant.smallTextSize);

        //如果能放得下去，直接画下去，如果放不下去，新起一页
        if (pdfAssistant.getRemainHeight() > totalHeight) {
            pdfAssistant.checkRemainHeight(totalHeight);

            // The whole table is drawn at the current vertical position, and then the space it
            // used is taken from the page.
            drawTable(pdfAssistant.leftMargin, pdfAssistant.getCurrHeight(), laborTable, tablePaint, pdfAssistant.getCanvas());
            pdfAssistant.reduceRemainHeight(totalHeight);

        } else {
            // Page breaks here follow the rows that setTableData placed at Y 0.
            drawMultiPageTable(pdfAssistant, tablePaint, laborTable);
        }


        // The chart section is skipped when the line chart path is null or empty.
        if (!TextUtils.isEmpty(laborReport.getLineChartPath())) {
            List<String> paths = new ArrayList<>();
            paths.add(laborReport.getLineChartPath());
            PdfPicSection pdfPicSection = new PdfPicSection(paths,
                    colorMap,
                    laborReport.getDeIdentification(),
                    1,
                    0);
            pdfPicSection.draw(pdfAssistant);
        }

        pdfAssistant.addDividerLine(); //绘制横线
        pdfAssistant.addGap(60);

        PdfLungPicSection pdfLungPicSection = new PdfLungPicSection("",
                "",
                laborReport.getPicOnePath(),
                laborReport.getPicTwoPath(),
                colorMap,
                laborReport.getDeIdentification());
        pdfLungPicSection.draw(pdfAssistant);

        pdfAssistant.addDividerLine(); //绘制横线
        pdfAssistant.addGap(60);

        PdfNoticeSection pdfNoticeSection = new PdfNoticeSection(context.getString(R.string.report_notice));
        pdfNoticeSection.draw(pdfAssistant);


        // Ends the page that is still open after the last section.
        pdfAssistant.endPage();
    }

    /**
     * 初始化表格数据
     */
    private ReportLaborTable getData(float cellWidth, int left, float textSize, PdfAssistant pdfAssistant) {

        // One header row plus one row for each full group of ten results. For example, 25 results
        // give 25 / 10 + 1 = 3 rows, and results 20 to 24 are not placed in the table.
        int rowNum = (laborReport.getReportMeasureResultList().size() / 10) + 1;

        ReportLaborTable laborTable = new ReportLaborTable(cellWidth, left, textSize, rowNum);

        List<List<ReportLaborCell>> tableData = new ArrayList<>();


        //标题行 ROW = 0
        List<ReportLaborCell> row_title = new ArrayList<>();
        // Header cells fill columns 0 to 9 of row 0; the third argument is the column and the
        // fourth is the row.
        row_title.add(new ReportLaborCell(context.getString(R.string.labor_measure_table_date), 0, 0, laborTable));
        row_title.add(new ReportLaborCell(context.getString(R.string.labor_measure_table_round), 1, 0, laborTable));
        row_title.add(new ReportLaborCell(context.getString(R.string.labor_measure_table_fhp), 2, 0, laborTable));
        row_title.add(new ReportLaborCell(context.getString(R.string.labor_measure_table_aop), 3, 0, laborTable));
        row_title.add(new ReportLaborCell(context.getString(R.string.labor_measure_table_hsd), 4, 0, laborTable));
        row_title.add(new ReportLaborCell(context.getString(R.string.labor_measure_table_hpd), 5, 0, laborTable));
        row_title.add(new ReportLaborCell(context.getString(R.string.labor_measure_table_cd), 6, 0, laborTable));
        row_title.add(new ReportLaborCell(context.getString(R.string.labor_measure_table_af), 7, 0, laborTable));
        row_title.add(new ReportLaborCell(context.getString(R.string.labor_measure_table_can), 8, 0, laborTable));
        row_title.add(new ReportLaborCell(context.getString(R.string.labor_measure_table_ps), 9, 0, laborTable));

        tableData.add(row_title);

        //填入数据
        for (int i = 0; i < laborReport.getReportMeasureResultList().size() / 10; i++) {
            List<ReportLaborCell> row = new ArrayList<>();
            //R: 每十个创建一个Row
            for (int j = 0; j < 10; j++) {
                //C： 每行10个创建
                row.add(new ReportLaborCell(laborReport.getReportMeasureResultList().get(i * 10 + j), j, i + 1, laborTable));
            }
            tableData.add(row);
        }

        // setTableData sizes and places every cell and reads the assistant's remaining height to
        // decide page breaks. It must therefore run while the assistant is at the point where the
        // table starts.
        laborTable.setTableData(tableData, pdfAssistant);
        return laborTable;

    }

    //绘制表格
    private void drawTable(float x, float y, ReportLaborTable laborTable, Paint paint, Canvas canvas) {
        // The paint's previous style is restored at the end; its color is left black.
        Style style = paint.getStyle();
        paint.setColor(Color.BLACK);
        paint.setStyle(Style.STROKE);
        // Cell text is drawn with textPaint at the border paint's size, which drawPdf sets to the
        // assistant's small text size.
        textPaint.setTextSize(paint.getTextSize());
        List<List<ReportLaborCell>> tableData = laborTable.getTableData();
        for (int r = 0; r < tableData.size(); r++) {
            for (int c = 0; c < tableData.get(r).size(); c++) {
                ReportLaborCell cell = tableData.get(r).get(c);
                RectF rect = new RectF(cell.getX(),
                        cell.getY(),
                        cell.getX() + cell.getWidth(),
                        cell.getY() + cell.getHeight());
                // Cell coordinates are relative to the table, so offsetting them by x and y places
                // them on the page.
                rect.offset(x, y);
                canvas.drawRect(rect, paint);
                // Text wraps within the cell width minus one text size, which leaves half a text
                // size of padding on each side. For example, a 51.5 wide cell with text size 10
                // wraps at (int) 41.5 = 41.
                StaticLayout textLayout = new StaticLayout(cell.getText(),
                        textPaint,
                        (int) (cell.getWidth() - laborTable.getTextSize()),
                        cell.isCenter() ? Alignment.ALIGN_CENTER : Alignment.ALIGN_NORMAL,
                        1,
                        0,
                        true);
                // save and restore keep this cell's translation from shifting the next cell.
                canvas.save();
                // The layout is moved right by half a text size and down by half the spare height,
                // so it is vertically centered. A 40 tall cell with a 14 tall layout starts 13
                // below the cell top.
                canvas.translate(cell.getX() + x + laborTable.getTextSize() / 2,
                        cell.getY() + y + (cell.getHeight() - textLayout.getHeight()) / 2);
                textLayout.draw(canvas);
                canvas.restore();
            }
        }
        paint.setStyle(style);
    }

    /**
     * Draws the table row by row and starts a new page at each row other than the header whose Y
     * was set to 0. The header row is drawn only once, not on each later page.
     */
    private void drawMultiPageTable(PdfAssistant pdfAssistant, Paint paint, ReportLaborTable laborTable) {
        Style style = paint.getStyle();
        paint.setColor(Color.BLACK);
        paint.setStyle(Style.STROKE);
        textPaint.setTextSize(paint.getTextSize());
        List<List<ReportLaborCell>> tableData = laborTable.getTableData();
        // Cell Y values count from the start of the current page segment. currHeight therefore
        // stays fixed within a segment and changes only at a break.
        int currHeight = pdfAssistant.getCurrHeight();
        for (int i = 0; i < tableData.size(); i++) {
            // Row 0 also has Y 0, so the i != 0 check keeps the header from starting a new page.
            if (tableData.get(i).get(0).getY() == 0 && i != 0) {
                pdfAssistant.endPage();
                pdfAssistant.startNewPage();
                // On the new page the table continues from that page's current position.
                currHeight = pdfAssistant.getCurrHeight();
                for (int j = 0; j < tableData.get(i).size(); j++) {
                    ReportLaborCell cell = tableData.get(i).get(j);
                    RectF rect = new RectF(cell.getX(),
                            cell.getY(),
                            cell.getX() + cell.getWidth(),
                            cell.getY() + cell.getHeight());
                    rect.offset(pdfAssistant.leftMargin, currHeight);
                    pdfAssistant.getCanvas().drawRect(rect, paint);
                    StaticLayout textLayout = new StaticLayout(cell.getText(), textPaint, (int) (cell.getWidth() - laborTable.getTextSize()), cell.isCenter() ? Alignment.ALIGN_CENTER : Alignment.ALIGN_NORMAL, 1, 0, true);
                    pdfAssistant.getCanvas().save();
                    pdfAssistant.getCanvas().translate(cell.getX() + pdfAssistant.leftMargin + laborTable.getTextSize() / 2,
                            cell.getY() + currHeight + (cell.getHeight() - textLayout.getHeight()) / 2);
                    textLayout.draw(pdfAssistant.getCanvas());

                    pdfAssistant.getCanvas().restore();
                }

            } else {
                for (int j = 0; j < tableData.get(i).size(); j++) {
                    ReportLaborCell cell = tableData.get(i).get(j);
                    RectF rect = new RectF(cell.getX(),
                            cell.getY(),
                            cell.getX() + cell.getWidth(),
                            cell.getY() + cell.getHeight());
                    rect.offset(pdfAssistant.leftMargin, currHeight);
                    pdfAssistant.getCanvas().drawRect(rect, paint);
                    StaticLayout textLayout = new StaticLayout(cell.getText(), textPaint, (int) (cell.getWidth() - laborTable.getTextSize()), cell.isCenter() ? Alignment.ALIGN_CENTER : Alignment.ALIGN_NORMAL, 1, 0, true);
                    pdfAssistant.getCanvas().save();
                    pdfAssistant.getCanvas().translate(cell.getX() + pdfAssistant.leftMargin + laborTable.getTextSize() / 2,
                            cell.getY() + currHeight + (cell.getHeight() - textLayout.getHeight()) / 2);
                    textLayout.draw(pdfAssistant.getCanvas());

                    pdfAssistant.getCanvas().restore();
                }
            }
            // Each row's height is taken from the remaining space on whichever page the row lands.
            pdfAssistant.reduceRemainHeight(laborTable.getRowHeights().get(i).intValue());
        }
        paint.setStyle(style);
    }

}
