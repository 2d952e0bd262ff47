/*
 * Drives a local export with de-identification switched on after the destination already exists.
 * The destination is created through ExportSteps with its folder named "Anonymous", then reopened
 * from the export screen's list, and its edit dialog's checkbox is ticked and saved. After
 * returning home, the archive is sent there, and the file names written under the external storage
 * folder are checked.
 */
package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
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
 * P8 and P16: a local destination added on the export screen (its "Test" confirms it), then
 * edited there to de-identify, receives the exam's image and loop (as JPEG, the image type chosen
 * in the settings) under names that carry none of the patient's identity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class DeIdentifiedLocalExportTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void deIdentifiedDestinationGetsNoIdentityInNames() throws Exception {
        ExportSteps.phoneEncoders();
        ExportSteps.phoneSpinners();
        // The JPEG choice is saved before the runner is built, and the final assertion that at
        // least one ".jpg" file exists depends on it.
        CommonSettings.saveExportToLocalImageType(CommonSettings.ExportToLocalImageType_JPEG);
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        // The form callback sets the folder name, which is the folder listed after the send.
        ExportSteps.addDestination(runner, home, R.id.radiobutton_des_local, "Anonymous",
                form -> ((EditText) form.findViewById(R.id.et_des_local_dir)).setText("Anonymous"));
        ExportSteps.openFromMenu(runner, home, R.id.side_menu_export);
        DestinationActivity destinations = runner.runUntilScreen(DestinationActivity.class, 5000);
        runner.tapText("Anonymous");
        // Tapping the destination's name opens its edit dialog, which showingDialog returns.
        Dialog edit = ExportSteps.showingDialog();
        ((CheckBox) edit.findViewById(R.id.checkBox_deidentification)).setChecked(true);
        edit.findViewById(R.id.button_positive).performClick();
        // The short run lets the dialog's save complete before the destination screen is closed.
        runner.run(200);
        destinations.finish();
        runner.runUntilScreen(HomeActivity.class, 5000);
        ExportSteps.sendArchive(runner, home, id, "Anonymous", false);

        List<String> files = ExportSteps.files(new File(StorageManager.getExternalPath(), "Anonymous"));
        assertEquals(files.toString(), 2, files.size());
        // The local stamp ends in three more digits after a second dot, unlike the DICOM names'
        // stamp.
        String stamp = "\\d{8}\\.\\d{6}\\.\\d{3}";
        for (String file : files) {
            // Each path is a DeName folder holding a DeId file, with ".jpg" for the image or
            // ".mp4" for the loop.
            assertTrue(files.toString(), file.matches("DeName-" + stamp + "/DeId-" + stamp + "\\.(jpg|mp4)"));
        }
        assertTrue(files.toString(), files.stream().anyMatch(f -> f.endsWith(".jpg")));
    }
}
