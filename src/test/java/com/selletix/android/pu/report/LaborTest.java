package com.selletix.android.pu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

/** Labour: measurements per round (M9), the labour archive (M14), the labour report (M15). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LaborTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void measuresAreKeptPerRound() throws Exception {
        runner = new AppRunner();
        HomeActivity home = ReportSteps.startLabor(runner);
        HomeViewModel vm = ReportSteps.viewModel(home);
        String firstRound = vm.getCurLaborRoundOfCurPatientID();

        // Round 1: CD, the default line from (0.5, 1/8) to (0.5, 3/8) of the image: a quarter of
        // its height, in cm = pixels x depth / image height / scale.
        ReportSteps.freezeAndOpenPackages(runner, home);
        runner.tapText("CD");
        HomeDeep deep = vm.current_HomeDeep();
        double cd = 0.25 * deep.container_height * deep.current_deep / deep.image_height / deep.scale;
        runner.runUntil("CD result", 5000, () -> runner.screen().contains(String.format("%.2f cm", cd)));
        // A remark is typed into the text box.
        runner.tapText("Remarks");
        ReportSteps.typeAndOk(runner, "head low");
        Map<Integer, PUMeasureResult> saved = readRound(vm, firstRound);
        assertEquals(cd, saved.get(116009).getMeasureResultCells().get(0).getResultValue(), 1e-6);
        assertEquals("head low", saved.get(116012).getMeasureResultCells().get(0).getCalculatedValue());

        // Round 2: a new round, the first AFI quadrant (the same default line) makes the AFI total.
        runner.tap(R.id.home_create_labor_round_btn);
        runner.runUntil("round 2", 5000, () -> !firstRound.equals(vm.getCurLaborRoundOfCurPatientID()));
        String secondRound = vm.getCurLaborRoundOfCurPatientID();
        ReportSteps.freezeAndOpenPackages(runner, home);
        runner.tapText("AFI");
        for (String quadrant : new String[]{"AFI Q2", "AFI Q3", "AFI Q4"}) {
            ReportSteps.tapTextIn(runner, home.findViewById(R.id.home_measure_packages_view), quadrant);
        }
        runner.runUntil("AFI total", 5000, () -> runner.screen().contains(String.format("%.2f cm", 4 * cd)));
        Map<Integer, PUMeasureResult> second = readRound(vm, secondRound);
        assertEquals(4 * cd, second.get(116010).getMeasureResultCells().get(4).getResultValue(), 1e-6);
        // Round 1 keeps its own results.
        assertEquals(2, readRound(vm, firstRound).size());
    }

    /** A round's saved results, read as the labour report reads them. */
    @SuppressWarnings("unchecked")
    static Map<Integer, PUMeasureResult> readRound(HomeViewModel vm, String round) throws Exception {
        File file = new File(StorageManager.getRootPath() + "/" + vm.getDoctorIdOfCurrentPatientID() + "/" + vm.getPatientID().getValue()
                + "/intrapartum/" + vm.getCurLaborRecordOfCurPatientID() + "/" + round + "/kPUMRFR");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            assertEquals(round, in.readObject());
            return (Map<Integer, PUMeasureResult>) in.readObject();
        }
    }
}
