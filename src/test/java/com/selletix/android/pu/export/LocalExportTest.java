/*
 * Checks a full user run: the app is started, a patient created, one image and one cine loop
 * saved, and the archive sent to the seeded "Local" destination. The PNG's pixels and size must
 * match the picture the save was given. The MP4's length must be made of whole raw frames, because
 * the registered encoder passes frames through unchanged.
 */
package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * P9: the exam's image and cine loop sent from the archive to the seeded "Local" destination end
 * up on the device's storage as a PNG and an MP4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class LocalExportTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void archiveGoesToLocalFolderAsPngAndMp4() throws Exception {
        ExportSteps.phoneEncoders();
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        ExportSteps.sendArchive(runner, home, id, "Local", false);

        File folder = new File(StorageManager.getExternalPath(), "SonoEye/" + id + "_Doe,Jane");
        List<String> files = ExportSteps.files(folder);
        assertEquals(files.toString(), 2, files.size());
        String pngName = files.stream().filter(f -> f.matches(id + "_\\d{17}\\.png")).findFirst().get();
        String mp4Name = files.stream().filter(f -> f.matches(id + "_\\d{17}\\.mp4")).findFirst().get();

        Bitmap png = BitmapFactory.decodeFile(new File(folder, pngName).getPath());
        assertEquals(ExportSteps.PICTURE_WIDTH, png.getWidth());
        assertEquals(ExportSteps.PICTURE_HEIGHT, png.getHeight());
        // The centre pixel (120, 90) lies inside the white square drawn from 100,60 to 140,100,
        // while (20, 20) is grey. White's red of 255 beats grey's 136.
        assertTrue(Color.red(png.getPixel(120, 90)) > Color.red(png.getPixel(20, 20)));

        // The phone's encoder hands the frames on as they are: whole YUV 4:2:0 frames.
        long mp4 = new File(folder, mp4Name).length();
        // For example, a 960x600 screen rounds to 960x592, giving 960*592*3/2 = 852480 bytes a
        // frame.
        int frame = ExportSteps.videoFrameBytes();
        assertEquals(0, mp4 % frame);
        // At least 5 whole frames are required, not the 8 the cine memory held before saving.
        assertTrue(mp4 / frame >= 5);
    }
}
