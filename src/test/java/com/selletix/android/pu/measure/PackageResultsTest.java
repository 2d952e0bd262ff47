package com.selletix.android.pu.measure;

import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.PercentPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * M5: calculated results of package items on a frozen B image of the Carotid preset, from the
 * start. Lines are dragged to span a fraction s of the image height: s D cm with D = 1.9712 cm
 * (0.8 D = 1.58, 0.6 D = 1.18, 0.4 D = 0.79 cm); D^3 = 7.659 cm^3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PackageResultsTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void urologyGynSmallPartsAbdomenHipAndCardiacResults() throws Exception {
        runner = new AppRunner();
        MeasureSteps.startFrozen(runner);

        // Prostate: pi / 6 x 0.8 x 0.6 x 0.4 D^3 = 0.77 ml, and 0.12 of it: 0.09.
        MeasureSteps.openPackage(runner, "Urology");
        MeasureSteps.tapItem(runner, "Prostate");
        MeasureSteps.lines(runner, 0.8f, 0.6f, 0.4f);
        assertResult("[ Prostate ]\n  Length\n  1.58 cm\n  Width\n  1.18 cm\n  Height\n  0.79 cm\n  Volume\n  0.77 ml\n  PPSA\n  0.09 ng/ml");

        // Follicle: mean diameter (0.8 + 0.6 + 0.4) D / 3 = 1.18 cm, volume as above.
        MeasureSteps.openPackage(runner, "Gynecology");
        MeasureSteps.tapItem(runner, "Follicle 1");
        MeasureSteps.lines(runner, 0.8f, 0.6f, 0.4f);
        assertResult("[ Left Follicle 1 ]\n  Length\n  1.58 cm\n  Width\n  1.18 cm\n  Height\n  0.79 cm\n  Follicle diameter\n  1.18 cm\n  Follicle volume\n  0.77 ml");

        // Thyroid: the three-axis volume pi / 6 L W H alone.
        MeasureSteps.openPackage(runner, "Small Parts");
        MeasureSteps.tapItem(runner, "Thyroid");
        MeasureSteps.lines(runner, 0.8f, 0.6f, 0.4f);
        assertResult("[ Thyroid ]\n  Length\n  1.58 cm\n  Width\n  1.18 cm\n  Height\n  0.79 cm\n  Volume\n  0.77 ml");

        // CBD: one line, its length.
        MeasureSteps.openPackage(runner, "Abdomen");
        MeasureSteps.tapItem(runner, "CBD");
        MeasureSteps.lines(runner, 0.8f);
        assertResult("[ CBD ]\n  CBD\n  1.58 cm");

        // Hip: the base line level through the centre C; line A dragged to run through C at 60
        // degrees (ends C -/+ (100, -173.2) px), line B at 45 degrees (ends C -/+ (100, 100) px).
        MeasureSteps.openPackage(runner, "Pediatrics");
        MeasureSteps.tapItem(runner, "Hip");
        MeasureHIP hip = MeasureSteps.measurement(runner).getMeasureHIPs().get(0);
        float w = MeasureSteps.deep(runner).container_width;
        float h = MeasureSteps.deep(runner).container_height;
        dragTo(hip.getMeasureCellA1().getPercentPoint(), (w / 2 - 100) / w, (h / 2 + 173.205f) / h);
        dragTo(hip.getMeasureCellA2().getPercentPoint(), (w / 2 + 100) / w, (h / 2 - 173.205f) / h);
        dragTo(hip.getMeasureCellB1().getPercentPoint(), (w / 2 - 100) / w, (h / 2 - 100) / h);
        dragTo(hip.getMeasureCellB2().getPercentPoint(), (w / 2 + 100) / w, (h / 2 + 100) / h);
        assertResult("[ Hip ]\n  Alpha angle\n  60.00 deg\n  Beta angle\n  45.00 deg");

        // LV mass (Cube): IVSd 0.4 D, LVIDd 0.8 D, LVPWd 0.4 D:
        // 1.04 x ((1.6 D)^3 - (0.8 D)^3) - 13.6 = 1.04 x 3.584 x 7.659 - 13.6 = 14.95 g;
        // RWT 2 x 0.4 / 0.8 = 1.00; the index waits for the patient's BSA.
        MeasureSteps.openPackage(runner, "Cardiac");
        MeasureSteps.tapItem(runner, "LV mass");
        MeasureSteps.tapItem(runner, "LV mass (Cube)");
        MeasureSteps.lines(runner, 0.4f, 0.8f, 0.4f);
        assertResult("[ LV mass (Cube) ]\n  IVSd\n  0.79 cm\n  LVIDd\n  1.58 cm\n  LVPWd\n  0.79 cm\n  LV mass\n  14.95 g\n  LV mass index\n  BSA needed\n  RWT\n  1.00");
    }

    private void dragTo(PercentPoint handle, float x, float y) throws Exception {
        MeasureSteps.drag(runner, handle.x, handle.y, x, y);
    }

    private void assertResult(String text) {
        String results = MeasureSteps.results(runner);
        assertTrue("expected\n" + text + "\non\n" + results, results.contains(text));
    }
}
