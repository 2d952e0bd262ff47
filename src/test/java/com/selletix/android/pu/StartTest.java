package com.selletix.android.pu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Device.ConnectActivity;
import com.selletix.android.pu.View.Licence.SoftwareLeaseDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The program's start as the README's start command runs it: the probe stand-in, the launcher
 * activity through the manifest, the terms agreed, up to the first screen that waits for the user.
 * The stand-in's licence block holds no lease, so the licence check stops at the lease screen.
 * -Dstart.probe=false starts without the probe (the connect screen). It prints the screen it
 * reaches and draws it to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void start() throws Exception {
        runner = new AppRunner();
        boolean withProbe = Boolean.parseBoolean(System.getProperty("start.probe", "true"));
        if (withProbe) {
            runner.startProbe();
        }
        runner.launchAndAgree();
        Class<?> expected = withProbe ? SoftwareLeaseDetailActivity.class : ConnectActivity.class;
        runner.runUntil(expected.getSimpleName(), 30000, () -> expected.isInstance(runner.current()));
        System.out.println("== screen reached ==\n" + runner.screen());
        System.out.println("picture: " + runner.screenshot("start"));
        assertTrue(expected.isInstance(runner.current()));
        assertTrue(runner.backgroundErrors().toString(), runner.backgroundErrors().isEmpty());
    }

    /**
     * The first start's data sync (S2) moves each patient folder an older version kept in the app's
     * own storage to the archive, a B-lines result pointing at its picture in the new place; a
     * folder with a file that fails to copy (its place in the archive is taken by a folder) stays
     * where it was.
     */
    @Test
    public void oldFolderStaysWhenAFileFailsToCopy() throws Exception {
        runner = new AppRunner();
        File old = new File(StorageManager.getInstance().getInnerRootPathString());
        new File(old, "P1").mkdirs();
        new File(old, "P2").mkdirs();
        Files.write(new File(old, "P1/1.rawi").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(old, "P2/2.rawi").toPath(), new byte[] {4, 5, 6});
        Files.writeString(new File(old, "P2/2.blr").toPath(),
                "{\"picPath\":\"/data/user/0/com.selletix.android.pu/files/Acme/P2/2.png\"}");
        new File(StorageManager.getRootPath(), "P1/1.rawi").mkdirs();
        runner.launchAndAgree();
        runner.runUntil("connect screen", 30000, () -> runner.current() instanceof ConnectActivity);
        assertTrue(new File(old, "P1/1.rawi").exists());
        assertTrue(new File(StorageManager.getRootPath(), "P2/2.rawi").isFile());
        assertTrue(Files.readString(new File(StorageManager.getRootPath(), "P2/2.blr").toPath())
                .contains(StorageManager.getRootPath() + "/P2/2.png"));
        assertFalse(new File(old, "P2").exists());
    }
}
