package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAV;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVRawResult;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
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
 * Carotid preset; the chain behind the button runs on live frames to "no vessel". Its drawer puts
 * a box where it was found on the B image.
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

        // the drawer flips boxes by the B image's up/down setting, not the PW spectrum's: an
        // artery in the upper part of a 100 x 100 B image is drawn there
        DeviceManager device = DeviceManager.getInstance();
        assertTrue(device.setIsPWUpDownFlipMode(true));
        assertTrue(device.getIsPWUpDownFlipMode() && !device.getIsBUpDownInvertMode());

        SonoAVRawResult artery = new SonoAVRawResult();
        artery.xf = 0.4f;
        artery.yf = 0.1f;
        artery.wf = 0.2f;
        artery.hf = 0.2f;
        SonoAVDrawData data = new SonoAVDrawData();
        data.count = 1;
        data.rawResults = new SonoAVRawResult[] {artery};
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        SonoAV.newDrawer(100, 100).draw(new Canvas(image), data);
        assertEquals(Color.RED, image.getPixel(50, 10));
        assertEquals(0, image.getPixel(50, 70));
    }
}
