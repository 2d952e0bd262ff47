/*
 * Checks the super-needle tool on the Carotid preset with licence function 64. Compound imaging is
 * turned on so that the needle button shows, and needle mode must then send new dynamic data
 * blocks to the probe. The angle bar is dragged to its other end, and the new angle's steering
 * tables are looked for only among the blocks sent after that point. Auto angle is then switched
 * on, which disables the manual angle button; because no needle is found, the NeedleAngleIndex
 * parameter that angleIndex reads must stay the same.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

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

import java.util.List;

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
        // Compound goes on first, because the needle button is only waited for after it.
        runner.touch(home.findViewById(R.id.hot_button_compound));
        runner.runUntil("super-needle button (compound on)", 5000, needle::isShown);
        // This is the block count before needle mode; only growth past it counts as steering sent
        // by the mode.
        int blocks = runner.probe.getDynDataBlocks().size();
        runner.tap(R.id.button_supper_needle);
        View needleButtons = home.findViewById(R.id.hot_buttons_supper_needle);
        runner.runUntil("needle gain and angle buttons", 5000, needleButtons::isShown);
        runner.runUntil("needle steering blocks to the probe", 5000, () -> runner.probe.getDynDataBlocks().size() > blocks);

        // The angle moved to the bar's other end: the new angle's steering tables go to the probe,
        // joined per file: CPDSteer's 8-byte entry of files 44 to 55 and 58, NeedleSteer56's eight
        // 4-byte entries of file 56 (32 bytes), NeedleSteer60's two of file 60 (8 bytes).
        int sent = runner.probe.getDynDataBlocks().size();
        int before = angleIndex();
        runner.touchLaidOut(home.findViewById(R.id.hot_button_supper_needle_angle));
        SeekBar angleBar = home.findViewById(R.id.seekbar_suppper_needel_angle);
        // The drag needs a laid-out bar with its final width and a max of 3 (four angle
        // positions); dragging earlier would map the touch onto a stale width.
        runner.runUntil("needle angle bar", 5000, () -> angleBar.isShown() && angleBar.getWidth() > 0
                && !angleBar.getRootView().isLayoutRequested() && angleBar.getMax() == 3);
        float y = angleBar.getHeight() / 2f;
        // Drags from the middle to the end away from the current progress: from 0 to the right
        // edge, otherwise to the left edge, so the progress always changes.
        runner.drag(angleBar, angleBar.getWidth() / 2f, y, angleBar.getProgress() == 0 ? angleBar.getWidth() : 0, y);
        runner.runUntil("needle angle changed", 5000, () -> angleIndex() != before);
        runner.runUntil("steering tables of the new angle", 5000, () -> {
            List<byte[]> after = runner.probe.getDynDataBlocks();
            // Only blocks sent since just before the drag are searched, so the tables sent on
            // entering needle mode cannot satisfy this wait.
            after = after.subList(sent, after.size());
            for (int file = 44; file <= 55; file++) {
                if (!sent(after, file, 8)) {
                    return false;
                }
            }
            return sent(after, 58, 8) && sent(after, 56, 32) && sent(after, 60, 8);
        });
        runner.touch(home.findViewById(R.id.hot_button_supper_needle_angle));

        int angle = angleIndex();
        runner.touch(home.findViewById(R.id.hot_button_supper_needle_auto_angle));
        TriStatusImageViewButton auto = home.findViewById(R.id.hot_button_supper_needle_auto_angle);
        // Auto angle counts as on once the tri-state button reports selected; the manual angle
        // button is then expected to be disabled.
        runner.runUntil("auto angle on", 5000, auto::getSelected);
        assertFalse(home.findViewById(R.id.hot_button_supper_needle_angle).isEnabled());
        // Frames from the image go to the detection, which finds no needle: the angle stays.
        runner.runUntil("a frame taken by the detection", 5000, () -> !SuperNeedleAutoAngle.getInstance().isHungry());
        // Another 1.2 s lets any angle change arrive before the index is compared.
        runner.run(1200);
        assertEquals(angle, angleIndex());
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    /** Whether one of the blocks holds this many bytes of this file. */
    private static boolean sent(List<byte[]> blocks, int file, int length) {
        for (byte[] block : blocks) {
            // Byte 9 holds the file number and bytes 10 to 11 hold a little-endian length less
            // one. For example, the 32-byte table of file 56 carries 31, so block[10] is 0x1F and
            // block[11] is 0. Masking with 0xFF keeps bytes above 127 from reading as negative.
            if ((block[9] & 0xFF) == file && (block[10] & 0xFF) + ((block[11] & 0xFF) << 8) + 1 == length) {
                return true;
            }
        }
        return false;
    }

    private static int angleIndex() {
        // This is the beam-former parameter that both the angle bar and auto angle change, read
        // fresh on each call.
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("NeedleAngleIndex").getIntValue();
    }
}
