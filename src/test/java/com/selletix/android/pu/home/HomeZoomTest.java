/*
 * Checks touch handling on the live B image of the left unit. A two-finger pinch must raise the
 * current HomeDeep's scale above 1.2 and show a zoom indicator. A later one-finger drag must
 * change left_percent and leave zoom-drag mode on. A pinch whose fingers rest first must still
 * zoom without moving FocusPosB. start, home, runner, viewModel, table and fingers come from
 * HomeLiveBase, with table giving named values such as CQYZ and FocusPosB.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H7: spreading two fingers zooms the image in, one finger then pans it; the indicator shows. */
@RunWith(RobolectricTestRunner.class)
public class HomeZoomTest extends HomeLiveBase {

    @Test
    public void pinchZoomsAndDragPans() throws Exception {
        start();
        View image = home.findViewById(R.id.uunit_lt).findViewById(R.id.modec_view);
        HomeDeep deep = viewModel().current_HomeDeep();
        // The exact scale of 1 means the image starts unzoomed, so any later growth comes from the
        // pinch.
        assertEquals(1f, deep.scale, 0f);
        runner.pinch(image, image.getWidth() / 2f, image.getHeight() / 2f, 200, 400);
        runner.runUntil("zoomed in", 3000, () -> viewModel().current_HomeDeep().scale > 1.2f);
        // Either indicator view may be the one shown, so both are accepted.
        runner.runUntil("zoom indicator", 3000, () -> home.findViewById(R.id.zoom_indicator).isShown()
                || home.findViewById(R.id.zoom_indicator2).isShown());

        runner.run(600);
        float left = viewModel().current_HomeDeep().left_percent;
        // A 100-pixel horizontal drag from the centre of the already zoomed image.
        runner.drag(image, image.getWidth() / 2f, image.getHeight() / 2f, image.getWidth() / 2f + 100, image.getHeight() / 2f);
        runner.runUntil("panned", 3000, () -> viewModel().current_HomeDeep().left_percent != left);
        assertNotEquals(left, viewModel().current_HomeDeep().left_percent, 0f);
        assertTrue(viewModel().isZoomGragMode());
    }

    /** Fingers that rest a moment before they spread are a pinch, not a long press: the focus stays. */
    @Test
    public void restingPinchLeavesTheFocus() throws Exception {
        start();
        View image = home.findViewById(R.id.uunit_lt).findViewById(R.id.modec_view);
        int depth = table("CQYZ");
        runner.drag(image, image.getWidth() / 2f, image.getHeight() / 3f, image.getWidth() / 2f, image.getHeight() / 3f + 150);
        // A 150-pixel downward drag in the upper third must raise CQYZ before the pinch begins.
        runner.runUntil("deeper", 3000, () -> table("CQYZ") > depth);
        int focus = table("FocusPosB");
        float x = image.getWidth() / 2f;
        float y = image.getHeight() * 0.9f;
        long down = SystemClock.uptimeMillis();
        fingers(image, down, MotionEvent.ACTION_DOWN, x - 100, y);
        // The second finger's down event carries pointer index 1 in the action's index bits, which
        // is how ACTION_POINTER_DOWN names which pointer went down.
        fingers(image, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 100, y, x + 100, y);
        // Both fingers rest for 600 ms before moving, long enough to test against being read as a
        // long press.
        runner.run(600);
        for (int i = 1; i <= 10; i++) {
            // Ten steps of 10 px for each finger, 20 ms apart, take the fingers from 200 to 400 px
            // apart, the same positions the up events use.
            fingers(image, down, MotionEvent.ACTION_MOVE, x - 100 - 10 * i, y, x + 100 + 10 * i, y);
            runner.run(20);
        }
        fingers(image, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 200, y, x + 200, y);
        fingers(image, down, MotionEvent.ACTION_UP, x - 200, y);
        runner.runUntil("zoomed in", 3000, () -> viewModel().current_HomeDeep().scale > 1.2f);
        // One more second lets any delayed focus change show up before the comparison.
        runner.run(1000);
        assertEquals(focus, table("FocusPosB"));
    }
}
