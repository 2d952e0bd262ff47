package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * H24: artery/vein marking. The first commit keeps the feature switched off
 * (FunctionControlManager.isUIFunction_SonoAV_Enabled is false), so its button never shows on the
 * Carotid preset; the chain behind the button runs on live frames to "no vessel".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolArteryVeinTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void buttonStaysHiddenAndTheDetectionBehindItFindsNoVessel() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid");
        View button = home.findViewById(R.id.av_button);
        runner.run(1000);
        assertFalse(button.isShown());
        button.performClick();
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        runner.runUntil("a detected frame", 5000, () -> viewModel.getArteryVeinDatas().getValue() != null);
        assertEquals(0, viewModel.getArteryVeinDatas().getValue().count);
        assertTrue(runner.backgroundErrors().isEmpty());
    }
}
