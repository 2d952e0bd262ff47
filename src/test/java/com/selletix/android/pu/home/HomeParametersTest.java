package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.SeekBar;

import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Device.ProbeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * H3: gain, dynamic range, persistence, line density and 2-D steer from the hot buttons' seek
 * bars, depth, TGC and focus by slides and a long press on the image, PW PRF in PW mode (licence
 * functions 16, 32 and 23 set by the test); each reaches the probe's control table, and gain,
 * persistence, depth and PRF show in the parameters. The dynamic range's levels on the L38's other
 * presets reach the probe as their tables give them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeParametersTest extends HomeLiveBase {

    @Test
    public void parametersReachTheProbeAndTheScreen() throws Exception {
        start(16, 32, 23);
        assertEquals(128, seek(R.id.hot_button_gain, R.id.seekbar_gain, 0.9f, "Gain"));
        runner.runUntil("gain shown", 3000, () -> runner.screen().contains("Gain\n  " + table("Gain")));
        seek(R.id.hot_button_dynamic, R.id.seekbar_dynamic, 0.9f, "DynamicRange");
        seek(R.id.hot_button_persistence, R.id.seekbar_persistence, 0.1f, "FrameAvg");
        runner.runUntil("persistence shown", 3000, () -> runner.screen().contains("/" + table("FrameAvg") + "\n"));
        SeekBar density = home.findViewById(R.id.seekbar_line_density);
        int high = table("HighDensity");
        runner.touch(home.findViewById(R.id.hot_button_line_density));
        runner.drag(density, density.getWidth() / 2f, density.getHeight() / 2f, density.getWidth() * (density.getProgress() == 0 ? 1f : 0f), density.getHeight() / 2f);
        runner.runUntil("line density", 3000, () -> table("HighDensity") != high);
        runner.touch(home.findViewById(R.id.hot_button_line_density));

        int steer = table("BSteeringScan");
        runner.touch(home.findViewById(R.id.hot_button_2d_steer));
        SeekBar steerBar = home.findViewById(R.id.seekbar_2d_steer);
        runner.drag(steerBar, steerBar.getWidth() / 2f, steerBar.getHeight() / 2f, steerBar.getWidth() * 0.9f, steerBar.getHeight() / 2f);
        // The bar runs from full left to full right steer; its middle is no steer.
        runner.runUntil("2-D steer", 3000, () -> table("BSteeringScan") == steerBar.getProgress() - steerBar.getMax() / 2);
        assertNotEquals(steer, table("BSteeringScan"));
        runner.touch(home.findViewById(R.id.hot_button_2d_steer));

        View image = home.findViewById(R.id.uunit_lt).findViewById(R.id.modec_view);
        int depth = table("CQYZ");
        runner.drag(image, image.getWidth() / 2f, image.getHeight() / 3f, image.getWidth() / 2f, image.getHeight() / 3f + 150);
        runner.runUntil("deeper", 3000, () -> table("CQYZ") > depth);
        runner.runUntil("depth shown", 3000, () -> !runner.screen().contains("Depth\n  2.0cm"));
        int tgc = table("TGC3");
        runner.drag(image, image.getWidth() / 2f, image.getHeight() * 0.35f, image.getWidth() / 2f + 150, image.getHeight() * 0.35f);
        runner.runUntil("TGC band 3", 3000, () -> table("TGC3") > tgc);
        int focus = table("FocusPosB");
        runner.longPress(image, image.getWidth() / 2f, image.getHeight() * 0.9f);
        runner.runUntil("focus deeper", 3000, () -> table("FocusPosB") > focus);

        tapCircleButton("modePWButton");
        tapCircleButton("modePWUpdateButton");
        runUntilTable("SyncMode", 2);
        seek(R.id.hot_button_prf_dop, R.id.seekbar_prf_dop, 0.9f, "DSampleRateDop");
        runner.runUntil("PRF shown", 3000, () -> !runner.screen().contains("PRF\n  700Hz"));

        // The dynamic range's levels 2 and 7 on the L38's presets with their own level table
        // (paras/modelini/dynamicrangeparas/L38/<preset>.ini): 0 to 45 and 0 to 70 dB over 1 to 7 cm.
        // A sample is 0.77 mm / 40 MHz = 0.01925 mm deep: start bin 10 mm / 0.01925 = 519, rate (samples
        // per dB) 60 / 0.01925 / 45 = 69 and 60 / 0.01925 / 70 = 44.
        for (String preset : new String[] {"Lung", "MSK", "AV Fistula"}) {
            runner.touch(home.findViewById(R.id.switch_probe_button));
            runner.runUntilScreen(ProbeActivity.class, 5000);
            home = HomeToolRun.choose(runner, preset);
            HomeToolRun.dynamicRange(runner, home, 2, 519, 45, 69);
            HomeToolRun.dynamicRange(runner, home, 7, 519, 70, 44);
        }
    }

    /**
     * Opens a hot button's seek bar, drags its thumb from the middle to a fraction of its width,
     * closes it, and checks that the control-table field follows the bar; returns the old value.
     */
    private int seek(int hotButton, int bar, float fraction, String field) throws Exception {
        int before = table(field);
        runner.touchLaidOut(home.findViewById(hotButton));
        SeekBar seekBar = home.findViewById(bar);
        // The bar takes its range and place from the mode's parameters: dragged once it shows the table's value.
        runner.runUntil("seek bar shown", 5000, () -> seekBar.isShown() && seekBar.getWidth() > 0
                && !seekBar.getRootView().isLayoutRequested() && seekBar.getProgress() == table(field));
        runner.drag(seekBar, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, seekBar.getWidth() * fraction, seekBar.getHeight() / 2f);
        runner.runUntil(field + " from the seek bar", 3000, () -> table(field) == seekBar.getProgress());
        assertNotEquals(before, table(field));
        runner.touch(home.findViewById(hotButton));
        return before;
    }
}
