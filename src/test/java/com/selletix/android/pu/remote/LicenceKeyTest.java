package com.selletix.android.pu.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Licence.SoftwareLeaseDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * T22 on the lease screen the start reaches with a probe that holds no lease: a lease key typed
 * in (the native decoder refuses it), a wrong temporary password, then the day's temporary
 * password, which gives the probe one day and marks its licence block as used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LicenceKeyTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void leaseKeyRefusedTemporaryPasswordGivesOneDay() throws Exception {
        runner = new AppRunner();
        runner.startProbe();
        runner.launchAndAgree();
        SoftwareLeaseDetailActivity lease = runner.runUntilScreen(SoftwareLeaseDetailActivity.class, 30000);
        runner.run(300);
        assertTrue(runner.screen(), runner.screen().contains("The licence of L38-SIM00001 has expired."));

        runner.tap(R.id.licence_password_menu);
        typeKey(lease, "0123456789ABCDEF");
        runner.run(200);
        assertEquals("The licence is not valid. (error code 1)\nOK\n", Steps.dialogText());
        Steps.showingDialog().findViewById(R.id.button_confirm).performClick();
        runner.run(100);

        runner.tap(R.id.temporary_password_menu);
        EditText password = lease.findViewById(R.id.edittext_temporary_password);
        password.setText("20000101");
        runner.tap(R.id.button_ok_temporary_password);
        assertEquals("The temporary password is not valid.", ShadowToast.getTextOfLatestToast());
        assertEquals(lease, runner.current());

        int writes = runner.probe.licenceWrites().size();
        password.setText(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()));
        runner.tap(R.id.button_ok_temporary_password);
        runner.runUntilScreen(ProbeActivity.class, 5000);
        runner.runUntil("licence written", 5000, () -> runner.probe.licenceWrites().size() > writes);
        List<byte[]> written = runner.probe.licenceWrites();
        byte[] block = written.get(written.size() - 1);
        String text = new String(block, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("SonoEye ");
        // One day (1440 minutes) of tenancy and the one-time mark at byte 222 of the block.
        assertTrue(text, text.substring(start).matches("(?s)[^;]*;P1-SIM00001;\\d{10};\\[\\d+,1440\\];.*"));
        assertEquals(0x58, block[start + 222]);
    }

    private void typeKey(SoftwareLeaseDetailActivity lease, String key) {
        int[] boxes = {R.id.input_first, R.id.input_second, R.id.input_third, R.id.input_fourth};
        for (int i = 0; i < 4; i++) {
            ((EditText) lease.findViewById(boxes[i])).setText(key.substring(i * 4, i * 4 + 4));
        }
    }
}
