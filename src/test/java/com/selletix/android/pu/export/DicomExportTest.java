package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * P8 and P11, with licence function 2 (DICOM) set by the run's own call on the probe stand-in: a
 * DICOM destination on dcmtk's storescp (127.0.0.1, started here) is added; its "Test" reports a
 * port where no server listens, then echoes the server;
 * the exam's image and cine loop sent from the archive arrive as DICOM objects with the patient's
 * identity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class DicomExportTest {
    static final int LICENCE_FUNCTION_DICOM = 2;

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

        ExportSteps.addDicomDestination(runner, home, server, "PACS", false);
        ExportSteps.sendArchive(runner, home, id, "PACS", false);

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
}
