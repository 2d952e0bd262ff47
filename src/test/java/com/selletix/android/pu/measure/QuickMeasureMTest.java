package com.selletix.android.pu.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.MeasureMView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * M3: quick measures on a frozen M strip, from the start (licence function 70, M, set by this
 * run's call on the probe stand-in). In M the strip is W = 820 px wide and H = W / 2 = 410 px high
 * for the whole depth D (no start depth).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class QuickMeasureMTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void distanceTimeHeartRateAndSlopeOnTheStrip() throws Exception {
        runner = new AppRunner();
        MeasureSteps.startToHome(runner, 70);
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModeMButton");
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModeMUpdateButton");
        runner.runUntil("M", 20000, () -> MeasureSteps.viewModel(runner).currentUltrasonicMode().haveModeM());
        MeasureSteps.freeze(runner);
        assertEquals(410, MeasureSteps.deep(runner).container_height, 0f);
        assertEquals(0.0010244f, MeasureSteps.viewModel(runner).current_PUMVelocity().m_pixel_size_sec, 0f);
        double depth = MeasureSteps.deep(runner).current_deep;

        // Distance: the vertical line's ends dragged to 1/4 and 3/4 of the strip's height, half
        // the depth: D / 2 = 0.99 cm.
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getmDistanceMeasureButton");
        MeasureSteps.dragOn(runner, MeasureMView.class, 0.5f, 0.125f, 0.5f, 0.25f);
        MeasureSteps.dragOn(runner, MeasureMView.class, 0.5f, 0.375f, 0.5f, 0.75f);
        assertShows(String.format(java.util.Locale.ENGLISH, "%.2f cm", depth / 2));
        MeasureSteps.tapOn(runner, MeasureMView.class, 0.1f, 0.8f);

        // Time: the cursors dragged to x = 1/4 and 3/4, W / 2 = 410 px apart; the strip shows
        // 0.0010244 s per step of 2 W / 1600 = 1.025 px: 410 / 1.025 x 0.0010244 = 0.41 s.
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getmTimeMeasureButton");
        spreadCursors(MeasureSteps.measurement(runner).getMeasureMTimes());
        assertShows("Time\n  0.41 s");
        MeasureSteps.tapOn(runner, MeasureMView.class, 0.1f, 0.8f);

        // Heart rate: the same gap, 60 / 0.40976 s = 146.4, shown truncated: 146 bpm.
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getmHeartRateMeasureButton");
        spreadCursors(MeasureSteps.measurement(runner).getMeasureMHeartRates());
        assertShows("146 bpm");
        MeasureSteps.tapOn(runner, MeasureMView.class, 0.1f, 0.8f);

        // Slope (the cardiac package's mitral E-F slope in M): its ends dragged to (1/4, 1/4) and
        // (3/4, 3/4) of the strip: D / 2 = 0.99 cm over 0.41 s, 0.9856 / 0.40976 = 2.41 cm/s.
        MeasureSteps.openPackage(runner, "Cardiac");
        MeasureSteps.tapItem(runner, "Mitral valve");
        MeasureSteps.tapItem(runner, "E-F slope");
        List<MeasureHLike> slopes = MeasureSteps.measurement(runner).getMeasureMSlopes();
        MeasureHLike slope = slopes.get(slopes.size() - 1);
        // The right end first: the package view this item leaves open lies over the image's left
        // part, and a handle's first move closes it.
        PercentPoint b = slope.getMeasureCell2().getPercentPoint();
        MeasureSteps.dragOn(runner, MeasureMView.class, b.x, b.y, 0.75f, 0.75f);
        PercentPoint a = slope.getMeasureCell1().getPercentPoint();
        MeasureSteps.dragOn(runner, MeasureMView.class, a.x, a.y, 0.25f, 0.25f);
        assertShows("[ E-F slope ]\n  E-F slope\n  2.41 cm/s\n  E-F time\n  0.41 s\n  E-F amplitude\n  0.99 cm");
    }

    /** Drags the current two-cursor measure's cursors to x = 1/4 and x = 3/4. */
    private void spreadCursors(List<MeasureHLike> list) throws Exception {
        MeasureHLike cursors = list.get(list.size() - 1);
        PercentPoint one = cursors.getMeasureCell1().getPercentPoint();
        MeasureSteps.dragOn(runner, MeasureMView.class, one.x, one.y, 0.25f, one.y);
        PercentPoint two = cursors.getMeasureCell2().getPercentPoint();
        MeasureSteps.dragOn(runner, MeasureMView.class, two.x, two.y, 0.75f, two.y);
    }

    private void assertShows(String text) {
        assertTrue("expected " + text + " on\n" + runner.screen(), runner.screen().contains(text));
    }
}

