/*
 * Draws an EasyView document (an optional patient or animal info table, a grid of archived images
 * and a notice) and either saves it as a PDF file in storage or feeds it to Android's print
 * framework. Both paths go through drawPdf with a PdfAssistant, so the saved file and the printed
 * pages come from the same drawing steps. For printing, the framework calls onLayout, then
 * onWrite, then onFinish. onLayout creates the shared PrintedPdfDocument and records the media
 * size, onWrite draws into that document and writes it out, and onFinish closes it. The
 * constructor copies the request fields and reads the current color map once.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.text.StaticLayout;

import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Patient.PUVet;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Helper.StaticLayoutUtils;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfAssistant;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfNoticeSection;
import com.selletix.android.pu.Utils.Service.Export.pdf.PdfPicSection;
import com.selletix.android.pu.Utils.Service.Gdpr.GdprService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyViewPrintDocumentAdapter extends PrintDocumentAdapter {

    private String patientUUID;
    private int printItemCount;
    private List<String> archiveFilePathNameList;
    private int layout;
    private int display;
    private Context ctx;
    private int itemsPerPage = 2;
    private List<List<Bitmap>> mList;
    private boolean deIdentification;
    /**
     * Set from the printer attributes in onLayout, or to A4 by getPdfPath. onWrite draws at
     * whichever of these ran last.
     */
    private PrintAttributes.MediaSize mediaSize;
    /**
     * Created fresh in each onLayout and drawn into on the first onWrite while it has no pages. It
     * is closed and cleared in onFinish, or closed by the next onLayout.
     */
    private PrintedPdfDocument pdfDocument;
    private List<Integer> writtenPagesArray;
    private int pageHeight;
    private int pageWidth;
    private int pages;
    private ColorMap colorMap;
    private TwoColumnPatientInfoTable patientInfoTable;
    private boolean pdf2Picture;

    public EasyViewPrintDocumentAdapter(EasyViewRequest easyViewRequest, boolean pdf2Picture) {
        this.ctx = easyViewRequest.context;
        // Reads the list's size, so the request must carry a non-null archiveFilePathNames list.
        this.printItemCount = easyViewRequest.archiveFilePathNames.size();
        this.archiveFilePathNameList = easyViewRequest.archiveFilePathNames;
        this.layout = easyViewRequest.layout;
        this.display = easyViewRequest.display;
        this.deIdentification = easyViewRequest.deIdentification;
        this.patientUUID = easyViewRequest.patientUUID;
        // The map that is current when the adapter is built is the one every later draw uses.
        this.colorMap = ColorMapManager.getInstance().getCurrentMap();
        this.pdf2Picture = pdf2Picture;
    }

    /**
     * Draws the document on A4 into a new PdfDocument and saves it as EasyView_<uuid>.pdf inside
     * <root>/<doctor id for uuid>/<uuid>, replacing any file already there. It returns that path,
     * or null if writing failed. The folder comes from the uuid argument, while the info table
     * reads the request's patientUUID.
     */
    public String getPdfPath(String uuid) {
        PdfDocument pdfDocument = new PdfDocument();
        // Assigns the shared field, so a later onWrite also draws at A4 unless an onLayout runs in
        // between.
        mediaSize = PrintAttributes.MediaSize.ISO_A4;
        PdfAssistant assistant = new PdfAssistant(ctx, mediaSize, pdfDocument);
        drawPdf(assistant);
        String path = null;
        try {

            StorageManager.getInstance();
            String doctorFolder = StorageManager.getRootPath() + "/" + StorageManager.getInstance().getDoctorIDfor(uuid);
            String patientFolder = doctorFolder + "/" + uuid;
            File patientFolderFile = new File(patientFolder);
            if (!patientFolderFile.exists()) {
                // If the folders cannot be created, opening the stream below throws
                // FileNotFoundException. That is an IOException, so the method returns null.
                patientFolderFile.mkdirs();
            }
            String fileName = "EasyView_" + uuid + ".pdf";
            path = patientFolder + "/" + fileName;
            File oldFile = new File(path);
            if (oldFile.exists()) {
                // Removes the old file so the new output fully replaces it.
                oldFile.delete();
            }
            File newFile = new File(path);
            // try-with-resources closes the file stream, and the finally block closes the document
            // whether or not the write succeeded.
            try (FileOutputStream out = new FileOutputStream(newFile)) {
                pdfDocument.writeTo(out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        } finally {
            pdfDocument.close();
        }
        return path;
    }

    /**
     * Sequence: when display is 0, the info table comes first. It is preceded by two extra default
     * gaps when MyPrintManager.INSTANCE.T510 is set. Then come a gap, the image section, the
     * notice and endPage. Any other display value leaves out the table.
     */
    private void drawPdf(PdfAssistant assistant) {
        if (display == 0) {
            if (MyPrintManager.INSTANCE.T510) {
                assistant.addDefaultGap();  //adjust location for T510
                assistant.addDefaultGap();
            }
            drawPatientInfo(assistant);
        }
        assistant.addDefaultGap();
        // PdfPicSection takes ints here. Identity is 1 only when de-identification is off, and the
        // grid is 1 for layout 1 and 2 for any other layout, e.g. layout 0 gives grid 2.
        int displayIdentity = !deIdentification ? 1 : 0;
        int displayGrid = layout != 1 ? 2 : 1;
        PdfPicSection pdfPicSection = new PdfPicSection(archiveFilePathNameList, colorMap, displayIdentity, displayGrid, 1);
        pdfPicSection.draw(assistant);
        PdfNoticeSection pdfNoticeSection = new PdfNoticeSection(ctx.getString(R.string.report_notice));
        pdfNoticeSection.draw(assistant);
        // Ends the last page, so it must follow every section that draws.
        assistant.endPage();
    }

    /**
     * Fills six value strings from one of three sources: the GDPR substitute map, the human
     * patient, or the vet record. It then draws them as a table at the assistant's current height
     * and shrinks the assistant's remaining height by the table's height.
     */
    private void drawPatientInfo(PdfAssistant assistant) {
        String mrnNO = ctx.getString(R.string.easyview_print_mrn);
        String idNumber = ctx.getString(R.string.easyview_print_id);
        String nameDr = ctx.getString(R.string.easyview_print_name);
        String gender = ctx.getString(R.string.easyview_print_sex);
        String birthdayStr = ctx.getString(R.string.easyview_print_birth);
        String sonoGrapher = ctx.getString(R.string.sono_grapher);
        String mrnNOStr = "";
        String idNumberStr = "";
        String nameDrStr = "";
        String birthdayStrDr = "";
        String genderStr = "";
        String sonoGrapherStr = "";
        if (deIdentification) {
            // A key missing from this map leaves that cell's value null.
            Map<String, String> map = GdprService.deIdentification(GdprService.Category.EASYVIEW_PRINT);
            mrnNOStr = map.get("mrn");
            idNumberStr = map.get("id");
            nameDrStr = map.get("name");
            genderStr = map.get("sex");
            birthdayStrDr = map.get("birth");
            sonoGrapherStr = map.get("sonoGrapher");
        } else {
            if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                PUPatient patient = PatientManager.getInstance().getPatient(patientUUID);
                mrnNOStr = patient.mrn == null ? "" : patient.mrn;
                // Falls back to the patient uuid when the worklist id is null or empty, e.g.
                // idFromWorklist "" shows the uuid.
                idNumberStr = patient.idFromWorklist == null || "".equals(patient.idFromWorklist) ?
                        patient.uuid : patient.idFromWorklist;
                nameDrStr = new NameComponent(patient).formattedName();
                genderStr = HumanVetManager.getInstance().showTextForSex(ctx, patient.sex);
                // The birth date is printed as yyyyMMdd only when it is set; otherwise the cell
                // stays empty.
                if (!BirthUtil.isBirthNotSet(patient.birth)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                    birthdayStrDr = simpleDateFormat.format(patient.birth);
                }
                sonoGrapherStr = patient.sono_grapher;
            } else {
                // If no vet is found, every value stays empty. MRN and sonographer are never
                // filled in vet mode.
                PUVet vet = VetManager.getInstance().getVet(patientUUID);
                if (vet != null) {
                    idNumberStr = vet.idFromWorklist == null || "".equals(vet.idFromWorklist) ?
                            vet.uuid : vet.idFromWorklist;
                    // Joins owner and name with a comma, e.g. owner O and name N give "O,N". If
                    // only one of them is non-empty, it appears alone.
                    if (vet.owner != null && !vet.owner.contentEquals("")) {
                        nameDrStr += vet.owner;
                    }
                    if (vet.name != null && !vet.name.contentEquals("")) {
                        if (nameDrStr.contentEquals("")) {
                            nameDrStr += vet.name;
                        } else {
                            nameDrStr += ("," + vet.name);
                        }
                    }
                    genderStr = HumanVetManager.getInstance().showTextForVetSex(ctx, vet.sex);
                    if (!BirthUtil.isBirthNotSet(vet.birth)) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                        birthdayStrDr = simpleDateFormat.format(vet.birth);
                    }
                }
            }
        }
        // Records the height before drawing so the table's own height can be taken off the
        // assistant's remaining height below.
        int beforeBottom = assistant.getCurrHeight();
        // The mode is checked again here, so it decides the rows even under de-identification.
        // Human mode draws six rows including MRN and sonographer, and vet mode draws four.
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            patientInfoTable = new TwoColumnPatientInfoTable(assistant.leftMargin, assistant.width,
                    assistant.getPaint(), assistant.getCurrHeight(), 80);
            patientInfoTable.addCell(mrnNO, mrnNOStr);
            patientInfoTable.addCell(idNumber, idNumberStr);
            patientInfoTable.addCell(nameDr, nameDrStr);
            patientInfoTable.addCell(gender, genderStr);
            patientInfoTable.addCell(birthdayStr, birthdayStrDr);
            patientInfoTable.addCell(sonoGrapher, sonoGrapherStr);
            drawPatientInfoTable(assistant.getCanvas(), patientInfoTable);
        } else {
            patientInfoTable = new TwoColumnPatientInfoTable(assistant.leftMargin, assistant.width,
                    assistant.getPaint(), assistant.getCurrHeight(), 80);
            patientInfoTable.addCell(idNumber, idNumberStr);
            patientInfoTable.addCell(nameDr, nameDrStr);
            patientInfoTable.addCell(gender, genderStr);
            patientInfoTable.addCell(birthdayStr, birthdayStrDr);
            drawPatientInfoTable(assistant.getCanvas(), patientInfoTable);
        }
        // Rounds the float bottom to the nearest int before subtracting, e.g. bottom 412.6 and
        // beforeBottom 300 give 413 - 300 = 113.
        int subRemainHeight = (int) (patientInfoTable.getBottom() + 0.5f) - beforeBottom;
        assistant.reduceRemainHeight(subRemainHeight);
        // Leaves a gap between the table and the image section that drawPdf adds next.
        assistant.addDefaultGap();
    }

    /**
     * Replaces the document with a new PrintedPdfDocument for the new attributes. It then runs one
     * drawing pass with an assistant given no document and reports that assistant's page count to
     * the framework.
     */
    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
        // Closes the previous job's document before replacing it when the framework lays out
        // again, for example after the user changes paper size.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = null;
        pdfDocument = new PrintedPdfDocument(ctx, newAttributes);

        writtenPagesArray = null;
        writtenPagesArray = new ArrayList<Integer>();

        mediaSize = newAttributes.getMediaSize();
        // A4 uses a 0.15 scale and other sizes use 0.30, e.g. A4 at 8270 x 11690 mils gives 1240 x
        // 1753.
        if (mediaSize.equals(PrintAttributes.MediaSize.ISO_A4)) {
            pageHeight = (int) (mediaSize.getHeightMils() * 0.15f);
            pageWidth = (int) (mediaSize.getWidthMils() * 0.15f);
        } else {
            pageHeight = (int) (mediaSize.getHeightMils() * 0.30f);
            pageWidth = (int) (mediaSize.getWidthMils() * 0.30f);
        }
        // A cancelled layout reports cancellation and returns without a page count. The new empty
        // document stays in the field.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // This pass also reads the patient or vet data through drawPatientInfo when display is 0.
        PdfAssistant assistant = new PdfAssistant(ctx, mediaSize, null, true);
        drawPdf(assistant);
        // Return print information to print framework
        PrintDocumentInfo info = new PrintDocumentInfo
                .Builder("print_output.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(assistant.getPageCount())
                .build();
        // Content layout reflow is complete
        callback.onLayoutFinished(info, true);
    }

    /**
     * Draws the whole document into the layout's document on the first write after a layout, at
     * the media size stored by the last layout or by getPdfPath, then reports all pages as written.
     */
    @Override
    public void onWrite(PageRange[] pageRanges,
                        ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        // Draws only while the document is still empty, so repeated writes after one layout reuse
        // the same pages. The requested ranges are not consulted.
        if (pdfDocument.getPages().isEmpty()) {
            PdfAssistant assistant = new PdfAssistant(ctx, mediaSize, pdfDocument);
            drawPdf(assistant);
        }

        try {
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            // On failure, reports the exception text and returns before the success callback.
            callback.onWriteFailed(e.toString());
            return;
        }
        // Write operation succeeded
        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
    }

    /**
     * Closes and clears the document so its pages are released when the print job ends.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        if (pdfDocument != null) {
            pdfDocument.close();
            pdfDocument = null;
        }
    }

    /**
     * Inclusive range test, e.g. a range 2..4 contains pages 2, 3 and 4 but not 5.
     */
    private boolean containsPage(PageRange[] pageRanges, int page) {
        final int pageRangeCount = pageRanges.length;
        for (int i = 0; i < pageRangeCount; i++) {
            if (page >= pageRanges[i].getStart() && page <= pageRanges[i].getEnd()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each cell, draws the key at its baseline point. The value is wrapped in a StaticLayout
     * as wide as the value column, then drawn half a text size right of the key column and one
     * text size higher, because a StaticLayout draws from its top while drawText uses the
     * baseline. An underline is drawn across the value column under the wrapped text.
     */
    private void drawPatientInfoTable(Canvas canvas, TwoColumnPatientInfoTable twoColumnPatientInfoTable) {
        Paint paint = twoColumnPatientInfoTable.getPaint();
        for (int i = 0; i < twoColumnPatientInfoTable.getTableData().size(); i++) {
            TwoColumnPatientInfoCell cell = twoColumnPatientInfoTable.getTableData().get(i);

            String key = cell.getKey();
            String value = cell.getValue();
            float column1X = cell.getX();
            float column1Y = cell.getY();
            float column1Width = cell.getKeyWidth();

            float column2Width = cell.getValueWidth();

            canvas.drawText(key, column1X, column1Y, paint);

            //draw value
            float paintSize = paint.getTextSize();
            StaticLayout staticLayout = StaticLayoutUtils.getStaticLayout(paintSize, value, cell.getValueWidth());
            // save and restore keep the translate from shifting the following cells and lines.
            canvas.save();
            canvas.translate(column1X + column1Width + paintSize * 1f / 2, column1Y - paintSize);
            staticLayout.draw(canvas);
            canvas.restore();

            // The underline sits at y plus the layout height minus 0.8 text size, e.g. y 100,
            // height 24 and text size 20 give 108.
            canvas.drawLine(column1X + column1Width, column1Y + staticLayout.getHeight() - paintSize * (4.0f / 5), column1X + column1Width + column2Width, column1Y + staticLayout.getHeight() - paintSize * (4.0f / 5), paint);
        }
    }
}
