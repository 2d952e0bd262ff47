package com.selletix.android.pu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.SeekBar;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;
import com.selletix.android.pu.Utils.Helper.Unit.UnitPatientInformationHeight;
import com.selletix.android.pu.Utils.Helper.Unit.UnitType;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.View.Home.BodyPicDialog;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.GeneralSettingsActivity;
import com.selletix.android.pu.View.Setting.ImageToolActivity;
import com.selletix.android.pu.View.Setting.MeasureUnitSettingActivity;
import com.selletix.android.pu.View.Setting.PatientInformationUnitSettingActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import probe.ProbeStandIn;

/** The general settings screen (T2) and the screens it opens: units (T6), image tool (T15). */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /**
     * Static so other test classes can reach the screen; ButtonOrderTest calls it. It expects the
     * runner to be on the home screen already.
     */
    static GeneralSettingsActivity openGeneral(AppRunner runner) throws Exception {
        SettingsSteps.openSettings(runner);
        runner.tapText("General");
        return runner.runUntilScreen(GeneralSettingsActivity.class, 5000);
    }

    /**
     * Backs out two screens and waits for each to appear before the next step. It then waits for
     * the menu to close so that probe keys are not pressed while home is still settling.
     */
    private void backToHome() throws Exception {
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);
        SettingsSteps.back(runner);
        runner.runUntilScreen(HomeActivity.class, 5000);
        SettingsSteps.waitMenuClosed(runner);
    }

    /**
     * T2: the hospital name is kept (a lone ':' typed is refused, 64 characters at most), and the
     * action chosen for freezing runs when the probe's Freeze key freezes the image.
     */
    @Test
    public void hospitalAndFreezeActionAreUsed() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        GeneralSettingsActivity general = openGeneral(runner);
        EditText hospital = general.findViewById(R.id.edittext_hospital);
        hospital.setText("City Hospital");
        // Both ':' and a single backslash are refused; the text stays unchanged after each append.
        hospital.append(":");
        assertEquals("City Hospital", hospital.getText().toString());
        hospital.append("\\");
        assertEquals("City Hospital", hospital.getText().toString());
        // Saving is what makes PatientManager report the name. The later cancel relies on this
        // saved value.
        SettingsSteps.touchId(runner, R.id.button_save_hospital);
        assertEquals("City Hospital", PatientManager.getHospital());
        // Seventy characters are typed, and the field keeps only the first 64.
        char[] tooLong = new char[70];
        Arrays.fill(tooLong, 'x');
        hospital.setText(new String(tooLong));
        assertEquals(64, hospital.getText().length());
        // Cancel brings back the last saved name, not the 64 x's still in the field.
        SettingsSteps.touchId(runner, R.id.button_cancel_hospital);
        assertEquals("City Hospital", hospital.getText().toString());

        // Picks "Body mark" in the dialog and confirms it. The row's detail line then shows the
        // choice.
        SettingsSteps.touchId(runner, R.id.setting_item_action_when_freezed);
        SettingsSteps.tapInDialog(runner, "Body mark");
        SettingsSteps.tapInDialog(runner, "OK");
        assertEquals("Body mark", SettingsSteps.text(runner, R.id.setting_item_action_when_freezed, R.id.tv_detail));
        backToHome();

        // Waits for imaging to settle before pressing Freeze, so the key freezes live imaging and
        // the chosen action, the body-mark picture dialog, is shown.
        SettingsSteps.waitImagingSettled(runner);
        runner.probe.pressKey(ProbeStandIn.Key.FREEZE);
        runner.runUntil("body mark pictures", 5000, () -> ShadowDialog.getLatestDialog() instanceof BodyPicDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    /** T6: measurement and patient-information units are kept and used by the unit conversion. */
    @Test
    public void unitsAreUsedByTheConversion() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        openGeneral(runner);
        // Baseline before any unit change: 2.5 cm is formatted with two decimals.
        assertEquals("2.50 cm", UnitConversion.getInstance().getResultString(UnitType.Distance, "cm", 2.5));
        runner.tapText("Measurement Units");
        runner.runUntilScreen(MeasureUnitSettingActivity.class, 5000);
        SettingsSteps.touchId(runner, R.id.setting_item_distance);
        SettingsSteps.tapInDialog(runner, "mm");
        SettingsSteps.tapInDialog(runner, "OK");
        assertEquals("mm", SettingsSteps.text(runner, R.id.setting_item_distance, R.id.tv_detail));
        SettingsSteps.back(runner);
        runner.runUntilScreen(GeneralSettingsActivity.class, 5000);
        runner.tapText("Patient Information Units");
        runner.runUntilScreen(PatientInformationUnitSettingActivity.class, 5000);
        SettingsSteps.touchId(runner, R.id.setting_item_patient_information_height);
        SettingsSteps.tapInDialog(runner, "in");
        SettingsSteps.tapInDialog(runner, "OK");
        SettingsSteps.back(runner);
        runner.runUntilScreen(GeneralSettingsActivity.class, 5000);

        // With distance set to mm, the same 2.5 cm input becomes 2.5 × 10 = 25.00 mm.
        assertEquals("25.00 mm", UnitConversion.getInstance().getResultString(UnitType.Distance, "cm", 2.5));
        // Only height was switched to "in". Weight was left alone and stays metric.
        assertTrue(UnitConversion.getInstance().getUnitSettings().isUseImperialUnitOnPatientInformationHeight());
        assertFalse(UnitConversion.getInstance().getUnitSettings().isUseImperialUnitOnPatientInformationWeight());
    }

    /** T6: a height unit picked and then cancelled is not the one a later OK keeps. */
    @Test
    public void cancelledHeightUnitIsNotKept() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        openGeneral(runner);
        // Reads the current height unit so the cancelled pick can differ from it: cm if it is m,
        // otherwise m.
        int before = UnitConversion.getInstance().getUnitSettings().getSetting(UnitType.PatientInformationHeight);
        runner.tapText("Patient Information Units");
        runner.runUntilScreen(PatientInformationUnitSettingActivity.class, 5000);
        SettingsSteps.touchId(runner, R.id.setting_item_patient_information_height);
        SettingsSteps.tapInDialog(runner, before == UnitPatientInformationHeight.m ? "cm" : "m");
        SettingsSteps.tapInDialog(runner, "Cancel");
        // Reopens the dialog and confirms with OK without a new pick. The cancelled choice must
        // not linger as the dialog's selection.
        SettingsSteps.touchId(runner, R.id.setting_item_patient_information_height);
        SettingsSteps.tapInDialog(runner, "OK");

        assertEquals(before, UnitConversion.getInstance().getUnitSettings().getSetting(UnitType.PatientInformationHeight));
    }

    /** T15: a red level saved apart from the master level comes back on reset after the master moved. */
    @Test
    public void resetBringsBackTheSavedRedLevel() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        // Sets the saved red level 5 above the master level, so a reset that copied the master
        // would show a different value.
        ColorMap saved = ColorMapManager.getInstance().loadMap(ColorMapManager.mapUserDefineFileName);
        saved.RedBrightness = saved.Brightness + 5;
        ColorMapManager.getInstance().saveMap(saved, ColorMapManager.mapUserDefineFileName);
        openGeneral(runner);
        SettingsSteps.touchId(runner, R.id.rb_userdefine);
        SettingsSteps.touchId(runner, R.id.iv_userdefine);
        ImageToolActivity tool = runner.runUntilScreen(ImageToolActivity.class, 5000);
        // The button is disabled while a render runs, so the tap waits for it to be enabled again.
        runner.runUntil("brightness + enabled", 5000, () -> tool.findViewById(R.id.brightnessAdd).isEnabled());
        // Moving the master level and then resetting must put the red slider back to the saved red
        // level.
        SettingsSteps.touchId(runner, R.id.brightnessAdd);
        SettingsSteps.touchId(runner, R.id.reset);

        assertEquals(saved.RedBrightness, ((SeekBar) tool.findViewById(R.id.redSeekBar)).getProgress());
    }

    /** T15: the user-defined map is chosen, edited in the image tool, saved and made the current map. */
    @Test
    public void userDefinedMapIsEditedAndUsed() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        openGeneral(runner);
        SettingsSteps.touchId(runner, R.id.rb_userdefine);
        SettingsSteps.touchId(runner, R.id.iv_userdefine);
        ImageToolActivity tool = runner.runUntilScreen(ImageToolActivity.class, 5000);
        // Reads the stored starting level before any taps, since it persists from earlier runs.
        int start = ColorMapManager.getInstance().loadMap(ColorMapManager.mapUserDefineFileName).Brightness;
        // The button stays disabled while its render runs on a worker thread.
        for (int i = 0; i < 2; i++) {
            runner.runUntil("brightness + enabled", 5000, () -> tool.findViewById(R.id.brightnessAdd).isEnabled());
            SettingsSteps.touchId(runner, R.id.brightnessAdd);
        }
        // Saving shows a message dialog, and the wait for it makes sure the save has finished
        // before the map is read.
        SettingsSteps.touchId(runner, R.id.saveAdd);
        runner.runUntil("saved message", 3000, () -> SettingsSteps.dialogView(runner) != null);

        assertEquals(3, com.selletix.android.pu.Model.Setting.CommonSettings.getMap());
        // Two taps raise the level by 2, both in the stored file and in the map now in use.
        assertEquals(start + 2, ColorMapManager.getInstance().loadMap(ColorMapManager.mapUserDefineFileName).Brightness);
        assertEquals(start + 2, ColorMapManager.getInstance().getCurrentMap().Brightness);
    }
}
