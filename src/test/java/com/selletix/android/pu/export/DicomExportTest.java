package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Archive.ArchiveActivity;
import com.selletix.android.pu.View.EasyView.ExportProgressDialog;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Share.DestinationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * With licence function 2 (DICOM) set by the run's own call on the probe stand-in. P8 and P11: a
 * DICOM destination on dcmtk's storescp (127.0.0.1, started here) is added and its "Test" echoes;
 * the exam's image and cine loop sent from the archive arrive as DICOM objects with the patient's
 * identity. P16: through a de-identified DICOM destination they arrive without it. P9: the DCM
 * format writes them as DICOM files to the device's storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class DicomExportTest {
    private static final int LICENCE_FUNCTION_DICOM = 2;

    private AppRunner runner;
    private StorageServer server;

    @After
    public void tearDown() throws Exception {
        if (runner != null) {
            runner.close();
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void archiveArrivesOnTheStorageServer() throws Exception {
        server = new StorageServer();
        ExportSteps.phoneEncoders();
        ExportSteps.phoneSpinners();
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner, LICENCE_FUNCTION_DICOM);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        addDicomDestination(home, "PACS", false);
        sendArchive(home, id, "PACS", false);

        runner.runUntil("two objects stored", 10000, () -> server.received().length == 2);
        String[] dumps = new String[2];
        for (int i = 0; i < 2; i++) {
            dumps[i] = StorageServer.dump(server.received()[i]);
            assertEquals(dumps[i], "Doe^Jane", StorageServer.value(dumps[i], "(0010,0010)"));
            assertEquals(id, StorageServer.value(dumps[i], "(0010,0020)"));
            assertEquals("19800504", StorageServer.value(dumps[i], "(0010,0030)"));
            assertEquals("F", StorageServer.value(dumps[i], "(0010,0040)"));
            assertEquals("1 Main Street", StorageServer.value(dumps[i], "(0010,1040)"));
            assertEquals("555-0123", StorageServer.value(dumps[i], "(0010,2154)"));
        }
        // The still image is one frame, the loop many; both belong to the patient's one study.
        assertEquals(StorageServer.value(dumps[0], "(0020,000d)"), StorageServer.value(dumps[1], "(0020,000d)"));
        int frames0 = Integer.parseInt(StorageServer.value(dumps[0], "(0028,0008)"));
        int frames1 = Integer.parseInt(StorageServer.value(dumps[1], "(0028,0008)"));
        assertEquals(1, Math.min(frames0, frames1));
        assertTrue(Math.max(frames0, frames1) >= 5);
    }

    @Test
    public void deIdentifiedDestinationReceivesNoIdentity() throws Exception {
        server = new StorageServer();
        ExportSteps.phoneEncoders();
        ExportSteps.phoneSpinners();
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner, LICENCE_FUNCTION_DICOM);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        addDicomDestination(home, "Research", true);
        sendArchive(home, id, "Research", false);

        runner.runUntil("two objects stored", 10000, () -> server.received().length == 2);
        for (File object : server.received()) {
            String dump = StorageServer.dump(object);
            assertTrue(dump, StorageServer.value(dump, "(0010,0010)").matches("DeName-\\d{8}\\.\\d{6}"));
            assertTrue(dump, StorageServer.value(dump, "(0010,0020)").matches("DeId-\\d{8}\\.\\d{6}"));
            assertEquals("O", StorageServer.value(dump, "(0010,0040)"));
            for (String identity : new String[] {"Doe", "Jane", id, "MRN42", "1980", "Main Street", "555-0123"}) {
                assertFalse(identity + " in\n" + dump, dump.contains(identity));
            }
        }
    }

    @Test
    public void dcmFormatWritesDicomFilesToStorage() throws Exception {
        ExportSteps.phoneEncoders();
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner, LICENCE_FUNCTION_DICOM);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        sendArchive(home, id, "Local", true);

        File folder = new File(StorageManager.getExternalPath(), "SonoEye/" + id + "_Doe,Jane");
        List<String> files = ExportSteps.files(folder);
        assertEquals(files.toString(), 2, files.size());
        for (String name : files) {
            assertTrue(files.toString(), name.matches(id + "_\\d{17}\\.dcm"));
            String dump = StorageServer.dump(new File(folder, name));
            assertEquals(dump, "Doe^Jane", StorageServer.value(dump, "(0010,0010)"));
            assertEquals(id, StorageServer.value(dump, "(0010,0020)"));
        }
    }

    /** Export screen, "+", type DICOM and a nick name, the server's fields, "Test", "Save". */
    private void addDicomDestination(HomeActivity home, String nickName, boolean deIdentify) throws Exception {
        ExportSteps.openFromMenu(runner, home, R.id.side_menu_export);
        DestinationActivity destinations = runner.runUntilScreen(DestinationActivity.class, 5000);
        runner.touch(destinations.findViewById(R.id.nav_add_button));
        Dialog type = ExportSteps.showingDialog();
        ((RadioButton) type.findViewById(R.id.radiobutton_des_dicom)).setChecked(true);
        ((EditText) type.findViewById(R.id.et_nickname)).setText(nickName);
        type.findViewById(R.id.button_confirm).performClick();
        runner.run(200);

        Dialog form = ExportSteps.showingDialog();
        ((EditText) form.findViewById(R.id.et_dicom_local_AE_title)).setText("SCANNER");
        ((EditText) form.findViewById(R.id.et_dicom_remote_AE_title)).setText(StorageServer.AE_TITLE);
        ((EditText) form.findViewById(R.id.et_des_host)).setText("127.0.0.1");
        ((EditText) form.findViewById(R.id.et_des_port)).setText(String.valueOf(server.port));
        ((CheckBox) form.findViewById(R.id.checkBox_deidentification)).setChecked(deIdentify);
        runner.run(100);
        form.findViewById(R.id.button_neutral).performClick();
        runner.runUntil("test result", 15000, () -> ExportSteps.showingDialog() != null
                && ExportSteps.showingDialog() != form && ExportSteps.showingDialog().findViewById(R.id.custom_title) != null);
        Dialog result = ExportSteps.showingDialog();
        assertTrue(ExportSteps.dialogText(result), ExportSteps.dialogText(result).contains(destinations.getString(R.string.des_test_success)));
        result.findViewById(R.id.button_positive).performClick();
        form.findViewById(R.id.button_positive).performClick();
        runner.runUntil("destination listed", 5000, () -> runner.screen().contains(nickName));
        destinations.finish();
        runner.runUntilScreen(HomeActivity.class, 5000);
    }

    /**
     * Archive, "select all", "send", the destination, the DCM format if asked, "Share", until the
     * progress closes.
     */
    private void sendArchive(HomeActivity home, String id, String nickName, boolean dcm) throws Exception {
        ExportSteps.openFromMenu(runner, home, R.id.side_menu_archive);
        ArchiveActivity archive = runner.runUntilScreen(ArchiveActivity.class, 5000);
        runner.runUntil("archive row", 5000, () -> runner.screen().contains(id));
        runner.touch(archive.findViewById(R.id.archive_unselectall_button));
        runner.touch(archive.findViewById(R.id.archive_send));
        runner.tapText(nickName);
        Dialog progress = ExportSteps.showingDialog();
        assertTrue(progress instanceof ExportProgressDialog);
        if (dcm) {
            ((RadioButton) progress.findViewById(R.id.radiobutton_dcm)).setChecked(true);
        }
        progress.findViewById(R.id.bt_export_share).performClick();
        runner.runUntil("export done", 60000, () -> !progress.isShowing());
    }
}
