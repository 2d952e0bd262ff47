package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.SonoCpiResource;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** H21, H22: the carotid tools on live frames, with the licence functions RT-IMT (80) and SonoCPI (88). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolCarotidTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void realTimeImtMeasuresLiveFramesAndShowsTheDefaultBoxWithoutAWall() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid", 80, 88);
        View button = home.findViewById(R.id.rt_imt_button);
        runner.runUntil("RT-IMT button", 5000, button::isShown);
        runner.tap(R.id.rt_imt_button);
        View imt = home.findViewById(R.id.home_imt_view);
        runner.runUntil("IMT view", 5000, imt::isShown);
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        runner.runUntil("a measured frame", 20000, () -> viewModel.getRTImtDrawData().getValue() != null);
        assertTrue(RTImt.getInstance().isEnable());
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    @Test
    public void plaqueDetectionOnLiveFramesFindsNoneAndSaysSoOnFreeze() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid", 80, 88);
        // A new app process copies the models at its start; in this JVM that ran once, into the
        // first test's files folder, and SonoCPI starts no detection without its model.
        new SonoCpiResource().copyMnn();
        View button = home.findViewById(R.id.sonocpi_button);
        runner.runUntil("SonoCPI button", 5000, button::isShown);
        runner.tap(R.id.sonocpi_button);
        View cpi = home.findViewById(R.id.home_view_sonocpi);
        runner.runUntil("plaque view", 5000, cpi::isShown);
        runner.runUntil("a frame taken by the detection", 20000, () -> !SonoCpi.getInstance().isEmpty());
        HomeToolRun.freeze(runner, home);
        String none = home.getString(R.string.sono_ai_no_result_in_picture);
        runner.runUntil("no plaque notice", 20000, () -> none.equals(ShadowToast.getTextOfLatestToast()));
    }
}
