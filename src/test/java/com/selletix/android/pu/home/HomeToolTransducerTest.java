/*
 * Turns on the transducer test display in the usage settings and then runs the automatic element
 * test on the Carotid preset. The path goes from home to settings to usage settings and back, with
 * home marked paused while it is covered and resumed on return. The panel then shows an end of
 * 128. Start steps the current element up and turns its label to stop, the beam-former's
 * InspectionMode becomes 2, and a control table sent to the probe carries that mode with element
 * 2.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.OptSettingActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H32: transducer element tests, switched on in the usage settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolTransducerTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void automaticTestStepsThroughTheElements() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid");
        // The side menu's settings entry (the drawer's own touches belong to the navigation job).
        home.onClick(home.findViewById(R.id.side_menu_setting));
        // Home is paused before the settings screens cover it and is only resumed once it is shown
        // again.
        HomeToolRun.pause(runner, home, true);
        SettingActivity settings = runner.runUntilScreen(SettingActivity.class, 5000);
        runner.touch(settings.findViewById(R.id.si_opt));
        OptSettingActivity usage = runner.runUntilScreen(OptSettingActivity.class, 5000);
        // Selects the display-on choice; the panel is only looked for after returning home.
        runner.tap(R.id.radiobutton_transducer_button_display_on);
        runner.touch(usage.findViewById(R.id.nav_back_button));
        runner.runUntilScreen(SettingActivity.class, 5000);
        runner.touch(settings.findViewById(R.id.nav_back_button));
        runner.runUntilScreen(HomeActivity.class, 5000);
        HomeToolRun.pause(runner, home, false);

        View panel = home.findViewById(R.id.layout_transducer_tests);
        runner.runUntil("transducer test panel", 5000, panel::isShown);
        TextView current = home.findViewById(R.id.textview_transducer_tests_unit_current);
        TextView end = home.findViewById(R.id.textview_transducer_tests_unit_end);
        // End reads 128 before the test starts.
        assertEquals("128", end.getText().toString());
        runner.tap(R.id.button_transducer_tests_start_stop);
        // One element a second, from the first.
        runner.runUntil("element 2", 5000, () -> "2".contentEquals(current.getText()));
        // Seeing both 2 and 3 shows the element keeps advancing, not just a single step.
        runner.runUntil("element 3", 5000, () -> "3".contentEquals(current.getText()));
        assertEquals(home.getString(R.string.stop), ((TextView) home.findViewById(R.id.button_transducer_tests_start_stop)).getText().toString());
        // The running test leaves InspectionMode at 2 in the beam-former parameters.
        assertEquals(2, ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("InspectionMode").getIntValue());
        // The mode and the elements in turn (numbered from the wafer's start, 1) reach the probe.
        runner.runUntil("second element sent", 10000, () -> runner.probe.getControlTables().stream().anyMatch(
                t -> runner.probe.controlTableField(t, "InspectionMode") == 2 && runner.probe.controlTableField(t, "InspectionNum") == 2));
    }
}
