package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * H8: dual B (licence function 83 set by the test): two images side by side, a tap makes the
 * right one active, its gain reaches the probe, and leaving dual B keeps the right image's
 * settings in the single image. H13 in dual B: a single image without saved state opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDualBTest extends HomeLiveBase {

    @Test
    public void twoImagesAndTheActiveOne() throws Exception {
        start(83);
        View left = home.findViewById(R.id.uunit_lt);
        View right = home.findViewById(R.id.uunit_rt);
        int width = left.getWidth();
        long dualTapped = System.currentTimeMillis();
        runner.touch(home.findViewById(R.id.button_2b));
        runner.runUntil("two images", 10000, () -> right.isShown() && right.getWidth() > 0 && left.getWidth() < width);
        assertEquals(2, ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber());

        runner.touch(right);
        HomeMultiBShowControl units = field(viewModel(), "homeMultiBShowControl");
        runner.runUntil("right image active", 10000, () -> units.currentShowUnit == 1);
        assertEquals(1, ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout());

        runner.touch(home.findViewById(R.id.hot_button_gain));
        SeekBar gain = home.findViewById(R.id.seekbar_gain);
        runner.drag(gain, gain.getWidth() / 2f, gain.getHeight() / 2f, gain.getWidth() * 0.9f, gain.getHeight() / 2f);
        runner.runUntil("right image's gain", 10000, () -> table("Gain") == gain.getProgress());
        int rightGain = gain.getProgress();
        runner.touch(home.findViewById(R.id.hot_button_gain));
        runner.runUntil("gain on the right image", 10000,
                () -> ((HomeUltraParaUnit) fieldOrNull(viewModel(), "homeUltraParaUnitRT")).puGain.getCurrentGain() == rightGain);

        // The dual-B button takes no second tap within 400 ms (real time) of the last one.
        runner.run(Math.max(0, 600 - (System.currentTimeMillis() - dualTapped)));
        runner.touch(home.findViewById(R.id.button_2b));
        runner.runUntil("one image", 10000, () -> !units.showUnitRT && left.getWidth() == width);
        assertEquals(1, ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber());
        HomeUltraParaUnit single = field(viewModel(), "homeUltraParaUnitLT");
        assertEquals(rightGain, single.puGain.getCurrentGain());
        assertTrue(runner.screen().contains("Gain\n  " + rightGain));
    }

    /**
     * A single image whose folder holds no saved screen state (its save was cut short after the
     * picture and the frames, before the state file), opened from the strip while two images show
     * (licence function 83, dual B): it opens.
     */
    @Test
    public void reopenImageWithoutSavedStateInDualB() throws Exception {
        start(83);
        runner.run(2000);
        runner.tap(R.id.freeze_button);
        runUntilTable("Freeze", 1);
        RecyclerView thumbnails = home.findViewById(R.id.content_view);
        tapCircleButton("saveImageButton");
        runner.runUntil("image thumbnail", 15000, () -> thumbnails.getAdapter().getItemCount() == 1);
        File image;
        try (Stream<Path> paths = Files.walk(new File(StorageManager.getRootPath()).toPath())) {
            image = paths.map(Path::toFile).filter(file -> file.getName().endsWith(".rawi")).findFirst().get();
        }
        File state = new File(image.getPath().replace(".rawi", ""), "HomeViewModelSerialization");
        runner.runUntil("state file written", 5000, state::exists);
        assertTrue(state.delete());
        runner.tap(R.id.freeze_button);
        runUntilTable("Freeze", 0);
        View right = home.findViewById(R.id.uunit_rt);
        runner.touch(home.findViewById(R.id.button_2b));
        runner.runUntil("two images", 10000, () -> right.isShown() && right.getWidth() > 0);

        runner.touch(home.findViewById(R.id.iv_open_close));
        runner.run(1000);
        runner.touch(thumbnails.findViewHolderForAdapterPosition(0).itemView);
        String name = image.getName().replace(".rawi", "");
        runner.runUntil("image loaded", 10000, () -> String.valueOf(LoadUtils.getCurrentLoadPath(0)).contains(name));
        assertTrue(viewModel().isFreezed());
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    private static Object fieldOrNull(Object object, String name) {
        try {
            return field(object, name);
        } catch (Exception e) {
            return null;
        }
    }
}
