package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.Spinner;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * P8 and P10: a network destination on a real Samba share (smbd on 127.0.0.1, started here) is
 * added on the export screen; its "Test" through jcifs-ng reports a wrong password, then connects;
 * the exam's image and cine loop sent from the archive arrive as a PNG and an MP4 in a folder two
 * levels below the share's root, which the export makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class SmbExportTest {
    private AppRunner runner;
    private SambaShare share;

    @After
    public void tearDown() throws Exception {
        if (runner != null) {
            runner.close();
        }
        if (share != null) {
            share.close();
        }
    }

    @Test
    public void archiveArrivesOnTheShare() throws Exception {
        share = new SambaShare();
        ExportSteps.phoneEncoders();
        ExportSteps.phoneSpinners();
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        // A wrong password first: the share refuses the log-on and the test says so.
        ExportSteps.addDestination(runner, home, R.id.radiobutton_des_network, "Share", form -> {
            ((EditText) form.findViewById(R.id.et_des_host)).setText(share.host());
            ((EditText) form.findViewById(R.id.et_des_user)).setText(share.user);
            ((EditText) form.findViewById(R.id.et_des_password)).setText("wrong");
            ((EditText) form.findViewById(R.id.et_des_remote_dir)).setText(SambaShare.SHARE);
        }, R.string.des_test_fail_auth, form -> {
            ((EditText) form.findViewById(R.id.et_des_password)).setText(SambaShare.PASSWORD);
            // A folder two levels below the share's root, neither there yet.
            ((EditText) form.findViewById(R.id.et_des_remote_dir)).setText(SambaShare.SHARE + "/sub/folder");
            // Folder name: MRN, then the preset patient id; no name.
            ((Spinner) form.findViewById(R.id.spinner1)).setSelection(1);
            ((Spinner) form.findViewById(R.id.spinner3)).setSelection(0);
        });
        ExportSteps.sendArchive(runner, home, id, "Share", false);

        File folder = new File(share.folder, "sub/folder/MRN42_" + id);
        List<String> files = ExportSteps.files(folder);
        assertEquals(files.toString(), 2, files.size());
        String pngName = files.stream().filter(f -> f.matches(id + "_\\d{17}\\.png")).findFirst().get();
        String mp4Name = files.stream().filter(f -> f.matches(id + "_\\d{17}\\.mp4")).findFirst().get();
        Bitmap png = BitmapFactory.decodeFile(new File(folder, pngName).getPath());
        assertEquals(ExportSteps.PICTURE_WIDTH, png.getWidth());
        int frame = ExportSteps.videoFrameBytes();
        long mp4 = new File(folder, mp4Name).length();
        assertEquals(0, mp4 % frame);
        assertTrue(mp4 / frame >= 5);
    }
}
