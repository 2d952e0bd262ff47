package com.selletix.android.pu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.LanguageSettingActivity;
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

    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void chosenLanguageIsStoredAndUsedAfterTheRestart() throws Exception {
        runner = new AppRunner();
        runner.startProbe().setLease(SettingsSteps.LEASE_MINUTES);
        runner.probe.setFunction(GLOBAL_LANGUAGE);
        runner.launchAndAgree();
        runner.runUntilScreen(ProbeActivity.class, 30000);
        runner.runUntil("preset list", 10000, () -> runner.screen().contains("Carotid"));
        runner.tapText("Carotid");
        runner.runUntilScreen(HomeActivity.class, 20000);
        SettingsSteps.skipTutorial(runner);

        SettingActivity settings = SettingsSteps.openSettings(runner);
        assertTrue(settings.findViewById(R.id.si_language).isEnabled());
        assertEquals("English", SettingsSteps.text(runner, R.id.si_language, R.id.tv_detail));
        runner.tapText("Language");
        runner.runUntilScreen(LanguageSettingActivity.class, 5000);
        // Back leaves the screen and the language as they were.
        SettingsSteps.touchId(runner, R.id.sli_German);
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);
        assertEquals("English", SettingsSteps.text(runner, R.id.si_language, R.id.tv_detail));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        runner.tapText("Language");
        runner.runUntilScreen(LanguageSettingActivity.class, 5000);
        SettingsSteps.touchId(runner, R.id.sli_German);
        SettingsSteps.touchId(runner, R.id.nav_done_button);

        assertEquals("Deutsch", SPUtil.getString("PULanguage", ""));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        SplashActivity splash = runner.runUntilScreen(SplashActivity.class, 5000);
        assertEquals(LanguageManager.LocalLanguage.de, LanguageManager.getInstance().getCurrentAppLanguage());
        assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
