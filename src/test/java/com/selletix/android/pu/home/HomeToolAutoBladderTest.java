/*
 * Runs auto bladder on a frozen loop of the convex probe's Bladder preset with licence function 81
 * and expects the no-bladder tip as a toast. Before freezing, it waits until the probe's last
 * control table carries DynDBCount 55, tying the preset's dynamic range to what reached the probe.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** H19: auto bladder on a frozen loop of the convex probe's Bladder preset, with the licence function Auto bladder (81). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolAutoBladderTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void crossSectionWithNoBladderFoundSaysSo() throws Exception {
        HomeActivity home = HomeToolRun.startConvex(runner, "Bladder", 81);
        runner.run(1000);
        // S12/M7: the preset's dynamic range (level 5 of C60/Bladder.ini: 0 to 55 dB) went to the probe.
        runner.runUntil("Bladder's dynamic range sent", 10000,
                () -> runner.probe.controlTableField(runner.probe.lastControlTable(), "DynDBCount") == 55);
        // Auto bladder works on the frozen loop, so the freeze comes before its button is looked
        // for.
        HomeToolRun.freeze(runner, home);
        View button = home.findViewById(R.id.button_auto_bladder);
        runner.runUntil("auto bladder button", 5000, button::isShown);
        runner.tap(R.id.button_auto_bladder);
        View crossing = home.findViewById(R.id.button_auto_bladder_crossing);
        runner.runUntil("cross-section button", 5000, crossing::isShown);
        runner.tap(R.id.button_auto_bladder_crossing);
        String none = home.getString(R.string.tips_auto_bladder_no_found);
        // The latest toast's text is compared to the string resource, so another message, or none,
        // keeps the wait going up to 10000 ms.
        runner.runUntil("no bladder notice", 10000, () -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(runner.backgroundErrors().isEmpty());
    }
}
