/*
 * Renders a report (a centered title, a patient table, a two-column measurement list, images two
 * per row, a description and a notice) into page-sized bitmaps that are copied onto PDF pages,
 * both for the Android print framework and for PDF files saved to storage. Paging is incremental:
 * drawPage renders one page at a time and, when content overflows, raises pages and records where
 * to resume in measureIdx, picIdx and descriptionLastPageAlone, so pages must be drawn in order
 * from index 0 with fresh cursors. For printing, onLayout first runs drawPage4Print, which applies
 * the same break tests without drawing and keeps its own counters with the 4Print suffix. onWrite
 * then draws exactly pages4Print pages. The two export methods force A4 and call drawPage until it
 * stops adding pages.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import android.text.TextUtils;
import android.widget.TextView;

import com.selletix.android.pu.Model.report.ReportMeasureResult;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.StaticLayoutUtils;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Print.CommonReport;
import com.selletix.android.pu.Utils.Service.Print.NoticeDrawer;
import com.selletix.android.pu.Utils.Service.Print.PatientSection;
import com.selletix.android.pu.Utils.Service.Print.ThreeColumnPatientInfoCell;
import com.selletix.android.pu.Utils.Service.Print.ThreeColumnPatientInfoTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances hold mutable paging state that the print callbacks and the export methods share, so
 * drawing from one path moves the cursors the other path resumes from.
 */
public class ReportPdfAdapter2 extends PrintDocumentAdapter{

    private static final String TAG = "reportPdfAdapter";


    //数据来源
    private Context ctx;
    /**
     * Image paths in drawing order, after addEmptyPictureForWrap may have inserted one padding
     * image. Pictures fill rows left column first, then right. Paths ending in "grw" are drawn
     * unchanged, and all others pass through BitmapUtils.changeImage4 with colorMap and the
     * de-identification flag.
     */
    private List<String> archiveFilePathNameList;
    private String title;
    /**
     * Chosen once in the constructor: the current map when no template id is given, otherwise the
     * map for that template.
     */
    private ColorMap colorMap;

    private TextView hiddenTextView;
    /**
     * Supplies the patient, measure and description sections and the de-identification flag read
     * while drawing.
     */
    private CommonReport commonReport;
    /**
     * drawPage4Print rebuilds this on every counting pass for page 0, while drawPage builds it
     * only when it is still null, so a print write reuses the table built during layout.
     */
    private ThreeColumnPatientInfoTable patientInfoTable;
    /**
     * Stays null when the report has no measure section. Page 0 checks for that, and later pages
     * read it only when measureIdx is positive, a value that only the measurement loops assign.
     */
    private List<ReportMeasureResult> reportMeasureResults;

    /**
     * When set, all A4 content shifts 7.5 units right, the right picture column moves half a
     * margin left, and the A4 description wraps one margin narrower.
     */
    private boolean pdf2Picture;


    //分页计算
    private int pages = 1;
    /**
     * leftMargin is set to 45 by onLayout and the export methods and is used as both the margin
     * and the height of one measurement row.
     */
    private float leftMargin=0.0f,topMargin=0.0f;
    private float widthMarginFactor=0.03f,heightMarginFactor=0.04f;

    /**
     * Size of the offscreen bitmap and of each PDF page, taken from the media size in mils: ×0.15
     * for A4 and ×0.3 for Hagaki. onLayout takes 100 mils off the height first and the export
     * methods do not, so a height of 11690 mils gives 1738 in onLayout but 1753 when exporting.
     */
    int pageWidth,pageHeight;
    int leftHeight = 0;

    /**
     * Resume cursors for drawPage. measureIdx is the first measurement result for the next page,
     * with 0 meaning that page has no measurements. picIdx is the image position reached so far.
     * descriptionLastPageAlone means the next page carries only the description. They move
     * together with pages, which drawPage raises by one at each break.
     */
    int measureIdx = 0;
    int picIdx = 0;
    boolean descriptionLastPageAlone = false;

    /**
     * The same cursors for the counting pass of drawPage4Print. pages4Print becomes both the page
     * count reported to the print framework and the number of pages onWrite draws.
     */
    int pages4Print = 1;
    int measureIdx4Print = 0;
    int picIdx4Print = 0;
    boolean descriptionLastPageAlone4Print = false;

    /**
     * The document is created in onLayout, or in onWrite when none is pending, and is filled and
     * closed in onWrite.
     */
    PrintedPdfDocument pdfDocument;
    /**
     * Kept from the last onLayout so that onWrite can create a document after a cancelled or
     * finished write has nulled it.
     */
    private PrintAttributes printAttributes;
    /**
     * Selects the A4 or Hagaki branch in drawPage and drawPage4Print. onLayout turns every size
     * other than Hagaki into A4, and the export methods always set A4.
     */
    PrintAttributes.MediaSize mediaSize;
    /**
     * Pads the image list through addEmptyPictureForWrap, resolves the colour map and captures the
     * measure results list once, at construction.
     */
    public ReportPdfAdapter2(String title, List<String> pathNameList,
                             TextView hiddenTextView, CommonReport commonReport,
                             Integer templateId, Context ctx, boolean pdf2Picture) {

        // ctx has to be assigned before the next line, because addEmptyPictureForWrap writes its
        // padding image under ctx's cache directory.
        this.ctx = ctx;
        this.archiveFilePathNameList = addEmptyPictureForWrap(pathNameList);
        this.title = title;
        if (templateId == null) {
            this.colorMap = ColorMapManager.getInstance().getCurrentMap();
        } else {
            this.colorMap = ColorMapManager.getInstance().getMap4Dst(templateId);
        }
        this.hiddenTextView = hiddenTextView;
        this.commonReport = commonReport;

        // Without a measure section, reportMeasureResults stays null and page 0 skips the whole
        // measurement block.
        if (commonReport.getMeasureSection() != null) {
            this.reportMeasureResults = commonReport.getMeasureSection().getMeasureResults();
        }
        this.pdf2Picture = pdf2Picture;
    }

    /**
     * Decodes each image, scales its height to width h and returns the tallest result; every
     * picture row reserves this height, so rows line up whatever the aspect ratio. Example: with h
     * = 552.5, an 800 × 600 image gives 600 × 552.5 / 800 ≈ 414.4. With no images it returns h
     * itself. Every image is decoded on each call, and drawPage and drawPage4Print call it once
     * per page.
     */
    private float getPicMaxHeight(float h) {
        if (archiveFilePathNameList.size() > 0) {
            float picMaxHeight = 0.0f;
            for (int i = 0; i < archiveFilePathNameList.size(); i++) {
                Bitmap bm = BitmapFactory.decodeFile(archiveFilePathNameList.get(i));
                float curH = bm.getHeight() * (h / bm.getWidth());
                if (curH > picMaxHeight) {
                    picMaxHeight = curH;
                }
                // The decoded copy is only measured, so it is recycled at once.
                bm.recycle();
            }
            return picMaxHeight;

        } else {
            return h;
        }
    }

    /**
     * Writes the whole report as an A4 PDF named title_fileNamePart.pdf into a temp folder under
     * the storage root and returns its path, or null when an IOException occurs while writing.
     */
    public String pdfPathForBluetooth(String fileNamePart) {

        //pdf目录
        StorageManager.getInstance();
        // The temp folder is created on demand, before any page is rendered.
        String rootDirPath = StorageManager.getRootPath() + "/temp";
        File rootDirF = new File(rootDirPath);
        if (!rootDirF.exists()) {
            rootDirF.mkdirs();
        }

        PdfDocument pdfDocument = new PdfDocument();
        //设置pdf属性
        mediaSize = PrintAttributes.MediaSize.ISO_A4;
        // Export always uses A4 without the 100-mil height cut that onLayout applies, so exported
        // pages are slightly taller than printed ones. For example, an 8270-mil width gives
        // (int)(8270 × 0.15) = 1240.
        pageHeight = (int) (mediaSize.getHeightMils() * 0.15f);
        pageWidth = (int) (mediaSize.getWidthMils() * 0.15f);
        leftMargin = 45.0f;
        // pages is read again on every pass, and drawPage raises it each time content overflows,
        // so the loop continues until a page adds no further page.
        for (int i = 0; i < pages; i++) {
            //创建页面
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pages-1).create();
            //创建page
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            // Pages have to be rendered in this order, because drawPage resumes from the cursors
            // the previous page left behind.
            drawPage(page, i);
            pdfDocument.finishPage(page);

        }

        String destPath = null;
        //将pdf写入到文件中
        try {

            // The title goes into the file name unchanged, so any path characters it holds become
            // part of the path.
            String destFileName = title + "_" + fileNamePart+  ".pdf";
            destPath = rootDirPath + "/" + destFileName;
            File destF = new File(destPath);
            if (destF.exists()) {
                destF.delete();
            }
            destF = new File(destPath);
            // The path is assigned before writing and cleared when writing fails. Any
            // existing file with the same name is deleted first.
            try (FileOutputStream fos = new FileOutputStream(destF)) {
                pdfDocument.writeTo(fos);
            }

        } catch (
                IOException e) {
            e.printStackTrace();
            destPath = null;
        } finally {
            // The document is closed whether or not the write succeeded.
            pdfDocument.close();
        }

