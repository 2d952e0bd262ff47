package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * H9–H11: saving a frozen image and a frozen loop, and an image and a loop while scanning. Each
 * save takes the renderer's screenshot (the harness reads the frame back where the GL thread
 * would), writes the picture with its overlays, the raw frames and the screen's state beside it,
 * and puts a thumbnail at the head of the strip.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSaveTest extends HomeLiveBase {

    @Test
    public void frozenImageWithOverlaysAndSidecars() throws Exception {
        start();
        freeze();
        tapCircleButton("saveImageButton");
        File image = waitForArchive(".rawi");
        byte[] png = Files.readAllBytes(image.toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        View imageArea = home.findViewById(R.id.rl_ultrasonic);
        assertEquals(imageArea.getWidth(), picture.getWidth());
        assertEquals(imageArea.getHeight(), picture.getHeight());
        File sidecars = new File(image.getPath().replace(".rawi", ""));
        assertTrue(new File(sidecars, "HomeViewModelSerialization").length() > 0);
        assertTrue(files(sidecars).stream().anyMatch(name -> name.endsWith(".data")));
        runner.runUntil("save buttons back", 3000, () -> !fieldOrTrue(viewModel().getHomeShowControl().getValue(), "showSavingImage"));
    }

    @Test
    public void frozenLoop() throws Exception {
        start();
        runner.run(2000);
        freeze();
        tapCircleButton("saveCinemaButton");
        File loop = waitForArchive(".rawv");
        File sidecars = new File(loop.getPath().replace(".rawv", ""));
        // The frames of the loop (512 samples of 256 lines each) go into the unit's buffer file.
        File frames = new File(sidecars, "0/buffer_1_1.data");
        runner.runUntil("loop frames", 10000, () -> frames.length() > 512 * 256);
        assertEquals(0, frames.length() % (512 * 256));
        assertTrue(new File(sidecars, "cover.png").length() > 0);
    }

    @Test
    public void imageAndLoopWhileScanning() throws Exception {
        start();
        runner.run(2000);
        tapCircleButton("saveRTImageButton");
        File image = waitForArchive(".rawi");
        assertTrue(image.length() > 0);
        tapCircleButton("saveRTCinemaButton");
        runner.run(2000);
        tapCircleButton("saveRTCinemaButton");
        File loop = waitForArchive(".rawv");
        assertTrue(loop.length() > 0);
        assertEquals(0, table("Freeze"));
    }

    private void freeze() throws Exception {
        runner.tap(R.id.freeze_button);
        runUntilTable("Freeze", 1);
        runner.runUntil("frozen circle", 3000, () -> fieldOrTrue(home.findViewById(R.id.second_circle_view), "isFreezed"));
    }

    /** Waits for a new thumbnail and the archive file of this kind it stands for. */
    private File waitForArchive(String suffix) throws Exception {
        RecyclerView thumbnails = home.findViewById(R.id.content_view);
        File root = new File(StorageManager.getRootPath());
        runner.runUntil("a " + suffix + " file and its thumbnail", 15000, () -> archives(root, suffix).size() > 0
                && thumbnails.getAdapter().getItemCount() >= archives(root, ".raw").size());
        return archives(root, suffix).get(0);
    }

    private static List<File> archives(File root, String suffix) {
        try (Stream<java.nio.file.Path> paths = Files.walk(root.toPath())) {
            return paths.map(java.nio.file.Path::toFile).filter(file -> file.getName().contains(suffix) && file.isFile())
                    .sorted((a, b) -> Long.compare(b.lastModified(), a.lastModified())).collect(Collectors.toList());
        } catch (Exception e) {
            return List.of();
        }
    }

    private static List<String> files(File folder) {
        try (Stream<java.nio.file.Path> paths = Files.walk(folder.toPath())) {
            return paths.map(path -> path.getFileName().toString()).collect(Collectors.toList());
        } catch (Exception e) {
            return List.of();
        }
    }

    private static boolean fieldOrTrue(Object object, String name) {
        try {
            return field(object, name);
        } catch (Exception e) {
            return true;
        }
    }
}
