package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H25: B-lines and pleural line on the Lung preset, live and frozen, with the licence function Lung (65). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolLungTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void liveLungDetectionFindsNoPleuralLineAndNoBLines() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Lung", 65);
        View button = home.findViewById(R.id.blines_button);
        runner.runUntil("B-lines button", 5000, button::isShown);
        runner.tap(R.id.blines_button);
        View lines = home.findViewById(R.id.b_line_view);
        runner.runUntil("B-lines view", 5000, lines::isShown);
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        runner.runUntil("a detection result", 10000, () -> viewModel.getBLinesXMXData().getValue() != null);
        ImageDataCallbackInfo result = viewModel.getBLinesXMXData().getValue();
        assertEquals(0, result.getBLine().size());
        assertEquals(0, result.getPleuralLinedownlist().size());
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    @Test
    public void frozenImageLungDetectionRuns() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Lung", 65);
        HomeToolRun.freeze(runner, home);
        View button = home.findViewById(R.id.blines_button);
        runner.runUntil("B-lines button", 5000, button::isShown);
        runner.tap(R.id.blines_button);
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        runner.runUntil("a detection result on the frozen image", 10000, () -> viewModel.getBLinesXMXData().getValue() != null);
        assertEquals(0, viewModel.getBLinesXMXData().getValue().getBLine().size());
        assertTrue(runner.backgroundErrors().isEmpty());
    }
}
