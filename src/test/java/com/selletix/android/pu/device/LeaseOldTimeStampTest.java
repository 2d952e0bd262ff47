package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.View.Licence.SoftwareLeaseDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lease whose block time stamp is a year old has run out: the start ends on the lease screen. */
@RunWith(RobolectricTestRunner.class)
public class LeaseOldTimeStampTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void oldTimeStampLeadsToLeaseScreen() throws Exception {
        runner = new AppRunner();
        runner.startProbe().setLease(2880);
        runner.probe.setOldTimeStamp();
        runner.launchAndAgree();
        runner.runUntilScreen(SoftwareLeaseDetailActivity.class, 30000);
        String key = Licence.getInstance().getCurrentKey();
        assertEquals(0, Licence.getInstance().getProbeValidTime(key));
        assertFalse(Licence.getInstance().isValidProbe(key));
        // the app writes the expired record back to the probe: tenancy 0 in "[regeditTime,0]"
        runner.runUntil("licence write", 10000, () -> runner.probe.licenceWrites().stream()
                .anyMatch(block -> (block[9] & 0xFF) == 0xC0 && new String(block, 13, 256).contains(",0];")));
        assertTrue(runner.backgroundErrors().isEmpty());
    }
}
