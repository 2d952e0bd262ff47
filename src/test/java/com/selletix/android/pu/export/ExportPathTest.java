package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Utils.Destination.DestinationManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Service.Gdpr.GdprService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * The rules every export folder name follows (DestinationManager.getExportPath, used by the local,
 * network and DICOM exports and the end-of-exam export): the destination's file-name keys in their
 * order (1 MRN, 2 name, 3 exam date, 4 patient id, 0 nothing) joined by "_", characters a file
 * name may not hold dropped, empty fields left out; a de-identified destination's generated
 * folder; a DICOM destination's host and alias. And the placeholders de-identification puts in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportPathTest {

    @Test
    public void exportFolderFollowsTheFileNameKeys() throws Exception {
        PUPatient patient = PatientManager.getInstance().getPatient("20240105001");
        patient.last_name = "O/Ne:il";
        patient.first_name = "Ann*";
        patient.mrn = "";
        patient.date = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse("20240105093000123");
        patient.idFromWorklist = "WL-7";
        PatientManager.getInstance().updatePatient(patient);
        DestinationManager manager = new DestinationManager();

        assertEquals("Export/WL-7_20240105093000123", manager.getExportPath(local("4,3,0,0", 1), "20240105001"));
        // The empty MRN between name and id leaves no empty field; "/", ":" and "*" are dropped.
        assertEquals("Export/ONeil,Ann_WL-7", manager.getExportPath(local("2,1,4,0", 1), "20240105001"));
        // A syntax of one key names the folder by that key alone.
        assertEquals("Export/WL-7", manager.getExportPath(local("4", 1), "20240105001"));

        String generated = manager.getExportPath(local("2,1,4,0", 0), "20240105001");
        assertTrue(generated, generated.matches("Export/DeName-\\d{8}\\.\\d{6}\\.\\d{3}"));

        DestinationItemModel dicom = local("2,1,4,0", 1);
        dicom.type = 2;
        dicom.hostname = "127.0.0.1";
        dicom.alias = "PACS";
        assertEquals("127.0.0.1/PACS", manager.getExportPath(dicom, "20240105001"));
    }

    @Test
    public void deIdentificationPlaceholdersCarryOnlyTheTime() {
        Map<String, String> image = GdprService.deIdentification(GdprService.Category.IMAGE);
        assertTrue(image.toString(), image.get(GdprService.IMAGE_FILENAME).matches("DeId-\\d{8}\\.\\d{6}\\.\\d{3}"));
        assertTrue(image.toString(), image.get(GdprService.IMAGE_FILEPATH).matches("DeName-\\d{8}\\.\\d{6}\\.\\d{3}"));
        Map<String, String> report = GdprService.deIdentification(GdprService.Category.REPORT);
        assertTrue(report.toString(), report.get(GdprService.REPORT_ID).matches("DeId-\\d{8}\\.\\d{6}"));
        assertTrue(report.toString(), report.get(GdprService.REPORT_NAME).matches("DeName-\\d{8}\\.\\d{6}"));
        assertEquals("O", report.get(GdprService.REPORT_GENDER));
        assertEquals("", report.get(GdprService.REPORT_ADDRESS));
        assertEquals("", report.get(GdprService.REPORT_Phone));
        assertEquals("", report.get(GdprService.REPORT_AGE));
        Map<String, String> print = GdprService.deIdentification(GdprService.Category.EASYVIEW_PRINT);
        assertEquals(print.get(GdprService.EASY_VIEW_PRINT_ID), print.get(GdprService.EASY_VIEW_PRINT_MRN));
        assertEquals("", print.get(GdprService.EASY_VIEW_PRINT_BIRTH));
    }

    /** A local destination "Export" with the file-name syntax and de-identification flag (0 on). */
    private static DestinationItemModel local(String syntax, int deIdentification) {
        DestinationItemModel model = new DestinationItemModel();
        model.type = 0;
        model.path = "Export";
        model.fileNameSyntax = syntax;
        model.deidentification = deIdentification;
        return model;
    }
}
