/*
 * Starts the app as far as the connect screen and writes a one-colour 64×48 JPEG as 2.jpg in the
 * app's files directory. It then runs testForSaveAvi and has ffprobe read 33.avi from the same
 * directory, so ffprobe must be on the path.
 */
package com.selletix.android.pu.device;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.View.Device.ConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The AVI natives (StartAvi, AddRGBToAvi, StopAvi) through the project's own caller,
 * BLineDetection.testForSaveAvi, once the app has started: a picture in the app's files becomes a
 * 120-frame AVI.
 */
@RunWith(RobolectricTestRunner.class)
public class AviRecordingTest {

    @Test
    public void pictureIsWrittenAsAvi() throws Exception {
        AppRunner runner = new AppRunner();
        runner.launchAndAgree();
        runner.runUntilScreen(ConnectActivity.class, 20000);
        File dir = runner.app.getFilesDir();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "2.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ControlStub.ControlStubInterface().getBLineDetection().testForSaveAvi();
        File avi = new File(dir, "33.avi");
        // -count_frames decodes the stream so that nb_read_frames is filled in, and csv=p=0 prints
        // width, height and that count as one bare line, here 64,48,120.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=width,height,nb_read_frames", "-of", "csv=p=0", avi.getPath())
                .redirectErrorStream(true).start();
        // Errors are merged into the output, so a failed probe's message appears in the assertion.
        String info = new String(probe.getInputStream().readAllBytes()).trim();
        probe.waitFor();
        assertTrue(info, info.equals("64,48,120"));
    }
}
