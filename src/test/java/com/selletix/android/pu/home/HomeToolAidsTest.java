/*
 * Opens two aids on the home screen of the Carotid preset with licence functions 87 and 104: the
 * teaching view, whose first picture must have loaded and whose fourth tab must show carotid tips,
 * and the camera view beside the scan. Each test starts through HomeToolRun, waits on the runner
 * until a button is shown before tapping it, then checks the view that opened.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H30, H31: teaching pictures and the camera view, with the licence functions SonoCoach (87) and SonoCam (104). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolAidsTest {
    /**
     * JUnit builds a new instance for each test, so every test has its own runner, which tearDown
     * closes.
     */
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void teachingShowsThePresetsPicturesAndTips() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid", 87, 104);
        View button = home.findViewById(R.id.button_teaching);
        runner.runUntil("teaching button", 5000, button::isShown);
        runner.tap(R.id.button_teaching);
        View teaching = home.findViewById(R.id.home_teaching_view);
        runner.runUntil("teaching pictures", 5000, teaching::isShown);
        ImageView anatomy = teaching.findViewById(R.id.imageview_teaching_1);
        // A drawable with a positive intrinsic width shows a real picture was set, not a missing
        // or zero-size one.
        assertTrue(anatomy.getDrawable() != null && anatomy.getDrawable().getIntrinsicWidth() > 0);
        runner.tap(R.id.button_teaching_4);
        TextView tips = teaching.findViewById(R.id.textview_teaching_4);
        // The tips must be visible and contain the phrase, so a hidden tab with the right text
        // still fails.
        assertTrue(tips.isShown() && tips.getText().toString().contains("common carotid artery"));
    }

    @Test
    public void cameraViewOpensBesideTheScan() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid", 87, 104);
        View button = home.findViewById(R.id.multi_view_button);
        runner.runUntil("camera button", 5000, button::isShown);
        runner.tap(R.id.multi_view_button);
        View camera = home.findViewById(R.id.twin_camera_tool_layout).findViewById(R.id.camera_view);
        runner.runUntil("camera view", 5000, camera::isShown);
        assertTrue(button.isSelected());
        assertTrue(runner.backgroundErrors().isEmpty());
    }
}
