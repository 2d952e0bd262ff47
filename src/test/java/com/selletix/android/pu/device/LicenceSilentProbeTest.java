package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Licence.LicenceKeyResultMessage;
import com.selletix.android.pu.View.Setting.FpgaUpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A probe that never answers the licence read: after its five reads the app reports the main area
 * silent and treats it as a probe without a licence area, which only the app trial (never valid
 * here) lets through: the start ends on the update screen for an expired app, not at imaging.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceSilentProbeTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void silentProbeIsReportedAndStopped() throws Exception {
        runner = new AppRunner();
        runner.startProbe().setLease(2880);
        runner.probe.setLicenceReply(false);
        runner.launchAndAgree();
        FpgaUpdateActivity screen = runner.runUntilScreen(FpgaUpdateActivity.class, 30000);
        assertTrue(screen.getIntent().getBooleanExtra("app_already_expired", false));
        assertEquals(LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_MainError, Licence.getInstance().getProbeValid().getValue());
        assertEquals(5, runner.probe.licenceReads().size());
        assertTrue(runner.probe.licenceWrites().isEmpty());
    }
}
