package com.selletix.android.pu.patient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;
import com.selletix.android.pu.Utils.Helper.Unit.UnitPatientInformationHeight;
import com.selletix.android.pu.Utils.Helper.Unit.UnitType;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * P1, human: the imaging screen's "patient id" button opens the patient form of the day's patient;
 * the names, MRN and age entered are saved to PUPatientInfo.db, a too-long name is refused, and
 * the form opened again shows what was saved. On phones held upright, the calendar button picks the
 * birth date.
 */
@RunWith(RobolectricTestRunner.class)
// The saving test runs first: it reads PUPatientInfo.db where its own run keeps it, and the app's
// PatientManager, one for the whole JVM, keeps the file of the class's first run.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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

    /**
     * P1 on a phone held upright: the next patient's form has its rows within the window; the
     * calendar button beside the birth-date boxes opens the date picker, and a date picked there
     * two years and a month back fills the boxes and the age, 2 Y 1 M.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-normal-port")
    public void phoneCalendarPicksTheBirthDate() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        // End exam: the next patient's form, with no birth date or age yet.
        Steps.touchHome(runner, home, R.id.end_check_button);
        Steps.pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
        PatientActivity form = runner.runUntilScreen(PatientActivity.class, 5000);
        runner.run(200);
        Steps.fitsTheWidth(form.getWindow().getDecorView());
        runner.touch(form.findViewById(R.id.imageview_calendar));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // A touch on a wheel's row above the selection turns it one step back (the year twice, then
        // the month); the wheel's scroll, which the drawing pass would run, is run here.
        for (String wheelId : new String[] {"year", "year", "month"}) {
            NumberPicker wheel = picker.getDatePicker().findViewById(Resources.getSystem().getIdentifier(wheelId, "id", "android"));
            int before = wheel.getValue();
            runner.touchAt(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 6f);
            runner.runUntil(wheelId + " turned", 3000, () -> {
                wheel.computeScroll();
                return wheel.getValue() != before;
            });
        }
        runner.touch(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -2);
        birth.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(birth.getTime()), text(form, R.id.year_edit)
                + "-" + text(form, R.id.month_edit) + "-" + text(form, R.id.day_edit));
        assertEquals("2", text(form, R.id.edittext_age));
        assertEquals("1", text(form, R.id.edittext_age_m));
    }

    /** P1: a birth date typed into the boxes that no calendar has, 31 February, is refused. */
    @Test
    public void typedBirthDateThatIsNoDayIsRefused() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        Steps.touchHome(runner, home, R.id.patientid_button);
        PatientActivity form = runner.runUntilScreen(PatientActivity.class, 5000);
        runner.run(200);
        // Each box is emptied and typed again, as a user does.
        for (int[] box : new int[][] {{R.id.year_edit, 2001}, {R.id.month_edit, 2}, {R.id.day_edit, 31}}) {
            form.findViewById(box[0]).requestFocus();
            text(form, box[0], "");
            text(form, box[0], String.format("%02d", box[1]));
        }
        assertEquals("--", text(form, R.id.year_edit) + "-" + text(form, R.id.month_edit) + "-" + text(form, R.id.day_edit));
        assertEquals(form.getString(R.string.tips_patient_lmp), ShadowToast.getTextOfLatestToast());
    }

    /**
     * P1 with heights in feet and inches: a patient with no height yet shows empty feet and inch
     * boxes, not 0 ft 0 in.
     */
    @Test
    public void unsetHeightShowsNoFeetOrInches() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        UnitConversion.getInstance().getUnitSettings().saveSetting(UnitType.PatientInformationHeight, UnitPatientInformationHeight.ft);
        try {
            Steps.touchHome(runner, home, R.id.end_check_button);
            Steps.pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
            PatientActivity form = runner.runUntilScreen(PatientActivity.class, 5000);
            runner.run(200);
            assertEquals("", text(form, R.id.edittext_height_ft));
            assertEquals("", text(form, R.id.edittext_height_inch));
        } finally {
            UnitConversion.getInstance().getUnitSettings().saveSetting(UnitType.PatientInformationHeight, UnitPatientInformationHeight.cm);
        }
    }

    private static String text(PatientActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private void text(PatientActivity form, int id, String text) throws Exception {
        ((EditText) form.findViewById(id)).setText(text);
        runner.run(50);
    }
}
