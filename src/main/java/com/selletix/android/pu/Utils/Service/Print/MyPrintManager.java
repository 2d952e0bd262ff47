/*
 * Prints the app's report types (easy view, general, lung and labor) and writes their PDFs for
 * Bluetooth use, through one shared enum instance. Each print method picks one of two paths by the
 * T510 flag. On that device model, a report adapter writes a PDF file, pdf2Bitmap turns each page
 * into a bitmap, and recursivePrint sends the bitmaps through PrintHelper one job at a time. On
 * every other device, the adapter goes straight to the system PrintManager, which drives layout
 * and writing itself. The generate methods only build an adapter and either return its PDF path or
 * call its Bluetooth export.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.widget.TextView;

import androidx.print.PrintHelper;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Service.Export.LungReportPdfAdapter;
import com.selletix.android.pu.Utils.Service.Export.ReportPdfAdapter;
import com.selletix.android.pu.View.report.labor.LaborReport;
import com.selletix.android.pu.View.report.labor.LaborReportPdfAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public enum MyPrintManager {
    INSTANCE;

    /**
     * Computed once, when the enum is first loaded, by comparing the manufacturer and model
     * strings without regard to case. The field is public and not final, so a caller can change
     * which path later print calls take.
     */
    public boolean T510 = "samsung".equalsIgnoreCase(Build.MANUFACTURER) && "SM-T510".equalsIgnoreCase(Build.MODEL);

    /**
     * The job name joins the app name, the print-title string and the fixed suffix "easyView". On
     * the T510 path the adapter is built with true and asked for the PDF path for the patient
     * UUID. On the other path it is built with false and passed to the system print service with
     * null attributes.
     */
    public void printEasyView(EasyViewRequest request) {
        Context context = request.context;
        String jobName = context.getString(R.string.app_name) + context.getString(R.string.print_title) + "easyView";
        if (INSTANCE.T510) {
            EasyViewPrintDocumentAdapter printAdapter = new EasyViewPrintDocumentAdapter(request, true);
            String pdfFilePath = printAdapter.getPdfPath(request.patientUUID);
            PrintHelper photoPrinter = new PrintHelper(context);
            // Fit mode scales each page bitmap to lie wholly inside the printable area and keeps
            // its aspect ratio, rather than filling the area and cropping.
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            List<Bitmap> bitmaps = pdf2Bitmap(pdfFilePath);
            // recursivePrint prints nothing for an empty list, which pdf2Bitmap
            // returns when the file cannot be opened.
            recursivePrint(photoPrinter, jobName, bitmaps, new int[]{0}, bitmaps.size());
        } else {
            // print() opens the system print dialog; the PrintJob it returns is not kept.
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            EasyViewPrintDocumentAdapter printAdapter = new EasyViewPrintDocumentAdapter(request, false);
            printManager.print(jobName,
                    printAdapter, null);
        }
    }

    /**
     * Follows the same two-path flow as printEasyView for a general report. On the T510 path the
     * PDF is written with a null compensation and pdf2Picture set to true. A null path gives an
     * empty bitmap list, so nothing prints.
     */
    public void printReport(String title, List<String> morePicPath, TextView tvTitle, CommonReport commonReport, Context context, String patientUUID) {
        String jobName = context.getString(R.string.app_name) + context.getString(R.string.print_title) + title;
        if (INSTANCE.T510) {
            String pdfFilePath = generateReportPdf(title, morePicPath, patientUUID, tvTitle, commonReport, null, context, true);
            PrintHelper photoPrinter = new PrintHelper(context);
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            List<Bitmap> bitmaps = pdf2Bitmap(pdfFilePath);
            recursivePrint(photoPrinter, jobName, bitmaps, new int[]{0}, bitmaps.size());
        } else {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            // ReportPdfAdapter takes compensation before context; null here matches the null
            // compensation used on the T510 path.
            ReportPdfAdapter printAdapter = new ReportPdfAdapter(title, morePicPath, tvTitle, commonReport, null, context, false);
            printManager.print(jobName,
                    printAdapter, null);
        }

    }

    /**
     * Same two-path flow for a lung report, again with a null compensation and pdf2Picture true on
     * the bitmap path.
     */
    public void printLungReport(String title, TextView tvTitle, LungReport commonReport, Context context, String patientUUID) {
        String jobName = context.getString(R.string.app_name) + context.getString(R.string.print_title) + title;
        if (INSTANCE.T510) {
            String pdfFilePath = generateLungReportPdf(title, patientUUID, tvTitle, commonReport, context, null, true);
            PrintHelper photoPrinter = new PrintHelper(context);
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            List<Bitmap> bitmaps = pdf2Bitmap(pdfFilePath);
            recursivePrint(photoPrinter, jobName, bitmaps, new int[]{0}, bitmaps.size());
        } else {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            LungReportPdfAdapter printAdapter = new LungReportPdfAdapter(title, tvTitle, commonReport, context, null, false);
            printManager.print(jobName,
                    printAdapter, null);
        }

    }

    /**
     * Same two-path flow for a labor report. LaborReportPdfAdapter takes no TextView, so tvTitle
     * is passed only to the generator on the T510 path, and the generator does not use it either.
     */
    public void printLaborReport(String title, TextView tvTitle, LaborReport commonReport, Context context, String patientUUID) {
        String jobName = context.getString(R.string.app_name) + context.getString(R.string.print_title) + title;
        if (INSTANCE.T510) {
            String pdfFilePath = generateLaborReportPdf(title, patientUUID, tvTitle, commonReport, context, null, true);
            PrintHelper photoPrinter = new PrintHelper(context);
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            List<Bitmap> bitmaps = pdf2Bitmap(pdfFilePath);
            recursivePrint(photoPrinter, jobName, bitmaps, new int[]{0}, bitmaps.size());
        } else {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            LaborReportPdfAdapter printAdapter = new LaborReportPdfAdapter(title, commonReport, context, null, false);
            printManager.print(jobName,
                    printAdapter, null);
        }

    }

    /**
     * Builds a lung report adapter and returns the path it gives for struuid. compensation may be
     * null, as the print methods pass it.
     */
    public String generateLungReportPdf(String title, String struuid, TextView tvTitle, LungReport commonReport, Context context, Integer compensation, boolean pdf2Picture) {
        LungReportPdfAdapter printAdapter = new LungReportPdfAdapter(title, tvTitle, commonReport, context, compensation, pdf2Picture);
        return printAdapter.getPdfPath(struuid);
    }
    public String generateLaborReportPdf(String title, String struuid, TextView tvTitle, LaborReport commonReport, Context context, Integer compensation, boolean pdf2Picture) {
        LaborReportPdfAdapter printAdapter = new LaborReportPdfAdapter(title, commonReport, context, compensation, pdf2Picture);
        return printAdapter.getPdfPath(struuid);
    }

    /**
     * Unlike the lung and labor generators, this one takes compensation before context, mirroring
     * ReportPdfAdapter's own parameter order.
     */
    public String generateReportPdf(String title, List<String> morePicPath, String struuid, TextView tvTitle, CommonReport commonReport, Integer compensation, Context context, boolean pdf2Picture) {
        ReportPdfAdapter printAdapter = new ReportPdfAdapter(title, morePicPath, tvTitle, commonReport, compensation, context, pdf2Picture);
        return printAdapter.getPdfPath(struuid);
    }

    /**
     * Returns nothing; the output for struuid is left entirely to the adapter's
     * pdfPathForBluetooth.
     */
    public void generateLungReportPdfForBluetooth(String title, String struuid, TextView tvTitle, LungReport commonReport, Context context, Integer compensation, boolean pdf2Picture) {
        LungReportPdfAdapter printAdapter = new LungReportPdfAdapter(title, tvTitle, commonReport, context, compensation, pdf2Picture);
        printAdapter.pdfPathForBluetooth(struuid);
    }

    /**
     * compensation is a primitive int here, so unlike the other generators it cannot be null; it
     * is boxed when passed to the adapter.
     */
    public void generateLaborReportPdfForBluetooth(String title, String struuid, TextView tvTitle, LaborReport commonReport, Context context, int compensation, boolean pdf2Picture) {
        LaborReportPdfAdapter printAdapter = new LaborReportPdfAdapter(title, commonReport, context, compensation, pdf2Picture);
        printAdapter.pdfPathForBluetooth(struuid);
    }

    public void generateReportPdfForBluetooth(String title, List<String> morePicPath, String struuid, TextView tvTitle, CommonReport commonReport, Integer compensation, Context context, boolean pdf2Picture) {
        ReportPdfAdapter printAdapter = new ReportPdfAdapter(title, morePicPath, tvTitle, commonReport, compensation, context, pdf2Picture);
        printAdapter.pdfPathForBluetooth(struuid);
    }

    /**
     * Renders every PDF page to its own bitmap sized as A4 at 0.15 pixels per mil, which is 150
     * dpi. For example, 8270 x 11690 mils gives 1240 x 1753 px. On IOException it returns the
     * pages rendered so far, which may be none, and none for a null path (no PDF written).
     */
    private List<Bitmap> pdf2Bitmap(String pdfFilePath) {
        List<Bitmap> bitmaps = new ArrayList<>();
        if (pdfFilePath == null) {
            return bitmaps;
        }
        int reqWidth = 0;
        int reqHeight = 0;
        float scale = 0.15F;
        reqWidth = (int) (PrintAttributes.MediaSize.ISO_A4.getWidthMils() * scale);
        reqHeight = (int) (PrintAttributes.MediaSize.ISO_A4.getHeightMils() * scale);
        try {

            PdfRenderer renderer;

            File file = new File(pdfFilePath);
            renderer = new PdfRenderer(ParcelFileDescriptor
                    .open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            final int pageCount = renderer.getPageCount();

            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap;
                bitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The white fill makes areas the PDF page leaves unpainted print as white rather
                // than transparent.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                Rect r = new Rect(0, 0, reqWidth, reqHeight);
                // With a null transform and a destination rect covering the whole bitmap, the page
                // is drawn across the full A4-sized bitmap.
                page.render(bitmap, r, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                bitmaps.add(bitmap);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage call.
                page.close();
            }
            renderer.close();


        } catch (
                IOException e) {
            e.printStackTrace();
        }
        return bitmaps;
    }

    /**
     * Prints the bitmap at index[0]. Only after PrintHelper reports that job finished does it
     * advance the shared one-element counter and print the next, so pages go out as separate jobs
     * in order, all with the same jobName. An array is used because the anonymous callback cannot
     * reassign a captured local. With three bitmaps: page 0 prints; on finish 2 > 0, so index
     * becomes 1; then 2 > 1 gives 2; then 2 > 2 is false and the chain stops.
     */
    private void recursivePrint(PrintHelper photoPrinter, String jobName, final List<Bitmap> imagesList, final int[] index, final int size) {
        if (imagesList.isEmpty()) {
            return;
        }
        photoPrinter.printBitmap(jobName, imagesList.get(index[0]), new PrintHelper.OnPrintFinishCallback() {
            @Override
            public void onFinish() {
                if (size > 1 && size - 1 > index[0]) {
                    index[0]++;
                    recursivePrint(photoPrinter, jobName, imagesList, index, size);
                }
            }
        });
    }


}
