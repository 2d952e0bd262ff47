package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TimeZone;

import probe.ProbeStandIn;

/** The probe licence block's rules: which blocks count as well formed, and what lease they leave. */
@RunWith(RobolectricTestRunner.class)
public class LicenceRulesTest {
    private ProbeStandIn probe;
    private Licence licence;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        new AppRunner();
        probe = new ProbeStandIn();
        licence = Licence.getInstance();
        // as in a run, the device layer exists before a block arrives (its creation resets the probe name)
        DeviceManager.getInstance();
    }

    /** The stand-in's block with field index replaced by value. */
    private byte[] withField(int index, String value) {
        byte[] block = probe.licenceBlock();
        String[] fields = new String(block, 0, 222, StandardCharsets.ISO_8859_1).split(";", -1);
        fields[index] = value;
        byte[] text = String.join(";", fields).getBytes(StandardCharsets.ISO_8859_1);
        Arrays.fill(block, 0, 222, (byte) 0);
        System.arraycopy(text, 0, block, 0, Math.min(text.length, 222));
        return block;
    }

    @Test
    public void wellFormedBlocks() {
        probe.setLease(2880);
        assertEquals(1, licence.checkValidLicenceInfo(probe.licenceBlock(), 0));
        assertEquals(1, licence.checkValidLicenceInfo(withField(3, "[1700000000,2880]"), 0));
        assertEquals(1, licence.checkValidLicenceInfo(withField(4, ""), 0));
        // version without the app's prefix, a nine-digit time stamp, a tenancy that is no number,
        // a licence probe ID that is no number, a blank area
        assertEquals(-1, licence.checkValidLicenceInfo(withField(0, "P1:1"), 0));
        assertEquals(-1, licence.checkValidLicenceInfo(withField(2, "170000000"), 0));
        assertEquals(-1, licence.checkValidLicenceInfo(withField(3, "many"), 0));
        assertEquals(-1, licence.checkValidLicenceInfo(withField(3, "[1700000000,]"), 0));
        assertEquals(-1, licence.checkValidLicenceInfo(withField(4, "L38"), 0));
        probe.setMalformedBlock(true);
        assertEquals(-1, licence.checkValidLicenceInfo(probe.licenceBlock(), 0));
    }

    @Test
    public void leaseLeftInWholeDays() {
        probe.setLease(600);
        assertTrue(licence.checkProbeValidTime(probe.licenceBlock(), 0));
        String key = licence.getCurrentKey();
        // ten hours left are 0 whole days, and the probe is not valid
        assertEquals(0, licence.getProbeValidTime(key));
        assertFalse(licence.isValidProbe(key));

        probe.setLease(4000);
        licence.checkProbeValidTime(probe.licenceBlock(), 0);
        // 4000 minutes are 2 whole days, rounded down
        assertEquals(2, licence.getProbeValidTime(key));

        // a lease counted from the start of the day before yesterday: 2880 minutes are used up
        long dayBeforeYesterday = (System.currentTimeMillis() / 1000 / 86400 - 2) * 86400;
        licence.checkProbeValidTime(withField(3, "[" + dayBeforeYesterday + ",2880]"), 0);
        assertEquals(0, licence.getProbeValidTime(key));
        assertFalse(licence.isValidProbe(key));

        probe.setLease(2880);
        probe.setOldTimeStamp();
        licence.checkProbeValidTime(probe.licenceBlock(), 0);
        assertFalse(licence.isValidProbe(key));
    }

    @Test
    public void licenceProbeIdMustBeKnown() {
        probe.setLease(2880);
        assertTrue(licence.checkProbeValidTime(probe.licenceBlock(), 0));
        probe.setLicenceProbeId(999);
        assertFalse(licence.checkProbeValidTime(probe.licenceBlock(), 0));
        // without an ID the model in the name decides: P1 is known
        assertTrue(licence.checkProbeValidTime(withField(4, ""), 0));
    }
}
