package com.selletix.android.pu.home;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** H18: auto EF on the Cardiac preset of the convex probe, with the licence function Auto EF (74). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolAutoEFTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void calculationFindingNoVentricleAsksForTheOutlineByHand() throws Exception {
        HomeActivity home = HomeToolRun.startConvex(runner, "Cardiac", 74, 87);
        // H3: the dynamic range's levels 2 and 7 of C60/Cardiac.ini, 0 to 45 and 0 to 70 dB over 1 to
        // 23 cm: start bin 10 mm / 0.01925 mm = 519, rate 220 / 0.01925 / 45 = 253 and / 70 = 163.
        HomeToolRun.dynamicRange(runner, home, 2, 519, 45, 253);
        HomeToolRun.dynamicRange(runner, home, 7, 519, 70, 163);
        // H30: the teaching button (licence function SonoCoach, 87) shows the Cardiac teaching
        // view's pictures; a second tap closes it.
        View teachingButton = home.findViewById(R.id.button_teaching);
        runner.runUntil("teaching button", 10000, teachingButton::isShown);
        runner.tap(R.id.button_teaching);
        ImageView picture = home.findViewById(R.id.home_teaching_view).findViewById(R.id.imageview_teaching_1);
        runner.runUntil("Cardiac teaching pictures", 10000, () -> picture.isShown() && picture.getDrawable() != null);
        runner.tap(R.id.button_teaching);
        runner.runUntil("teaching closed", 10000, () -> !picture.isShown());
        calculateUntilTheNoVentricleAlert(home);
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    @Test
    public void okOnTheNoVentricleAlertLeavesNoAlertShowing() throws Exception {
        HomeActivity home = HomeToolRun.startConvex(runner, "Cardiac", 74);
        String fail = calculateUntilTheNoVentricleAlert(home);
        runner.run(1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.run(1000);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue("an alert still shows", !dialog.isShowing() || !HomeToolRun.shows(dialog.getWindow().getDecorView(), fail));
        }
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    /** Opens auto EF and calculates until the no ED/ES alert shows; returns the alert's text. */
    private String calculateUntilTheNoVentricleAlert(HomeActivity home) throws Exception {
        View button = home.findViewById(R.id.button_autoef);
        runner.runUntil("auto EF button", 5000, button::isShown);
        runner.tap(R.id.button_autoef);
        View calculate = home.findViewById(R.id.button_autoef_calculate);
        runner.runUntil("calculate button", 5000, calculate::isShown);
        runner.tap(R.id.button_autoef_calculate);
        // Three seconds of new frames, then the frozen loop goes frame by frame through the detection.
        String fail = home.getString(R.string.tips_autoef_got_ef_fail);
        runner.runUntil("no ED/ES alert", 20000, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && HomeToolRun.shows(dialog.getWindow().getDecorView(), fail);
        });
        return fail;
    }
}
