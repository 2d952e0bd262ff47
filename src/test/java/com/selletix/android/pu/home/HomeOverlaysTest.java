package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * H5: left/right and up/down flip, centre line, full screen, SRA, compound, trapezoid and
 * auto-optimise in B; colour invert in colour and PW invert in PW (licence functions 16, 32, 33
 * and 67 set by the test).
 * What the probe takes reaches its control table; the rest comes back to the image overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOverlaysTest extends HomeLiveBase {

    @Test
    public void flipsAndOverlays() throws Exception {
        start(16, 32, 33, 67);
        View image = home.findViewById(R.id.uunit_lt).findViewById(R.id.modec_view);
        // The starting flip state and Left value are read before the touch, so the waits look for
        // a change in either direction whatever the preset starts with.
        boolean leftRight = field(image, "bLeftRightFlipMode");
        int left = table("Left");
        runner.touch(home.findViewById(R.id.b_left_righ_flip_button));
        runner.runUntil("left/right flip", 3000, () -> table("Left") != left);
        runner.runUntil("image mirrored", 3000, () -> (boolean) fieldOrFalse(image, "bLeftRightFlipMode") != leftRight);

        runner.touch(home.findViewById(R.id.b_up_down_invert_button));
        runner.runUntil("image upside down", 3000, () -> fieldOrFalse(image, "bUpDownInvertMode"));
        runner.touch(home.findViewById(R.id.centerline_button));
        runner.runUntil("centre line", 3000, () -> fieldOrFalse(image, "showCenterLine"));

        runner.touch(home.findViewById(R.id.full_screen_button));
        // Full screen shows as the top bar collapsing to height 0; the second touch must bring it
        // back to a positive height.
        runner.runUntil("full screen", 3000, () -> home.findViewById(R.id.top_nav).getHeight() == 0);
        assertTrue(home.findViewById(R.id.full_screen_button).isSelected());
        runner.touch(home.findViewById(R.id.full_screen_button));
        runner.runUntil("top bar back", 3000, () -> home.findViewById(R.id.top_nav).getHeight() > 0);

        runner.touch(home.findViewById(R.id.hot_button_sra));
        runUntilTable("FrequencyCompounding", 1);
        runner.touch(home.findViewById(R.id.hot_button_compound));
        runner.runUntil("compound", 3000, () -> table("Compound") > 0);
        // Once compound is on, the Compound and Scpd fields must carry the same value.
        assertEquals(table("Compound"), table("Scpd"));
        runner.runUntil("trapezoid offered with compound", 3000, () -> home.findViewById(R.id.button_trapezoid).isShown());
        // The number of control tables sent so far is taken before the trapezoid touch, so the
        // wait below needs at least one more table to arrive.
        int tables = runner.probe.getControlTables().size();
        runner.touch(home.findViewById(R.id.button_trapezoid));
        runner.runUntil("trapezoid", 3000, () -> DeviceManager.getInstance().getTrapezoidMode());
        runner.runUntil("trapezoid steer sent", 3000, () -> runner.probe.getControlTables().size() > tables);

        // Auto-optimise takes the gain 95 % of the way back to the preset's, give or take 2.
        int presetGain = table("Gain");
        runner.touch(home.findViewById(R.id.hot_button_gain));
        SeekBar gain = home.findViewById(R.id.seekbar_gain);
        // The thumb is dragged from the bar's middle to 95 % of its width; the assertion below
        // needs this to land more than 40 above the preset's gain.
        runner.drag(gain, gain.getWidth() / 2f, gain.getHeight() / 2f, gain.getWidth() * 0.95f, gain.getHeight() / 2f);
        runner.runUntil("high gain", 3000, () -> table("Gain") == gain.getProgress());
        int highGain = gain.getProgress();
        assertTrue(highGain > presetGain + 40);
        // The gain hot button is touched again to close its bar before auto-optimise is touched.
        runner.touch(home.findViewById(R.id.hot_button_gain));
        runner.touch(home.findViewById(R.id.hot_button_aio));
        // With a preset gain of 80 and a high gain of 140: round(76 + 7) = 83, so the wait accepts
        // a Gain from 81 to 83.
        int optimised = Math.round(0.95f * presetGain + 0.05f * highGain);
        runner.runUntil("optimised gain", 3000, () -> table("Gain") >= optimised - 2 && table("Gain") <= optimised);

        // Colour mode is awaited through SyncMode before the colour invert button is touched.
        tapCircleButton("modeCButton");
        runUntilTable("SyncMode", 1);
        touchLaidOut(R.id.color_invert_button);
        runner.runUntil("colour inverted", 3000, () -> DeviceManager.getInstance().getIsColorInvertState(0));

        // PW mode takes two circle buttons, and the wait below looks for SyncMode 3.
        tapCircleButton("modePWButton");
        tapCircleButton("modePWUpdateButton");
        runUntilTable("SyncMode", 3);
        touchLaidOut(R.id.pw_up_down_flip_button);
        runUntilTable("SpectralInvert", 1);
    }

    /** A button the mode brings up, touched once the layout pass has placed it (a finger finds it there). */
    private void touchLaidOut(int id) throws Exception {
        runner.touchLaidOut(home.findViewById(id));
    }

    /**
     * Any exception from reading the field counts as false, so a wait keeps polling instead of
     * failing at once.
     */
    private static boolean fieldOrFalse(Object object, String name) {
        try {
            return field(object, name);
        } catch (Exception e) {
            return false;
        }
    }
}
