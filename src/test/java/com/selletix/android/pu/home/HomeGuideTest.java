package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.GuideView.Home.HomeGuideManager;
import com.selletix.android.pu.Utils.Helper.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * H38: on the first start the guide walks the user through the screen: it highlights the menu
 * first, a tap moves on to the next step, and "Skip" ends it and gives the screen back; it is
 * then marked as seen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGuideTest extends HomeLiveBase {

    @Test
    public void firstRunGuide() throws Exception {
        start(false);
        runner.runUntil("guide shown", 5000, () -> HomeGuideManager.getInstance().isInGuide()
                && home.getWindow().getDecorView().findViewById(R.id.skip_button) != null);
        assertTrue(SPUtil.getBoolean("PUHasFinishTutorials", false));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.middle_buttons_group).getVisibility());
        Object menuStep = field(HomeGuideManager.getInstance(), "guide");

        View mask = home.getWindow().getDecorView().findViewById(R.id.skip_button).getRootView();
        runner.touchAt(mask, 5, mask.getHeight() / 2f);
        runner.runUntil("next step", 5000, () -> fieldOrNull(HomeGuideManager.getInstance(), "guide") != menuStep);

        runner.touch(home.getWindow().getDecorView().findViewById(R.id.skip_button));
        runner.runUntil("guide ended", 5000, () -> !HomeGuideManager.getInstance().isInGuide());
        assertEquals(View.VISIBLE, home.findViewById(R.id.middle_buttons_group).getVisibility());
        View skip = home.getWindow().getDecorView().findViewById(R.id.skip_button);
        assertFalse(skip != null && skip.isShown());
        runUntilTable("Freeze", 0);
    }

    private static Object fieldOrNull(Object object, String name) {
        try {
            return field(object, name);
        } catch (Exception e) {
            return null;
        }
    }
}
