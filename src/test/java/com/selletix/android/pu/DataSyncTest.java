package com.selletix.android.pu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Device.ConnectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * S2's data sync on a first start, in a process of its own, as StartTest's start must find no
 * terms agreed.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /**
     * The first start's data sync (S2) moves each patient folder an older version kept in the app's
     * own storage to the archive, a B-lines result pointing at its picture in the new place (one
     * with no picture path, or with its picture elsewhere, moved as it was); a folder with a file
     * that fails to copy (its place in the archive is taken by a folder) stays where it was.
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
        Files.writeString(new File(old, "P2/3.blr").toPath(), "{\"picPath\":\"\"}");
        Files.writeString(new File(old, "P2/4.blr").toPath(), "{\"picPath\":\"/sdcard/Pictures/4.png\"}");
        new File(StorageManager.getRootPath(), "P1/1.rawi").mkdirs();
        runner.launchAndAgree();
        runner.runUntil("connect screen", 30000, () -> runner.current() instanceof ConnectActivity);
        assertTrue(new File(old, "P1/1.rawi").exists());
        assertTrue(new File(StorageManager.getRootPath(), "P2/2.rawi").isFile());
        assertTrue(Files.readString(new File(StorageManager.getRootPath(), "P2/2.blr").toPath())
                .contains(StorageManager.getRootPath() + "/P2/2.png"));
        assertEquals("{\"picPath\":\"\"}", Files.readString(new File(StorageManager.getRootPath(), "P2/3.blr").toPath()));
        assertEquals("{\"picPath\":\"/sdcard/Pictures/4.png\"}",
                Files.readString(new File(StorageManager.getRootPath(), "P2/4.blr").toPath()));
        assertFalse(new File(old, "P2").exists());
    }
}
