package com.selletix.android.pu.home;

import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.selletix.android.pu.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * H39's window: a lease of 11 days, set by the test's own call on the probe stand-in, is past the
 * 10-day window, so no expiry warning comes up and the patient of the day is loaded at once.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLicenceLongLeaseTest extends HomeLiveBase {

    @Test
    public void noWarningElevenDaysBeforeExpiry() throws Exception {
        runner = new AppRunner();
        home = runner.startToHome(11 * 24 * 60);
        runner.runUntil("patient of the day", 5000, () -> !TextUtils.isEmpty(viewModel().getPatientID().getValue()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
