package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.SuperNeedleAutoAngle.SuperNeedleAutoAngle;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H17: super-needle with compound imaging on, and its automatic angle, with the licence function Super needle (64). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolSuperNeedleTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void needleModeSendsSteeringAndAutoAngleFindingNoNeedleKeepsTheAngle() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid", 64);
        View needle = home.findViewById(R.id.button_supper_needle);
        runner.touch(home.findViewById(R.id.hot_button_compound));
        runner.runUntil("super-needle button (compound on)", 5000, needle::isShown);
        int blocks = runner.probe.getDynDataBlocks().size();
        runner.tap(R.id.button_supper_needle);
        View needleButtons = home.findViewById(R.id.hot_buttons_supper_needle);
        runner.runUntil("needle gain and angle buttons", 5000, needleButtons::isShown);
        runner.runUntil("needle steering blocks to the probe", 5000, () -> runner.probe.getDynDataBlocks().size() > blocks);

        int angle = angleIndex();
        runner.touch(home.findViewById(R.id.hot_button_supper_needle_auto_angle));
        TriStatusImageViewButton auto = home.findViewById(R.id.hot_button_supper_needle_auto_angle);
        runner.runUntil("auto angle on", 5000, auto::getSelected);
        assertFalse(home.findViewById(R.id.hot_button_supper_needle_angle).isEnabled());
        // Frames from the image go to the detection, which finds no needle: the angle stays.
        runner.runUntil("a frame taken by the detection", 5000, () -> !SuperNeedleAutoAngle.getInstance().isHungry());
        runner.run(1200);
        assertEquals(angle, angleIndex());
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    private static int angleIndex() {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("NeedleAngleIndex").getIntValue();
    }
}
