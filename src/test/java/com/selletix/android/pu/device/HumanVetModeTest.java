package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.View.Splash.SplashActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * A vet probe (licence probe type 0) on an app in human mode, with the mode following the probe:
 * the probe screen switches the app to vet mode and restarts it from the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HumanVetModeTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void vetProbeSwitchesToVetMode() throws Exception {
        runner = new AppRunner();
        runner.startProbe().setLease(2880);
        runner.probe.setLicenceProbeType(0);
        assertTrue(HumanVetManager.getInstance().isCurrentHumanMode());
        runner.launchAndAgree();
        runner.runUntil("restart", 30000, () -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(HumanVetManager.getInstance().isCurrentHumanMode());
        List<Intent> started = runner.startedIntents();
        Intent restart = started.get(started.size() - 1);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
