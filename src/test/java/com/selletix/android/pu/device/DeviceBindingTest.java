/*
 * Launches the app against a probe with a 2880-minute lease and function 77 turned on, waits until
 * the binding screen shows the probe's serial, then types a sixteen-character key into the four
 * input fields and confirms it. The test passes when the refusal dialog is up, the binding screen
 * is still current a second later, and no licence write has a non-zero byte in the GUID range. The
 * runner is made inside the test and closed in tearDown.
 */
package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Device.BindingDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A probe whose licence holds device binding and no GUID of this tablet: the probe screen sends
 * the user to binding, and a binding key is refused (the native check refuses every key).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingTest {
    /**
     * Function code handed to setFunction on the probe; the test uses the number as given and
     * relies on no meaning of its own for it.
     */
    private static final int DEVICE_BINDING = 77;
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void bindingKeyIsRefused() throws Exception {
        runner = new AppRunner();
        runner.startProbe().setLease(2880);
        runner.probe.setFunction(DEVICE_BINDING);
        runner.launchAndAgree();
        BindingDeviceActivity binding = runner.runUntilScreen(BindingDeviceActivity.class, 30000);
        // Waits up to 5 s for the serial text; contentEquals lets the CharSequence from getText be
        // compared without converting it to a String.
        runner.runUntil("probe serial shown", 5000, () -> "SIM00001".contentEquals(((TextView) binding.findViewById(R.id.probe_sn)).getText()));

        int[] parts = {R.id.input_first, R.id.input_second, R.id.input_third, R.id.input_fourth};
        // Each field gets four characters of the string: i = 0 gives "0123" and i = 3 gives
        // "CDEF", so the four parts together hold all sixteen.
        for (int i = 0; i < parts.length; i++) {
            ((EditText) binding.findViewById(parts[i])).setText("0123456789ABCDEF".substring(i * 4, i * 4 + 4));
        }
        runner.tap(R.id.button_ok);
        String refusal = runner.app.getString(R.string.binding_device_fail_error_password);
        // The null check comes first because no dialog may exist yet while the app is still
        // checking the key; the message must equal the app's own refusal string.
        runner.runUntil("refusal", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && refusal.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // One more second of running leaves room for any screen change after the refusal, so the
        // next assertion can catch a switch away from binding.
        runner.run(1000);
        assertTrue(runner.current() instanceof BindingDeviceActivity);
        // no licence write carries a tablet's GUID (block bytes 223..254)
        for (byte[] write : runner.probe.licenceWrites()) {
            // The block starts 13 bytes into each write, so block byte 223 is write index 236 and
            // the loop stops before block byte 255.
            for (int i = 13 + 223; i < 13 + 255; i++) {
                assertEquals(0, write[i]);
            }
        }
    }
}
