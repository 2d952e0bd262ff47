package com.selletix.android.pu.measure;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.PresetEditActivity;
import com.selletix.android.pu.View.Setting.PresetEditDialog;
import com.selletix.android.pu.View.Setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * M8 and T9: the measure package of the vet probe V2's one preset, Canine Abdomen (Small), changed
 * on the preset screen (Settings, Presets, Rename) to Equine, Bovine, then Ovine, from the start.
 * A class of its own: the edited preset (its name cut to the dialog's 20 characters) stays in the
 * preset files and the process for any later test. Lines of 0.8 D = 19.71 mm; GA from the species'
 * shipped table, interpolated (SD too); EDD = today + species term - GA.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class VetPresetPackageTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void presetPackageChangedToEquineBovineOvine() throws Exception {
        runner = new AppRunner();
        SPUtil.saveBoolean("kPUIsHumanMode", false);
        runner.startProbe();
        runner.probe.setLicenceProbeType(0);
        runner.probe.setLicenceProbeId(7);
        HomeActivity home = MeasureSteps.startToHome(runner, "Canine Abdomen (Small)");
        MeasureSteps.freeze(runner);

        // Equine GSD table 17 mm 14 d, 24 mm 16 d: 14.8 -> 15 days = 2w1d ±1d, term 348.
        presetPackage(home, "Equine");
        item("Equine", "GSD");
        assertResult("[ GSD ]\n  GSD\n  1.97 cm\n  GA (GSD)\n  2w1d±1d\n  EDD (GSD)\n  " + edd(348, 15));
        // Bovine BPD table 10 mm 47 d, 20 mm 65 d: 64.5 -> 64 days = 9w1d ±4d, term 280.
        presetPackage(home, "Bovine");
        item("Bovine", "BPD");
        assertResult("[ BPD ]\n  BPD\n  1.97 cm\n  GA (BPD)\n  9w1d±4d\n  EDD (BPD)\n  " + edd(280, 64));
        // Ovine BPD table 10 mm 40 d, 20 mm 60 d: 59.4 -> 59 days = 8w3d ±3d, term 150.
        presetPackage(home, "Ovine");
        item("Ovine", "BPD");
        assertResult("[ BPD ]\n  BPD\n  1.97 cm\n  GA (BPD)\n  8w3d±3d\n  EDD (BPD)\n  " + edd(150, 59));
    }

    /** Settings, Presets: the preset edited to this measure package, back to the frozen image. */
    private void presetPackage(HomeActivity home, String pack) throws Exception {
        runner.openSideMenu(home);
        runner.touch(home.findViewById(R.id.side_menu_setting));
        runner.runUntilScreen(SettingActivity.class, 10000);
        runner.tapText("Presets");
        runner.runUntilScreen(PresetEditActivity.class, 10000);
        runner.runUntil("preset rows laid out", 10000, () -> !runner.current().getWindow().getDecorView().isLayoutRequested());
        runner.touch(((RecyclerView) runner.current().findViewById(R.id.recycleview_presets)).getChildAt(0));
        runner.runUntil("preset chosen", 10000, () -> runner.current().findViewById(R.id.btn_rename).isEnabled());
        runner.touch(runner.current().findViewById(R.id.btn_rename));
        runner.runUntil("preset dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof PresetEditDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner measure = dialog.findViewById(R.id.sp_measure);
        for (int i = 0; i < measure.getCount(); i++) {
            if (pack.equals(measure.getItemAtPosition(i))) {
                measure.setSelection(i);
            }
        }
        runner.touch(dialog.findViewById(R.id.button_ok));
        runner.runUntil("dialog closed", 10000, () -> !dialog.isShowing());
        runner.touch(runner.current().findViewById(R.id.nav_back_button));
        runner.runUntilScreen(SettingActivity.class, 10000);
        runner.touch(runner.current().findViewById(R.id.nav_back_button));
        runner.runUntilScreen(HomeActivity.class, 10000);
        assertTrue(MeasureSteps.packageNames(runner), MeasureSteps.packageNames(runner).startsWith(pack + ", "));
    }

    private void item(String pack, String name) throws Exception {
        MeasureSteps.openPackage(runner, pack);
        MeasureSteps.tapItem(runner, name);
        MeasureSteps.lines(runner, 0.8f);
    }

    private static String edd(int term, int gaDays) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, term - gaDays);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
    }

    private void assertResult(String text) {
        String results = MeasureSteps.results(runner);
        assertTrue("expected\n" + text + "\non\n" + results, results.contains(text));
    }
}
