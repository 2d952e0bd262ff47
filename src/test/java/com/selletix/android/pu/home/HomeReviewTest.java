/*
 * Checks loop playback and the reopening of saved items from the thumbnail strip through the
 * playback counter's text, whose two numbers current and total read from either side of "/". Both
 * tests scan for two seconds before freezing, so frames can collect before the freeze.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.LoadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * H12: playing a frozen loop and stepping it with the seek bar. H13: opening a saved image and a
 * saved loop again from the thumbnail strip.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeReviewTest extends HomeLiveBase {

    @Test
    public void playAndSeekAFrozenLoop() throws Exception {
        start();
        runner.run(2000);
        freeze();
        TextView frame = home.findViewById(R.id.tv_playback);
        // The counter must read digits/digits before current and total parse it, and it must hold
        // more than one frame so that playing can change the text.
        runner.runUntil("frames counted", 3000, () -> frame.getText().toString().matches("\\d+/\\d+") && total(frame) > 1);
        String shown = frame.getText().toString();
        runner.touch(home.findViewById(R.id.playback_play_button));
        // Playing shows as the counter moving away from the text it had before the touch.
        runner.runUntil("playing", 5000, () -> !frame.getText().toString().equals(shown));
        runner.touch(home.findViewById(R.id.playback_play_button));
        // The second touch pauses; after half a second to settle, the counter must not move for
        // another second.
        runner.run(500);
        String paused = frame.getText().toString();
        runner.run(1000);
        assertEquals(paused, frame.getText().toString());

        SeekBar bar = home.findViewById(R.id.playback_bar);
        runner.drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 0.05f, bar.getHeight() / 2f);
        // Integer division: with 40 frames the drag near the start must reach frame 11 or lower
        // (40 / 4 + 1), and the drag near the end frame 30 or higher (40 * 3 / 4).
        runner.runUntil("near the first frame", 3000, () -> current(frame) <= total(frame) / 4 + 1);
        runner.drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 0.95f, bar.getHeight() / 2f);
        runner.runUntil("near the last frame", 3000, () -> current(frame) >= total(frame) * 3 / 4);
    }

    @Test
    public void reopenImageAndLoopFromThumbnails() throws Exception {
        start();
        runner.run(2000);
        freeze();
        RecyclerView thumbnails = home.findViewById(R.id.content_view);
        tapCircleButton("saveImageButton");
        runner.runUntil("image thumbnail", 15000, () -> thumbnails.getAdapter().getItemCount() == 1);
        tapCircleButton("saveCinemaButton");
        runner.runUntil("loop thumbnail", 15000, () -> thumbnails.getAdapter().getItemCount() == 2);
        // The probe is unfrozen before the thumbnails are opened, so the assertions below show
        // that opening a saved image freezes it again.
        runner.tap(R.id.freeze_button);
        runUntilTable("Freeze", 0);

        // The test takes the image, saved first, to be at position 1, and the later loop to be at
        // position 0.
        openThumbnail(thumbnails, 1);
        runner.runUntil("image loaded", 10000, () -> !android.text.TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(0)));
        String image = LoadUtils.getCurrentLoadPath(0);
        assertTrue(viewModel().isFreezed());
        assertEquals(1, table("Freeze"));

        openThumbnail(thumbnails, 0);
        // The loop counts as loaded once the load path differs from the image's.
        runner.runUntil("loop loaded", 10000, () -> !LoadUtils.getCurrentLoadPath(0).equals(image));
        TextView frame = home.findViewById(R.id.tv_playback);
        runner.runUntil("loop frames shown", 10000, () -> frame.getText().toString().matches("\\d+/\\d+") && total(frame) > 1);
        assertNotEquals(image, LoadUtils.getCurrentLoadPath(0));
    }

    private void freeze() throws Exception {
        runner.tap(R.id.freeze_button);
        runUntilTable("Freeze", 1);
    }

    /** Opens the thumbnail strip and touches the thumbnail at this position. */
    private void openThumbnail(RecyclerView thumbnails, int position) throws Exception {
        runner.touch(home.findViewById(R.id.iv_open_close));
        // The strip gets a second to lay out; until then findViewHolderForAdapterPosition can
        // return null.
        runner.run(1000);
        runner.touch(thumbnails.findViewHolderForAdapterPosition(position).itemView);
    }

    private static int current(TextView frame) {
        // This throws NumberFormatException unless the text is digits/digits, which is why callers
        // wait for that pattern first.
        return Integer.parseInt(frame.getText().toString().split("/")[0]);
    }

    private static int total(TextView frame) {
        return Integer.parseInt(frame.getText().toString().split("/")[1]);
    }
}
