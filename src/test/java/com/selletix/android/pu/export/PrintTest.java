package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Setting.PrintManagementSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.EasyView.EasyViewActivity;
import com.selletix.android.pu.View.EasyView.ExportProgressDialog;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.report.ReportActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * P15: the exam's image printed from EasyView (side menu) and the exam report printed from the report screen
 * go to Android's print framework (played to the end by the phone's print spooler, PrintSpooler);
 * the report is also saved as a PDF to the device's storage. P16: with de-identified printing set,
 * the printed page carries placeholders instead of the patient's identity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land", shadows = {PrintSpooler.class, PhonePdfEngine.class})
public class PrintTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void easyViewImagesArePrinted() throws Exception {
        runner = new AppRunner();
        // The print settings as the user left them (in this process the other test may have
        // changed them).
        PrintManagementSettings.setDeIdentification(false);
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImage(runner, home);

        ExportSteps.openFromMenu(runner, home, R.id.side_menu_easyview);
        EasyViewActivity easyView = runner.runUntilScreen(EasyViewActivity.class, 5000);
        RecyclerView grid = easyView.findViewById(R.id.easyview_recycleview);
        runner.runUntil("image shown", 10000, () -> grid.getChildCount() == 1);
        runner.touch(easyView.findViewById(R.id.easyview_unselectall));
        int jobs = PrintSpooler.JOBS.size();
        runner.touch(easyView.findViewById(R.id.easyview_print));
        assertEquals(jobs + 1, PrintSpooler.JOBS.size());
        assertTrue(PrintSpooler.JOBS.get(jobs).name.endsWith("easyView"));
        String page = printed(PrintSpooler.JOBS.get(jobs), "easyview");
        assertTrue(page, page.contains("Doe,Jane"));
        assertTrue(page, page.contains("MRN42"));

        PrintManagementSettings.setDeIdentification(true);
        runner.touch(easyView.findViewById(R.id.easyview_print));
        String anonymous = printed(PrintSpooler.JOBS.get(jobs + 1), "easyview-deidentified");
        assertTrue(anonymous, anonymous.contains("DeName-"));
        for (String identity : new String[] {"Doe", "Jane", "MRN42", id, "19800504"}) {
            assertFalse(identity + " in\n" + anonymous, anonymous.contains(identity));
        }
    }

    @Test
    public void reportIsPrintedAndSavedAsPdf() throws Exception {
        runner = new AppRunner();
        // The print settings as the user left them (in this process the other test may have
        // changed them).
        PrintManagementSettings.setDeIdentification(false);
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);

        ExportSteps.openFromMenu(runner, home, R.id.side_menu_report);
        ReportActivity report = runner.runUntilScreen(ReportActivity.class, 5000);
        runner.run(500);
        int jobs = PrintSpooler.JOBS.size();
        runner.touch(report.findViewById(R.id.report_general_print));
        assertEquals(jobs + 1, PrintSpooler.JOBS.size());
        String page = printed(PrintSpooler.JOBS.get(jobs), "report");
        assertTrue(page, page.contains("Doe,Jane"));
        assertTrue(page, page.contains("Main Street"));

        runner.touch(report.findViewById(R.id.report_send));
        runner.tapText("Local");
        Dialog progress = ExportSteps.showingDialog();
        assertTrue(progress instanceof ExportProgressDialog);
        progress.findViewById(R.id.bt_export_share).performClick();
        runner.runUntil("saved", 30000, () -> !progress.isShowing());
        File folder = new File(StorageManager.getExternalPath(), "SonoEye/" + id + "_Doe,Jane");
        List<String> files = ExportSteps.files(folder);
        assertEquals(files.toString(), 1, files.size());
        assertTrue(files.toString(), files.get(0).endsWith("_" + id + ".pdf"));
        String saved = text(new File(folder, files.get(0)));
        assertTrue(saved, saved.contains("Doe"));
        assertTrue(saved, saved.contains("Main Street"));

        PrintManagementSettings.setDeIdentification(true);
        runner.touch(report.findViewById(R.id.report_general_print));
        String anonymous = printed(PrintSpooler.JOBS.get(jobs + 1), "report-deidentified");
        assertTrue(anonymous, anonymous.contains("DeName-"));
        for (String identity : new String[] {"Doe", "Jane", id, "Main Street"}) {
            assertFalse(identity + " in\n" + anonymous, anonymous.contains(identity));
        }
    }

    @Test
    public void reportWrittenForPreviewAndPrinterHoldsEachPageOnce() throws Exception {
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner);
        ExportSteps.newPatient(runner, home);

        ExportSteps.openFromMenu(runner, home, R.id.side_menu_report);
        ReportActivity report = runner.runUntilScreen(ReportActivity.class, 5000);
        runner.run(500);
        int jobs = PrintSpooler.JOBS.size();
        runner.touch(report.findViewById(R.id.report_general_print));
        File pdf = new File("target/print/report-written-twice.pdf");
        pdf.getParentFile().mkdirs();
        // The spooler writes the document for its preview and again for the printer.
        int pages = PrintSpooler.write(PrintSpooler.JOBS.get(jobs), pdf, 2);
        String info = run("pdfinfo", pdf.getPath());
        assertTrue(info, info.matches("(?s)(.*\\n)?Pages: +" + pages + "\\n.*"));
    }

    /** Plays the spooler for the job into target/print/<name>.pdf; returns the PDF's text. */
    private static String printed(PrintSpooler.Job job, String name) throws Exception {
        File pdf = new File("target/print/" + name + ".pdf");
        pdf.getParentFile().mkdirs();
        int pages = PrintSpooler.write(job, pdf);
        assertTrue(pages >= 1);
        return text(pdf);
    }

    /**
     * The text a reader sees on the pages of a PDF file (pictures of pages, as the app draws them):
     * each page rendered by Debian poppler's pdftoppm and read by Debian's tesseract OCR.
     */
    private static String text(File pdf) throws Exception {
        String pages = pdf.getPath().replace(".pdf", "-page");
        run("pdftoppm", "-r", "72", "-png", pdf.getPath(), pages);
        StringBuilder text = new StringBuilder();
        File[] rendered = pdf.getParentFile().listFiles((dir, name) -> name.startsWith(new File(pages).getName()));
        java.util.Arrays.sort(rendered);
        for (File page : rendered) {
            text.append(run("tesseract", page.getPath(), "stdout"));
            page.delete();
        }
        return text.toString();
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(String.join(" ", command), 0, process.waitFor());
        return out;
    }
}
