package com.selletix.android.pu.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * M6: the automatic detections inside measurements, from the start, with the licence functions
 * they need set by this run's call on the probe stand-in (18 IMT auto, 40 auto thyroid, 70 M,
 * 89 diaphragm, 113 calculator). The natives are stand-ins that find nothing, so each detection
 * is seen reaching its native call on the captured frame and taking its "nothing found" path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AutoDetectionTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void calculatorAutoImtAutoThyroidAndDiaphragmReachTheirDetectors() throws Exception {
        runner = new AppRunner();
        MeasureSteps.startToHome(runner, 18, 40, 70, 89, 113);
        MeasureSteps.freeze(runner);

        // Quick ellipse detection (calculator): its point put on the target and confirmed; the
        // detector finds no outline, so the result is dropped with a message.
        runner.tap(R.id.button_sonocalc);
        assertTrue(MeasureSteps.results(runner).contains("[ Calculator ]"));
        ShadowToast.reset();
        MeasureSteps.drag(runner, 0.5f, 0.5f, 0.4f, 0.4f);
        MeasureSteps.tapOverlay(runner, 0.1f, 0.8f);
        runner.runUntil("calculator message", 20000, () -> ShadowToast.getLatestToast() != null);
        assertEquals("The value could not be recognized.", ShadowToast.getTextOfLatestToast());
        assertFalse(MeasureSteps.results(runner).contains("[ Calculator ]"));

        // Auto IMT: the box's corner moved and confirmed, the frame is traced between its columns;
        // the tracer stand-in leaves its outputs at zero, and the result shows those zeros.
        MeasureSteps.openPackage(runner, "Vascular");
        MeasureSteps.tapItem(runner, "Auto IMT");
        MeasureSteps.drag(runner, 0.64f, 0.6f, 0.66f, 0.6f);
        MeasureSteps.tapOverlay(runner, 0.1f, 0.8f);
        runner.runUntil("auto IMT values", 20000, () -> MeasureSteps.results(runner).contains(
                "[ Auto IMT ]\n  Max\n  0.00 cm\n  Min\n  0.00 cm\n  Mean\n  0.00 cm\n  SD\n  0.00 cm"));

        // Auto thyroid: the same outline detector as the calculator, from the small-parts package.
        MeasureSteps.openPackage(runner, "Small Parts");
        MeasureSteps.tapItem(runner, "Auto Thyroid");
        ShadowToast.reset();
        MeasureSteps.drag(runner, 0.5f, 0.5f, 0.4f, 0.4f);
        MeasureSteps.tapOverlay(runner, 0.1f, 0.8f);
        runner.runUntil("auto thyroid message", 20000, () -> ShadowToast.getLatestToast() != null);
        assertEquals("The value could not be recognized.", ShadowToast.getTextOfLatestToast());
        assertFalse(MeasureSteps.results(runner).contains("[ Auto Thyroid ]"));

        // Diaphragm excursion (an M item of the abdomen package, under "other"): the diaphragm
        // library stand-in reports no length, so the measurement fails with its message.
        runner.tap(R.id.freeze_button);
        runner.runUntil("live", 20000, () -> !MeasureSteps.viewModel(runner).isFreezed());
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModeMButton");
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModeMUpdateButton");
        runner.runUntil("M", 20000, () -> MeasureSteps.viewModel(runner).currentUltrasonicMode().haveModeM());
        MeasureSteps.freeze(runner);
        MeasureSteps.openPackage(runner, "Abdomen");
        runner.tap(R.id.button_click_other);
        ShadowToast.reset();
        MeasureSteps.tapItem(runner, "Diaphragm excursion (auto)");
        runner.runUntil("diaphragm message", 20000, () -> ShadowToast.getLatestToast() != null);
        assertEquals("The diaphragm excursion could not be detected.", ShadowToast.getTextOfLatestToast());
    }
}
