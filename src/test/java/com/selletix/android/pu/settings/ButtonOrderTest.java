/*
 * Checks the order of the frozen-image button bar in two ways. The first test drives the screens
 * through AppRunner: it resets, drags a row, checks the stored comma-joined string and the parsed
 * list, leaves and reopens the screen, and then resets again. The second test builds no runner at
 * all. It writes the stored string directly and calls CommonSettings to check how a stored order
 * is merged with the defaults. Both tests share the stored settings of the process, so neither can
 * assume it starts from a blank store.
 */
package com.selletix.android.pu.settings;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Setting.GeneralSettingsActivity;
import com.selletix.android.pu.View.Setting.SettingButtonSequenceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** T11: the order of the frozen-image button bar, and the rule that merges a stored order with the defaults. */
@RunWith(RobolectricTestRunner.class)
public class ButtonOrderTest {
    /**
     * The five names in the order a reset is expected to restore, compared after the final Reset
     * tap.
     */
    private static final List<String> FREEZE_DEFAULT = Arrays.asList(CommonSettings.SAVE_CINEMA_BUTTON,
            CommonSettings.SAVE_IMAGE_BUTTON, CommonSettings.QUICK_MEASURE_BUTTON, CommonSettings.MARK_BUTTON,
            CommonSettings.MEASURES_PACKAGES_BUTTON);

    private AppRunner runner;

    @After
    public void tearDown() {
        // The merge test never builds a runner, so without this check tearDown would throw a
        // NullPointerException after it.
        if (runner != null) {
            runner.close();
        }
    }

    @Test
    public void draggedOrderIsKeptAndResetRestoresTheDefault() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        GeneralSettingsTest.openGeneral(runner);
        runner.tapText("Frozen Buttons");
        SettingButtonSequenceActivity screen = runner.runUntilScreen(SettingButtonSequenceActivity.class, 5000);
        // From the default order: the methods of this class share the process's stored settings.
        runner.tapText("Reset");
        RecyclerView rows = screen.findViewById(R.id.recycle_view);
        // Waits until all five rows are laid out. getChildAt(0) and getChildAt(1) would be null
        // before that.
        runner.runUntil("rows", 3000, () -> rows.getChildCount() == 5);
        // Dragging the first row onto the second swaps them, so cinema, image, quick, mark,
        // packages becomes image, cinema, quick, mark, packages.
        SettingsSteps.drag(runner, rows.getChildAt(0), rows.getChildAt(1));

        List<String> moved = Arrays.asList(CommonSettings.SAVE_IMAGE_BUTTON, CommonSettings.SAVE_CINEMA_BUTTON,
                CommonSettings.QUICK_MEASURE_BUTTON, CommonSettings.MARK_BUTTON, CommonSettings.MEASURES_PACKAGES_BUTTON);
        // The stored form is the names joined by commas with no spaces.
        assertEquals(String.join(",", moved), SPUtil.getString("SP_FREEZE_BUTTON_SEQUENCE_SETTINGS", ""));
        assertEquals(moved, CommonSettings.getButtonSequenceSettings(CommonSettings.FROM_FREEZE_BUTTON_SETTINGS));
        SettingsSteps.back(runner);
        runner.runUntilScreen(GeneralSettingsActivity.class, 5000);

        // Reopening shows the order read back from storage rather than what the previous screen
        // held.
        runner.tapText("Frozen Buttons");
        runner.runUntilScreen(SettingButtonSequenceActivity.class, 5000);
        assertEquals(moved, CommonSettings.getButtonSequenceSettings(CommonSettings.FROM_FREEZE_BUTTON_SETTINGS));
        runner.tapText("Reset");
        assertEquals(FREEZE_DEFAULT, CommonSettings.getButtonSequenceSettings(CommonSettings.FROM_FREEZE_BUTTON_SETTINGS));
    }

    /** Stored names no longer offered are dropped, missing defaults are appended, and the result is stored. */
    @Test
    public void storedOrderIsMergedWithTheDefaults() {
        // Worked case: OLD_BUTTON is not among the defaults and is dropped. MARK and SAVE_IMAGE
        // keep their stored order, and the missing defaults follow in default order: cinema, quick
        // measure, packages.
        SPUtil.saveString("SP_FREEZE_BUTTON_SEQUENCE_SETTINGS", "MARK_BUTTON,OLD_BUTTON,SAVE_IMAGE_BUTTON");
        List<String> merged = Arrays.asList(CommonSettings.MARK_BUTTON, CommonSettings.SAVE_IMAGE_BUTTON,
                CommonSettings.SAVE_CINEMA_BUTTON, CommonSettings.QUICK_MEASURE_BUTTON, CommonSettings.MEASURES_PACKAGES_BUTTON);
        assertEquals(merged, CommonSettings.getButtonSequenceSettings(CommonSettings.FROM_FREEZE_BUTTON_SETTINGS));
        assertEquals(String.join(",", merged), SPUtil.getString("SP_FREEZE_BUTTON_SEQUENCE_SETTINGS", ""));

        // An empty stored string is expected to give the realtime default list unchanged.
        SPUtil.saveString("SP_REALTIME_BUTTON_SEQUENCE_SETTINGS", "");
        assertEquals(CommonSettings.getDefaultButtonSequenceSettings(CommonSettings.FROM_REALTIME_BUTTON_SETTING),
                CommonSettings.getButtonSequenceSettings(CommonSettings.FROM_REALTIME_BUTTON_SETTING));
    }
}
