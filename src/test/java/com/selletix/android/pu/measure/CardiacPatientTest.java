package com.selletix.android.pu.measure;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * M5's cardiac indices on a frozen B image of the Carotid preset, from the start. A class of its
 * own: the patient it gives HR and BSA stays the process's current patient, whose BSA the other
 * cardiac results (PackageResultsTest's LV mass index) would pick up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CardiacPatientTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /**
     * M5: the cardiac B Teichholz's CO, SI and CI wait for HR and BSA; HR 68, height 170 cm and
     * weight 65 kg typed in the patient form (BSA 0.007184 x 170^0.725 x 65^0.425 = 1.7536 m2)
     * compute them on the return. LVIDd 0.8 D, LVIDs 0.6 D; each volume 7 / (2.4 + d) d^3:
     * SV 3.67 ml; CO = SV x HR / 1000, SI = SV / BSA, CI = CO / BSA.
     */
    @Test
    public void cardiacOutputAndIndicesAfterHrAndBsaTyped() throws Exception {
        runner = new AppRunner();
        HomeActivity home = MeasureSteps.startToHome(runner);
        // OK on the lease notice logs the doctor in, which loads the day's patient.
        runner.runUntil("lease notice", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.runUntil("patient loaded", 10000, () -> !HumanVetManager.getInstance().currentPatientUUID().isEmpty());
        MeasureSteps.freeze(runner);
        MeasureSteps.openPackage(runner, "Cardiac");
        MeasureSteps.tapItem(runner, "Teichholz");
        MeasureSteps.lines(runner, 0.2f, 0.8f, 0.2f, 0.2f, 0.6f, 0.2f);
        assertResult("  SV\n  3.67 ml\n  CO\n  HR needed\n  EF\n  53.17 %\n  FS\n  25.00 %\n  SI\n  BSA needed\n  CI\n  HR needed");

        runner.touch(home.findViewById(R.id.patientid_button));
        PatientActivity form = runner.runUntilScreen(PatientActivity.class, 10000);
        runner.runUntil("form laid out", 10000, () -> !form.getWindow().getDecorView().isLayoutRequested());
        ((EditText) form.findViewById(R.id.edittext_hr)).setText("68");
        ((EditText) form.findViewById(R.id.edittext_height)).setText("170");
        ((EditText) form.findViewById(R.id.edittext_weight)).setText("65");
        runner.tap(R.id.button_confirm);
        runner.runUntilScreen(HomeActivity.class, 10000);
        // SV 3.67 ml: CO 3.67 x 68 / 1000 = 0.25 l/min, SI 3.67 / 1.7536 = 2.09, CI 0.25 / 1.7536 = 0.14.
        runner.runUntil("CO shown", 10000, () -> !MeasureSteps.results(runner).contains("HR needed"));
        assertResult("  SV\n  3.67 ml\n  CO\n  0.25 L/min\n  EF\n  53.17 %\n  FS\n  25.00 %\n  SI\n  2.09 \n  CI\n  0.14 ");
    }

    private void assertResult(String text) {
        String results = MeasureSteps.results(runner);
        assertTrue("expected\n" + text + "\non\n" + results, results.contains(text));
    }
}
