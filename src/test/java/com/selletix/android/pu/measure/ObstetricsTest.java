package com.selletix.android.pu.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.PercentPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * M7: fetal biometry from the OB package on a frozen B image, from the start (licence function 99,
 * OB auto, set by this run's call on the probe stand-in). Lines span 0.8 of the height:
 * 0.8 D = 1.577 cm; the AC and HC ellipses are circles of radius 0.4 H: 2 pi 0.4 D = 4.954 cm.
 * EDD = today + 280 days - GA.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ObstetricsTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void gestationalAgeDueDateAndWeightByHandAndAuto() throws Exception {
        runner = new AppRunner();
        MeasureSteps.startToHome(runner, 99);
        MeasureSteps.freeze(runner);

        // BPD 1.577 cm: 9.54 + 1.482 x 1.577 + 0.1676 x 1.577^2 = 12.294 weeks = 86 days
        // = 12w2d; SD 1.19 weeks (12-18 weeks) = 8 days.
        item("BPD");
        MeasureSteps.lines(runner, 0.8f);
        assertResult("[ BPD ]\n  BPD\n  1.58 cm\n  GA\n  12w2d±8d\n  EDD\n  " + edd(86));

        // FL 1.577 cm: 10.35 + 2.46 x 1.577 + 0.17 x 1.577^2 = 14.652 weeks = 103 days = 14w5d;
        // SD 1.38 weeks = 10 days.
        item("FL");
        MeasureSteps.lines(runner, 0.8f);
        assertResult("[ FL ]\n  FL\n  1.58 cm\n  GA\n  14w5d±10d\n  EDD\n  " + edd(103));

        // AC 4.954 cm: 8.14 + 0.753 x 4.954 + 0.0036 x 4.954^2 = 11.959 weeks = 84 days = 12w0d;
        // SD 1.66 weeks = 12 days. EFW from AC 4.954 and the BPD 1.577 before it:
        // 10^(1.11 + 0.05845 AC - 0.000604 AC^2 + 0.1694 BPD - 0.007365 BPD^2 + 0.000595 AC BPD)
        // = 10^1.63821 = 43 g.
        item("AC");
        circle();
        MeasureSteps.tapOverlay(runner, 0.1f, 0.8f);
        assertResult("[ AC ]\n  AC\n  4.95 cm\n  GA\n  12w0d±12d\n  EDD\n  " + edd(84) + "\n  EFW\n  43.00 g");

        // HC 4.954 cm is under the formula's 5.5 cm.
        item("HC");
        circle();
        MeasureSteps.tapOverlay(runner, 0.1f, 0.8f);
        assertResult("[ HC ]\n  HC\n  4.95 cm\n  GA\n  Too small\n  EDD\n  Too small");

        // CRL 1.577 cm from the table rows 1.5 cm (7w6d, -2SD 7w2d, +2SD 8w3d) and 2.0 cm (8w4d,
        // 7w6d, 9w2d): 55 + 5 x 0.077 / 0.5 = 55.8 -> 56 days = 8w0d; SD 4 + 1 x 0.154 -> 4 days.
        item("CRL");
        MeasureSteps.lines(runner, 0.8f);
        assertResult("[ CRL ]\n  CRL\n  1.58 cm\n  GA\n  8w0d±4d\n  EDD\n  " + edd(56));

        // GS 1.577 cm from the rows 1.5 cm (5w5d, SD 1w0d) and 2.0 cm (6w3d, 1w0d):
        // 40 + 5 x 0.154 = 40.8 -> 41 days = 5w6d, SD 7 days.
        item("GS");
        MeasureSteps.lines(runner, 0.8f);
        assertResult("[ GS ]\n  GS\n  1.58 cm\n  GA\n  5w6d±7d\n  EDD\n  " + edd(41));

        // Auto BPD: the captured frame goes to the OB detector stand-in, which finds no head; the
        // result is dropped with the not-found message.
        ShadowToast.reset();
        item("Auto BPD");
        runner.runUntil("auto BPD message", 20000, () -> ShadowToast.getLatestToast() != null);
        assertEquals(runner.app.getString(com.selletix.android.pu.R.string.tips_auto_bladder_no_found), ShadowToast.getTextOfLatestToast());
        assertFalse(MeasureSteps.results(runner).contains("[ Auto BPD ]"));
    }

    private void item(String name) throws Exception {
        MeasureSteps.openPackage(runner, "Obstetrics");
        MeasureSteps.tapItem(runner, name);
    }

    private static String edd(int gaDays) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 280 - gaDays);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
    }

    /** The current ellipse dragged, end by end, into a circle of radius 0.4 H about the centre. */
    private void circle() throws Exception {
        float w = MeasureSteps.deep(runner).container_width;
        float h = MeasureSteps.deep(runner).container_height;
        List<MeasureEllipse> list = MeasureSteps.measurement(runner).getMeasureEllipses();
        MeasureEllipse e = list.get(list.size() - 1);
        float r = 0.4f * h;
        dragTo(e.getMeasureCell3().getPercentPoint(), (w / 2 + r) / w, 0.5f);
        dragTo(e.getMeasureCell1().getPercentPoint(), (w / 2 - r) / w, 0.5f);
        dragTo(e.getMeasureCell4().getPercentPoint(), 0.5f, (h / 2 + r) / h);
        dragTo(e.getMeasureCell2().getPercentPoint(), 0.5f, (h / 2 - r) / h);
    }

    private void dragTo(PercentPoint handle, float x, float y) throws Exception {
        MeasureSteps.drag(runner, handle.x, handle.y, x, y);
    }

    private void assertResult(String text) {
        String results = MeasureSteps.results(runner);
        assertTrue("expected\n" + text + "\non\n" + results, results.contains(text));
    }
}
