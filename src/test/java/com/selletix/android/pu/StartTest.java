package com.selletix.android.pu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selletix.android.pu.View.Device.ConnectActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Licence.SoftwareLeaseDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start as the README's start command runs it: the launcher activity through the
 * manifest, the terms agreed, up to the first screen that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void startWithoutProbeReachesConnectScreen() throws Exception {
        runner = new AppRunner();
        runner.launch();
        runner.runUntil("terms dialog", 10000, () -> runner.topView().findViewById(R.id.button_agree) != null);
        runner.tap(R.id.button_agree);
        Activity screen = runner.runUntilScreen(ConnectActivity.class, 20000);
        System.out.println(runner.screen());
        System.out.println("picture: " + runner.screenshot("start"));
        assertTrue(screen instanceof ConnectActivity);
        assertTrue(runner.backgroundErrors().toString(), runner.backgroundErrors().isEmpty());
    }

    @Test
    public void startWithProbeWithoutLeaseReachesLeaseScreen() throws Exception {
        runner = new AppRunner();
        runner.startProbe();
        runner.launch();
        runner.runUntil("terms dialog", 10000, () -> runner.topView().findViewById(R.id.button_agree) != null);
        runner.tap(R.id.button_agree);
        runner.runUntilScreen(SoftwareLeaseDetailActivity.class, 30000);
        System.out.println(runner.screen());
        System.out.println("picture: " + runner.screenshot("start-probe"));
    }

    @Test
    public void startWithLeasedProbeReachesProbeScreen() throws Exception {
        runner = new AppRunner();
        runner.startProbe().setLease(2880);
        runner.launch();
        runner.runUntil("terms dialog", 10000, () -> runner.topView().findViewById(R.id.button_agree) != null);
        runner.tap(R.id.button_agree);
        runner.runUntilScreen(ProbeActivity.class, 30000);
        runner.run(3000);
        System.out.println(runner.screen());
        System.out.println("picture: " + runner.screenshot("start-leased"));
    }
}
