/*
 * Runs the de-identified DICOM path end to end: a storescp-backed StorageServer is started before
 * the app, the phone's encoders and spinners are prepared, then the app is driven to the home
 * screen with the DICOM licence function, a patient is created, one image and one cine loop are
 * saved, and the archive is sent to a destination added with de-identification on. Each received
 * object's dump is then searched for the patient's values.
 */
package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * P16, with licence function 2 (DICOM) set by the run's own call on the probe stand-in: through a
 * DICOM destination with de-identification on, the exam's image and loop arrive at storescp
 * without the patient's identity (name, id, birth date, MRN, address, phone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class DeIdentifiedDicomExportTest {
    private AppRunner runner;
    private StorageServer server;

    @After
    public void tearDown() throws Exception {
        // Both fields are checked because the test can fail before either is assigned, for example
        // when StorageServer's constructor throws and runner is still null.
        if (runner != null) {
            runner.close();
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void deIdentifiedDestinationReceivesNoIdentity() throws Exception {
        server = new StorageServer();
        ExportSteps.phoneEncoders();
        ExportSteps.phoneSpinners();
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner, DicomExportTest.LICENCE_FUNCTION_DICOM);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        ExportSteps.addDicomDestination(runner, home, server, "Research", true);
        ExportSteps.sendArchive(runner, home, id, "Research", false);

        // Two objects are expected: the saved still image and the saved loop.
        runner.runUntil("two objects stored", 10000, () -> server.received().length == 2);
        for (File object : server.received()) {
            String dump = StorageServer.dump(object);
            // Name and id are replaced by a prefix and a stamp of eight digits, a dot and six
            // digits.
            assertTrue(dump, StorageServer.value(dump, "(0010,0010)").matches("DeName-\\d{8}\\.\\d{6}"));
            assertTrue(dump, StorageServer.value(dump, "(0010,0020)").matches("DeId-\\d{8}\\.\\d{6}"));
            // Sex becomes "O" instead of the "F" that the identified export in DicomExportTest
            // carries.
            assertEquals("O", StorageServer.value(dump, "(0010,0040)"));
            // The whole dump is searched, so "1980" catches the birth date in any tag.
            for (String identity : new String[] {"Doe", "Jane", id, "MRN42", "1980", "Main Street", "555-0123"}) {
                assertFalse(identity + " in\n" + dump, dump.contains(identity));
            }
        }
    }
}
