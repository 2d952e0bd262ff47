package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * H39: a lease of 2 days, set by the test's own call on the probe stand-in, is within the 10-day
 * warning window: the imaging screen says when the probe's licence expires; after "OK" the
 * doctor's patient of the day is loaded.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class HomeLicenceWarningTest extends HomeLiveBase {

    @Test
    public void warnsTwoDaysBeforeExpiry() throws Exception {
        runner = new AppRunner();
        home = runner.startToHome(2 * 24 * 60);
        runner.runUntil("expiry warning", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        String message = Shadows.shadowOf(warning).getMessage().toString();
        assertEquals(String.format(home.getString(R.string.licence_will_expire_in_10_days), "SonoEye L38-SIM00001", 2L), message);
        assertTrue(TextUtils.isEmpty(viewModel().getPatientID().getValue()));

        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.runUntil("patient of the day", 5000, () -> !TextUtils.isEmpty(viewModel().getPatientID().getValue()));
        assertFalse(warning.isShowing());
    }
}
