package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * P8 and P16: a local destination added on the export screen (its "Test" confirms it) with
 * de-identification on receives the exam's image and loop (as JPEG, the image type chosen in the
 * settings) under names that carry none of the patient's identity.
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
        CommonSettings.saveExportToLocalImageType(CommonSettings.ExportToLocalImageType_JPEG);
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        ExportSteps.addDestination(runner, home, R.id.radiobutton_des_local, "Anonymous", form -> {
            ((EditText) form.findViewById(R.id.et_des_local_dir)).setText("Anonymous");
            ((CheckBox) form.findViewById(R.id.checkBox_deidentification)).setChecked(true);
        });
        ExportSteps.sendArchive(runner, home, id, "Anonymous", false);

        List<String> files = ExportSteps.files(new File(StorageManager.getExternalPath(), "Anonymous"));
        assertEquals(files.toString(), 2, files.size());
        String stamp = "\\d{8}\\.\\d{6}\\.\\d{3}";
        for (String file : files) {
            assertTrue(files.toString(), file.matches("DeName-" + stamp + "/DeId-" + stamp + "\\.(jpg|mp4)"));
        }
        assertTrue(files.toString(), files.stream().anyMatch(f -> f.endsWith(".jpg")));
    }
}
