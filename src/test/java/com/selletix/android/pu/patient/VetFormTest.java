package com.selletix.android.pu.patient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.EditText;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.VetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * P1, veterinary mode (chosen earlier, as the stored setting): the "patient id" button opens the
 * animal form; animal name and owner together over 64 characters are refused on OK, and the
 * name, owner and age entered are saved to PUVetInformation.db and shown again; on a phone held
 * upright the form's rows fit its window.
 */
@RunWith(RobolectricTestRunner.class)
public class VetFormTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-normal-port")
    public void enteredAnimalIsSavedAndShownAgain() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toVetHome(runner);
        Steps.touchHome(runner, home, R.id.patientid_button);
        VetActivity form = runner.runUntilScreen(VetActivity.class, 5000);
        runner.run(200);
        String id = ((TextView) form.findViewById(R.id.tv_value_id)).getText().toString();
        Steps.fitsTheWidth(form.getWindow().getDecorView());

        text(form, R.id.edittext_owner, "Smith");
        text(form, R.id.edittext_name, "R".repeat(60));
        runner.tap(R.id.button_confirm);
        assertEquals(form.getString(R.string.tips_patient_name), ShadowToast.getTextOfLatestToast());
        assertSame(form, runner.current());

        text(form, R.id.edittext_name, "Rex");
        EditText age = form.findViewById(R.id.edittext_age);
        age.requestFocus();
        age.setText("3");
        runner.tap(R.id.button_confirm);
        runner.runUntilScreen(HomeActivity.class, 5000);
        assertArrayEquals(new String[] {"Rex", "Smith"},
                Steps.row("PUVetInformation.db", "SELECT name, owner FROM vet WHERE uuid = ?", id));

        Steps.touchHome(runner, home, R.id.patientid_button);
        form = runner.runUntilScreen(VetActivity.class, 5000);
        runner.run(200);
        assertEquals("Rex", ((EditText) form.findViewById(R.id.edittext_name)).getText().toString());
        assertEquals("3", ((EditText) form.findViewById(R.id.edittext_age)).getText().toString());
    }

    private void text(VetActivity form, int id, String text) throws Exception {
        ((EditText) form.findViewById(id)).setText(text);
        runner.run(50);
    }
}
