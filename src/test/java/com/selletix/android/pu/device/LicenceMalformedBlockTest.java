package com.selletix.android.pu.device;

import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Licence.SoftwareLeaseDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A blank licence area in both copies: after its retries the app connects it as unlicensed and asks for a lease. */
@RunWith(RobolectricTestRunner.class)
public class LicenceMalformedBlockTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void malformedBlockLeadsToLeaseScreen() throws Exception {
        runner = new AppRunner();
        runner.startProbe().setLease(2880);
        runner.probe.setMalformedBlock(true);
        runner.launchAndAgree();
        runner.runUntilScreen(SoftwareLeaseDetailActivity.class, 30000);
        assertTrue(DeviceManager.getInstance().IsProbeWithLicence());
        assertTrue(runner.probe.licenceReads().contains(0x33));
    }
}
