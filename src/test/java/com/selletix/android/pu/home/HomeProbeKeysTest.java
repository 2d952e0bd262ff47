package com.selletix.android.pu.home;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import probe.ProbeStandIn;

/**
 * H33: the probe's own keys with their default functions: + and − step the depth, P saves an
 * image, the freeze key freezes and unfreezes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeProbeKeysTest extends HomeLiveBase {

    @Test
    public void probeKeys() throws Exception {
        start();
        int depth = table("CQYZ");
        press(ProbeStandIn.Key.PLUS, "deeper", () -> table("CQYZ") > depth);
        runner.runUntil("depth shown", 3000, () -> !runner.screen().contains("Depth\n  2.0cm"));
        int deeper = table("CQYZ");
        press(ProbeStandIn.Key.MINUS, "shallower", () -> table("CQYZ") < deeper);

        RecyclerView thumbnails = home.findViewById(R.id.content_view);
        press(ProbeStandIn.Key.P, "image saved", () -> thumbnails.getAdapter().getItemCount() == 1);

        press(ProbeStandIn.Key.FREEZE, "frozen", () -> table("Freeze") == 1);
        runner.runUntil("frozen screen", 3000, () -> home.findViewById(R.id.freeze_button).isSelected());
        press(ProbeStandIn.Key.FREEZE, "live", () -> table("Freeze") == 0);
    }

    /**
     * Presses a probe key until its result shows; a key is held for one info packet, and a packet
     * lost on the stand-in's loopback while frames stream is pressed again, as a user would.
     */
    private void press(ProbeStandIn.Key key, String result, BooleanSupplier shown) throws Exception {
        for (int presses = 0; presses < 3 && !shown.getAsBoolean(); presses++) {
            runner.probe.pressKey(key);
            try {
                runner.runUntil(result, 3000, shown);
            } catch (AssertionError notYet) {
                // pressed again below
            }
        }
        runner.runUntil(result, 1, shown);
    }
}
