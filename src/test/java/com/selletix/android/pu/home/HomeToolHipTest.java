/*
 * Freezes the Carotid preset, opens the measure packages, picks Pediatrics from the package list
 * and starts its HIP measurement, then taps the hip swap button. The stored flag under
 * kSP_KEY_HIP_REVERSE is read before the tap, so the test expects it inverted whichever value it
 * began with, and the swap button's selected state must differ from that old value.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Home.HMeasurePackagesView;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** H28: the hip (DDH) aid of the Pediatrics HIP measurement: swapping the two lines. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolHipTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void hipMeasurementOffersTheSwapAndTheSwapIsKept() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid");
        HomeToolRun.freeze(runner, home);
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "measuresPackagesButton");
        HMeasurePackagesView packages = home.findViewById(R.id.home_measure_packages_view);
        runner.runUntil("measure packages", 5000, packages::isShown);
        runner.tap(R.id.spinner_mp_head);
        // The package list opens in a ListPopupWindow, a separate window outside the activity's
        // view tree, so the private spinnerPopupWindow field is read by reflection to reach it.
        Field popupField = HMeasurePackagesView.class.getDeclaredField("spinnerPopupWindow");
        popupField.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) popupField.get(packages);
        runner.runUntil("package list", 5000, popup::isShowing);
        String pediatrics = home.getString(R.string.measures_package_Pediatrics);
        // -1 marks not found; the loop keeps the last matching position, so a repeated Pediatrics
        // entry picks the later one.
        int position = -1;
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) {
            if (pediatrics.equals(popup.getListView().getAdapter().getItem(i).toString())) {
                position = i;
            }
        }
        assertTrue("Pediatrics among the packages", position >= 0);
        popup.performItemClick(position);
        RecyclerView items = packages.findViewById(R.id.recycleview_mp);
        String hip = home.getString(R.string.measures_Pediatrics_HIP);
        runner.runUntil("HIP item", 5000, () -> items.getChildCount() > 0 && HomeToolRun.shows(items, hip));
        // Every item showing the HIP text gets a click on the first view in it, the row included,
        // that has a click listener.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (HomeToolRun.shows(items.getChildAt(i), hip)) {
                clickable(items.getChildAt(i)).performClick();
            }
        }
        View swap = home.findViewById(R.id.iv_hip_exchange);
        runner.runUntil("hip swap button", 5000, swap::isShown);
        assertTrue(home.findViewById(R.id.hip_table).isShown());
        boolean reversed = SPUtil.getBoolean("kSP_KEY_HIP_REVERSE", false);
        runner.tap(R.id.iv_hip_exchange);
        runner.runUntil("swap shown", 5000, () -> swap.isSelected() != reversed);
        assertEquals(!reversed, SPUtil.getBoolean("kSP_KEY_HIP_REVERSE", false));
    }

    /** The first view inside that reacts to a tap (the item's measure cell). */
    private static View clickable(View view) {
        // Depth-first search in child order: a view with a click listener is returned at once,
        // before its children; a non-group leaf without one, or a group with none inside, gives
        // null.
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
