/*
 * Starts the app with a probe whose lease is valid but whose licence probe ID is 999, waits for
 * the app's "not supported" toast, and then checks that the app stays on the connect screen
 * without a connection.
 */
package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Device.ConnectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A well-formed block whose licence probe ID the app's licence list lacks: "not supported", no connection. */
@RunWith(RobolectricTestRunner.class)
public class LicenceUnknownProbeTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void unknownLicenceIdIsUnsupported() throws Exception {
        runner = new AppRunner();
        runner.startProbe().setLease(2880);
        // Only the ID changes; the lease is still 2880 minutes, so the refusal comes from the ID
        // alone.
        runner.probe.setLicenceProbeId(999);
        runner.launchAndAgree();
        String notice = runner.app.getString(R.string.not_support_probe_notice);
        // Calling equals on the notice keeps this check from failing with a null pointer while no
        // toast has been shown yet.
        runner.runUntil("unsupported notice", 30000, () -> notice.equals(ShadowToast.getTextOfLatestToast()));
        // Two more seconds let a late connection or screen change happen before the assertions
        // below.
        runner.run(2000);
        assertFalse(DeviceManager.getInstance().isProbeConnected());
        assertEquals(ConnectActivity.class, runner.current().getClass());
    }
}
