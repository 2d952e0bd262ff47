package com.selletix.android.pu.patient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * P1, human: the imaging screen's "patient id" button opens the patient form of the day's patient;
 * the names, MRN and age entered are saved to PUPatientInfo.db, a too-long name is refused, and
 * the form opened again shows what was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientFormTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void enteredPatientIsSavedAndShownAgain() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        Steps.touchHome(runner, home, R.id.patientid_button);
        PatientActivity form = runner.runUntilScreen(PatientActivity.class, 5000);
        runner.run(200);
        String id = ((TextView) form.findViewById(R.id.tv_value_id)).getText().toString();
        assertTrue(id, id.matches(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "\\d{3}"));

        // "Doe" and 62 more letters are over the 64 a name may hold: the first name is refused
        // as it is typed, with a tip.
        text(form, R.id.edittext_ln, "Doe");
        text(form, R.id.edittext_fn, "J".repeat(62));
        assertEquals(form.getString(R.string.tips_patient_name), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) form.findViewById(R.id.edittext_fn)).getText().toString());
        text(form, R.id.edittext_fn, "Jane");
        text(form, R.id.edittext_mrn, "0MRN42");
        EditText age = form.findViewById(R.id.edittext_age);
        age.requestFocus();
        age.setText("40");
        runner.tap(R.id.button_confirm);
        runner.runUntilScreen(HomeActivity.class, 5000);
        // The MRN's leading zero is dropped as it is typed.
        assertArrayEquals(new String[] {"Doe", "Jane", "MRN42", "40"},
                Steps.row("PUPatientInfo.db", "SELECT last_name, first_name, mrn, age FROM patient WHERE uuid = ?", id));

        Steps.touchHome(runner, home, R.id.patientid_button);
        form = runner.runUntilScreen(PatientActivity.class, 5000);
        runner.run(200);
        assertEquals("Doe", ((EditText) form.findViewById(R.id.edittext_ln)).getText().toString());
        assertEquals("40", ((EditText) form.findViewById(R.id.edittext_age)).getText().toString());
    }

    private void text(PatientActivity form, int id, String text) throws Exception {
        ((EditText) form.findViewById(id)).setText(text);
        runner.run(50);
    }
}
