package com.selletix.android.pu.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H23: shoulder tendon outlines on the MSK preset, with the licence function SonoMSK (106). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolSonoMSKTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void frozenLoopOfTheChosenPlaneIsSearchedFrameByFrameAndShowsNoTendon() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "MSK", 106);
        View button = home.findViewById(R.id.sonomsk_button);
        runner.runUntil("SonoMSK button", 5000, button::isShown);
        runner.run(2000);
        HomeToolRun.freeze(runner, home);
        runner.tap(R.id.sonomsk_button);
        RecyclerView planes = HomeToolRun.dialogView(runner, R.id.plane_list);
        runner.runUntil("planes", 5000, () -> planes.getChildCount() > 0);
        planes.getChildAt(0).findViewById(R.id.text).performClick();
        View msk = home.findViewById(R.id.home_view_sonomsk);
        runner.runUntil("MSK view", 5000, msk::isShown);
        // The frozen loop plays once with a detection on each frame, behind a lock screen.
        runner.runUntil("detection over the loop", 5000, () -> SonoMSK.getInstance().isInFreezeDetection());
        runner.runUntil("detection done", 60000, () -> !SonoMSK.getInstance().isInFreezeDetection());
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        SonoMSKDrawData shown = viewModel.getSonoMSKDrawData().getValue();
        assertTrue(shown == null || shown.labels.length == 0);
        assertFalse(SonoMSK.getInstance().isEmpty());
        assertTrue(runner.backgroundErrors().isEmpty());
    }
}
