/*
 * Puts the Carotid preset into colour mode with licence functions 16 and 84, turns auto Doppler on
 * and waits until its detection has run on a live frame. The colour box read before the tap must
 * equal the one read afterwards, showing that finding no vessel angle left the box where it was.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerDetection;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H26: auto Doppler in colour mode, with the licence functions Color (16) and Intelligent Doppler (84). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolAutoDopplerTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void autoDopplerLooksForTheVesselAngleOnLiveColourFramesAndFindingNoneLeavesTheBox() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid", 16, 84);
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "modeCButton");
        runner.runUntil("colour mode", 5000, () -> DeviceManager.getInstance().getSystemScanMode() == 1);
        View button = home.findViewById(R.id.auto_doppler_button);
        runner.runUntil("auto Doppler button", 5000, button::isShown);
        // Read before the tap, so the later comparison is against the box auto Doppler started
        // from.
        String box = roi();
        runner.tap(R.id.auto_doppler_button);
        runner.runUntil("auto Doppler on", 5000, button::isSelected);
        AutoDopplerDetection detection = ControlStub.ControlStubInterface().getAutoDopplerDetection();
        // A detection that ran on a caught frame pauses (the auto-Doppler speed) before it is idle again.
        runner.runUntil("a detection on a live frame", 5000, () -> {
            long start = System.currentTimeMillis();
            while (detection.isBusy()) {
                if (System.currentTimeMillis() - start > 200) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(box, roi());
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    private static String roi() {
        // String.valueOf turns a null value into "null", so the comparison also holds when no box
        // is set.
        return String.valueOf(DeviceManager.getInstance().currentROIData().getValue());
    }
}
