package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H7: spreading two fingers zooms the image in, one finger then pans it; the indicator shows. */
@RunWith(RobolectricTestRunner.class)
public class HomeZoomTest extends HomeLiveBase {

    @Test
    public void pinchZoomsAndDragPans() throws Exception {
        start();
        View image = home.findViewById(R.id.uunit_lt).findViewById(R.id.modec_view);
        HomeDeep deep = viewModel().current_HomeDeep();
        assertEquals(1f, deep.scale, 0f);
        runner.pinch(image, image.getWidth() / 2f, image.getHeight() / 2f, 200, 400);
        runner.runUntil("zoomed in", 3000, () -> viewModel().current_HomeDeep().scale > 1.2f);
        runner.runUntil("zoom indicator", 3000, () -> home.findViewById(R.id.zoom_indicator).isShown()
                || home.findViewById(R.id.zoom_indicator2).isShown());

        runner.run(600);
        float left = viewModel().current_HomeDeep().left_percent;
        runner.drag(image, image.getWidth() / 2f, image.getHeight() / 2f, image.getWidth() / 2f + 100, image.getHeight() / 2f);
        runner.runUntil("panned", 3000, () -> viewModel().current_HomeDeep().left_percent != left);
        assertNotEquals(left, viewModel().current_HomeDeep().left_percent, 0f);
        assertTrue(viewModel().isZoomGragMode());
    }
}
