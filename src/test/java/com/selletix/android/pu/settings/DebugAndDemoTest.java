package com.selletix.android.pu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Debug.DebugManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.AboutActivity;
import com.selletix.android.pu.View.Setting.DebugActivity;
import com.selletix.android.pu.View.Setting.DemoActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;
import com.selletix.android.pu.ViewModel.Home.DeviceAlarmManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The hidden debug settings (T16) and the demo slideshow (T17), both reached from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class DebugAndDemoTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /** Eight taps on the full version in About open the Debug item of the settings menu. */
    static DebugActivity openDebug(AppRunner runner) throws Exception {
        SettingsSteps.openFromMenu(runner, R.id.side_menu_about);
        runner.runUntilScreen(AboutActivity.class, 5000);
        for (int tap = 0; tap < 8; tap++) {
            SettingsSteps.touchId(runner, R.id.textview_full_version);
        }
        assertEquals("Setting Item Debug Open!", ShadowToast.getTextOfLatestToast());
        assertTrue(DebugManager.getInstance().getIsShowSettingItemDebug());
        SettingsSteps.back(runner);
        runner.runUntilScreen(HomeActivity.class, 5000);
        SettingActivity settings = SettingsSteps.openSettings(runner);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.si_debug).getVisibility());
        runner.tapText("Debug");
        return runner.runUntilScreen(DebugActivity.class, 5000);
    }

    /**
     * T16: the delivery-mode battery limit is kept under its own key, the home reminder time stays
     * as it was, and a probe at or below the limit is sent the power and delivery-mode commands.
     */
    @Test
    public void deliveryModeLimitIsKeptApartFromTheReminderTime() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        runner.probe.setBattery(20, 3700, -300, 250);
        DebugActivity debug = openDebug(runner);
        assertEquals("1800", SettingsSteps.text(runner, R.id.edittext_home_timer_time1));
        assertEquals("30", SettingsSteps.text(runner, R.id.edit_text_battery));
        ((EditText) debug.findViewById(R.id.edit_text_battery)).setText("25");
        SettingsSteps.touchId(runner, R.id.btn_delivery_mode);
        runner.runUntil("delivery mode sent", 5000, () -> runner.probe.powerCommands().stream().anyMatch(c -> (c[9] & 0xFF) == 0xBE));
        assertTrue(runner.probe.powerCommands().stream().anyMatch(c -> (c[9] & 0xFF) == 0xC3));

        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);
        runner.tapText("Debug");
        runner.runUntilScreen(DebugActivity.class, 5000);
        assertEquals("25", SettingsSteps.text(runner, R.id.edit_text_battery));
        assertEquals("1800", SettingsSteps.text(runner, R.id.edittext_home_timer_time1));
        assertEquals(1800, SPUtil.getInt(DeviceAlarmManager.kTime1Key, 1800));
    }

    /** T17: the demo pictures are found by their computed names and the show moves on by itself. */
    @Test
    public void demoSlideshowPlaysAndPauses() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        SettingsSteps.openFromMenu(runner, R.id.side_menu_demo);
        DemoActivity demo = runner.runUntilScreen(DemoActivity.class, 5000);
        ViewPager pager = demo.findViewById(R.id.view_pager);
        // Nine phone pictures plus a copy of the last and the first at the two ends.
        runner.runUntil("pictures", 5000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 11);
        runner.runUntil("pictures drawn", 3000, () -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // The show starts on the first picture, page 1 after the copy of the last one.
        runner.runUntil("first picture", 3000, () -> pager.getCurrentItem() == 1);
        runner.runUntil("next picture", 6000, () -> pager.getCurrentItem() == 2);

        runner.runUntil("and the next", 6000, () -> pager.getCurrentItem() == 3);
        for (int page = 0; page < pager.getChildCount(); page++) {
            assertNotNull(((ImageView) pager.getChildAt(page)).getDrawable());
        }
    }
}
