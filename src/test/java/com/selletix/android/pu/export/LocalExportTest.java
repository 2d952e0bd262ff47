package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Archive.ArchiveActivity;
import com.selletix.android.pu.View.EasyView.ExportProgressDialog;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.Share.DestinationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * P9: the exam's image and cine loop sent from the archive to the seeded "Local" destination end
 * up on the device's storage as a PNG and an MP4. P8 and P16: a local destination added on the
 * export screen with de-identification on receives them (as JPEG, the image type chosen in the
 * settings) under names that carry none of the patient's identity. P13: with "export upon exam
 * completion" switched on for "Local", ending the exam offers the exam's export, which writes it
 * to the local folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class LocalExportTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void archiveGoesToLocalFolderAsPngAndMp4() throws Exception {
        ExportSteps.phoneEncoders();
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        ExportSteps.openFromMenu(runner, home, R.id.side_menu_archive);
        ArchiveActivity archive = runner.runUntilScreen(ArchiveActivity.class, 5000);
        runner.runUntil("archive row", 5000, () -> runner.screen().contains(id));
        runner.touch(archive.findViewById(R.id.archive_unselectall_button));
        runner.touch(archive.findViewById(R.id.archive_send));
        runner.tapText("Local");
        Dialog progress = ExportSteps.showingDialog();
        assertTrue(progress instanceof ExportProgressDialog);
        progress.findViewById(R.id.bt_export_share).performClick();
        runner.runUntil("export done", 30000, () -> !progress.isShowing());

        File folder = new File(StorageManager.getExternalPath(), "SonoEye/" + id + "_Doe,Jane");
        List<String> files = ExportSteps.files(folder);
        assertEquals(files.toString(), 2, files.size());
        String pngName = files.stream().filter(f -> f.matches(id + "_\\d{17}\\.png")).findFirst().get();
        String mp4Name = files.stream().filter(f -> f.matches(id + "_\\d{17}\\.mp4")).findFirst().get();

        Bitmap png = BitmapFactory.decodeFile(new File(folder, pngName).getPath());
        assertEquals(ExportSteps.PICTURE_WIDTH, png.getWidth());
        assertEquals(ExportSteps.PICTURE_HEIGHT, png.getHeight());
        assertTrue(Color.red(png.getPixel(120, 90)) > Color.red(png.getPixel(20, 20)));

        // The phone's encoder hands the frames on as they are: whole YUV 4:2:0 frames.
        long mp4 = new File(folder, mp4Name).length();
        int frame = ExportSteps.videoFrameBytes();
        assertEquals(0, mp4 % frame);
        assertTrue(mp4 / frame >= 5);
    }

    @Test
    public void deIdentifiedDestinationGetsNoIdentityInNames() throws Exception {
        ExportSteps.phoneEncoders();
        ExportSteps.phoneSpinners();
        CommonSettings.saveExportToLocalImageType(CommonSettings.ExportToLocalImageType_JPEG);
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        ExportSteps.openFromMenu(runner, home, R.id.side_menu_export);
        DestinationActivity destinations = runner.runUntilScreen(DestinationActivity.class, 5000);
        runner.touch(destinations.findViewById(R.id.nav_add_button));
        Dialog type = ExportSteps.showingDialog();
        ((RadioButton) type.findViewById(R.id.radiobutton_des_local)).setChecked(true);
        ((EditText) type.findViewById(R.id.et_nickname)).setText("Anonymous");
        type.findViewById(R.id.button_confirm).performClick();
        runner.run(200);
        Dialog form = ExportSteps.showingDialog();
        ((EditText) form.findViewById(R.id.et_des_local_dir)).setText("Anonymous");
        ((CheckBox) form.findViewById(R.id.checkBox_deidentification)).setChecked(true);
        form.findViewById(R.id.button_neutral).performClick();
        runner.run(100);
        Dialog result = ExportSteps.showingDialog();
        assertTrue(ExportSteps.dialogText(result).contains(destinations.getString(R.string.des_test_success)));
        result.findViewById(R.id.button_positive).performClick();
        form.findViewById(R.id.button_positive).performClick();
        runner.runUntil("destination listed", 5000, () -> runner.screen().contains("Anonymous"));
        destinations.finish();
        runner.runUntilScreen(HomeActivity.class, 5000);

        ExportSteps.openFromMenu(runner, home, R.id.side_menu_archive);
        ArchiveActivity archive = runner.runUntilScreen(ArchiveActivity.class, 5000);
        runner.runUntil("archive row", 5000, () -> runner.screen().contains(id));
        runner.touch(archive.findViewById(R.id.archive_unselectall_button));
        runner.touch(archive.findViewById(R.id.archive_send));
        runner.tapText("Anonymous");
        Dialog progress = ExportSteps.showingDialog();
        progress.findViewById(R.id.bt_export_share).performClick();
        runner.runUntil("export done", 30000, () -> !progress.isShowing());

        List<String> files = ExportSteps.files(new File(StorageManager.getExternalPath(), "Anonymous"));
        assertEquals(files.toString(), 2, files.size());
        String stamp = "\\d{8}\\.\\d{6}";
        assertTrue(files.toString(), files.get(0).matches("DeName-" + stamp + "\\.\\d{3}/DeId-" + stamp + "\\.\\d{3}\\.(jpg|mp4)"));
        assertTrue(files.toString(), files.get(1).matches("DeName-" + stamp + "\\.\\d{3}/DeId-" + stamp + "\\.\\d{3}\\.(jpg|mp4)"));
        assertTrue(files.toString(), files.stream().anyMatch(f -> f.endsWith(".jpg")));
    }

    @Test
    public void endOfExamExportsToTheChosenDestination() throws Exception {
        ExportSteps.phoneEncoders();
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        ExportSteps.openFromMenu(runner, home, R.id.side_menu_export);
        DestinationActivity destinations = runner.runUntilScreen(DestinationActivity.class, 5000);
        ((Switch) destinations.findViewById(R.id.sc_destination)).setChecked(true);
        runner.run(200);
        assertEquals("Local", ((TextView) destinations.findViewById(R.id.tv_selected)).getText().toString());
        destinations.finish();
        runner.runUntilScreen(HomeActivity.class, 5000);

        ExportSteps.skipGuides(runner);
        runner.touch(home.findViewById(R.id.end_check_button));
        ExportSteps.showingAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.runUntilScreen(PatientActivity.class, 5000);
        runner.runUntil("export offered", 5000, () -> ExportSteps.showingDialog() instanceof ExportProgressDialog);
        Dialog progress = ExportSteps.showingDialog();
        progress.findViewById(R.id.bt_export_share).performClick();
        runner.runUntil("export done", 30000, () -> !progress.isShowing());

        List<String> files = ExportSteps.files(new File(StorageManager.getExternalPath(), "SonoEye/" + id + "_Doe,Jane"));
        assertEquals(files.toString(), 2, files.size());
        assertTrue(files.toString(), files.stream().anyMatch(f -> f.matches(id + "_\\d{17}\\.png")));
        assertTrue(files.toString(), files.stream().anyMatch(f -> f.matches(id + "_\\d{17}\\.mp4")));
    }
}
