package com.selletix.android.pu.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Licence.SoftwareLeaseDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * T22 on the lease screen the start reaches with a probe that holds no lease: a lease key typed
 * in (the native decoder refuses it) and a wrong temporary password: both are refused and the lease
 * screen stays. (No test types a password that
 * the check would accept.)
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
    public void leaseKeyAndTemporaryPasswordRefused() throws Exception {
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

        runner.run(1000);
        assertEquals(lease, runner.current());
    }

    private void typeKey(SoftwareLeaseDetailActivity lease, String key) {
        int[] boxes = {R.id.input_first, R.id.input_second, R.id.input_third, R.id.input_fourth};
        for (int i = 0; i < 4; i++) {
            ((EditText) lease.findViewById(boxes[i])).setText(key.substring(i * 4, i * 4 + 4));
        }
    }
}
