package com.selletix.android.pu.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.EasyView.EasyViewItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Archive.ArchiveActivity;
import com.selletix.android.pu.View.EasyView.EasyViewActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.measure.MeasureSteps;
import com.selletix.android.pu.ViewModel.EasyView.EasyViewViewModel;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * P14: an exam with a saved image and a saved cine loop, opened by the side menu's EasyView:
 * the image is viewed (the popup), marked (kept in PUMarkedArchiveSet) and deleted from storage;
 * the loop is recalled to the imaging screen, which loads it to play; with all selected, Send opens
 * the export choices. A tablet screen, where the top bar's menu button fits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class EasyViewTest {
    private static final int PW = 32;
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
        // The stored language outlives the test in this process: the next test starts in the phone's.
        SPUtil.saveString("PULanguage", "");
    }

    @Test
    public void imageIsViewedMarkedDeletedAndLoopRecalled() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        Steps.namedPatient(runner, home, false, "Doe", "Jane");
        Steps.saveImage(runner, home);
        Steps.saveCine(runner, home);

        Steps.fromSideMenu(runner, home, R.id.side_menu_easyview);
        EasyViewActivity easyView = runner.runUntilScreen(EasyViewActivity.class, 5000);
        RecyclerView grid = easyView.findViewById(R.id.easyview_recycleview);
        runner.runUntil("image and loop shown", 10000, () -> grid.getChildCount() == 2);
        // The grid fills the space down to the bottom bar, which stays at the screen's bottom.
        View bar = easyView.findViewById(R.id.ll_bottom_bar);
        assertTrue(grid.getHeight() > 0);
        assertEquals(bar.getTop(), grid.getBottom());
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
        sendOpensItsChoices(easyView);
        // A touch beside the choices closes them; the select button then unselects all again.
        runner.touchAt(easyView.findViewById(R.id.rl_des_export), 10, 10);
        runner.touch(easyView.findViewById(R.id.easyview_selectall));
        List<EasyViewItemModel> items = new ViewModelProvider(easyView).get(EasyViewViewModel.class).getItemModels().getValue();
        int image = items.get(0).is_raw_image ? 0 : 1;
        EasyViewItemModel picture = items.get(image);
        EasyViewItemModel loop = items.get(1 - image);
        assertTrue(loop.is_raw_cinema);

        grid.getChildAt(image).performClick();
        runner.runUntil("popup", 5000, () -> easyView.findViewById(R.id.rl_popup).getVisibility() == View.VISIBLE);
        runner.touch(easyView.findViewById(R.id.mark_button));
        runner.runUntil("marked", 5000, () -> easyView.findViewById(R.id.unmark_button).getVisibility() == View.VISIBLE);
        assertTrue(SPUtil.getString("PUMarkedArchiveSet", "").contains(picture.archive_id));

        runner.touch(easyView.findViewById(R.id.delete_button_popup));
        assertEquals(easyView.getString(R.string.TipsItemsDelete) + "|", Steps.alertText());
        Steps.pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
        runner.runUntil("image deleted", 10000, () -> grid.getChildCount() == 1 && !new File(picture.archiveFilePathName).exists());

        grid.getChildAt(0).performClick();
        runner.runUntil("loop in the popup", 5000, () -> easyView.findViewById(R.id.recall_button_popup).getVisibility() == View.VISIBLE);
        runner.touch(easyView.findViewById(R.id.recall_button_popup));
        runner.runUntil("loop loaded on the imaging screen", 10000, () -> runner.current() == home
                && String.valueOf(LoadUtils.getCurrentLoadPath(0)).contains(loop.archive_id));
        assertTrue(easyView.isFinishing());
    }

    /**
     * P2, P7, P14 on a phone held upright, in Russian: the imaging screen fits it, End exam brings
     * its alert and the image works (imagingOnAPhone); the archive's row opens the patient's
     * EasyView; the list and the grid fill the space down to their bottom bars, which stand on the
     * arrow strip; Send, in the bar, opens the export choices.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-normal-port")
    public void archiveAndGridFillAPhoneScreen() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner, "Русский Язык", "Сонная артерия", PW);
        endExamIsAsked(home, "Завершить текущее исследование?|");
        imagingOnAPhone(home);
        Steps.saveImage(runner, home);
        Steps.fromSideMenu(runner, home, R.id.side_menu_archive);
        ArchiveActivity archive = runner.runUntilScreen(ArchiveActivity.class, 5000);
        RecyclerView list = archive.findViewById(R.id.recycleview_archive);
        runner.runUntil("exam listed", 10000, () -> list.getChildCount() == 1);
        assertTrue(list.getHeight() > 0);
        assertEquals(archive.findViewById(R.id.ll_bottom_bar).getBottom(), archive.findViewById(R.id.view_add_for_phone_arrow_down_layout).getTop());

        list.getChildAt(0).performClick();
        EasyViewActivity easyView = runner.runUntilScreen(EasyViewActivity.class, 5000);
        RecyclerView grid = easyView.findViewById(R.id.easyview_recycleview);
        runner.runUntil("image shown", 10000, () -> grid.getChildCount() == 1);
        View bar = easyView.findViewById(R.id.ll_bottom_bar);
        assertTrue(grid.getHeight() > 0);
        assertEquals(bar.getTop(), grid.getBottom());
        assertEquals(easyView.findViewById(R.id.view_add_for_phone_arrow_down_layout).getTop(), bar.getBottom());
        sendOpensItsChoices(easyView);
    }

    /**
     * P2, P14 on a wider phone held upright, in Portuguese: the imaging screen fits it, End exam
     * brings its alert and the image area spans the width; Send, in EasyView's bar, opens the
     * export choices.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp-normal-port")
    public void sendOnAWiderPhone() throws Exception {
        runner = new AppRunner();
        // PW too: this test runs first, and the licence's functions read then stay for the class.
        HomeActivity home = Steps.toHome(runner, "Português", "Carótida", PW);
        endExamIsAsked(home, "Encerrar o exame atual?|");
        imageSpansThePhone(home);
        Steps.saveImage(runner, home);
        Steps.fromSideMenu(runner, home, R.id.side_menu_easyview);
        EasyViewActivity easyView = runner.runUntilScreen(EasyViewActivity.class, 5000);
        RecyclerView grid = easyView.findViewById(R.id.easyview_recycleview);
        runner.runUntil("image shown", 10000, () -> grid.getChildCount() == 1);
        sendOpensItsChoices(easyView);
    }

    /**
     * The imaging screen on a phone held upright: the image area spans the window's width at the
     * top, as high as it is wide, with the function buttons and the panel below it.
     */
    private int imageSpansThePhone(HomeActivity home) {
        View frame = home.findViewById(R.id.rl_ultrasonic);
        View buttons = home.findViewById(R.id.middle_buttons_group);
        View panel = (View) home.findViewById(R.id.hot_buttons).getParent().getParent();
        int width = frame.getRootView().getWidth();
        assertEquals(List.of(0, width, width), List.of(frame.getLeft(), frame.getWidth(), frame.getHeight()));
        assertEquals(frame.getBottom(), buttons.getTop());
        assertEquals(buttons.getBottom(), panel.getTop());
        return width;
    }

    /**
     * On the phone, L/R flip, the gain slider and Freeze work by a finger; a quick distance dragged
     * on the frozen B image reads 5/8 of the depth, and its magnifier shows the screen's GL
     * read-back (the capture the auto measures read): the stand-in's picture over the image area
     * down to the last echo sample, black in the rows below; in PW the image takes the upper half
     * and the strip the lower one, and the auto-trace finds the strip in the screen's GL read-back.
     */
    private void imagingOnAPhone(HomeActivity home) throws Exception {
        int width = imageSpansThePhone(home);
        int left = table("Left");
        runner.touch(home.findViewById(R.id.b_left_righ_flip_button));
        runner.runUntil("left/right flip", 3000, () -> table("Left") != left);
        int gain = table("Gain");
        runner.touch(home.findViewById(R.id.hot_button_gain));
        SeekBar bar = home.findViewById(R.id.seekbar_gain);
        runner.runUntil("gain bar", 5000, () -> bar.isShown() && bar.getWidth() > 0 && !bar.getRootView().isLayoutRequested());
        runner.drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 0.9f, bar.getHeight() / 2f);
        runner.runUntil("gain", 3000, () -> table("Gain") != gain);
        runner.touch(home.findViewById(R.id.hot_button_gain));

        View freeze = home.findViewById(R.id.freeze_button);
        runner.touch(freeze);
        runner.runUntil("frozen", 5000, () -> freeze.isSelected() && table("Freeze") == 1);
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        View image = home.findViewById(R.id.uunit_lt).findViewById(R.id.measureView);
        runner.runUntil("distance", 5000, () -> image.isShown());
        runner.run(500);
        runner.drag(image, width / 2f, width * 3 / 8f, width / 2f, width * 3 / 4f);
        String distance = String.format(Locale.ENGLISH, "%.2f", new ViewModelProvider(home).get(HomeViewModel.class).current_HomeDeep().current_deep * 5 / 8);
        runner.runUntil("distance " + distance + " shown", 3000, () -> runner.screen().contains(distance));
        // The drag's magnifier shows the image as the GL read-back gives it.
        ImageView magnifier = home.findViewById(R.id.img_measure_magnifier);
        runner.runUntil("magnifier", 3000, () -> magnifier.getDrawable() instanceof BitmapDrawable);
        Bitmap shot = ((BitmapDrawable) magnifier.getDrawable()).getBitmap();
        assertEquals(List.of(width, width), List.of(shot.getWidth(), shot.getHeight()));
        assertEquals(List.of(true, 0), List.of(lit(shot, 0, width * 96 / 100) > width * width * 9 / 10, lit(shot, width * 99 / 100, width)));
        runner.touchAt(image, width * 0.1f, width * 0.8f);
        runner.touch(freeze);
        runner.runUntil("live", 5000, () -> !freeze.isSelected());

        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModePWButton");
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModePWUpdateButton");
        runner.runUntil("PW", 10000, () -> runner.probe.isPwMode());
        View upper = home.findViewById(R.id.uunit_lt).findViewById(R.id.modec_view);
        View strip = home.findViewById(R.id.uunit_lt).findViewById(R.id.modepw_view);
        runner.runUntil("strip shown", 5000, () -> strip.isShown());
        assertEquals(List.of(width / 2, width / 2), List.of(upper.getHeight(), strip.getHeight()));
        runner.run(2000);
        runner.touch(freeze);
        runner.runUntil("frozen", 5000, () -> freeze.isSelected());
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getPwAutoTraceQuickMeasureButton");
        runner.runUntil("Vs traced on the screen read-back", 20000, () -> runner.screen().matches("(?s).*Vs\n  [-.0-9]+ cm/s.*"));
    }

    /** The picture's pixels in these rows that are not black. */
    private static int lit(Bitmap picture, int fromRow, int toRow) {
        int lit = 0;
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                lit += (picture.getPixel(x, y) & 0xFFFFFF) != 0 ? 1 : 0;
            }
        }
        return lit;
    }

    private int table(String field) {
        return runner.probe.controlTableField(runner.probe.lastControlTable(), field);
    }

    /** The imaging screen fits the phone; a finger on End exam brings its alert, answered "no". */
    private void endExamIsAsked(HomeActivity home, String alert) throws Exception {
        Steps.imagingScreenFits(home);
        Steps.touchHome(runner, home, R.id.end_check_button);
        assertEquals(alert, Steps.alertText());
        Steps.pressAlert(runner, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * The select button shown reads "Select all"; with all selected by it, the one shown in its
     * place reads "Unselect all", Send lies in the window, its label reads whole and a finger on it
     * opens the export choices.
     */
    private void sendOpensItsChoices(EasyViewActivity easyView) throws Exception {
        assertEquals(easyView.getString(R.string.select_all), label(easyView, R.id.easyview_unselectall));
        runner.touch(easyView.findViewById(R.id.easyview_unselectall));
        View send = easyView.findViewById(R.id.easyview_send);
        runner.runUntil("send enabled", 5000, send::isEnabled);
        assertEquals(easyView.getString(R.string.unselect_all), label(easyView, R.id.easyview_selectall));
        int[] at = new int[2];
        send.getLocationInWindow(at);
        assertTrue("send at " + at[0], at[0] + send.getWidth() <= send.getRootView().getWidth());
        TextView label = send.findViewById(R.id.textview);
        assertEquals(label.getText().toString(), AppRunner.shownText(label));
        runner.touch(send);
        runner.runUntil("export choices", 5000, () -> easyView.findViewById(R.id.rl_des_export).getVisibility() == View.VISIBLE);
    }

    private static String label(EasyViewActivity easyView, int button) {
        return ((TextView) easyView.findViewById(button).findViewById(R.id.textview)).getText().toString();
    }
}