        return destPath;
    }

    /**
     * Renders the same pages as pdfPathForBluetooth but saves title_patientId.pdf in a patientId
     * folder inside a folder named by getDoctorIDfor(patientId) under the storage root. It returns
     * that path, or null after an IOException.
     */
    public String getPdfPath(String patientId) {

        PdfDocument pdfDocument = new PdfDocument();
        //设置pdf属性
        mediaSize = PrintAttributes.MediaSize.ISO_A4;
        pageHeight = (int) (mediaSize.getHeightMils() * 0.15f);
        pageWidth = (int) (mediaSize.getWidthMils() * 0.15f);
        leftMargin = 45.0f;
        for (int i = 0; i < pages; i++) {
            //创建页面
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pages-1).create();
            //创建page
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            drawPage(page, i);
            pdfDocument.finishPage(page);

        }

        String destPath = null;
        //将pdf写入到文件中
        try {

            //pdf目录
            StorageManager.getInstance();
            // Here the folders are created inside the try block. A failed mkdirs is not checked
            // and only shows up as an IOException when the output stream opens.
            String rootDirPath = StorageManager.getRootPath() + "/" + StorageManager.getInstance().getDoctorIDfor(patientId);
            rootDirPath += ("/" + patientId);
            File rootDirF = new File(rootDirPath);
            if (!rootDirF.exists()) {
                rootDirF.mkdirs();
            }

            String destFileName = title + "_" + patientId +  ".pdf";
            destPath = rootDirPath + "/" + destFileName;
            File destF = new File(destPath);
            if (destF.exists()) {
                destF.delete();
            }
            destF = new File(destPath);
            try (FileOutputStream fos = new FileOutputStream(destF)) {
                pdfDocument.writeTo(fos);
            }

        } catch (
                IOException e) {
            e.printStackTrace();
            destPath = null;
        } finally {
            pdfDocument.close();
        }

        return destPath;
    }



    /**
     * Scales bm to the shared column width, (pageWidth − 3 margins) / 2, and then places its
     * top-left corner at (x, y). Scaling comes before translation, so x and y themselves are not
     * scaled. Example: pageWidth 1240 and margin 45 give width 552.5, so a 1104-pixel-wide image
     * is scaled by about 0.5.
     */
    private Matrix getMatrix(Bitmap bm,float x,float y) {
        float factor  = (pageWidth - leftMargin * 3) / 2.0f;
        float scaleFactor = factor / bm.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor,scaleFactor);
        matrix.postTranslate(x, y);
        return matrix;
    }

    /**
     * Uses the same scale as getMatrix but centres the image horizontally; it is used when the
     * list holds exactly one image. Example: pageWidth 1240 gives x = (1240 − 552.5) / 2 = 343.75.
     */
    private Matrix getMatrix4OnePicture(Bitmap bm,float topMargin) {
        float picWidth = (pageWidth -  leftMargin * 3) / 2.0f;
        float factor = picWidth / bm.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(factor,factor);
        matrix.postTranslate((pageWidth - factor * bm.getWidth()) / 2.0f, topMargin);
        return matrix;
    }


    /**
     * Builds the patient table with key column width keyColWidth and a row height of 1.5 × the
     * paint's text size, which is 45 for size 30. Each value from patientSection is cut by the
     * length of its localized label, so each getter's string must start with a prefix at least
     * that long.
     */
    private ThreeColumnPatientInfoTable getPatientInfoTable(float keyColWidth, Paint textPaint, PatientSection patientSection) {
        textPaint.setAntiAlias(true);
        ThreeColumnPatientInfoTable table = new ThreeColumnPatientInfoTable(this.pageWidth, textPaint, keyColWidth, textPaint.getTextSize() * 1.5f);

        //name
        String key = ctx.getString(R.string.archive_listview_item_name);
        // substring(key.length()) drops as many leading characters as the label has, and a value
        // shorter than its label throws StringIndexOutOfBoundsException.
        table.addCell(key, patientSection.getName().substring(key.length()));

        //id
        key = ctx.getString(R.string.archive_listview_item_id);
        table.addCell(key, patientSection.getId().substring(key.length()));

        //age
        key = ctx.getString(R.string.age1);
        table.addCell(key, patientSection.getAge().substring(key.length()));

        //gender
        key = ctx.getString(R.string.gender);
        table.addCell(key, patientSection.getSex().substring(key.length()));

        //hr
        if (patientSection.isCardiac()) {
            // The heart-rate and body-surface-area rows appear only for cardiac sections.
            key = ctx.getString(R.string.hr);
            table.addCell(key, patientSection.getHr().substring(key.length()));
            key = ctx.getString(R.string.bsa);
            table.addCell(key, patientSection.getBsa().substring(key.length()));

        }

        //address, human mode only
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            // The address row appears only when HumanVetManager reports human mode.
            key = ctx.getString(R.string.archive_listview_item_address);
            table.addCell(key,patientSection.getAddress().substring(key.length()));

        }

        //lmp,ga,edd
        if (patientSection.isOb()) {
            // The three obstetric rows are added only when isOb() is true.
            key = ctx.getString(R.string.lmp1);
            table.addCell(key, patientSection.getLmp().substring(key.length()));
            key = ctx.getString(R.string.report_ga);
            table.addCell(key, patientSection.getGa().substring(key.length()));
            key = ctx.getString(R.string.report_edd);
            table.addCell(key, patientSection.getEdd().substring(key.length()));

        }

        return table;


    }

    /**
     * Walks the list two entries at a time, one picture row per step. At the first row whose left
     * path ends in "grw" and whose right path does not, it inserts a 50 × 50 bitmap saved as
     * empty.png between them, which pushes the other image to the next row. Only that first row is
     * padded, because the method returns right after inserting. Example: [a.grw, b.png, c.png]
     * becomes [a.grw, empty.png, b.png, c.png]. The input list is copied, not modified.
     */
    private List<String> addEmptyPictureForWrap(List<String> archiveFilePathNameList) {
        List<String> processArchiveFilePathNameList = new ArrayList<>();
        processArchiveFilePathNameList.addAll(archiveFilePathNameList);
        // The bound size() − 1 keeps get(i + 1) in range, so an odd trailing entry is never
        // tested.
        for (int i = 0; i < processArchiveFilePathNameList.size() - 1; i = i+2) {
            if (processArchiveFilePathNameList.get(i).endsWith("grw") && !processArchiveFilePathNameList.get(i+1).endsWith("grw")) {
                Bitmap bitmapEmpty = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);

                String destDir = ctx.getCacheDir() + "/temp";
                File singleF = new File(destDir);
                if (!singleF.exists()) {
                    singleF.mkdirs();
                }

                // Each padding call writes to this same path, replacing any earlier empty.png.
                String destPath = destDir + "/empty.png";
                FileOptUtils.savePNG(bitmapEmpty, destPath);
                processArchiveFilePathNameList.add(i + 1, destPath);
                return processArchiveFilePathNameList;
            }
        }

        return processArchiveFilePathNameList;
    }

    /**
     * Draws up to two picture rows below y on page 0. It returns the new y, or returns 0.0f after
     * raising pages when the remaining images continue on the next page; drawPage reads 0.0f as
     * that signal and finishes the page at once. Unlike the later-page code, picIdx is left
     * pointing at the right-column image just drawn, and only the page-break paths step past it.
     */
    private float drawFirstPagePicture(Canvas canvas, Paint paint, float y, float picMaxHeight, float rightColX) {


        // With no images nothing is drawn and y comes back unchanged.
        if (archiveFilePathNameList.size() > 0 && picIdx < archiveFilePathNameList.size()) {

            // The first image is decoded and recoloured before the fit test below, even when it
            // then moves to the next page.
            Bitmap bm = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

            Bitmap newBm;
            if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                //换色图片
                newBm = BitmapUtils.changeImage4(
                        bm,
                        colorMap,
                        commonReport.getDeIdentification(),
                        archiveFilePathNameList.get(picIdx)
                );
            } else {
                newBm = bm; //wrap
            }

            // When one row plus a margin does not fit below y, the page ends without advancing
            // picIdx, so the next page starts with this same image.
            if (y + picMaxHeight + leftMargin > pageHeight) {
                pages += 1;
                return 0.0f;
            }

            // top is the upper edge of the first row, and y moves to that row's lower edge.
            picIdx += 1;
            float top = y + leftMargin;
            y += leftMargin + picMaxHeight;

            //draw first picture
            if (archiveFilePathNameList.size() == 1) {
                // A single-image report gets its image centred, otherwise the image goes in the
                // left column. The matrix is computed from the decoded bitmap bm, not from the
                // recoloured one.
                canvas.drawBitmap(newBm, getMatrix4OnePicture(bm, top), paint);
            } else {
                canvas.drawBitmap(newBm, getMatrix(bm, leftMargin, top), paint);
            }

            //计算余留，是否剩下1行还是2行或者0行
            int leftPicRow = (int)Math.floor((float)(pageHeight - top - leftMargin) / (float)(picMaxHeight));
            // leftPicRow counts how many row heights fit between the first row's top and one
            // margin above the page bottom, including the first row itself. It is capped at 2, so
            // page 0 holds at most two rows. Example: pageHeight 1738, top 1000 and a row height
            // of 414.4 give floor(693 / 414.4) = 1.
            if (leftPicRow > 2) {
                leftPicRow = 2;
            }

            //在有2张图片没有画的情况，先画右边上面一张，然后决定下面的画不画，和是不是生成换页
            if (leftPicRow == 0 && archiveFilePathNameList.size() > 1) {
                //然后画右边第一张
                Bitmap bmRight = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                Bitmap newBmRight;
                if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                    //换色图片
                    newBmRight = BitmapUtils.changeImage4(
                            bmRight,
                            colorMap,
                            commonReport.getDeIdentification(),
                            archiveFilePathNameList.get(picIdx)
                    );
                } else {
                    newBmRight = bmRight;
                }
                // When not even one full row height fits below the top, the first row's right
                // image is still drawn here, because the loop below does not run for zero.
                canvas.drawBitmap(newBmRight, getMatrix(bmRight, rightColX, top), paint);

            }

            //draw bottom 2 picture
            for (int j = 0; j < leftPicRow; j++) {
                // Pass 0 fills the first row's right column. Pass 1 adds a second row, and it
                // advances picIdx first because picIdx still points at the first row's right
                // image.
                if (j == 0) {
                    //first
                    if (archiveFilePathNameList.size() > 1) {
                        Bitmap bmRight = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                        Bitmap newBmRight;
                        if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                            //换色图片
                            newBmRight = BitmapUtils.changeImage4(
                                    bmRight,
                                    colorMap,
                                    commonReport.getDeIdentification(),
                                    archiveFilePathNameList.get(picIdx)
                            );
                        } else {
                            newBmRight = bmRight;
                        }

                        canvas.drawBitmap(newBmRight, getMatrix(bmRight, rightColX, top), paint);

                    }

                } else if (archiveFilePathNameList.size() > 2) {
                    //second
                    picIdx += 1;
                    // y grows by a second row only when that row is actually drawn.
                    y += (leftMargin + picMaxHeight);
                    float secondTop = top + picMaxHeight + leftMargin;

                    Bitmap bmLeft = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                    Bitmap newBmLeft;
                    if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                        //换色图片
                        newBmLeft = BitmapUtils.changeImage4(
                                bmLeft,
                                colorMap,
                                commonReport.getDeIdentification(),
                                archiveFilePathNameList.get(picIdx)
                        );
                    } else {
                        newBmLeft = bmLeft;
                    }

                    canvas.drawBitmap(newBmLeft, getMatrix(bmLeft, leftMargin, secondTop), paint);

                    // The second row's right image is drawn only when a fourth image exists.
                    if (archiveFilePathNameList.size() > 3) {
                        picIdx += 1;
                        Bitmap bmRight = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                        Bitmap newBmRight;
                        if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                            //换色图片
                            newBmRight = BitmapUtils.changeImage4(
                                    bmRight,
                                    colorMap,
                                    commonReport.getDeIdentification(),
                                    archiveFilePathNameList.get(picIdx)
                            );
                        } else {
                            newBmRight = bmRight;
                        }

                        canvas.drawBitmap(newBmRight, getMatrix(bmRight, rightColX, secondTop), paint);

                    }

                }
            }

            // When there is room for only one row and more than two images exist, picIdx steps
            // past the right image already drawn and the remaining images continue on a new page.
            if (leftPicRow == 1 && archiveFilePathNameList.size() > 2) {
                picIdx += 1;
                pages += 1;
                return 0.0f;
            } else {
                // Otherwise picIdx + 1 is the first image not yet drawn; if it exists, a page is
                // added and picIdx moves onto it. Example: with 5 images and two rows, picIdx ends
                // at 3, 5 > 4 triggers the break, and page 1 starts at index 4.
                if (archiveFilePathNameList.size() > picIdx+1) {
                    pages += 1;
                    picIdx += 1;
                    return 0.0f;
                } else {
                    return y;
                }
            }

        }

        return y;
    }

    /**
     * Copies the page-sized bitmap onto the PDF page at the origin and then recycles it. Every
     * exit from drawPage passes through here, so the bitmap must not be used afterwards.
     */
    private void flushPage(PrintedPdfDocument.Page page, Bitmap newBitmap) {
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(newBitmap, 0f, 0f, paint);
        newBitmap.recycle();
    }

    /**
     * Renders page index into an offscreen bitmap and then onto the PDF page. Index 0 draws the
     * title, patient table, measurements, pictures and description. Later pages either continue
     * measurements and pictures from the cursors or, when descriptionLastPageAlone is set, draw
     * only the description. Only A4 and Hagaki are handled; for any other mediaSize nothing is
     * drawn into the bitmap.
     */
    private void drawPage(PrintedPdfDocument.Page page, int index) {

        // The local copy shadows the field, which onLayout and the export methods set to 45.
        float leftMargin = this.leftMargin;

        // All drawing targets this bitmap, and flushPage later copies it onto the page in a single
        // call.
        Bitmap newBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        if (PrintAttributes.MediaSize.ISO_A4.equals(mediaSize)) {

            if (pdf2Picture) {
                // Translating the whole canvas moves every coordinate drawn below by 7.5,
                // including the right column and the description.
                canvas.translate(7.5000005f,0);
            }



            Paint paint = new Paint();
            paint.setStrokeWidth(2);
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);

            // Both picture columns share this width. With pageWidth 1240 and margin 45 it is
            // 552.5, and the right column starts at 45 + 45 + 552.5 = 642.5, or at 620 once
            // pdf2Picture subtracts half a margin.
            float photoWidth = (pageWidth - leftMargin * 3) / 2.0f;
            // Computed again on every page, which decodes every image each time.
            float newPicMaxHeight = getPicMaxHeight(photoWidth);

            float rightX = leftMargin + leftMargin + photoWidth;
            if (pdf2Picture) {
                rightX = rightX - leftMargin / 2;
            }

            if (index == 0) {
                //title
                paint.setTextSize(45.0f);
                TextPaint titlePaint = new TextPaint();
                titlePaint.setColor(Color.BLACK);
                titlePaint.setTextSize(45.0f);
                titlePaint.setAntiAlias(true);
                // The title wraps within the page width minus both margins, is centred, and is
                // drawn from y = 40 at size 45.
                StaticLayout titleSL = new StaticLayout(title, titlePaint, (int) (pageWidth - 2 * leftMargin), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                canvas.save();
                canvas.translate(leftMargin, 40.0f);
                titleSL.draw(canvas);
                canvas.restore();


                //patient info
                PatientSection patientSection = commonReport.getPatientSection();
                paint.setTextSize(30.000002f);



                // In the print path this table already exists from drawPage4Print; in the export
                // path it is built here with key width 150.
                if (this.patientInfoTable == null) {
                    this.patientInfoTable = getPatientInfoTable(150.0f, paint, patientSection);
                }

                //draw
                drawPatientInfoTable(canvas, this.patientInfoTable);
                // y starts at the table's bottom edge and anchors everything drawn below it on
                // page 0.
                float y = this.patientInfoTable.getBottom();

                //split line
                canvas.drawLine(leftMargin, y, pageWidth - leftMargin, y, paint);


                //measure results
                if (this.reportMeasureResults != null && this.reportMeasureResults.size() > 0) {

                    // Local row counter that shadows the measureIdx field. Row r has its baseline
                    // at y + r × margin, so each row is 45 units tall.
                    int measureIdx = 0;
                    int column = 1;
                    float mainContentWidth = pageWidth - leftMargin * 2;
                    for (int i = 0; i < this.reportMeasureResults.size(); i++) {

                        // Before each result, the page breaks when the next row's baseline would
                        // reach the page bottom, and the measureIdx field records result i so the
                        // next page resumes there. Example: with y 400, margin 45 and pageHeight
                        // 1738, the test fires once r reaches 29, because 45 × 30 + 400 = 1750 ≥
                        // 1738.
                        if (leftMargin * (1 + measureIdx) + y  >= pageHeight) {
                            pages += 1;
                            this.measureIdx = i;
                            flushPage(page, newBitmap);
                            return;
                        }

                        ReportMeasureResult each = this.reportMeasureResults.get(i);
                        // Results with an empty name are skipped and do not take up a column slot.
                        if (!"".equals(each.getName())) {
                            // A title takes a full row of its own: the counter moves down once to
                            // draw it and once more, so the next result starts on a fresh row in
                            // column 1.
                            if (each.isTitle()) {
                                //new row
                                measureIdx += 1; //enter new row
                                float headY = leftMargin * measureIdx + y ;
                                canvas.drawText(each.getName(), leftMargin, headY, paint);
                                measureIdx += 1; //enter new row
                                column = 1;

                            } else {
                                //详细测量结果
                                float nameWidth = paint.measureText(each.getName());
                                // Even column numbers go into the right half of the current row.
                                // Odd ones open a new row in the left half, except the first
                                // result after a title.
                                if (column % 2 == 0) {
                                    //right
                                    float lineY1 = leftMargin * measureIdx + y ;
                                    canvas.drawText(each.getName(), leftMargin + mainContentWidth / 2.0f, lineY1, paint);
                                    // A name narrower than a quarter of the content width keeps
                                    // the result aligned at three quarters; a wider name pushes
                                    // the result one text size past the end of the name. Example:
                                    // content width 1150 puts the right name at 620 and the
                                    // aligned result at 907.5.
                                    if (nameWidth < mainContentWidth / 4.0f) {
                                        canvas.drawText(each.getResult(), leftMargin +  3 * mainContentWidth / 4.0f, lineY1, paint);
                                    } else {
                                        canvas.drawText(each.getResult(), leftMargin + 2 * mainContentWidth / 4.0f + nameWidth + paint.getTextSize(), lineY1, paint);
                                    }

                                } else {
                                    if (column > 1) {
                                        measureIdx += 1;
                                    }
                                    float lineY = leftMargin * measureIdx + y ;

                                    //left
                                    canvas.drawText(each.getName(), leftMargin, lineY, paint);
                                    // In the left column, results align at one quarter of the
                                    // width (332.5 for width 1150) unless the name is wider than
                                    // that quarter.
                                    if (nameWidth < mainContentWidth / 4.0f) {
                                        canvas.drawText(each.getResult(), leftMargin + mainContentWidth / 4.0f, lineY, paint);
                                    } else {
                                        canvas.drawText(each.getResult(), leftMargin + nameWidth + paint.getTextSize(), lineY, paint);
                                    }

                                }
                                column += 1;
                            }
                        }

                    }

                    //paint split line
                    y += (measureIdx + 1) * leftMargin;
                    // y has moved one row past the last row used, and the divider is drawn there.
                    canvas.drawLine(leftMargin, y, pageWidth - leftMargin, y, paint);

                }

                //画图, measures图片参数，计算最大高度，只剩下两行还在下面两行内
                y = drawFirstPagePicture(canvas, paint, y, newPicMaxHeight, rightX);
                // A 0.0f from drawFirstPagePicture means pages was already raised, so the page is
                // finished here without a description.
                if (y == 0.0f) {
                    flushPage(page, newBitmap);
                    return;
                }


                //draw description
                if (pages == 1) {
                    // The description is tried on page 0 only when nothing overflowed; otherwise
                    // the last page handles it.
                    double leftHeight = pageHeight - y;
                    if (TextUtils.isEmpty(commonReport.getDescriptionSection().getContent())) {
                        //如果空的description
                        if ((y + leftMargin + 30.000002f + leftMargin) > pageHeight) {
                            // When the title and the notice do not fit, the description moves to a
                            // page of its own.
                            descriptionLastPageAlone = true;
                            pages += 1;
                        } else {
                            // The title is drawn at size 37.5 one margin below y, and the notice
                            // at 22.5 one further margin down.
                            paint.setTextSize(37.5f);
                            canvas.drawText(commonReport.getDescriptionSection().getTitle(), leftMargin, y + leftMargin, paint);
                            NoticeDrawer.drawNotice(paint, canvas, 22.5f, y  + leftMargin + leftMargin, ctx, leftMargin);

                        }
                    //非空的
                    } else {
                        // The description is wrapped by getStaticLayout4A4, which is narrower when
                        // pdf2Picture is set.
                        StaticLayout descSL = getStaticLayout4A4(30.000002f);
                        float descHeight = descSL.getHeight();
                        // This needs free space for the text height plus four margins, and then a
                        // second test that adds 30 units and two margins below y.
                        if (leftHeight > descHeight + 4 * leftMargin) {
                            if ((descHeight + y + leftMargin + 30.000002f + leftMargin) > pageHeight) {
                                descriptionLastPageAlone = true;
                                pages += 1;
                            } else {
                                paint.setTextSize(37.5f);
                                canvas.drawText(commonReport.getDescriptionSection().getTitle(), leftMargin, y + leftMargin, paint);
                                // The layout draws from the origin, so the canvas is moved to the
                                // text's top-left corner and moved back by the same amount
                                // afterwards; the notice then sits one margin below the text.
                                canvas.translate(leftMargin,y + leftMargin);
                                descSL.draw(canvas);
                                canvas.translate(-leftMargin,-y - leftMargin);
                                NoticeDrawer.drawNotice(paint, canvas, 22.5f, descHeight + y + 2 * leftMargin , ctx,leftMargin);
                            }

                        } else {
                            descriptionLastPageAlone = true;
                            pages+=1;
                        }

                    }
                }


            } else {
                // On later pages content continues, unless the previous page sent the description
                // to a page of its own.
                if (!this.descriptionLastPageAlone) {
                    int measureIdx = 0;
                    int column = 1;
                    float y = 0.0f;
                    //measure
                    if (this.measureIdx > 0) {
                        // Measurements continue only when the measureIdx field is positive. Page
                        // breaks made for pictures reset it to 0, so measurements are not drawn
                        // again.
                        paint.setTextSize(30.000002f);

                        // Continuation pages start one margin below the top and have no title or
                        // patient table.
                        y = leftMargin;
                        float mainContentWidth = (pageWidth - 2 * leftMargin);
                        for (int k = this.measureIdx; k < this.reportMeasureResults.size(); k++) {
                            // Unlike page 0, this tests the current row, not the next one, before
                            // drawing result k.
                            if ((leftMargin * measureIdx + y) >= pageHeight) {
                                pages +=1;
                                this.measureIdx = k;
                                flushPage(page, newBitmap);
                                return;

                            }

                            ReportMeasureResult each = this.reportMeasureResults.get(k);

                            if (!"".equals(each.getName())) {
                                if (each.isTitle()) {
                                    //new row
                                    measureIdx += 1;
                                    float headY = leftMargin * measureIdx + y;
                                    canvas.drawText(each.getName(), leftMargin, headY, paint);
                                    measureIdx += 1;
                                    column = 1;
                                } else {
                                    //详细测量结果
                                    float nameWidth = paint.measureText(each.getName());
                                    if (column % 2 == 0) {
                                        //right
                                        float lineY1 = leftMargin * measureIdx + y;
                                        canvas.drawText(each.getName(), leftMargin + mainContentWidth / 2.0f, lineY1, paint);
                                        if (nameWidth < mainContentWidth / 4.0f) {
                                            canvas.drawText(each.getResult(), leftMargin +  3 * mainContentWidth / 4.0f, lineY1, paint);
                                        } else {
                                            canvas.drawText(each.getResult(), leftMargin + 2 * mainContentWidth / 4.0f + nameWidth + paint.getTextSize(), lineY1, paint);
                                        }


                                    } else {
                                        if (column > 1) {
                                            measureIdx += 1;
                                        }
                                        float lineY = leftMargin * measureIdx + y;
                                        //left
                                        canvas.drawText(each.getName(), leftMargin, lineY, paint);
                                        if (nameWidth < mainContentWidth / 4.0f) {
                                            canvas.drawText(each.getResult(), leftMargin + mainContentWidth / 4.0f, lineY, paint);
                                        } else {
                                            canvas.drawText(each.getResult(), leftMargin + nameWidth + paint.getTextSize(), lineY, paint);
                                        }

                                    }
                                    column += 1;
                                }
                            }
                        }

                        //paint split line
                        y += (measureIdx + 1) * leftMargin;
                        canvas.drawLine(leftMargin, y, pageWidth - leftMargin, y, paint);

                    }


                    // The picIdx bound stops this block once every image is drawn. On these pages
                    // picIdx always points past the images already drawn.
                    if (archiveFilePathNameList.size() > 0 && picIdx < archiveFilePathNameList.size()) {


                        Bitmap bm = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                        Bitmap newBm;
                        if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                            //换色图片
                            newBm = BitmapUtils.changeImage4(
                                    bm,
                                    colorMap,
                                    commonReport.getDeIdentification(),
                                    archiveFilePathNameList.get(picIdx)
                            );
                        } else {
                            newBm = bm; //wrap
                        }

                        //是否这个图片需要做到新的一页
                        if (y + leftMargin + newPicMaxHeight + leftMargin > pageHeight) {
                            // One row plus two margins must fit below y; otherwise the page ends,
                            // and measureIdx is cleared so the next page starts with pictures.
                            pages += 1;
                            this.measureIdx = 0;
                            flushPage(page, newBitmap);
                            return;

                        }

                        float top = y + leftMargin;
                        y += leftMargin + newPicMaxHeight;

                        //draw first picture
                        if (archiveFilePathNameList.size() == 1) {
                            canvas.drawBitmap(newBm, getMatrix4OnePicture(bm, top), paint);
                        } else {
                            canvas.drawBitmap(newBm, getMatrix(bm, leftMargin, top), paint);
                        }

                        this.picIdx += 1;

                        //计算余留，是否剩下1行还是2行或者0行
                        int leftPicRow = (int)Math.floor((float)(pageHeight - top - leftMargin) / (float)(newPicMaxHeight));
                        //draw second picture if exist
                        if (archiveFilePathNameList.size() > picIdx) {

                            // The first row's right image is drawn whenever one remains, whatever
                            // leftPicRow is, and leftPicRow is not capped at 2 on these pages.
                            Bitmap bm2 = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                            Bitmap newBm2;
                            if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                                //换色图片
                                newBm2 = BitmapUtils.changeImage4(
                                        bm2,
                                        colorMap,
                                        commonReport.getDeIdentification(),
                                        archiveFilePathNameList.get(picIdx)
                                );
                            } else {
                                newBm2 = bm2;
                            }

                            canvas.drawBitmap(newBm2, getMatrix(bm2, rightX, top), paint);
                            this.picIdx += 1;
                        }

                        //决定这个页不能放下第2张图，要换页
                        if (leftPicRow == 1 && archiveFilePathNameList.size() > this.picIdx) {

                            // Only one row fits and images remain, so the rest go to a new page.
                            pages += 1;
                            this.measureIdx = 0;
                            flushPage(page, newBitmap);
                            return;
                        } else if (leftPicRow > 1 && archiveFilePathNameList.size() > this.picIdx) {
                            // When two or more rows fit, a second row is drawn; no later page
                            // draws more than two rows.
                            y += (leftMargin + newPicMaxHeight);
                            float secondTop = top + newPicMaxHeight + leftMargin;

                            Bitmap bm3 = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                            Bitmap newBm3;
                            if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                                //换色图片
                                newBm3 = BitmapUtils.changeImage4(
                                        bm3,
                                        colorMap,
                                        commonReport.getDeIdentification(),
                                        archiveFilePathNameList.get(picIdx)
                                );
                            } else {
                                newBm3 = bm3;
                            }

                            canvas.drawBitmap(newBm3, getMatrix(bm3, leftMargin, secondTop), paint);
                            this.picIdx += 1;

                            if (archiveFilePathNameList.size() > this.picIdx) {
                                Bitmap bm4 = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                                Bitmap newBm4;
                                if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                                    //换色图片
                                    newBm4 = BitmapUtils.changeImage4(
                                            bm4,
                                            colorMap,
                                            commonReport.getDeIdentification(),
                                            archiveFilePathNameList.get(picIdx)
                                    );
                                } else {
                                    newBm4 = bm4;
                                }

                                canvas.drawBitmap(newBm4, getMatrix(bm4, rightX, secondTop), paint);
                                this.picIdx += 1;

                                // Any image still waiting after the second row starts another
                                // page.
                                if (archiveFilePathNameList.size() > this.picIdx) {
                                    pages += 1;
                                    this.measureIdx = 0;
                                    flushPage(page, newBitmap);
                                    return;
                                }
                            }
                        }

                    }

                    // The description is placed only on what is currently the last page, which
                    // means no break raised pages during this call.
                    if (pages-1 == index) {
                        double leftHeight = pageHeight - y;
                        if (TextUtils.isEmpty(commonReport.getDescriptionSection().getContent())) {
                            // An empty description needs room for the title and the notice, three
                            // margins in all; otherwise it goes to its own page.
                            if (leftHeight > 3 * leftMargin) {
                                if (leftMargin * 2 + y + leftMargin > pageHeight) {
                                    descriptionLastPageAlone = true;
                                    pages += 1;
                                } else {
                                    paint.setTextSize(37.5f);
                                    canvas.drawText(commonReport.getDescriptionSection().getTitle(), leftMargin, y + leftMargin, paint);
                                    NoticeDrawer.drawNotice(paint, canvas, 22.5f, y + leftMargin * 2, ctx, leftMargin);

                                }
                            } else {
                                descriptionLastPageAlone = true;
                                pages += 1;
                            }
                        } else {

                            StaticLayout descSL = getStaticLayout4A4(30.000002f);
                            float descHeight = descSL.getHeight();
                            if (leftHeight > descHeight + 4 * leftMargin) {
                                if ((descHeight + y + leftMargin + 30.000002f + leftMargin) > pageHeight) {
                                    descriptionLastPageAlone = true;
                                    pages += 1;
                                } else {
                                    paint.setTextSize(37.5f);
                                    canvas.drawText(commonReport.getDescriptionSection().getTitle(), leftMargin, y + leftMargin, paint);
                                    canvas.translate(leftMargin, y + leftMargin);
                                    descSL.draw(canvas);
                                    canvas.translate(-leftMargin, -y - leftMargin);
                                    NoticeDrawer.drawNotice(paint, canvas, 22.5f, descHeight + y + leftMargin * 2 , ctx, leftMargin);

                                }

                            } else {
                                descriptionLastPageAlone = true;
                                pages += 1;
                            }


                        }
                    }

                } else {
                    //最后一页只有 描述部分
                    paint.setTextSize(37.5f);
                    // The description-only page puts the title one margin from the top, the
                    // wrapped text under it and the notice two margins below the text.
                    canvas.drawText(commonReport.getDescriptionSection().getTitle(), leftMargin, leftMargin, paint);

                    if (!TextUtils.isEmpty(commonReport.getDescriptionSection().getContent())) {
                        StaticLayout descSL = getStaticLayout4A4(30.000002f);
                        canvas.translate(leftMargin, leftMargin);
                        descSL.draw(canvas);
                        canvas.translate(-leftMargin, -leftMargin);
                        NoticeDrawer.drawNotice(paint, canvas, 22.5f, leftMargin + descSL.getHeight() + leftMargin * 2 , ctx, leftMargin);
                    } else {
                        // Without text, the notice goes two margins below the title.
                        NoticeDrawer.drawNotice(paint, canvas, 22.5f,  leftMargin + leftMargin * 2 , ctx, leftMargin);
                    }

                }

            }


        } else if (PrintAttributes.MediaSize.JPN_HAGAKI.equals(mediaSize)) {

            // On Hagaki, getPicMaxHeight uses the column width getMatrix scales to, (pageWidth - 3
            // × margin) / 2. The right column sits 51 units further right than two margins plus
            // (pageWidth - 270) / 2.
            Paint paint = new Paint();
            paint.setStrokeWidth(1.2f);
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);

            float photoWidth = (pageWidth - 270) / 2.0f;
            float newPicMaxHeight = getPicMaxHeight((pageWidth - leftMargin * 3) / 2.0f);

            float rightColXHagaki = leftMargin + leftMargin + photoWidth + 51.000004f;

            if (index == 0) {
                //title
                paint.setTextSize(45.0f);
                TextPaint titlePaint = new TextPaint();
                titlePaint.setColor(Color.BLACK);
                titlePaint.setTextSize(45.0f);
                titlePaint.setAntiAlias(true);
                StaticLayout titleSL = new StaticLayout(title, titlePaint, (int) (pageWidth - 2 * leftMargin), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                canvas.save();
                // Hagaki draws the title from y = 25 instead of 40.
                canvas.translate(leftMargin, 25.0f);
                titleSL.draw(canvas);
                canvas.restore();


                //patient info
                PatientSection patientSection = commonReport.getPatientSection();
                paint.setTextSize(30.000002f);

                if (this.patientInfoTable == null) {
                    // Hagaki uses a wider key column, 174 instead of 150.
                    this.patientInfoTable = getPatientInfoTable(174.0f, paint, patientSection);
                }

                //draw
                drawPatientInfoTable(canvas, this.patientInfoTable);
                float y = this.patientInfoTable.getBottom();

                //split line
                canvas.drawLine(leftMargin, y, pageWidth - leftMargin, y, paint);


                //measure results
                if (this.reportMeasureResults != null && this.reportMeasureResults.size() > 0) {

                    int measureIdx = 0;
                    int column = 1;
                    float mainContentWidth = pageWidth - leftMargin * 2;
                    for (int i = 0; i < this.reportMeasureResults.size(); i++) {

                        if (leftMargin * (1 + measureIdx) + y >= pageHeight) {
                            pages += 1;
                            this.measureIdx = i;
                            flushPage(page, newBitmap);
                            return;

                        }

                        ReportMeasureResult each = this.reportMeasureResults.get(i);
                        if (!"".equals(each.getName())) {
                            if (each.isTitle()) {
                                //new row
                                measureIdx += 1; //enter new row
                                float headY = leftMargin * measureIdx + y;
                                canvas.drawText(each.getName(), leftMargin, headY, paint);
                                measureIdx += 1; //enter new row
                                column = 1;

                            } else {
                                //详细测量结果
                                float nameWidth = paint.measureText(each.getName());
                                if (column % 2 == 0) {
                                    //right
                                    float lineY1 = leftMargin * measureIdx + y;
                                    canvas.drawText(each.getName(), leftMargin + mainContentWidth / 2.0f, lineY1, paint);
                                    if (nameWidth < mainContentWidth / 4.0f) {
                                        canvas.drawText(each.getResult(), leftMargin + 3 * mainContentWidth / 4.0f, lineY1, paint);
                                    } else {
                                        canvas.drawText(each.getResult(), leftMargin + 2 * mainContentWidth / 4.0f + nameWidth + paint.getTextSize(), lineY1, paint);
                                    }

                                } else {
                                    if (column > 1) {
                                        measureIdx += 1;
                                    }
                                    float lineY = leftMargin * measureIdx + y;

                                    //left
                                    canvas.drawText(each.getName(), leftMargin, lineY, paint);
                                    if (nameWidth < mainContentWidth / 4.0f) {
                                        canvas.drawText(each.getResult(), leftMargin + mainContentWidth / 4.0f, lineY, paint);
                                    } else {
                                        canvas.drawText(each.getResult(), leftMargin + nameWidth + paint.getTextSize(), lineY, paint);
                                    }

                                }
                                column += 1;
                            }
                        }

                    }

                    //paint split line
                    y += (measureIdx + 1) * leftMargin;
                    canvas.drawLine(leftMargin, y, pageWidth - leftMargin, y, paint);

                }

                //画图, measures图片参数，计算最大高度，只剩下两行还在下面两行内
                y = drawFirstPagePicture(canvas, paint, y, newPicMaxHeight, rightColXHagaki);
                if (y == 0.0f) {
                    flushPage(page, newBitmap);
                    return;
                }

                //draw description
                if (pages == 1) {
                    double leftHeight = pageHeight - y;
                    if (TextUtils.isEmpty(commonReport.getDescriptionSection().getContent())) {
                        //如果空的description
                        if ((y + leftMargin + 120.00001f + leftMargin) > pageHeight) {
                            // Hagaki reserves 120 units plus two margins below y: the title goes
                            // 60 units past y + margin and the notice 120 units past it.
                            descriptionLastPageAlone = true;
                            pages += 1;
                        } else {
                            // The title uses size 45 on Hagaki, against 37.5 on A4.
                            paint.setTextSize(45.0f);
                            canvas.drawText(commonReport.getDescriptionSection().getTitle(), leftMargin, y + leftMargin + 60.000004f, paint);
                            NoticeDrawer.drawNotice(paint, canvas, 22.5f,  y  + leftMargin + 120.00001f, ctx, leftMargin);

                        }
                        //非空的
                    } else {

                        // Hagaki wraps the description at the full content width, and pdf2Picture
                        // does not narrow it here.
                        TextPaint tp = new TextPaint();
                        tp.setTextSize(30.000002f);
                        tp.setAntiAlias(true);
                        StaticLayout descSL = new StaticLayout(commonReport.getDescriptionSection().getContent(), tp, (int) (pageWidth - 2 * leftMargin), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                        float descHeight = descSL.getHeight();
                        // Hagaki asks for only two margins beyond the text height, against four on
                        // A4. Once drawn, the notice sits 60 units below the bottom of the text.
                        if (leftHeight > leftMargin * 2 + descHeight) {
                            if ((descHeight + y + leftMargin + 120.00001f + leftMargin) > pageHeight) {
                                descriptionLastPageAlone = true;
                                pages += 1;
                            } else {
                                paint.setTextSize(45.0f);
                                canvas.drawText(commonReport.getDescriptionSection().getTitle(), leftMargin, y + leftMargin + 60.000004f, paint);
                                canvas.translate(leftMargin, y + leftMargin + 60.000004f);
                                descSL.draw(canvas);
                                canvas.translate(-leftMargin, -y -leftMargin - 60.000004f);
                                NoticeDrawer.drawNotice(paint, canvas, 22.5f,  descHeight + y + leftMargin + 120.00001f, ctx, leftMargin);

                            }

                        } else {
                            descriptionLastPageAlone = true;
                            pages+=1;
                        }

                    }
                }


            } else {
                if (!this.descriptionLastPageAlone) {
                    int measureIdx = 0;
                    int column = 1;
                    float y = 0.0f;
                    //measure
                    if (this.measureIdx > 0) {
                        paint.setTextSize(30.000002f);

                        // Continuation pages on Hagaki also start one margin below the top.
                        y = leftMargin;
                        float mainContentWidth = (pageWidth - 2 * leftMargin);
                        for (int k = this.measureIdx; k < this.reportMeasureResults.size(); k++) {
                            if ((leftMargin * measureIdx + y) >= pageHeight) {
                                pages +=1;
                                this.measureIdx = k;
                                flushPage(page, newBitmap);
                                return;

                            }

                            ReportMeasureResult each = this.reportMeasureResults.get(k);

                            if (!"".equals(each.getName())) {
                                if (each.isTitle()) {
                                    //new row
                                    measureIdx += 1;
                                    float headY = leftMargin * measureIdx + y;
                                    canvas.drawText(each.getName(), leftMargin, headY, paint);
                                    measureIdx += 1;
                                    column = 1;
                                } else {
                                    //详细测量结果
                                    float nameWidth = paint.measureText(each.getName());
                                    if (column % 2 == 0) {
                                        //right
                                        float lineY1 = leftMargin * measureIdx + y;
                                        canvas.drawText(each.getName(), leftMargin + mainContentWidth / 2.0f, lineY1, paint);
                                        if (nameWidth < mainContentWidth / 4.0f) {
                                            canvas.drawText(each.getResult(), leftMargin + 3 * mainContentWidth / 4.0f, lineY1, paint);
                                        } else {
                                            canvas.drawText(each.getResult(), leftMargin + 2 * mainContentWidth / 4.0f + nameWidth + paint.getTextSize(), lineY1, paint);
                                        }


                                    } else {
                                        if (column > 1) {
                                            measureIdx += 1;
                                        }
                                        float lineY = leftMargin * measureIdx + y;
                                        //left
                                        canvas.drawText(each.getName(), leftMargin, lineY, paint);
                                        if (nameWidth < mainContentWidth / 4.0f) {
                                            canvas.drawText(each.getResult(), leftMargin + mainContentWidth / 4.0f, lineY, paint);
                                        } else {
                                            canvas.drawText(each.getResult(), leftMargin + nameWidth + paint.getTextSize(), lineY, paint);
                                        }

                                    }
                                    column += 1;
                                }
                            }
                        }

                        //paint split line
                        y += (measureIdx + 1) * leftMargin;
                        canvas.drawLine(leftMargin, y, pageWidth - leftMargin, y, paint);

                    }


                    // Uses the same two-rows-of-two picture layout as the later A4 pages, with the
                    // right column at rightColXHagaki.
                    if (archiveFilePathNameList.size() > 0 && picIdx < archiveFilePathNameList.size()) {


                        Bitmap bm = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                        Bitmap newBm;
                        if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                            //换色图片
                            newBm = BitmapUtils.changeImage4(
                                    bm,
                                    colorMap,
                                    commonReport.getDeIdentification(),
                                    archiveFilePathNameList.get(picIdx)
                            );
                        } else {
                            newBm = bm; //wrap
                        }

                        //是否这个图片需要做到新的一页
                        if (y + leftMargin + newPicMaxHeight + leftMargin> pageHeight ) {
                            pages += 1;
                            this.measureIdx = 0;
                            flushPage(page, newBitmap);
                            return;

                        }

                        float top = y + leftMargin;
                        y += leftMargin + newPicMaxHeight;

                        //draw first picture
                        if (archiveFilePathNameList.size() == 1) {
                            canvas.drawBitmap(newBm, getMatrix4OnePicture(bm, top), paint);
                        } else {
                            canvas.drawBitmap(newBm, getMatrix(bm, leftMargin, top), paint);

                        }
                        this.picIdx += 1;

                        //计算余留，是否剩下1行还是2行或者0行
                        int leftPicRow = (int)Math.floor((float)(pageHeight - top - leftMargin) / (float)(newPicMaxHeight));
                        //draw second picture if exist
                        if (archiveFilePathNameList.size() > picIdx) {

                            Bitmap bm2 = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                            Bitmap newBm2;
                            if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                                //换色图片
                                newBm2 = BitmapUtils.changeImage4(
                                        bm2,
                                        colorMap,
                                        commonReport.getDeIdentification(),
                                        archiveFilePathNameList.get(picIdx)
                                );
                            } else {
                                newBm2 = bm2;
                            }

                            canvas.drawBitmap(newBm2, getMatrix(bm2, rightColXHagaki, top), paint);
                            this.picIdx += 1;

                        }

                        //决定这个页不能放下第2张图，要换页
                        if (leftPicRow == 1 && archiveFilePathNameList.size() > this.picIdx) {

                            pages += 1;
                            this.measureIdx = 0;
                            flushPage(page, newBitmap);
                            return;
                        } else if (leftPicRow > 1 && archiveFilePathNameList.size() > this.picIdx) {
                            y += (leftMargin + newPicMaxHeight);
                            float secondTop = top + newPicMaxHeight + leftMargin;

                            Bitmap bm3 = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                            Bitmap newBm3;
                            if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                                //换色图片
                                newBm3 = BitmapUtils.changeImage4(
                                        bm3,
                                        colorMap,
                                        commonReport.getDeIdentification(),
                                        archiveFilePathNameList.get(picIdx)
                                );
                            } else {
                                newBm3 = bm3;
                            }

                            canvas.drawBitmap(newBm3, getMatrix(bm3, leftMargin, secondTop), paint);
                            this.picIdx += 1;

                            if (archiveFilePathNameList.size() > this.picIdx) {
                                Bitmap bm4 = BitmapFactory.decodeFile(archiveFilePathNameList.get(picIdx));

                                Bitmap newBm4;
                                if (!archiveFilePathNameList.get(picIdx).endsWith("grw")) {
                                    //换色图片
                                    newBm4 = BitmapUtils.changeImage4(
                                            bm4,
                                            colorMap,
                                            commonReport.getDeIdentification(),
                                            archiveFilePathNameList.get(picIdx)
                                    );
                                } else {
                                    newBm4 = bm4;
                                }

                                canvas.drawBitmap(newBm4, getMatrix(bm4, rightColXHagaki, secondTop), paint);
                                this.picIdx += 1;

                                if (archiveFilePathNameList.size() > this.picIdx) {
                                    pages += 1;
                                    this.measureIdx = 0;
                                    flushPage(page, newBitmap);
                                    return;
                                }
                            }
                        }

                    }
                    // As on A4, only the page that is currently last tries to place the
                    // description.
                    if (pages-1 == index) {
                        double leftHeight = pageHeight - y;
                        if (TextUtils.isEmpty(commonReport.getDescriptionSection().getContent())) {
                            // With an empty description, the first test needs only one margin of
                            // room, and the second decides with the full 120-unit allowance.
                            if (leftHeight > leftMargin) {
                                if (y + leftMargin + 120.00001f + leftMargin > pageHeight) {
                                    descriptionLastPageAlone = true;
                                    pages += 1;
                                } else {
                                    paint.setTextSize(45.0f);
                                    canvas.drawText(commonReport.getDescriptionSection().getTitle(), leftMargin, y + leftMargin + 60.000004f, paint);
                                    NoticeDrawer.drawNotice(paint, canvas, 22.5f,  y + leftMargin + 120.00001f, ctx, leftMargin);

                                }
                            } else {
                                descriptionLastPageAlone = true;
                                pages += 1;
                            }

                        } else {

                            TextPaint tp = new TextPaint();
                            tp.setTextSize(30.000002f);
                            tp.setAntiAlias(true);
                            StaticLayout descSL = new StaticLayout(commonReport.getDescriptionSection().getContent(), tp, (int) (pageWidth - 2 * leftMargin), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                            float descHeight = descSL.getHeight();
                            if (leftHeight > leftMargin * 2 + descHeight) {
                                if ((descHeight + y + leftMargin + 120.00001f + leftMargin) > pageHeight) {
                                    descriptionLastPageAlone = true;
                                    pages += 1;
                                } else {
                                    paint.setTextSize(45.0f);
                                    canvas.drawText(commonReport.getDescriptionSection().getTitle(), leftMargin, y + leftMargin + 60.000004f, paint);
                                    canvas.translate(leftMargin, y + leftMargin + 60.000004f);
                                    descSL.draw(canvas);
                                    canvas.translate(-leftMargin, -y -leftMargin - 60.000004f);
                                    // Here the notice sits one margin below the bottom of the
                                    // text, where Hagaki page 0 leaves 60 units.
                                    NoticeDrawer.drawNotice(paint, canvas, 22.5f,  descHeight + y + leftMargin * 2 + 60.000004f, ctx, leftMargin );

                                }

                            } else {
                                descriptionLastPageAlone = true;
                                pages += 1;
                            }


                        }
                    }

                } else {
                    //最后一页只有 描述部分
                    paint.setTextSize(45.0f);
                    // The Hagaki description-only page sets its title 60 units lower than A4 and
                    // at size 45.
                    canvas.drawText(commonReport.getDescriptionSection().getTitle(), leftMargin, leftMargin + 60.000004f, paint);
                    // used holds the wrapped text height, or 0 when the text is empty, so the
                    // notice follows the text or, without it, the title.
                    float used = 0;
                    if (!TextUtils.isEmpty(commonReport.getDescriptionSection().getContent())) {

                        TextPaint tp = new TextPaint();
                        tp.setTextSize(30.000002f);
                        tp.setAntiAlias(true);
                        StaticLayout descSL = new StaticLayout(commonReport.getDescriptionSection().getContent(), tp, (int) (pageWidth - 2 * leftMargin), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                        used =  descSL.getHeight();
                        canvas.translate(leftMargin, leftMargin + 60.000004f);
                        descSL.draw(canvas);
                        canvas.translate(-leftMargin, -leftMargin - 60.000004f);
                    }

                    NoticeDrawer.drawNotice(paint, canvas, 22.5f,  used + leftMargin * 2 + 60.000004f, ctx, leftMargin);
                }

            }

        }


        flushPage(page, newBitmap);

    }

    /**
     * Draws each cell's key at its stored position and its value as a wrapped StaticLayout to the
     * key's right, limited to the cell's remaining value width. The table's own paint is used for
     * both.
     */
    private void drawPatientInfoTable(Canvas canvas, ThreeColumnPatientInfoTable patientInfoTable) {
        Paint paint = patientInfoTable.getPaint();
        List<ThreeColumnPatientInfoCell> tableData = patientInfoTable.getTableData();
        for (int i = 0; i < tableData.size(); i++) {
            ThreeColumnPatientInfoCell curCell = tableData.get(i);
            //key

            int heightRange = curCell.getHeightRange();
            // Cells with a heightRange above 1 are lifted by cellHeight × (heightRange − 1); with
            // cellHeight 45 and heightRange 2 that is 45 units.
            float yoffset = patientInfoTable.getCellHeight() * (heightRange - 1);
            canvas.drawText(curCell.getKey(), curCell.getX(), curCell.getY() - yoffset, paint);

            //value
            StaticLayout sl = StaticLayoutUtils.getStaticLayout(paint.getTextSize(), curCell.getValue(), curCell.getValueWidthRemain());
            canvas.save();
            // The top of the value layout is placed one text size above the key's baseline and
            // lifted by the same offset as the key.
            canvas.translate(curCell.getX() + curCell.getKeyWidth(), (float)(curCell.getY() - paint.getTextSize()) - yoffset);
            sl.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Wraps the description at the A4 content width, one margin narrower when pdf2Picture is set.
     * Example: pageWidth 1240 gives 1150, or 1105 with pdf2Picture. drawPage and drawPage4Print
     * both use it on A4, so both test the same wrap width.
     */
    private StaticLayout getStaticLayout4A4(float textSize) {
        TextPaint tp = new TextPaint();
        tp.setTextSize(textSize);
        tp.setAntiAlias(true);

        int descContentWidth = (int) (pageWidth - 2 * leftMargin);
        if (pdf2Picture) {
            descContentWidth = (int) (descContentWidth - leftMargin);
        }

        return new StaticLayout(commonReport.getDescriptionSection().getContent(), tp, descContentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }


    /**
     * The framework can call onLayout again when attributes change. Both the drawing and the
     * counting state are therefore reset here before any page is counted. Both export methods draw
     * with whatever paging state is current, and only this method and onWrite reset it.
     */
    @Override
    public void onLayout(
            PrintAttributes oldAttributes,
            PrintAttributes newAttributes,
            CancellationSignal cancellationSignal,
            LayoutResultCallback callback,
            Bundle metadata) {
        descriptionLastPageAlone = false;
        descriptionLastPageAlone4Print = false;
        picIdx = 0;
        measureIdx = 0;
        pages4Print = 1;
        picIdx4Print = 0;
        measureIdx4Print = 0;
        pages = 1;
        // A document left from an earlier layout is closed before a new one is created for the new
        // attributes.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = null;

        printAttributes = newAttributes;
        pdfDocument = new PrintedPdfDocument(ctx, newAttributes);

        // Sizes scale by 0.3 for Hagaki and 0.15 for A4, each after taking 100 mils off the
        // height. For a 3940 × 5830-mil Hagaki, the page is 1182 × 1719.
        mediaSize = newAttributes.getMediaSize();
        if (mediaSize.equals(PrintAttributes.MediaSize.JPN_HAGAKI)) {
            leftMargin = 45.0f;
            pageHeight = (int) ((mediaSize.getHeightMils() - 100) * 0.3f);
            pageWidth = (int) (mediaSize.getWidthMils() * 0.3f);

        } else {
            // mediaSize itself is overwritten, so any paper other than Hagaki takes the A4
            // branches in drawPage and drawPage4Print.
            mediaSize = PrintAttributes.MediaSize.ISO_A4;
            leftMargin = 45.0f;
            pageHeight = (int) ((mediaSize.getHeightMils() - 100) * 0.15f);
            pageWidth = (int) (mediaSize.getWidthMils() * 0.15f);
        }


        // Cancellation is checked once here, before counting starts.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        // pages4Print is read again on each pass, and drawPage4Print raises it at every break, so
        // the loop ends when a page adds none. A page that only carries the description adds none,
        // because for index > 0 with descriptionLastPageAlone4Print set, drawPage4Print does
        // nothing.
        for (int i = 0; i < pages4Print; i++) {
            drawPage4Print(i);
        }

        try {
            // Blocks the calling thread for one second before the result is reported.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The page count reported here is the count onWrite draws, and the layout is reported as
        // changed every time.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder("print_output.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pages4Print).build();
        callback.onLayoutFinished(info, true);

    }

    /**
     * Draws every counted page regardless of which pages were requested. It resets the drawing
     * state itself, but takes the page count and attributes from onLayout, so onWrite depends on
     * onLayout running first.
     */
    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback callback) {

        descriptionLastPageAlone = false;
        picIdx = 0;
        measureIdx = 0;
        pages = 1;
        if (pdfDocument == null) {
            pdfDocument = new PrintedPdfDocument(ctx, printAttributes);
        }

        List<PageRange> pageRangeList = new ArrayList<>();
        for (int i = 0; i < pages4Print; i++) {
            // Page numbers follow i. drawPage may raise pages beyond pages4Print, but only
            // pages4Print pages are written, so drawPage4Print has to keep the same break rules as
            // drawPage.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
            PrintedPdfDocument.Page page = pdfDocument.startPage(pageInfo);

            // On cancel, the page already started is abandoned together with the document. The
            // document is then nulled, and the next write starts a new one.
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
                try {
                    pdfDocument.close();
                } catch (Exception e) {

                }

                pdfDocument = null;
                return;
            }


            drawPage(page, i);
            pdfDocument.finishPage(page);

            // One range is added per written page; for i = 0, the range (0,0) is the same as
            // (i,i).
            if (i == 0) {
                pageRangeList.add(new PageRange(0,0));

            } else {
                pageRangeList.add(new PageRange(i,i));

            }
        }

        try {
            // On failure, onWriteFailed is reported and the finally block still closes and nulls
            // the document.
            pdfDocument.writeTo(new FileOutputStream(parcelFileDescriptor.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.getMessage());
            return;
        } finally {
            pdfDocument.close();
            pdfDocument = null;
        }

        PageRange[] pageRangeAr = new PageRange[pageRangeList.size()];
        callback.onWriteFinished(pageRangeList.toArray(pageRangeAr));
    }

    // Counts the pages the print output needs, mirroring the layout of drawPage without drawing.
    private void drawPage4Print(int index) {
        // y follows the same vertical cursor as drawPage: the table's bottom on page 0, and 0 or
        // one margin on later pages.
        float y;
        if (PrintAttributes.MediaSize.ISO_A4.equals(mediaSize)) {
            float photoWidth = (pageWidth - leftMargin * 3) / 2.0f;
            float newPicMaxHeight = getPicMaxHeight(photoWidth);
            if (index == 0) {
                //measure, patient table
                PatientSection patientSection = commonReport.getPatientSection();
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(2);
                paint.setTextSize(30.000002f);
                paint.setAntiAlias(true);
                // Always rebuilt here with the width of this layout, and then reused by drawPage
                // when the pages are written.
                this.patientInfoTable = getPatientInfoTable(150.0f, paint, patientSection);
                y = this.patientInfoTable.getBottom();


                //measure
                if (this.reportMeasureResults != null && this.reportMeasureResults.size() > 0) {

                    int measureIdx = 0;
                    int column = 1;
                    for (int i = 0; i < this.reportMeasureResults.size(); i++) {
                        // Same overflow test as drawPage's page-0 loop; measureIdx4Print stores
                        // the result where the next counted page resumes.
                        if (this.leftMargin * (1 + measureIdx) + y  >= this.pageHeight) {
                            //page
                            this.pages4Print += 1;
                            this.measureIdx4Print = i;
                            return;
                        }

                        ReportMeasureResult each = this.reportMeasureResults.get(i);

                        if (!"".equals(each.getName())) {
                            // Row counting matches the drawing loop: a title adds two rows and
                            // resets the column, and an odd column after the first opens a new
                            // row.
                            if (each.isTitle()) {
                                measureIdx += 1;
                                measureIdx += 1;
                                column = 1;
                            } else {
                                if (column % 2 != 0 && column > 1) {
                                    measureIdx += 1;
                                }
                                column += 1;
                            }
                        }

                    }

                    y += (measureIdx + 1) * leftMargin;

                }

                //picture
                if (archiveFilePathNameList.size() > 0) {

                    // The page breaks here without counting an image when the first picture row
                    // does not fit.
                    if (y + newPicMaxHeight + leftMargin> pageHeight) {
                        this.pages4Print += 1;
                        return;
                    }

                    this.picIdx4Print += 1;

                    float top = y + leftMargin;
                    y += leftMargin + newPicMaxHeight;


                    //计算余留，是否剩下1行还是2行或者0行
                    int leftPicRow = (int)Math.floor((float)(pageHeight - top - leftMargin) / (float)(newPicMaxHeight));


                    // Each pass after the first counts one more row: one image when more than two
                    // exist and a second when more than three exist.
                    for (int j = 0; j < leftPicRow; j++) {
                        if (j > 0 && archiveFilePathNameList.size() > 2) {

                            this.picIdx4Print += 1;

                            y += (leftMargin + newPicMaxHeight);

                            if (archiveFilePathNameList.size() > 3 ) {

                                this.picIdx4Print += 1;

                            }
                        }
                    }

                    // As in drawFirstPagePicture, picIdx4Print points at the first row's right
                    // image until a break path steps past it.
                    if (leftPicRow == 1 && archiveFilePathNameList.size() > 2) {

                        this.picIdx4Print += 1;

                        this.pages4Print += 1;
                        return;
                    } else {
                        if (archiveFilePathNameList.size() > this.picIdx4Print+1) {
                            this.pages4Print += 1;
                            this.picIdx4Print += 1;
                            return;
                        }
                    }

                }

                // The description is counted on page 0 only when no break happened there.
                if (this.pages4Print == 1) {
                    double leftHeight = this.pageHeight - y;

                    if (!TextUtils.isEmpty(commonReport.getDescriptionSection().getContent())) {
                        StaticLayout descSL = getStaticLayout4A4(30.000002f);
                        float descHeight = descSL.getHeight();
                        // Uses the same two fit tests as drawPage; when either fails, the count
                        // grows by one description-only page.
                        if (leftHeight > descHeight + 4 * leftMargin) {
                            if ((y + descHeight + leftMargin + 30.000002f + leftMargin) > pageHeight) {
                                this.descriptionLastPageAlone4Print = true;
                                this.pages4Print += 1;
                            }

                        } else {
                            descriptionLastPageAlone4Print = true;
                            this.pages4Print+=1;
                        }

                    } else {
                        if ((y + leftMargin + 30.000002f + leftMargin) > pageHeight) {
                            this.descriptionLastPageAlone4Print = true;
                            this.pages4Print += 1;
                        }
                    }

                }

            } else if (!this.descriptionLastPageAlone4Print) {
                // Later counted pages are skipped entirely once the description has been sent to
                // its own page.
                int measureIdx = 0;
                int column = 1;
                y = 0.0f;
                //measure
                if (this.measureIdx4Print > 0) {

                    y = leftMargin;
                    for (int k = this.measureIdx4Print; k < this.reportMeasureResults.size(); k++) {
                        // Tests the current row before result k, as drawPage does on later pages.
                        if ((leftMargin * measureIdx) + y >= this.pageHeight) {
                            //page
                            this.pages4Print +=1;
                            this.measureIdx4Print = k;
                            return;

                        }

                        ReportMeasureResult each = this.reportMeasureResults.get(k);

                        if (!"".equals(each.getName())) {
                            if (each.isTitle()) {
                                //new row
                                measureIdx += 1;
                                measureIdx += 1;
                                column = 1;
                            } else {
                                if (column % 2 != 0 && column > 1) {
                                    measureIdx += 1;
                                }
                                column += 1;
                            }
                        }
                    }

                    y += (measureIdx + 1) * leftMargin;

                }


                if (archiveFilePathNameList.size() > 0) {


                    //是否这个图片需要做到新的一页
                    if (y + leftMargin + newPicMaxHeight + leftMargin> this.pageHeight) {
                        // One row plus two margins must fit; otherwise a page is added and
                        // measurements are marked done.
                        this.pages4Print += 1;
                        this.measureIdx4Print = 0;
                        return;

                    }

                    float top = y + leftMargin;
                    y += leftMargin + newPicMaxHeight;
                    this.picIdx4Print += 1;

                    //计算余留，是否剩下1行还是2行或者0行
                    int leftPicRow = (int)Math.floor((float)(pageHeight - top - leftMargin) / (float)(newPicMaxHeight));
                    //second picture if exist
                    if (archiveFilePathNameList.size() > picIdx4Print) {

                        // Counts the first row's right image when one remains.
                        this.picIdx4Print += 1;

                    }

                    //决定这个页不能放下第2张图
                    if (leftPicRow == 1 && archiveFilePathNameList.size() > this.picIdx4Print) {

                        // One row of room with images left sends the rest to the next page.
                        this.pages4Print += 1;
                        this.measureIdx4Print = 0;
                        return;
                    } else if (leftPicRow > 1 && archiveFilePathNameList.size() > this.picIdx4Print) {
                        // Counts a second row of up to two images; anything beyond it starts
                        // another page.
                        y += (leftMargin + newPicMaxHeight);
                        this.picIdx4Print += 1;


                        if (archiveFilePathNameList.size() > this.picIdx4Print) {

                            this.picIdx4Print += 1;

                            if (archiveFilePathNameList.size() > this.picIdx4Print) {
                                this.pages4Print += 1;
                                this.measureIdx4Print = 0;

                                return;
                            }

                        }
                    }

                }
                // The description is counted only on what is currently the last page.
                if (this.pages4Print - 1 == index) {
                    double leftHeight = this.pageHeight - y;
                    if (!TextUtils.isEmpty(commonReport.getDescriptionSection().getContent())) {

                        StaticLayout descSL = getStaticLayout4A4(30.000002f);
                        float descHeight = descSL.getHeight();
                        if (leftHeight > descHeight + 4 * leftMargin) {
                            if ((y + descHeight + leftMargin + 30.000002f + leftMargin) > pageHeight) {
                                this.descriptionLastPageAlone4Print = true;
                                this.pages4Print += 1;
                            }

                        } else {
                            this.descriptionLastPageAlone4Print = true;
                            this.pages4Print+=1;
                        }


                    } else {
                        // An empty description needs three margins below y.
                        if ((y + 2 * leftMargin + leftMargin) > pageHeight) {
                            this.descriptionLastPageAlone4Print = true;
                            this.pages4Print += 1;
                        }
                    }
                }

            }


        } else if (PrintAttributes.MediaSize.JPN_HAGAKI.equals(mediaSize)) {
            // Row height here comes from the same column width that drawPage's Hagaki branch
            // passes to getPicMaxHeight.
            float photoWidth = (pageWidth - leftMargin * 3) / 2.0f;
            float newPicMaxHeight = getPicMaxHeight(photoWidth);
            if (index == 0) {
                //measure
                PatientSection patientSection = commonReport.getPatientSection();
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(2);
                paint.setTextSize(30.000002f);
                paint.setAntiAlias(true);
                // Rebuilt with the wider 174 key column, matching drawPage's Hagaki table.
                this.patientInfoTable = getPatientInfoTable(174.0f, paint, patientSection);
                y = this.patientInfoTable.getBottom();


                //measure
                if (this.reportMeasureResults != null && this.reportMeasureResults.size() > 0) {

                    int measureIdx = 0;
                    int column = 1;
                    for (int i = 0; i < this.reportMeasureResults.size(); i++) {
                        if (this.leftMargin * (1 + measureIdx) + y  >= this.pageHeight) {
                            //page
                            this.pages4Print += 1;
                            this.measureIdx4Print = i;
                            return;
                        }

                        ReportMeasureResult each = this.reportMeasureResults.get(i);

                        if (!"".equals(each.getName())) {
                            if (each.isTitle()) {
                                measureIdx += 1;
                                measureIdx += 1;
                                column = 1;
                            } else {
                                if (column % 2 != 0 && column > 1) {
                                    measureIdx += 1;
                                }
                                column += 1;
                            }
                        }

                    }

                    y += (measureIdx + 1) * leftMargin;

                }

                //picture
                if (archiveFilePathNameList.size() > 0) {

                    // The page breaks without counting an image when the first row plus one margin
                    // does not fit.
                    if (y + newPicMaxHeight + leftMargin > pageHeight) {
                        this.pages4Print += 1;
                        return;
                    }

                    this.picIdx4Print += 1;

                    float top = y + leftMargin;
                    y += leftMargin + newPicMaxHeight;


                    //计算余留，是否剩下1行还是2行或者0行
                    int leftPicRow = (int)Math.floor((float)(pageHeight - top - leftMargin) / (float)(newPicMaxHeight));


                    for (int j = 0; j < leftPicRow; j++) {
                        if (j > 0 && archiveFilePathNameList.size() > 2) {

                            this.picIdx4Print += 1;

                            y += (leftMargin + newPicMaxHeight);

                            if (archiveFilePathNameList.size() > 3 ) {

                                this.picIdx4Print += 1;

                            }
                        }
                    }

                    if (leftPicRow == 1 && archiveFilePathNameList.size() > 2) {

                        this.picIdx4Print += 1;

                        this.pages4Print += 1;
                        return;
                    } else {
                        if (archiveFilePathNameList.size() > this.picIdx4Print+1) {
                            this.pages4Print += 1;
                            this.picIdx4Print += 1;
                            return;
                        }
                    }

                }

                if (this.pages4Print == 1) {
                    double leftHeight = this.pageHeight - y;

                    if (!TextUtils.isEmpty(commonReport.getDescriptionSection().getContent())) {
                        // Uses the same text size and wrap width as the Hagaki description that
                        // drawPage draws.
                        TextPaint tp = new TextPaint();
                        tp.setTextSize(30.000002f);
                        StaticLayout descSL = new StaticLayout(commonReport.getDescriptionSection().getContent(), tp, (int) (pageWidth - 2 * leftMargin), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                        float descHeight = descSL.getHeight();
                        // Hagaki fit tests: two margins beyond the text height, then 120 units
                        // plus two margins below y.
                        if (leftHeight > 2 * leftMargin + descHeight) {
                            if ((y + descHeight + leftMargin + 120.00001f + leftMargin) > pageHeight) {
                                this.descriptionLastPageAlone4Print = true;
                                this.pages4Print += 1;
                            }

                        } else {
                            this.descriptionLastPageAlone4Print = true;
                            this.pages4Print+=1;
                        }


                    } else {
                        if ((y + leftMargin + 120.00001f + leftMargin) > pageHeight) {
                            this.descriptionLastPageAlone4Print = true;
                            this.pages4Print += 1;
                        }
                    }

                }

            } else if (!this.descriptionLastPageAlone4Print) {
                int measureIdx = 0;
                int column = 1;
                y = 0.0f;
                //measure
                if (this.measureIdx4Print > 0) {

                    y = leftMargin;
                    for (int k = this.measureIdx4Print; k < this.reportMeasureResults.size(); k++) {
                        if ((leftMargin * measureIdx) + y >= this.pageHeight) {
                            //page
                            this.pages4Print +=1;
                            this.measureIdx4Print = k;
                            return;

                        }

                        ReportMeasureResult each = this.reportMeasureResults.get(k);

                        if (!"".equals(each.getName())) {
                            if (each.isTitle()) {
                                //new row
                                measureIdx += 1;
                                measureIdx += 1;
                                column = 1;
                            } else {
                                if (column % 2 != 0 && column > 1) {
                                    measureIdx += 1;
                                }
                                column += 1;
                            }
                        }
                    }

                    y += (measureIdx + 1) * leftMargin;

                }


                if (archiveFilePathNameList.size() > 0) {


                    //是否这个图片需要做到新的一页
                    if (y + leftMargin + newPicMaxHeight + leftMargin > this.pageHeight) {
                        this.pages4Print += 1;
                        this.measureIdx4Print = 0;
                        return;

                    }

                    float top = y + leftMargin;
                    y += leftMargin + newPicMaxHeight;
                    this.picIdx4Print += 1;

                    //计算余留，是否剩下1行还是2行或者0行
                    int leftPicRow = (int)Math.floor((float)(pageHeight - top - leftMargin) / (float)(newPicMaxHeight));
                    //second picture if exist
                    if (archiveFilePathNameList.size() > picIdx4Print) {

                        this.picIdx4Print += 1;

                    }

                    //决定这个页不能放下第2张图
                    if (leftPicRow == 1 && archiveFilePathNameList.size() > this.picIdx4Print) {

                        this.pages4Print += 1;
                        this.measureIdx4Print = 0;
                        return;
                    } else if (leftPicRow > 1 && archiveFilePathNameList.size() > this.picIdx4Print) {
                        y += (leftMargin + newPicMaxHeight);
                        this.picIdx4Print += 1;


                        if (archiveFilePathNameList.size() > this.picIdx4Print) {

                            this.picIdx4Print += 1;

                            if (archiveFilePathNameList.size() > this.picIdx4Print) {
                                this.pages4Print += 1;
                                this.measureIdx4Print = 0;

                                return;
                            }

                        }
                    }

                }
                // As on A4, only the page that is currently last counts the description.
                if (this.pages4Print - 1 == index) {
                    double leftHeight = this.pageHeight - y;
                    if (!TextUtils.isEmpty(commonReport.getDescriptionSection().getContent())) {
                        TextPaint tp = new TextPaint();
                        tp.setTextSize(30.000002f);
                        StaticLayout descSL = new StaticLayout(commonReport.getDescriptionSection().getContent(), tp, (int) (pageWidth - 2 * leftMargin), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                        float descHeight = descSL.getHeight();
                        if (leftHeight > 2 * leftMargin + descHeight) {
                            if ((y + descHeight + leftMargin + 120.00001f + leftMargin) > pageHeight) {
                                this.descriptionLastPageAlone4Print = true;
                                this.pages4Print += 1;
                            }

                        } else {
                            this.descriptionLastPageAlone4Print = true;
                            this.pages4Print += 1;
                        }

                    } else {
                        // An empty description on a later Hagaki page needs 120 units plus two
                        // margins below y.
                        if (y + leftMargin + 120.00001f + leftMargin  > pageHeight) {
                            this.descriptionLastPageAlone4Print = true;
                            this.pages4Print += 1;
                        }
                    }
                }

            }

        }

    }



}
