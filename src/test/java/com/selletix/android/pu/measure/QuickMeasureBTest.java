package com.selletix.android.pu.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.MeasureView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * M1: quick measures on a frozen B image of the Carotid preset, from the start. The image fills
 * the container's height (no start depth), so one container pixel is D / H cm, D the depth and H
 * the container height; every expected value below is worked out from that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class QuickMeasureBTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void distanceEllipseVolumeAngleAndTraceFollowTheHandles() throws Exception {
        runner = new AppRunner();
        MeasureSteps.startFrozen(runner);
        HomeDeep deep = MeasureSteps.deep(runner);
        float w = deep.container_width;
        float h = deep.container_height;
        double depth = deep.current_deep;
        assertEquals(h, deep.image_height, 0.01);

        // The measure button starts a distance: a line from (0.5, 1/8) to (0.5, 3/8) of the image.
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        runner.runUntil("distance result", 20000, () -> runner.screen().contains("Distance"));
        // Its ends dragged to (0.5, 1/4) and (0.5, 3/4): half the height, D / 2 cm.
        MeasureSteps.drag(runner, 0.5f, 0.125f, 0.5f, 0.25f);
        MeasureSteps.drag(runner, 0.5f, 0.375f, 0.5f, 0.75f);
        assertShows(depth / 2, "cm");
        MeasureSteps.tapOverlay(runner, 0.9f, 0.9f);

        // Ellipse: a circle of radius R = 0.2 W about the centre. Its left end dragged to H / 2 left
        // of the right end (2a = H / 2), then its top end to H / 4 above the bottom end (2b = H / 4):
        // a = D / 4, b = D / 8 cm; perimeter 2 pi b + 4 (a - b), area pi a b.
        // The confirming tap closed the measure buttons: the measure button opens them again (with
        // a new distance, dropped unchanged when the ellipse starts).
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getEllipseQuickMeasureButton");
        float right = 0.5f * w + 0.2f * w;
        MeasureSteps.drag(runner, (0.5f * w - 0.2f * w) / w, 0.5f, (right - h / 2) / w, 0.5f);
        float centre = right - h / 4;
        MeasureSteps.drag(runner, centre / w, (0.5f * h - 0.2f * w) / h, centre / w, (0.5f * h - 0.2f * w + (0.4f * w - h / 4)) / h);
        double a = depth / 4;
        double b = depth / 8;
        assertShows(2 * Math.PI * b + 4 * (a - b), "cm");
        assertShows(Math.PI * a * b, "cm\u00b2");
        MeasureSteps.tapOverlay(runner, 0.9f, 0.9f);

        // Volume: the same ellipse and the same drags, long axis L = D / 2, short S = D / 4 cm;
        // pi L S^2 / 6 mL.
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getVolumeQuickMeasureButton");
        MeasureSteps.drag(runner, (0.5f * w - 0.2f * w) / w, 0.5f, (right - h / 2) / w, 0.5f);
        MeasureSteps.drag(runner, centre / w, (0.5f * h - 0.2f * w) / h, centre / w, (0.5f * h - 0.2f * w + (0.4f * w - h / 4)) / h);
        assertShows(Math.PI * (depth / 2) * (depth / 4) * (depth / 4) / 6, "ml");
        MeasureSteps.tapOverlay(runner, 0.9f, 0.9f);

        // Angle: a level line through the centre C, and a slanted one. Its ends dragged to
        // C + (186, 186) px and C - (100, 100) px: it crosses the level line at C at 45 degrees.
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getAngleQuickMeasureButton");
        float slant = (float) (Math.tan(Math.toRadians(60)) * 0.1f);
        MeasureSteps.drag(runner, 0.6f, 0.5f + slant, (w / 2 + 186) / w, (h / 2 + 186) / h);
        MeasureSteps.drag(runner, 0.4f, 0.5f - slant, (w / 2 - 100) / w, (h / 2 - 100) / h);
        assertShows(45, "deg");
        MeasureSteps.tapOverlay(runner, 0.9f, 0.9f);

        // Free trace: its start dragged to (W / 4, H / 4) px, confirmed, then traced round a square
        // of side H / 2 back to the start and confirmed: girth 4 H / 2 px = 2 D cm (every segment
        // counted, the last one too), area (D / 2)^2 cm^2.
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getPathDrawQuickMeasureButton");
        MeasureSteps.drag(runner, 0.5f, 0.125f, 0.25f, 0.25f);
        MeasureSteps.tapOverlay(runner, 0.9f, 0.9f);
        float side = (h / 2) / w;
        MeasureSteps.drag(runner, 0.25f, 0.25f, 0.25f + side, 0.25f, 0.25f + side, 0.75f, 0.25f, 0.75f, 0.25f, 0.25f);
        MeasureSteps.tapOverlay(runner, 0.9f, 0.9f);
        assertShows(2 * depth, "cm");
        assertShows(depth * depth / 4, "cm\u00b2");
    }

    @Test
    public void aHeldHandleIsShownZoomedThreeTimesInTheMagnifier() throws Exception {
        runner = new AppRunner();
        MeasureSteps.startFrozen(runner);
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        runner.runUntil("distance result", 3000, () -> runner.screen().contains("Distance"));
        // A drag that stays in place only waits until the overlay takes the distance's handles.
        MeasureSteps.drag(runner, 0.5f, 0.125f, 0.5f, 0.125f);
        View overlay = MeasureSteps.overlay(runner, MeasureView.class);
        View magnifier = runner.current().findViewById(R.id.measure_magnifier_view);
        PhotoView photo = magnifier.findViewById(R.id.img_measure_magnifier);
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        float w = overlay.getWidth();
        float h = overlay.getHeight();
        View root = overlay.getRootView();
        long now = SystemClock.uptimeMillis();
        // A finger on the upper end, (0.5, 1/8): the magnifier shows with the frame captured then.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 0.5f * w, at[1] + h / 8, 0));
        runner.runUntil("magnifier shown", 10000, () -> magnifier.getVisibility() == View.VISIBLE && photo.getWidth() > 0);
        // Moved, without lifting, to (0.6, 1/4).
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE,
                    at[0] + (0.5f + 0.025f * i) * w, at[1] + (0.125f + i / 32f) * h, 0));
            runner.run(50);
        }
        // The frame is drawn three times its fitted size, with the handle's point at the centre.
        Drawable frame = photo.getDrawable();
        float fit = Math.min(photo.getWidth() / (float) frame.getIntrinsicWidth(), photo.getHeight() / (float) frame.getIntrinsicHeight());
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        assertEquals(3 * fit, values[Matrix.MSCALE_X], 0.001);
        List<MeasureLine> lines = MeasureSteps.measurement(runner).getMeasureLines();
        PercentPoint handle = lines.get(lines.size() - 1).getMeasureCell1().getPercentPoint();
        assertEquals(0.6f, handle.x, 0.01);
        float[] point = {handle.x * frame.getIntrinsicWidth(), handle.y * frame.getIntrinsicHeight()};
        photo.getImageMatrix().mapPoints(point);
        assertEquals(photo.getWidth() / 2f, point[0] - photo.getScrollX(), 2);
        assertEquals(photo.getHeight() / 2f, point[1] - photo.getScrollY(), 2);
        // Lifted: the magnifier goes.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, at[0] + 0.6f * w, at[1] + h / 4, 0));
        runner.run(100);
        assertEquals(View.GONE, magnifier.getVisibility());
    }

    private void assertShows(double value, String unit) {
        String text = String.format(java.util.Locale.ENGLISH, "%.2f %s", value, unit);
        assertTrue("expected " + text + " on\n" + runner.screen(), runner.screen().contains(text));
    }
}
