package com.selletix.android.pu.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Utils.Helper.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * M8 and the vet general package of M5, in vet mode (kept from an earlier switch: SP kPUIsHumanMode
 * false) with the vet probe V2 (L38V, licence type 0, ID 7) and its Canine Abdomen (Small) preset,
 * from the start. Lines span a fraction of the height, D = 24.64 mm deep: 0.8 D = 19.71 mm,
 * 0.9 D = 22.18 mm. GA in days is rounded; EDD = today + species term (canine 65, feline 63) - GA.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class VetObstetricsTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void canineAndFelineAgesDueDatesAndGeneralRatio() throws Exception {
        runner = new AppRunner();
        SPUtil.saveBoolean("kPUIsHumanMode", false);
        runner.startProbe();
        runner.probe.setLicenceProbeType(0);
        runner.probe.setLicenceProbeId(7);
        MeasureSteps.startToHome(runner, "Canine Abdomen (Small)");
        MeasureSteps.freeze(runner);
        assertEquals(2.464, MeasureSteps.deep(runner).current_deep, 1e-4);
        // The vet list for V2 with this preset: its own package first, then general, feline, cardiac.
        MeasureSteps.tapPan(runner, com.selletix.android.pu.R.id.second_circle_view, "getMeasuresPackagesButton");
        assertEquals("Canine, General, Feline, Cardiac", MeasureSteps.packageNames(runner));

        // Canine GSD 19.71 mm: 20 + 1.971 x 6 = 31.8 -> 32 days = 4w4d; no SD from a formula.
        item("Canine", "GSD", 0.8f);
        assertResult("[ GSD ]\n  GSD\n  1.97 cm\n  GA (GSD)\n  4w4d\n  EDD (GSD)\n  " + edd(65, 32));
        // Canine CRL 19.71 mm: 27 + 1.971 x 3 = 32.9 -> 33 days = 4w5d.
        item("Canine", "CRL", 0.8f);
        assertResult("[ CRL ]\n  CRL\n  1.97 cm\n  GA (CRL)\n  4w5d\n  EDD (CRL)\n  " + edd(65, 33));
        // Canine HD 19.71 mm: 20 + 1.971 x 15 = 49.6 -> 50 days = 7w1d.
        item("Canine", "HD", 0.8f);
        assertResult("[ HD ]\n  HD\n  1.97 cm\n  GA (HD)\n  7w1d\n  EDD (HD)\n  " + edd(65, 50));
        // Canine BD 22.18 mm: 30 + 2.218 x 7 = 45.5 -> 46 days = 6w4d.
        item("Canine", "BD", 0.9f);
        assertResult("[ BD ]\n  BD\n  2.22 cm\n  GA (BD)\n  6w4d\n  EDD (BD)\n  " + edd(65, 46));
        // Feline HD 19.71 mm: 3 + 1.971 x 25 = 52.3 -> 52 days = 7w3d, term 63.
        item("Feline", "HD", 0.8f);
        assertResult("[ HD ]\n  HD\n  1.97 cm\n  GA (HD)\n  7w3d\n  EDD (HD)\n  " + edd(63, 52));
        // Feline BD 22.18 mm: 21 + 2.218 x 11 = 45.4 -> 45 days = 6w3d.
        item("Feline", "BD", 0.9f);
        assertResult("[ BD ]\n  BD\n  2.22 cm\n  GA (BD)\n  6w3d\n  EDD (BD)\n  " + edd(63, 45));

        // Vet general, distance ratio: lines of 0.8 D and 0.4 D, ratio 2.00.
        MeasureSteps.openPackage(runner, "General");
        MeasureSteps.tapItem(runner, "Distance ratio");
        MeasureSteps.lines(runner, 0.8f, 0.4f);
        assertResult("[ Distance ratio ]\n  Distance 1\n  1.97 cm\n  Distance 2\n  0.99 cm\n  Distance ratio\n  2.00");
    }

    private void item(String pack, String name, float span) throws Exception {
        MeasureSteps.openPackage(runner, pack);
        MeasureSteps.tapItem(runner, name);
        MeasureSteps.lines(runner, span);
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
