/*
 * Drives the debug screen's human/vet button through AppRunner, from the imaging screen to the
 * switch dialog. A wrong password shows a toast, keeps human mode and leaves the process alive.
 * The accepted password turns human mode off, stores false under "kPUIsHumanMode", kills the
 * process and brings the app back at the splash screen.
 */
package com.selletix.android.pu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.View.Setting.DebugActivity;
import com.selletix.android.pu.View.Splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * T19: the switch between human and vet mode, behind the debug screen's password (the settings item
 * is always hidden); the app restarts in the other mode. A class of its own for the restart.
 */
@RunWith(RobolectricTestRunner.class)
public class HumanVetSwitchTest {
    /**
     * Assigned by the test itself and closed after it.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /**
     * Touches the switch button, then waits up to 3000 ms for a showing dialog with the password
     * field, because the field cannot be filled before the dialog exists. It then types the text
     * and taps OK.
     */
    private void enterPassword(String password) throws Exception {
        SettingsSteps.touchId(runner, R.id.button_changeHV);
        runner.runUntil("password dialog", 3000, () -> SettingsSteps.dialogView(runner) != null
                && SettingsSteps.dialogView(runner).findViewById(R.id.et_av_password) != null);
        ((EditText) SettingsSteps.dialogView(runner).findViewById(R.id.et_av_password)).setText(password);
        SettingsSteps.tapInDialog(runner, "OK");
    }

    @Test
    public void switchToVetNeedsThePasswordAndRestarts() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        // The DebugActivity object is kept so that its button can be read again after the restart,
        // once other screens are current.
        DebugActivity debug = DebugAndDemoTest.openDebug(runner);
        assertEquals(runner.app.getString(R.string.human_to_vet), SettingsSteps.text(runner, R.id.button_changeHV));

        enterPassword("guess");
        assertEquals("Password is wrong!", ShadowToast.getTextOfLatestToast());
        assertTrue(HumanVetManager.getInstance().isCurrentHumanMode());
        // A rejected password must not reach the kill.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The input is trimmed and lower-cased before it is compared.
        enterPassword("  PASSWORD_PLACEHOLDER ");
        assertFalse(HumanVetManager.getInstance().isCurrentHumanMode());
        assertFalse(SPUtil.getBoolean("kPUIsHumanMode", true));
        // Robolectric only records the kill, so the test goes on in the same JVM and can wait for
        // the new start.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        runner.runUntil("restarted at the splash screen", 5000, () -> runner.current() instanceof SplashActivity);
        // The kept debug screen now offers the way back, vet_to_human.
        assertEquals(runner.app.getString(R.string.vet_to_human), ((android.widget.Button) debug.findViewById(R.id.button_changeHV)).getText().toString());
    }
}
