package com.selletix.android.pu.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;


import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Setting.AboutActivity;
import com.selletix.android.pu.View.Archive.ArchiveActivity;
import com.selletix.android.pu.View.Setting.DemoActivity;
import com.selletix.android.pu.View.Share.DestinationActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Doctor.DoctorActivity;
import com.selletix.android.pu.View.EasyView.EasyViewActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.report.ReportActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;
import com.selletix.android.pu.View.Setting.SonoShareActivity;
import com.selletix.android.pu.View.Worklist.WorklistActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * H36: every screen the imaging screen opens from its top bar and its side menu (the worklist
 * needs licence function 2, DICOM, set by the test), each left again back to the imaging screen;
 * with doctor accounts on, the doctor's screen from the account button.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest extends HomeLiveBase {

    @Test
    public void topBarAndSideMenuScreens() throws Exception {
        start(2);
        open(R.id.patientid_button, PatientActivity.class);
        open(R.id.switch_probe_button, ProbeActivity.class);

        runner.touch(home.findViewById(R.id.end_check_button));
        AlertDialog endExam = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(endExam.isShowing());
        int started = runner.startedIntents().size();
        endExam.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        leave(PatientActivity.class, started);

        openFromMenu(R.id.side_menu_setting, SettingActivity.class);
        openFromMenu(R.id.side_menu_report, ReportActivity.class);
        openFromMenu(R.id.side_menu_easyview, EasyViewActivity.class);
        openFromMenu(R.id.side_menu_archive, ArchiveActivity.class);
        openFromMenu(R.id.side_menu_worklist, WorklistActivity.class);
        openFromMenu(R.id.side_menu_export, DestinationActivity.class);
        openFromMenu(R.id.side_menu_demo, DemoActivity.class);
        openFromMenu(R.id.side_menu_about, AboutActivity.class);
        openFromMenu(R.id.side_menu_sonoshare, SonoShareActivity.class);
    }

    @Test
    public void doctorScreenFromAccount() throws Exception {
        SPUtil.saveBoolean("PUAccountControlEnabled", true);
        runner = new com.selletix.android.pu.AppRunner();
        SPUtil.saveBoolean("PUHasFinishTutorials", true);
        home = runner.startToHome(2880);
        runner.runUntil("expiry warning", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.runUntil("account shown", 5000, () -> home.findViewById(R.id.bt_doctor_avatar).isEnabled());
        open(R.id.bt_doctor_avatar, DoctorActivity.class);
    }

    /** Touches a view of the imaging screen, waits for the screen it opens and leaves that again. */
    private void open(int id, Class<? extends Activity> screen) throws Exception {
        int started = runner.startedIntents().size();
        runner.touch(home.findViewById(id));
        leave(screen, started);
    }

    private void openFromMenu(int item, Class<? extends Activity> screen) throws Exception {
        runner.openSideMenu(home);
        View cell = home.findViewById(item);
        assertTrue(home.getResources().getResourceEntryName(item), cell.isShown());
        int started = runner.startedIntents().size();
        runner.touch(cell);
        leave(screen, started);
    }

    /**
     * Waits for the screen (or one it opens at once on top of itself, as case sharing opens its
     * scanner), then leaves every screen above the imaging screen (case sharing leaves itself when
     * its scan is cancelled) and checks the screen was one of those started since the touch.
     */
    private void leave(Class<? extends Activity> screen, int started) throws Exception {
        runner.runUntil("a screen over the imaging screen", 10000, () -> !(runner.current() instanceof HomeActivity));
        runner.run(500);
        while (!(runner.current() instanceof HomeActivity)) {
            runner.current().finish();
            runner.run(300);
        }
        List<String> opened = new ArrayList<>();
        for (Intent intent : runner.startedIntents().subList(started, runner.startedIntents().size())) {
            opened.add(intent.getComponent().getClassName());
        }
        assertTrue(screen.getSimpleName() + " in " + opened, opened.contains(screen.getName()));
    }
}
