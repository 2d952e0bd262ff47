package com.selletix.android.pu.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * P2: "End exam" on the imaging screen, confirmed, opens the patient form of a new patient whose
 * id is the day's next one; OK returns to imaging with that patient current. The last id stored
 * (StorePUUID) is from another day, so the day's sequence starts again at 001 on login. A tablet
 * screen, where the top bar's controls lie in the window and the labels read whole (EasyViewTest
 * sees the same on phones held upright).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class EndExamTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void endExamStartsTheDaysNextPatient() throws Exception {
        runner = new AppRunner();
        SPUtil.saveString("StorePUUID", "20200101007");
        HomeActivity home = Steps.toHome(runner);
        Steps.imagingScreenFits(home);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(today + "001", HumanVetManager.getInstance().currentPatientUUID());

        Steps.touchHome(runner, home, R.id.end_check_button);
        assertEquals(home.getString(R.string.TipsEndCurrentChecking) + "|", Steps.alertText());
        Steps.pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
        PatientActivity form = runner.runUntilScreen(PatientActivity.class, 5000);
        runner.run(200);
        assertEquals(today + "002", ((TextView) form.findViewById(R.id.tv_value_id)).getText().toString());
        assertEquals(today + "002", SPUtil.getString("StorePUUID", null));
        assertNotNull(Steps.row("PUPatientInfo.db", "SELECT uuid FROM patient WHERE uuid = ?", today + "002"));

        runner.tap(R.id.button_ok);
        runner.runUntilScreen(HomeActivity.class, 5000);
        assertEquals(today + "002", HumanVetManager.getInstance().currentPatientUUID());
    }
}
