package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * H6: a grey curve and a colour map chosen from their lists; the beam-former parameters echo them
 * back to the device manager's colour maps, and the next control table sent carries them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMapsTest extends HomeLiveBase {

    @Test
    public void greyCurveAndColourMap() throws Exception {
        start();
        DeviceManager device = DeviceManager.getInstance();
        int grey = device.getGrayCurveIndexB() == 1 ? 2 : 1;
        pick(R.id.hot_button_2d_map, grey);
        runner.runUntil("grey curve echoed", 3000, () -> device.currentGrayCurveIndexB().getValue() == grey);

        // The assets hold one colour map for B: picking it keeps index 0.
        RecyclerView maps = pick(R.id.hot_button_chroma, 0);
        runner.runUntil("colour map echoed", 3000, () -> device.currentColorMapIndexB().getValue() == 0);
        // The colour map's preview keeps the opaque demo picture opaque.
        ImageView preview = maps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview);
        Bitmap picture = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(255, Color.alpha(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)));

        runner.touch(home.findViewById(R.id.hot_button_sra));
        runUntilTable("FrequencyCompounding", 1);
        assertEquals(grey, table("BGrayCurveIndex"));
        assertEquals(0, table("BColorMapIndex"));
    }

    /** Opens the list of a hot button, touches its item at this position and gives the list. */
    private RecyclerView pick(int hotButton, int position) throws Exception {
        runner.touch(home.findViewById(hotButton));
        View lists = home.findViewById(R.id.home_2dmap_chroma_view);
        runner.runUntil("list shown", 3000, lists::isShown);
        RecyclerView list = findList(lists);
        // The list lays itself out again and scrolls to the chosen map 10 ms after it opens.
        runner.run(200);
        runner.touch(list.findViewHolderForAdapterPosition(position).itemView);
        return list;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
