package com.selletix.android.pu.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.MnnResourceManager;
import com.selletix.android.pu.Stub.ImageDataStub.NzMRD.NzMRDV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * H27: speckle reduction. The start releases the models of the image tools and warms the nzMRD
 * engine up; the filter runs on the frames only when the tuning data the probe sends turns it on,
 * which the preset's does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolSpeckleTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void startReleasesTheModelsAndWarmsTheFilterUp() throws Exception {
        HomeToolRun.start(runner, "Carotid");
        runner.runUntil("image tools ready", 10000, MnnResourceManager::isInit);
        File files = runner.app.getFilesDir();
        assertTrue(new File(files, "mnnnzmrds/nzmrd.mnn").isFile());
        assertTrue(new File(files, "vesselmm/rtimt.mnn").isFile());
        assertTrue(new File(files, "superneedle/needle.mnn").isFile());
        assertFalse(NzMRDV2.getInstance(0).isEnableByTiaoTu());
        assertTrue(runner.backgroundErrors().isEmpty());
    }
}
