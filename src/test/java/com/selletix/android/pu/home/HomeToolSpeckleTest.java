package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.MnnResourceManager;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.NzMRDResource;
import com.selletix.android.pu.Stub.ImageDataStub.NzMRD.NzMRDV2;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

/**
 * H27: speckle reduction. The start releases the models of the image tools and warms the nzMRD
 * engine up; the live B frames then go through the filter with the level and parameters of the
 * preset that turns it on (the L38's Carotid), and not on a preset without its keys (Lung). The
 * engine stand-in logs each filtered frame to the log file the app gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolSpeckleTest {
    private static final String CAROTID_FILTER = "nzMRD region 0 level 100 width 512 strength 1 smooth 1 tempT1 1 tempW1 1"
            + " contrastS1 1 contrastK1 1 contrastS2 1 edgeS1 1 edgeS2 1 edgeS3 1 edgeS4 1";

    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    private List<String> filtered() {
        try {
            return Files.readAllLines(new File(new NzMRDResource().getLogPath()).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void presetTurnsTheFilterOnForLiveFrames() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid");
        runner.runUntil("image tools ready", 10000, MnnResourceManager::isInit);
        File files = runner.app.getFilesDir();
        assertTrue(new File(files, "mnnnzmrds/nzmrd.mnn").isFile());
        assertTrue(new File(files, "vesselmm/rtimt.mnn").isFile());
        assertTrue(new File(files, "superneedle/needle.mnn").isFile());
        runner.runUntil("live frames filtered", 10000,
                () -> filtered().stream().filter(CAROTID_FILTER::equals).count() >= 10);
        assertFalse(NzMRDV2.getInstance(0).isEnableByTiaoTu());

        runner.touch(home.findViewById(R.id.switch_probe_button));
        runner.runUntilScreen(ProbeActivity.class, 10000);
        HomeToolRun.choose(runner, "Lung");
        int lines = filtered().size();
        int frames = runner.probe.frameCount();
        runner.runUntil("live frames on Lung", 10000, () -> runner.probe.frameCount() >= frames + 30);
        assertEquals(lines, filtered().size());
        assertTrue(runner.backgroundErrors().isEmpty());
    }
}
