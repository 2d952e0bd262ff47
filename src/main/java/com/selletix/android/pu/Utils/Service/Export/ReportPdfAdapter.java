/*
 * Renders one report as a PDF, either straight to a file or through the Android print framework.
 * drawPdf lays the sections out in a fixed order through a PdfAssistant: title, patient info, an
 * optional measure-result block, pictures, description, an optional diagnostic block and the
 * notice, then ends the page. pdfPathForBluetooth and getPdfPath draw an A4 document and save it
 * in different folders, while onLayout counts pages for the chosen paper and onWrite draws into
 * the document onLayout created. The mediaSize field is shared by all three paths, so whichever
 * ran last sets the size onWrite uses.
 */
package com.selletix.android.pu.Utils.Service.Export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.widget.TextView;

import com.selletix.android.pu.Model.report.ReportMeasureResult;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfAssistant;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfMeasureResultSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfMultiTextSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfNoticeSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfPatientInfoSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfPicSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfTitleSection;
import com.selletix.android.pu.Utils.Service.Print.CommonReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReportPdfAdapter extends PrintDocumentAdapter {
    private Context ctx;
    /**
     * Created anew by each onLayout, which closes the previous one, and filled by the first
     * onWrite after it.
     */
    private PrintedPdfDocument pdfDocument;
    private static final String TAG = "reportPdfAdapter";
    /**
     * A copy of the caller's path list, with at most one blank picture inserted.
     */
    private List<String> archiveFilePathNameList;
    private String title;
    private ColorMap colorMap;

    //common
    private CommonReport commonReport;
    private PrintAttributes.MediaSize mediaSize;
    private List<ReportMeasureResult> reportMeasureResults;

    /**
     * archiveFilePathNames and commonReport must be non-null. A null compensation selects the
     * current color map; otherwise the map for that destination is used. When there is no measure
     * section, reportMeasureResults stays null and drawPdf leaves that section out.
     */
    public ReportPdfAdapter(String title, List<String> archiveFilePathNames, TextView deIdentTextView, CommonReport commonReport, Integer compensation, Context ctx, boolean pdf2Picture) {
        this.ctx = ctx;
        // The caller's list is copied before the blank picture is inserted, so the caller's list
        // is not changed.
        List<String> paths = addEmptyPictureForWrap(archiveFilePathNames);
        this.archiveFilePathNameList = paths;
        this.title = title;
        if (compensation == null) {
            this.colorMap = ColorMapManager.getInstance().getCurrentMap();
        } else {
            this.colorMap = ColorMapManager.getInstance().getMap4Dst(compensation);
        }

        this.commonReport = commonReport;
        if (commonReport.getMeasureSection() != null) {
            reportMeasureResults = commonReport.getMeasureSection().getMeasureResults();
        }
    }

    /**
     * Writes root/temp/<title>_<patientId>.pdf, replacing any existing file with that name. If the
     * write fails, null is returned.
     */
    public String pdfPathForBluetooth(String currentPatientId) {
        // Unlike getPdfPath, the file goes to a shared temp folder rather than the patient's
        // folder, and the same title and patient id always map to the same file.
        String root = StorageManager.getInstance().getRootPath();
        String pdfRoot = root + "/temp";
        File pdfRootFile = new File(pdfRoot);
        if (!pdfRootFile.exists()) {
            pdfRootFile.mkdirs();
        }

        PdfDocument pdfDocument = new PdfDocument();
        // This also sets the shared mediaSize field that onWrite reads.
        mediaSize = PrintAttributes.MediaSize.ISO_A4;
        PdfAssistant pdfAssistant = new PdfAssistant(ctx, mediaSize, pdfDocument);
        // The whole report is drawn before the file is opened, so an exception while drawing
        // leaves no new file behind.
        drawPdf(pdfAssistant);

        String pdfFilePath = null;

        try {
            String pdfFileName = title + "_" + currentPatientId + ".pdf";
            pdfFilePath = pdfRoot + "/" + pdfFileName;
            File pdfFile = new File(pdfFilePath);
            // An old file is deleted first; if the delete fails, FileOutputStream still truncates
            // it.
            if (pdfFile.exists()) {
                pdfFile.delete();
            }

            pdfFile = new File(pdfFilePath);
            try (FileOutputStream outputStream = new FileOutputStream(pdfFile)) {
                pdfDocument.writeTo(outputStream);
            }

        } catch (IOException e) {
            e.printStackTrace();
            pdfFilePath = null;
        } finally {
            // The document is closed on success and on failure, so this adapter keeps no handle to
            // it.
            pdfDocument.close();
        }
        return pdfFilePath;
    }

    /**
     * Synchronized so two callers never interleave sections on this adapter. Each block draws at
     * the assistant's current position, so the order here is the order on the page, and the gaps
     * and divider lines separate the blocks.
     */
    public synchronized void drawPdf(PdfAssistant pdfAssistant) {
        PdfTitleSection pdfTitleSection = new PdfTitleSection(this.title);
        pdfTitleSection.draw(pdfAssistant);

        pdfAssistant.addDefaultGap();
        PdfPatientInfoSection pdfPatientInfoSection = new PdfPatientInfoSection(commonReport.getPatientSection().getPatientInfoList());
        pdfPatientInfoSection.draw(pdfAssistant);

        pdfAssistant.addDefaultGap();
        pdfAssistant.addDividerLine();

        // A null list and an empty list both skip the block together with its trailing divider.
        if (reportMeasureResults != null && reportMeasureResults.size() > 0) {
            pdfAssistant.addDefaultGap();
            PdfMeasureResultSection pdfMeasureResultSection = new PdfMeasureResultSection(reportMeasureResults);
            pdfMeasureResultSection.draw(pdfAssistant);

            pdfAssistant.addDefaultGap();
            pdfAssistant.addDividerLine();

        }
        pdfAssistant.addDefaultGap();
        PdfPicSection pdfPicSection = new PdfPicSection(this.archiveFilePathNameList, this.colorMap, commonReport.getDeIdentification());
        pdfPicSection.draw(pdfAssistant);

        pdfAssistant.addDefaultGap();
        LogUtils.d("wzktest", "remain: " + pdfAssistant.getRemainHeight());
        PdfMultiTextSection pdfMultiTextSection = new PdfMultiTextSection(commonReport.getDescriptionSection().getTitle(), commonReport.getDescriptionSection().getContent());
        pdfMultiTextSection.draw(pdfAssistant);

        pdfAssistant.addDefaultGap();
        // The diagnostic block is added only when this feature flag is on; otherwise the notice
        // follows the description after a single gap.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            pdfMultiTextSection = new PdfMultiTextSection(ctx.getString(R.string.diagnostic), commonReport.getDiagnostic());
            pdfMultiTextSection.draw(pdfAssistant);
            pdfAssistant.addDefaultGap();
        }
        PdfNoticeSection pdfNoticeSection = new PdfNoticeSection(ctx.getString(R.string.report_notice));
        pdfNoticeSection.draw(pdfAssistant);

        pdfAssistant.endPage();
    }

    public String getPdfPath(String patientId) {
        PdfDocument pdfDocument = new PdfDocument();
        mediaSize = PrintAttributes.MediaSize.ISO_A4;
        PdfAssistant pdfAssistant = new PdfAssistant(ctx, mediaSize, pdfDocument);
        drawPdf(pdfAssistant);
        String pdfFilePath = null;
        try {
            String root = StorageManager.getInstance().getRootPath();
            // The file lands in root/<doctor id>/<patient id>/<title>_<patient id>.pdf, and the
            // folders are created when missing.
            String currentUser = StorageManager.getInstance().getDoctorIDfor(patientId);
            String path = root + "/" + currentUser;
            String pdfRoot = path + "/" + patientId;
            File pdfRootFile = new File(pdfRoot);
            if (!pdfRootFile.exists()) {
                pdfRootFile.mkdirs();
            }

            String pdfFileName = title + "_" + patientId + ".pdf";
            pdfFilePath = pdfRoot + "/" + pdfFileName;
            File pdfFile = new File(pdfFilePath);
            if (pdfFile.exists()) {
                pdfFile.delete();
            }

            pdfFile = new File(pdfFilePath);
            try (FileOutputStream outputStream = new FileOutputStream(pdfFile)) {
                pdfDocument.writeTo(outputStream);
            }

        } catch (IOException e) {
            e.printStackTrace();
            pdfFilePath = null;
        } finally {
            pdfDocument.close();
        }

        return pdfFilePath;
    }

    /**
     * Walks the list in pairs (0,1), (2,3) and so on; when the first of a pair is a grw path and
     * the second is not, a blank 50×50 PNG is inserted after the grw path and the walk stops, so
     * only the first such pair is changed. Example: [g.grw, a.png, b.png] becomes [g.grw,
     * empty.png, a.png, b.png]. A grw path in the last slot of an odd-length list gets no partner,
     * as the loop stops before it.
     */
    private List<String> addEmptyPictureForWrap(List<String> archiveFilePathNames) {
        List<String> imagePaths = new ArrayList<>();
        imagePaths.addAll(archiveFilePathNames);
        for (int i = 0; i < imagePaths.size() - 1; i += 2) {
            if (imagePaths.get(i).endsWith("grw")
                    && !imagePaths.get(i + 1).endsWith("grw")) {
                Bitmap emptyBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                String cachePath = ctx.getCacheDir() + "/temp";
                File cacheDir = new File(cachePath);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // Every insertion writes the same cache file, replacing the previous blank
                // picture.
                String path4EmptyPic = cachePath + "/empty.png";
                FileOptUtils.savePNG(emptyBitmap, path4EmptyPic);
                imagePaths.add(i + 1, path4EmptyPic);
                break;
            }
        }
        return imagePaths;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // Closing the old document and making a new empty one means the next onWrite finds no
        // pages and draws again for the new attributes.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = null;
        pdfDocument = new PrintedPdfDocument(ctx, newAttributes);
        mediaSize = newAttributes.getMediaSize();
        // Cancellation is checked once, before drawing; a cancel that arrives during drawPdf is
        // not seen here.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // This pass draws with no target document, only to learn how many pages the report needs
        // at this paper size.
        PdfAssistant pdfAssistant = new PdfAssistant(ctx, mediaSize, null, true);
        drawPdf(pdfAssistant);

        PrintDocumentInfo info = new PrintDocumentInfo.Builder("print_output.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pdfAssistant.getPageCount())
                .build();
        // Passing true tells the framework the content changed, so it asks for a fresh write.
        callback.onLayoutFinished(info, true);
    }

    /**
     * Depends on onLayout having set pdfDocument and mediaSize, and draws the whole report into
     * that document on the first write after a layout.
     */
    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        final List<PageRange> writtenPages = new ArrayList<>();
        // Pages are drawn only once per layout; a later write reuses them all.
        if (!pdfDocument.getPages().isEmpty()) {
            // All pages drawn earlier are reported as one range from 0 to the last index, whatever
            // pages were requested.
            writtenPages.add(new PageRange(0, pdfDocument.getPages().size() - 1));
        } else {
            PdfAssistant pdfAssistant = new PdfAssistant(ctx, mediaSize, pdfDocument);
            pdfAssistant.setOnDrawPageFinishListener(new PdfAssistant.OnDrawPageFinishListener() {
                @Override
                public void onFinish(int completePageSize) {
                    // Each page count n ≥ 1 is recorded as the range (n − 1, n − 1), and a count of
                    // 0 as (0, 0). Three pages therefore give (0,0), (1,1) and (2,2).
                    if (completePageSize == 0) {
                        PageRange pageRange = new PageRange(0, 0);
                        writtenPages.add(pageRange);
                    } else {
                        PageRange pageRange = new PageRange(completePageSize - 1, completePageSize - 1);
                        writtenPages.add(pageRange);
                    }
                }
            });
            // Drawing fills writtenPages through the listener above before the document is written
            // below.
            drawPdf(pdfAssistant);
        }

        try {
            // A write error is passed to the callback, and nothing is reported as written.
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.getMessage());
            return;
        }

        PageRange[] pageRanges = new PageRange[writtenPages.size()];
        callback.onWriteFinished(writtenPages.toArray(pageRanges));
    }
}
