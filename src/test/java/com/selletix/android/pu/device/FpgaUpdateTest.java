/*
 * Puts a 3000-byte firmware file in the tablet's fpga folder, connects a probe, and accepts the
 * update dialog on the probe screen. On the update screen it checks the probe and EC version
 * labels, then taps the progress control and waits up to 60 s for the success dialog. Last, it
 * checks the exact command codes the probe received and that the probe holds the file's bytes.
 */
package com.selletix.android.pu.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.BatteryManager;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Setting.FpgaUpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/**
 * A newer firmware file on the tablet's storage for a probe at 1.2.6: the probe screen offers the
 * update, and the update runs over the upgrade protocol (handshake, erase, data slices, CRC) to
 * the success dialog, the probe holding the file's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class FpgaUpdateTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /**
     * With a null title any showing dialog matches; otherwise its title must equal the given text
     * as well.
     */
    private boolean dialogShowing(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && (title == null || title.contentEquals(shadowOf(dialog).getTitle()));
    }

    @Test
    public void firmwareUpdateRunsToSuccess() throws Exception {
        runner = new AppRunner();
        // The shadowed BatteryManager reports a capacity of 80 to the app from here on.
        shadowOf(runner.app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // firmware 1.2.7 for probe type 1, 3000 bytes, on the tablet's storage
        SPUtil.saveBoolean("kSP_KEY_FPGA_IN_SD", true);
        File folder = new File(StorageManager.getExternalPath() + "/fpga/");
        folder.mkdirs();
        byte[] firmware = new byte[3000];
        // The fixed seed 7 yields the same firmware bytes on every run, so a failing comparison
        // can be reproduced.
        new Random(7).nextBytes(firmware);
        Files.write(new File(folder, "fw_1_2_7.bin").toPath(), firmware);

        runner.startProbe().setLease(2880);
        runner.launchAndAgree();
        runner.runUntilScreen(ProbeActivity.class, 30000);
        // The offer is told apart by its message, since dialogShowing is called here without a
        // title.
        runner.runUntil("update offered", 5000, () -> dialogShowing(null)
                && runner.app.getString(R.string.fpga_update_alert).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FpgaUpdateActivity update = runner.runUntilScreen(FpgaUpdateActivity.class, 5000);
        runner.runUntil("versions shown", 5000, () -> (runner.app.getString(R.string.probe_version) + "1.2.6")
                .contentEquals(((TextView) update.findViewById(R.id.tv_probe_version)).getText())
                && (runner.app.getString(R.string.ec_version) + "1.0").contentEquals(((TextView) update.findViewById(R.id.tv_ec_version)).getText()));

        runner.tap(R.id.update_progress);
        runner.runUntil("update finished", 60000, () -> dialogShowing(runner.app.getString(R.string.update_success)));
        // The codes must arrive in exactly this order: five commands, with 0x31 sent twice in a
        // row.
        assertEquals(Arrays.asList(0x91, 0x51, 0x31, 0x31, 0x30), runner.probe.fpgaCommands());
        byte[] received = runner.probe.fpgaImage();
        // copyOf cuts the received image to the file's 3000 bytes, so bytes the probe holds past
        // the file are not compared; a shorter image is padded with zeros.
        assertArrayEquals(firmware, Arrays.copyOf(received, firmware.length));
    }
}
