package com.selletix.android.pu.patient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Worklist.WorklistManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Worklist.WorklistActivity;
import com.selletix.android.pu.View.Worklist.WorklistSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * P5: with the DICOM function (licence function 2, set by the run), the side menu's worklist entry
 * lists the worklist servers; a new one is checked (an empty AE title and a host name without a
 * dot are refused), tested with a C-ECHO through the native stand-in against dcmtk's wlmscpfs on
 * this machine (a closed port fails), and saved to PUWorklistInfo.db. A tablet screen, where the
 * top bar's menu button fits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = PhoneSpinner.class)
public class WorklistSetupTest {
    private AppRunner runner;
    private WorklistServer server;

    @After
    public void tearDown() throws Exception {
        runner.close();
        server.close();
    }

    @Test
    public void serverIsTestedAndSaved() throws Exception {
        WorklistSettingActivity setting = newServerSetting();

        text(setting, R.id.edittext_nickname, "MWL");
        runner.tap(R.id.button_test);
        assertEquals(setting.getString(R.string.local_ae_title_empty_tip), ShadowToast.getTextOfLatestToast());
        text(setting, R.id.edittext_local_AE_title, "US1");
        text(setting, R.id.edittext_remote_AE_title, WorklistServer.AE_TITLE);
        text(setting, R.id.edittext_host, "localhost");
        text(setting, R.id.edittext_port, "9");
        runner.tap(R.id.button_test);
        assertEquals(setting.getString(R.string.host_invalid_tip), ShadowToast.getTextOfLatestToast());

        text(setting, R.id.edittext_host, "127.0.0.1");
        runner.tap(R.id.button_test);
        runner.runUntil("test result", 20000, () -> Steps.dialogText().contains(setting.getString(R.string.des_test_fail)));
        assertTrue(Steps.dialogText().contains(setting.getString(R.string.des_test_fail_dicom_storage)));
        Steps.showingDialog().dismiss();

        text(setting, R.id.edittext_port, String.valueOf(server.port));
        runner.tap(R.id.button_test);
        runner.runUntil("test result", 20000, () -> Steps.dialogText().contains(setting.getString(R.string.worklist_test_success)));
        Steps.showingDialog().dismiss();

        runner.tap(R.id.button_confirm);
        runner.runUntil("saved server listed", 5000, () -> runner.current() instanceof WorklistActivity
                && runner.screen().contains("MWL"));
        assertArrayEquals(new String[] {"US1", WorklistServer.AE_TITLE, "127.0.0.1", String.valueOf(server.port)},
                Steps.row("PUWorklistInfo.db", "SELECT local_AE_title, remote_AE_title, host_name, port FROM PUWorklist WHERE nick_name = ?", "MWL"));
    }

    @Test
    public void pastedLongTimeoutIsHeldAtTheMaximum() throws Exception {
        WorklistSettingActivity setting = newServerSetting();

        text(setting, R.id.edittext_nickname, "Slow MWL");
        text(setting, R.id.edittext_local_AE_title, "US1");
        text(setting, R.id.edittext_remote_AE_title, WorklistServer.AE_TITLE);
        text(setting, R.id.edittext_host, "127.0.0.1");
        text(setting, R.id.edittext_port, String.valueOf(server.port));
        // More digits than an int holds: the field keeps the longest timeout, 9999 seconds.
        text(setting, R.id.et_value_timeout, "12345678901");
        assertEquals("9999", ((EditText) setting.findViewById(R.id.et_value_timeout)).getText().toString());

        runner.tap(R.id.button_confirm);
        runner.runUntil("saved server listed", 5000, () -> runner.current() instanceof WorklistActivity
                && runner.screen().contains("Slow MWL"));
        assertEquals("9999", WorklistManager.getInstance().getWorklists().stream()
                .filter(saved -> "Slow MWL".equals(saved.nickName)).findFirst().get().timeout);
    }

    /** Starts the worklist server and the app, and opens the setting screen of a new server. */
    private WorklistSettingActivity newServerSetting() throws Exception {
        server = new WorklistServer().start();
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner, 2);
        Steps.openSideMenu(runner, home);
        runner.touch(home.findViewById(R.id.side_menu_worklist));
        WorklistActivity list = runner.runUntilScreen(WorklistActivity.class, 5000);
        runner.touch(list.findViewById(R.id.nav_add_button));
        WorklistSettingActivity setting = runner.runUntilScreen(WorklistSettingActivity.class, 5000);
        runner.run(200);
        return setting;
    }

    private void text(WorklistSettingActivity setting, int id, String text) throws Exception {
        ((EditText) setting.findViewById(id)).setText(text);
        runner.run(50);
    }
}
