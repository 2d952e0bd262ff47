package com.selletix.android.pu.report;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.View.EasyView.EasyViewActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** M10: measurements kept with a saved image and with the patient, and back on reopening the image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class KeepMeasuresTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void measuresComeBackWithTheImage() throws Exception {
        runner = new AppRunner();
        HomeActivity home = ReportSteps.startCarotid(runner);
        HomeViewModel vm = ReportSteps.viewModel(home);
        ReportSteps.freezeAndOpenPackages(runner, home);
        ReportSteps.choosePackage(runner, home, "General");
        ReportSteps.tapTextIn(runner, home.findViewById(R.id.home_measure_packages_view), "Distance");
        // The default line: a quarter of the image height, cm = pixels x depth / image height / scale.
        HomeDeep deep = vm.current_HomeDeep();
        double distance = 0.25 * deep.container_height * deep.current_deep / deep.image_height / deep.scale;
        String shown = String.format("%.2f cm", distance);
        runner.runUntil("distance", 5000, () -> runner.screen().contains(shown));

        // The image is saved (what the imaging screen's save hands the view model) with the measure.
        vm.saveImageCommand(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), home);
        runner.run(1000);
        String patient = vm.getPatientID().getValue();
        PUMeasureResult kept = HumanVetManager.getInstance().getPatientReport(patient).get(100001);
        assertEquals(distance, kept.getMeasureResultCells().get(0).getResultValue(), 1e-6);

        // Live again: the measure is gone from the screen.
        runner.tap(R.id.freeze_button);
        runner.runUntil("live", 5000, () -> !vm.isFreezed() && !runner.screen().contains(shown));

        // EasyView, the image, recall: the imaging screen shows the image with its measure.
        ReportSteps.openFromMenu(runner, home, R.id.side_menu_easyview);
        EasyViewActivity easyView = runner.runUntilScreen(EasyViewActivity.class, 5000);
        RecyclerView grid = easyView.findViewById(R.id.easyview_recycleview);
        runner.runUntil("image shown", 10000, () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        runner.runUntil("image in the popup", 5000, () -> easyView.findViewById(R.id.recall_button_popup).getVisibility() == View.VISIBLE);
        runner.touch(easyView.findViewById(R.id.recall_button_popup));
        HomeActivity recalled = runner.runUntilScreen(HomeActivity.class, 10000);
        HomeViewModel recalledVm = ReportSteps.viewModel(recalled);
        runner.runUntil("measure back", 10000, () -> runner.screen().contains(shown));
        List<PUMeasureResult> results = recalledVm.ViewModel_Measurement().getMeasureResultItems();
        assertEquals(1, results.size());
        assertEquals(distance, results.get(0).getMeasureResultCells().get(0).getResultValue(), 1e-6);
    }
}
