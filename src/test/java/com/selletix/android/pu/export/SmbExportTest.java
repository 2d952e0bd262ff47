package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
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
 * P8 and P10: a network destination on a real Samba share (smbd on 127.0.0.1, started here) is
 * added on the export screen, its "Test" connects through jcifs-ng, and the exam's image and
 * cine loop sent from the archive arrive in the share's folder as a PNG and an MP4.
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

        ExportSteps.openFromMenu(runner, home, R.id.side_menu_export);
        DestinationActivity destinations = runner.runUntilScreen(DestinationActivity.class, 5000);
        runner.touch(destinations.findViewById(R.id.nav_add_button));
        Dialog type = ExportSteps.showingDialog();
        ((RadioButton) type.findViewById(R.id.radiobutton_des_network)).setChecked(true);
        ((EditText) type.findViewById(R.id.et_nickname)).setText("Share");
        type.findViewById(R.id.button_confirm).performClick();
        runner.run(200);

        Dialog form = ExportSteps.showingDialog();
        ((EditText) form.findViewById(R.id.et_des_host)).setText(share.host());
        ((EditText) form.findViewById(R.id.et_des_user)).setText(share.user);
        ((EditText) form.findViewById(R.id.et_des_password)).setText(SambaShare.PASSWORD);
        ((EditText) form.findViewById(R.id.et_des_remote_dir)).setText(SambaShare.SHARE);
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(4);
        runner.run(100);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(1);
        runner.run(100);
        ((Spinner) form.findViewById(R.id.spinner3)).setSelection(0);
        runner.run(100);
        form.findViewById(R.id.button_neutral).performClick();
        runner.runUntil("test result", 15000, () -> ExportSteps.showingDialog() != null
                && ExportSteps.showingDialog() != form && ExportSteps.showingDialog().findViewById(R.id.custom_title) != null);
        Dialog result = ExportSteps.showingDialog();
        assertTrue(ExportSteps.dialogText(result), ExportSteps.dialogText(result).contains(destinations.getString(R.string.des_test_success)));
        result.findViewById(R.id.button_positive).performClick();
        form.findViewById(R.id.button_positive).performClick();
        runner.runUntil("destination listed", 5000, () -> runner.screen().contains("Share"));
        destinations.finish();
        runner.runUntilScreen(HomeActivity.class, 5000);

        ExportSteps.openFromMenu(runner, home, R.id.side_menu_archive);
        ArchiveActivity archive = runner.runUntilScreen(ArchiveActivity.class, 5000);
        runner.runUntil("archive row", 5000, () -> runner.screen().contains(id));
        runner.touch(archive.findViewById(R.id.archive_unselectall_button));
        runner.touch(archive.findViewById(R.id.archive_send));
        runner.tapText("Share");
        Dialog progress = ExportSteps.showingDialog();
        assertTrue(progress instanceof ExportProgressDialog);
        progress.findViewById(R.id.bt_export_share).performClick();
        runner.runUntil("export done", 60000, () -> !progress.isShowing());

        File folder = new File(share.folder, id + "_MRN42");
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
