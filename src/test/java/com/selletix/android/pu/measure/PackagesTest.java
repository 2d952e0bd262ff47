package com.selletix.android.pu.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * M4: the package view on a frozen B image of the Carotid preset (L38, a linear probe, no optional
 * licence functions): the preset's package first, then the human catalogue; an item run through
 * its cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PackagesTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void presetPackageFirstAndAnItemRunThroughItsCells() throws Exception {
        runner = new AppRunner();
        MeasureSteps.startFrozen(runner);
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getMeasuresPackagesButton");
        assertEquals("Vascular, General, Small Parts, Urology, Abdomen, Obstetrics, Gynecology, Pediatrics, Cardiac, Intrapartum",
                MeasureSteps.packageNames(runner));
        runner.tap(R.id.spinner_mp_head);
        // In B without licence function 18 the vessel package offers the two stenosis items only
        // (no IMT auto; acceleration and auto-trace are Doppler items).
        String items = MeasureSteps.results(runner);
        assertTrue(items, items.endsWith("Vascular\n  Stenosis diameter %\n  Stenosis area %"));

        // Stenosis diameter: outer and inner diameter lines spanning 0.8 and 0.6 of the height
        // (0.8 D and 0.6 D cm): (0.8 - 0.6) / 0.8 = 25.00 %.
        MeasureSteps.tapItem(runner, "Stenosis diameter %");
        MeasureSteps.lines(runner, 0.8f, 0.6f);
        assertTrue(MeasureSteps.results(runner), MeasureSteps.results(runner).contains(
                "[ Stenosis diameter % ]\n  Outer diameter\n  1.58 cm\n  Inner diameter\n  1.18 cm\n  Stenosis diameter %\n  25.00%"));
    }
}
