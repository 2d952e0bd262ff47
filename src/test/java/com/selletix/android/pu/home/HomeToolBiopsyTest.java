/*
 * Opens the biopsy guide on the Carotid preset with licence functions 68 and 87 by choosing the
 * first gear in the dialog the biopsy button raises. One test checks that the guide draws, hides
 * the teaching button while open and brings it back on closing; the other taps the guide line's
 * centre, drags it sideways, and cancels the edit to see the line's b go back to its old value.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Point;
import android.view.View;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Home.BiopsyView;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyDataManager;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyLine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** H16: the biopsy guide of the probe's bracket, with the licence functions Biopsy (68) and SonoCoach (87). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolBiopsyTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void chosenGearShowsTheNeedleGuideAndClosingBringsBackTheButtonsItHid() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid", 68, 87);
        // The teaching button is waited for first, so its being hidden under the guide later shows
        // the guide hid it.
        View teaching = home.findViewById(R.id.button_teaching);
        runner.runUntil("teaching button", 5000, teaching::isShown);
        View button = home.findViewById(R.id.biopsy_button);
        runner.runUntil("biopsy button", 5000, button::isShown);
        runner.tap(R.id.biopsy_button);
        View gear = HomeToolRun.dialogView(runner, R.id.radiobutton_gear1);
        gear.performClick();
        BiopsyView guide = home.findViewById(R.id.uunit_lt).findViewById(R.id.biopsy_view);
        runner.runUntil("needle guide", 5000, guide::isShown);
        // A short run lets the guide draw before its pixels are counted.
        runner.run(300);
        assertTrue("guide lines drawn", HomeToolRun.drawnPixels(guide) > 0);
        assertFalse(teaching.isShown());
        runner.tap(R.id.biopsy_button);
        runner.runUntil("guide closed", 5000, () -> !guide.isShown());
        runner.runUntil("teaching button back", 2000, teaching::isShown);
    }

    @Test
    public void activeGuideLineFollowsASidewaysDrag() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid", 68, 87);
        View button = home.findViewById(R.id.biopsy_button);
        runner.runUntil("biopsy button", 5000, button::isShown);
        runner.tap(R.id.biopsy_button);
        HomeToolRun.dialogView(runner, R.id.radiobutton_gear1).performClick();
        BiopsyView guide = home.findViewById(R.id.uunit_lt).findViewById(R.id.biopsy_view);
        runner.runUntil("needle guide", 5000, guide::isShown);
        runner.run(300);
        assertTrue("guide lines drawn", HomeToolRun.drawnPixels(guide) > 0);
        BiopsyLine line = BiopsyDataManager.getInstance().getLine();
        Point[] band = line.rectPoints;
        // Centre of the band as the mean of its four corners: corners at x 100, 120, 120 and 100
        // give 110.
        float x = (band[0].x + band[1].x + band[2].x + band[3].x) / 4f;
        float y = (band[0].y + band[1].y + band[2].y + band[3].y) / 4f;
        // A tap on the guide line starts its editing; then the user drags it sideways.
        runner.touchAt(guide, x, y);
        // b is kept from before the drag; a changed b is the sign the line moved.
        float b = line.b;
        // A 60 px move to the right at the same height.
        runner.drag(guide, x, y, x + 60, y);
        assertTrue("the line moved with the finger", line.b != b);

        // A tap on the moved line ends its editing and asks whether to keep the change; Cancel
        // puts the line back where it was.
        band = line.rectPoints;
        runner.touchAt(guide, (band[0].x + band[1].x + band[2].x + band[3].x) / 4f, (band[0].y + band[1].y + band[2].y + band[3].y) / 4f);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runner.run(100);
        assertTrue("guide lines drawn", HomeToolRun.drawnPixels(guide) > 0);
        // The line is fetched from the manager again and its b must match the pre-drag value
        // within 0.01.
        assertEquals(b, BiopsyDataManager.getInstance().getLine().b, 0.01);
    }
}
