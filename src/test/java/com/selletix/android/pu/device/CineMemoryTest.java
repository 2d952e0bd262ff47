/*
 * Brings a leased probe to the imaging screen and waits for more than ten B frames in the active
 * layout's first image buffer. It checks the newest frame against the probe's line pattern, then
 * freezes. It saves the cine to a new directory under the app's files and loads it back, and the
 * frame count and newest frame must match what they were before saving.
 */
package com.selletix.android.pu.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBuffer;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * B frames from the probe assembled into cine memory line by line, and a frozen cine saved and
 * loaded back with the same frames.
 */
@RunWith(RobolectricTestRunner.class)
public class CineMemoryTest {
    /**
     * The stride from one line's start to the next, so 256 lines make a 131072-byte frame.
     */
    private static final int LINE = 512;
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    private static ImageBuffer bFrames(SonoBuffers buffers) {
        return buffers.activeLayoutSonoBuffer().getmImageBufferGroup().getImageBuffer(0);
    }

    private static byte[] newestFrame(ImageBuffer frames) {
        // The tail id is taken as the newest frame, and the slot is duplicated so that its own
        // position is left unchanged.
        ByteBuffer slot = frames.getMappedByteBuffer(frames.gettailID()).get(0).duplicate();
        byte[] image = new byte[256 * LINE];
        slot.get(image);
        return image;
    }

    @Test
    public void framesAssembledSavedAndLoaded() throws Exception {
        runner = new AppRunner();
        runner.startToHome(2880);
        SonoBuffers buffers = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers();
        runner.runUntil("B frames", 5000, () -> bFrames(buffers).getQueueLen() > 10);

        // each of the 256 lines holds the probe's 504 samples (a moving band aside), then 8 zeros
        byte[] image = newestFrame(bFrames(buffers));
        for (int line : new int[]{0, 1, 100, 255}) {
            int expected = 0;
            for (int sample = 0; sample < 504; sample++) {
                int value = image[line * LINE + sample] & 0xFF;
                expected += value == (((sample / 4) + line) & 0x7F) || value == 255 ? 1 : 0;
            }
            assertEquals("line " + line, 504, expected);
            for (int sample = 504; sample < LINE; sample++) {
                assertEquals(0, image[line * LINE + sample]);
            }
        }

        runner.tap(R.id.freeze_button);
        runner.runUntil("frozen", 3000, () -> DeviceManager.getInstance().currentProbeIsFreezed().getValue());
        // Runs 300 ms more once the freeze is reported, before taking the count and frame that are
        // compared after loading.
        runner.run(300);
        int frames = bFrames(buffers).getQueueLen();
        byte[] last = newestFrame(bFrames(buffers));
        File cine = new File(runner.app.getFilesDir(), "cine");
        // mkdirs returns true only if the directory did not exist, so the save goes into an empty
        // directory.
        assertTrue(cine.mkdirs());
        // The directory is passed with a trailing slash, and the call must report 1.
        assertEquals(1, buffers.checkAndSaveCinema(cine + "/"));

        buffers.loadCinema(cine + "/");
        assertEquals(frames, bFrames(buffers).getQueueLen());
        assertArrayEquals(last, newestFrame(bFrames(buffers)));
    }
}
