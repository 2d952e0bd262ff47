/*
 * Each test drives the patient form through two barcode scans, starting from formWithCamera, which
 * gives the device a back camera, reaches home and opens the form. A scan goes from the form's
 * scan button to QRActivity, where Steps.scan supplies the code, and control comes back to the
 * form. A code that no stored rule fits raises a naming dialog over the form; its confirm button
 * leads to BarCodeInfoEditActivity, where segment values are typed into the fields they should
 * fill, and OK returns to the filled form. A later code with the same dot-separated segments is
 * then read by the stored rule with no dialog.
 */
package com.selletix.android.pu.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.hardware.Camera;
import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.QR.BarCodeRuleUtils;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.QR.QRActivity;
import com.selletix.android.pu.View.Setting.barcode.BarCodeInfoEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/**
 * P3: the patient form's scan button opens QRActivity; a code no rule fits leads to a new rule
 * (named in the dialog, its segments assigned on the rule screen), whose id comes back and fills
 * the form; a later code of the same shape fills the form by that rule.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeScanTest {
    /**
     * Set by formWithCamera at the start of each test and closed by tearDown after it.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void scannedCodesFillThePatientForm() throws Exception {
        PatientActivity form = formWithCamera();

        runner.touch(form.findViewById(R.id.nav_qr_button));
        Steps.scan(runner, runner.runUntilScreen(QRActivity.class, 5000), "MRN42.Doe.Jane");
        // Waits for control to be back on the form with a dialog showing, since an unmatched code
        // brings the naming dialog rather than filled fields.
        runner.runUntil("new rule dialog", 5000, () -> runner.current() == form && Steps.showingDialog() != null);
        Dialog named = Steps.showingDialog();
        // With no rule stored yet, the dialog is expected to offer CODE1 as the default name.
        assertEquals("CODE1", ((EditText) named.findViewById(R.id.name_et)).getText().toString());
        named.findViewById(R.id.button_positive).performClick();
        BarCodeInfoEditActivity rule = runner.runUntilScreen(BarCodeInfoEditActivity.class, 5000);
        // Lets the rule screen settle for 200 ms before its fields are written.
        runner.run(200);
        // The segments dropped into the fields they fill.
        ((EditText) rule.findViewById(R.id.mrn_et)).setText("MRN42");
        ((EditText) rule.findViewById(R.id.last_name_et)).setText("Doe");
        ((EditText) rule.findViewById(R.id.first_name_et)).setText("Jane");
        // The wait ends once the MRN field holds the scanned value; the last and first names are
        // checked after it.
        runner.tap(R.id.button_ok);
        runner.runUntil("form filled by the new rule", 5000, () -> runner.current() == form
                && "MRN42".contentEquals(((EditText) form.findViewById(R.id.edittext_mrn)).getText()));
        assertEquals("Doe", ((EditText) form.findViewById(R.id.edittext_ln)).getText().toString());
        assertEquals("Jane", ((EditText) form.findViewById(R.id.edittext_fn)).getText().toString());
        // The dialog and the rule screen together stored exactly one rule from the first code.
        assertEquals(1, BarCodeRuleUtils.getRulesFromJson().size());

        runner.touch(form.findViewById(R.id.nav_qr_button));
        // Same shape as the first code (three dot-separated segments) but with new values, so the
        // stored rule should match it.
        Steps.scan(runner, runner.runUntilScreen(QRActivity.class, 5000), "MRN77.Roe.John");
        runner.runUntil("form filled by the stored rule", 5000, () -> runner.current() == form
                && "MRN77".contentEquals(((EditText) form.findViewById(R.id.edittext_mrn)).getText()));
        assertEquals("Roe", ((EditText) form.findViewById(R.id.edittext_ln)).getText().toString());
        assertEquals("John", ((EditText) form.findViewById(R.id.edittext_fn)).getText().toString());
        // No dialog is showing, which confirms the stored rule matched rather than a new rule
        // being asked for.
        assertTrue(Steps.showingDialog() == null);
    }

    /**
     * P3: a rule that reads the birth date from the code; a later code of its shape whose day is
     * not a number ("XX", day unknown) still fills the MRN and name, and the birth date is kept.
     */
    @Test
    public void codeWithAnUnreadableBirthDayStillFillsTheForm() throws Exception {
        PatientActivity form = formWithCamera();

        runner.touch(form.findViewById(R.id.nav_qr_button));
        // Five segments: MRN, last name, then year, month and day, all assigned on the rule screen
        // below.
        Steps.scan(runner, runner.runUntilScreen(QRActivity.class, 5000), "MRN55.Poe.1990.05.07");
        runner.runUntil("new rule dialog", 5000, () -> runner.current() == form && Steps.showingDialog() != null);
        Steps.showingDialog().findViewById(R.id.button_positive).performClick();
        BarCodeInfoEditActivity rule = runner.runUntilScreen(BarCodeInfoEditActivity.class, 5000);
        runner.run(200);
        ((EditText) rule.findViewById(R.id.mrn_et)).setText("MRN55");
        ((EditText) rule.findViewById(R.id.last_name_et)).setText("Poe");
        ((EditText) rule.findViewById(R.id.birth_year_et)).setText("1990");
        ((EditText) rule.findViewById(R.id.birth_month_et)).setText("05");
        ((EditText) rule.findViewById(R.id.birth_day_et)).setText("07");
        runner.tap(R.id.button_ok);
        runner.runUntil("form filled by the new rule", 5000, () -> runner.current() == form
                && "MRN55".contentEquals(((EditText) form.findViewById(R.id.edittext_mrn)).getText()));
        assertEquals("1990-05-07", birth(form));

        runner.touch(form.findViewById(R.id.nav_qr_button));
        // The day segment is not a number; MRN and last name still come from the code, while the
        // birth date fields keep 1990-05-07 from the first scan.
        Steps.scan(runner, runner.runUntilScreen(QRActivity.class, 5000), "MRN66.Moe.1990.05.XX");
        runner.runUntil("form filled by the stored rule", 5000, () -> runner.current() == form
                && "MRN66".contentEquals(((EditText) form.findViewById(R.id.edittext_mrn)).getText()));
        assertEquals("Moe", ((EditText) form.findViewById(R.id.edittext_ln)).getText().toString());
        assertEquals("1990-05-07", birth(form));
    }

    /** The app started on a phone with a back camera, and the patient form opened from home. */
    private PatientActivity formWithCamera() throws Exception {
        runner = new AppRunner();
        // Camera id 0 is registered as back-facing in Robolectric's camera shadow before the app
        // starts, so the scan screen has a back camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        HomeActivity home = Steps.toHome(runner);
        Steps.touchHome(runner, home, R.id.patientid_button);
        PatientActivity form = runner.runUntilScreen(PatientActivity.class, 5000);
        // A short run so the form settles before the test touches it.
        runner.run(200);
        return form;
    }

    private static String birth(PatientActivity form) {
        // Joins the year, month and day fields with dashes; for example 1990, 05 and 07 give
        // "1990-05-07", and empty fields give "--".
        return ((EditText) form.findViewById(R.id.year_edit)).getText() + "-"
                + ((EditText) form.findViewById(R.id.month_edit)).getText() + "-"
                + ((EditText) form.findViewById(R.id.day_edit)).getText();
    }
}
