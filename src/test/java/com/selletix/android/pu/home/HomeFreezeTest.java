/*
 * Checks that the freeze button toggles live imaging. The first tap must send Freeze 1 in a
 * control table, select the button, show the playback view, disable the gain hot button and stop
 * the probe's streaming. The second tap must send Freeze 0, deselect the button, let frames flow
 * again and enable gain.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selletix.android.pu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H1: freeze and unfreeze from the freeze button. */
@RunWith(RobolectricTestRunner.class)
public class HomeFreezeTest extends HomeLiveBase {

    @Test
    public void freezeButtonStopsAndRestartsTheProbe() throws Exception {
        start();
        runner.tap(R.id.freeze_button);
        runUntilTable("Freeze", 1);
        runner.runUntil("frozen screen", 3000, () -> home.findViewById(R.id.freeze_button).isSelected());
        assertEquals(View.VISIBLE, home.findViewById(R.id.playback).getVisibility());
        assertFalse(home.findViewById(R.id.hot_button_gain).isEnabled());
        assertFalse(runner.probe.isStreaming());

        runner.tap(R.id.freeze_button);
        runUntilTable("Freeze", 0);
        runner.runUntil("live screen", 3000, () -> !home.findViewById(R.id.freeze_button).isSelected());
        // The count is taken once the screen is live again, so the wait needs at least three
        // frames streamed after that point: frames + 3 or more.
        int frames = runner.probe.frameCount();
        runner.runUntil("frames again", 5000, () -> runner.probe.frameCount() > frames + 2);
        assertTrue(home.findViewById(R.id.hot_button_gain).isEnabled());
    }
}
