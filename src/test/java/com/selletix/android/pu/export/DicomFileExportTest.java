package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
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
 * P9, with licence function 2 (DICOM) set by the run's own call on the probe stand-in: the DCM
 * format of the export dialog writes the exam's image and loop to the device's storage as DICOM
 * files with the patient's identity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class DicomFileExportTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void dcmFormatWritesDicomFilesToStorage() throws Exception {
        ExportSteps.phoneEncoders();
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner, DicomExportTest.LICENCE_FUNCTION_DICOM);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        ExportSteps.sendArchive(runner, home, id, "Local", true);

        File folder = new File(StorageManager.getExternalPath(), "SonoEye/" + id + "_Doe,Jane");
        List<String> files = ExportSteps.files(folder);
        assertEquals(files.toString(), 2, files.size());
        int loops = 0;
        for (String name : files) {
            assertTrue(files.toString(), name.matches(id + "_\\d{17}\\.dcm"));
            String dump = StorageServer.dump(new File(folder, name));
            assertEquals(dump, "Doe^Jane", StorageServer.value(dump, "(0010,0010)"));
            assertEquals(id, StorageServer.value(dump, "(0010,0020)"));
            String rate = StorageServer.value(dump, "(0018,0040)");
            if (rate != null) {
                // the loop's frame time is 1000 ms over its frame rate, fraction included
                assertEquals(dump, 1000 / Double.parseDouble(rate), Double.parseDouble(StorageServer.value(dump, "(0018,1063)")), 0.01);
                loops++;
            }
        }
        assertEquals(1, loops);
    }
}
