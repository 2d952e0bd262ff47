package com.selletix.android.pu.patient;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.AboutActivity;
import com.selletix.android.pu.View.Setting.remoteservice.RemoteServiceActivity;
import com.selletix.android.pu.View.Setting.remoteservice.view.PicChooserAdapter;
import com.selletix.choosepic.ui.PictureChooseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * P17: with remote service (licence function 79, set by the run), the product feedback form of
 * About / remote service adds pictures through the chooser: it lists the pictures of the phone's
 * media store (Robolectric's, holding two JPEGs written to Pictures), two are chosen and "Done"
 * hands their paths back to the form. A tablet screen, where the top bar's
 * menu button fits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PictureChooserTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void chosenPicturesReachTheFeedbackForm() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner, 79);
        String first = picture("IMG_0001.jpg");
        String second = picture("IMG_0002.jpg");

        Steps.fromSideMenu(runner, home, R.id.side_menu_about);
        runner.runUntilScreen(AboutActivity.class, 5000);
        runner.tap(R.id.button_remote_service);
        RemoteServiceActivity service = runner.runUntilScreen(RemoteServiceActivity.class, 5000);
        runner.run(200);
        runner.touch(service.findViewById(R.id.setting_item_product_feedback));
        runner.run(300);
        RecyclerView attached = service.findViewById(R.id.trouble_pic_list_view);
        // The list's only cell is the "add" cell.
        attached.getChildAt(0).performClick();

        PictureChooseActivity chooser = runner.runUntilScreen(PictureChooseActivity.class, 5000);
        RecyclerView grid = chooser.findViewById(R.id.picture_choose_grid);
        runner.runUntil("media store pictures", 5000, () -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        runner.run(100);
        runner.tap(R.id.picture_choose_apply);

        runner.runUntil("pictures on the form", 5000, () -> runner.current() == service && attached.getChildCount() == 3);
        assertEquals(new HashSet<>(Arrays.asList(first, second)),
                new HashSet<>(((PicChooserAdapter) attached.getAdapter()).getPicPathList()));

        // One picture more, added singly: the list is told of one cell inserted, the add cell,
        // which follows the new picture's cell.
        PicChooserAdapter adapter = (PicChooserAdapter) attached.getAdapter();
        int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        adapter.addPicPath(first);
        assertEquals(1, inserted[0]);
        runner.runUntil("a fourth cell", 5000, () -> attached.getChildCount() == 4);
        assertEquals(View.GONE, attached.getChildAt(3).findViewById(R.id.del_pic_view).getVisibility());
    }

    /**
     * A picture taken earlier: a JPEG written into the phone's media store (Pictures), which
     * names its file. Returns the file's path.
     */
    private String picture(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = runner.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = runner.app.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (Cursor cursor = runner.app.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
