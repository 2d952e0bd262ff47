/*
 * Checks the language setting end to end. The run gives the probe licence function 69 before
 * launch so that the language row is enabled. Back without Done changes nothing. Done with German
 * stores "Deutsch", kills the process and restarts at a splash screen with a "de" locale. The test
 * then finishes the old screens, checks German text on several screens and a dialog, and switches
 * back to English the same way.
 */
package com.selletix.android.pu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.View.Device.ConnectActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.LanguageSettingActivity;
import com.selletix.android.pu.View.Setting.ResetActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;
import com.selletix.android.pu.View.Splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * T5: the app language, offered with the probe's licence function 69 (global language), set by
 * this run's own call on the probe stand-in. Picking one and Done restarts the app in it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /** Licence function "global language". */
    private static final int GLOBAL_LANGUAGE = 69;

    /**
     * Assigned by the test itself and closed after it.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /**
     * The restarted app: the killed process's screens are gone, as on the phone. It waits on the
     * connect screen, as the process of this run lives on and so does not take up the probe's link
     * anew.
     */
    private void restartedToConnectScreen(Activity... killed) throws Exception {
        // Finishing each screen from before the kill takes it out of the activity stack. This
        // leaves the restarted app's screens as the only ones, so the wait can reach the connect
        // screen.
        for (Activity screen : killed) {
            screen.finish();
        }
        // The wait allows up to 30000 ms.
        runner.runUntilScreen(ConnectActivity.class, 30000);
    }

    @Test
    public void chosenLanguageIsStoredAndUsedAfterTheRestart() throws Exception {
        runner = new AppRunner();
        // The lease and function 69 are set before launchAndAgree, so the licence read at start
        // already holds the language function.
        runner.startProbe().setLease(SettingsSteps.LEASE_MINUTES);
        runner.probe.setFunction(GLOBAL_LANGUAGE);
        runner.launchAndAgree();
        runner.runUntilScreen(ProbeActivity.class, 30000);
        // The probe's preset list is shown first; choosing Carotid leads to the imaging screen.
        runner.runUntil("preset list", 10000, () -> runner.screen().contains("Carotid"));
        runner.tapText("Carotid");
        // Kept so that restartedToConnectScreen can finish it after the restart.
        HomeActivity englishHome = runner.runUntilScreen(HomeActivity.class, 20000);
        SettingsSteps.skipTutorial(runner);

        SettingActivity settings = SettingsSteps.openSettings(runner);
        // Enabled only because of function 69; SettingsMenuTest sees the same row disabled without
        // it.
        assertTrue(settings.findViewById(R.id.si_language).isEnabled());
        assertEquals("English", SettingsSteps.text(runner, R.id.si_language, R.id.tv_detail));
        runner.tapText("Language");
        runner.runUntilScreen(LanguageSettingActivity.class, 5000);
        // Back leaves the screen and the language as they were.
        SettingsSteps.touchId(runner, R.id.sli_German);
        // Leaving with back rather than Done must keep the stored language and must not kill the
        // process.
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);
        assertEquals("English", SettingsSteps.text(runner, R.id.si_language, R.id.tv_detail));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        runner.tapText("Language");
        runner.runUntilScreen(LanguageSettingActivity.class, 5000);
        SettingsSteps.touchId(runner, R.id.sli_German);
        // Done applies the highlighted row; here that is German.
        SettingsSteps.touchId(runner, R.id.nav_done_button);

        // The choice is stored by display name under "PULanguage".
        assertEquals("Deutsch", SPUtil.getString("PULanguage", ""));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        SplashActivity splash = runner.runUntilScreen(SplashActivity.class, 5000);
        // Both the manager and the new splash screen's configuration must read German.
        assertEquals(LanguageManager.LocalLanguage.de, LanguageManager.getInstance().getCurrentAppLanguage());
        assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The restarted app reads German: the imaging screen, the settings menu and a dialog.
        restartedToConnectScreen(englishHome, settings);
        assertTrue(runner.screen().contains("Bitte schließen Sie den Schallkopf an."));
        // The German label on the connect screen leads on to the imaging screen without a probe
        // link, within 20000 ms.
        runner.tapText("Eigenständig");
        HomeActivity home = runner.runUntilScreen(HomeActivity.class, 20000);
        assertEquals("Einfrieren", ((Button) home.findViewById(R.id.freeze_button)).getText().toString());
        settings = SettingsSteps.openSettings(runner);
        assertEquals("Einstellungen", SettingsSteps.text(runner, R.id.nav_title_textview));
        assertEquals("Sprache", SettingsSteps.text(runner, R.id.si_language, R.id.tv_title));
        assertEquals("Deutsch", SettingsSteps.text(runner, R.id.si_language, R.id.tv_detail));
        assertTrue(runner.screen().contains("Akkuverwaltung"));
        runner.tapText("Zurücksetzen");
        runner.runUntilScreen(ResetActivity.class, 5000);
        SettingsSteps.touchId(runner, R.id.si_preset);
        // The dialog is read only after it shows, since dialogView returns null until then.
        runner.runUntil("reset dialog", 3000, () -> SettingsSteps.dialogView(runner) != null);
        View dialog = SettingsSteps.dialogView(runner);
        assertEquals("Alle Voreinstellungen auf die Standardwerte zurücksetzen?",
                ((TextView) dialog.findViewById(R.id.textview_message)).getText().toString());
        assertEquals("Abbrechen", ((TextView) dialog.findViewById(R.id.button_cancel)).getText().toString());
        // Cancel leaves the presets as they are; the test then returns to the settings menu.
        SettingsSteps.tapInDialog(runner, "Abbrechen");
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);

        // English chosen again comes back after the next restart.
        runner.tapText("Sprache");
        runner.runUntilScreen(LanguageSettingActivity.class, 5000);
        // English chosen and confirmed the same way is stored as "English".
        SettingsSteps.touchId(runner, R.id.sli_English);
        SettingsSteps.touchId(runner, R.id.nav_done_button);
        assertEquals("English", SPUtil.getString("PULanguage", ""));
        splash = runner.runUntilScreen(SplashActivity.class, 5000);
        assertEquals("en", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The German-era screens are finished so that the connect screen can be reached with its
        // English text.
        restartedToConnectScreen(home, settings);
        assertTrue(runner.screen().contains("Please connect the probe."));
    }
}
