package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.SonoCpiResource;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpi;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawItemData;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** H21, H22: the carotid tools on live frames, with the licence functions RT-IMT (80) and SonoCPI (88). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolCarotidTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void realTimeImtMeasuresLiveFramesAndShowsTheDefaultBoxWithoutAWall() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid", 80, 88);
        View button = home.findViewById(R.id.rt_imt_button);
        runner.runUntil("RT-IMT button", 5000, button::isShown);
        runner.tap(R.id.rt_imt_button);
        View imt = home.findViewById(R.id.home_imt_view);
        runner.runUntil("IMT view", 5000, imt::isShown);
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        runner.runUntil("a measured frame", 20000, () -> viewModel.getRTImtDrawData().getValue() != null);
        assertTrue(RTImt.getInstance().isEnable());
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    /**
     * H22: plaque detection on live frames finds none and says so on freeze; a plaque then found
     * on the frozen image (the detector's answer, which the stand-in never gives) shows its result
     * list; a long press and a drag move it as far as it can go (here the list fills its view, so
     * it stays), the image is saved with it and opened again from the thumbnail strip: the list's
     * place is kept as a number and comes back where it was left.
     */
    @Test
    public void resultListMovedOnAPlaqueKeepsItsPlaceThroughSaveAndReopen() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Carotid", 80, 88);
        // The user reads the lease notice; OK loads the patient of the day, whom saved images join.
        runner.runUntil("lease notice", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        runner.runUntil("patient of the day", 5000, () -> !TextUtils.isEmpty(viewModel.getPatientID().getValue()));
        // A new app process copies the models at its start; in this JVM that ran once, into the
        // first test's files folder, and SonoCPI starts no detection without its model.
        new SonoCpiResource().copyMnn();
        View button = home.findViewById(R.id.sonocpi_button);
        runner.runUntil("SonoCPI button", 5000, button::isShown);
        runner.tap(R.id.sonocpi_button);
        View cpi = home.findViewById(R.id.home_view_sonocpi);
        runner.runUntil("plaque view", 5000, cpi::isShown);
        runner.runUntil("a frame taken by the detection", 20000, () -> !SonoCpi.getInstance().isEmpty());
        HomeToolRun.freeze(runner, home);
        String none = home.getString(R.string.sono_ai_no_result_in_picture);
        runner.runUntil("no plaque notice", 20000, () -> none.equals(ShadowToast.getTextOfLatestToast()));

        SonoCpiDrawData plaque = new SonoCpiDrawData();
        plaque.showAxes = true;
        plaque.detectedNum = 1;
        SonoCpiDrawItemData item = new SonoCpiDrawItemData();
        item.pointLT.set(0.4f, 0.4f);
        item.pointRD.set(0.6f, 0.5f);
        item.pointLong0.setPercentPoint(0.4f, 0.45f);
        item.pointLong1.setPercentPoint(0.6f, 0.45f);
        item.pointShort0.setPercentPoint(0.5f, 0.4f);
        item.pointShort1.setPercentPoint(0.5f, 0.5f);
        plaque.dataList[0] = item;
        viewModel.onReceiveSonoCpiDrawData(plaque);
        RecyclerView list = cpi.findViewById(R.id.measure_results_list);
        runner.runUntil("plaque result list", 5000, () -> list.isShown() && list.getChildCount() == 1 && list.getHeight() > 0);

        // A finger held on the list for a second, then moved a little (move mode) and on to the left and down.
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + list.getHeight() / 2f;
        View root = list.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        runner.run(1000);
        long later = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, later, MotionEvent.ACTION_MOVE, x - 2, y + 2, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, later + 20 * i, MotionEvent.ACTION_MOVE, x - 2 - 30 * i, y + 2 + 20 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, later + 250, MotionEvent.ACTION_UP, x - 302, y + 202, 0));
        runner.run(100);
        float movedX = list.getTranslationX();
        float movedY = list.getTranslationY();
        assertTrue("offset " + plaque.offsetX + ", " + plaque.offsetY,
                !Float.isNaN(plaque.offsetX) && !Float.isNaN(plaque.offsetY));

        RecyclerView thumbnails = home.findViewById(R.id.content_view);
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "saveImageButton");
        runner.runUntil("image thumbnail", 15000, () -> thumbnails.getAdapter().getItemCount() == 1);
        runner.tap(R.id.freeze_button);
        runner.runUntil("live, no plaque", 10000, () -> !home.findViewById(R.id.freeze_button).isSelected() && !list.isShown());
        HomeToolRun.openFirstThumbnail(runner, home);
        runner.runUntil("plaque list again", 10000, () -> list.isShown() && viewModel.getSonoCpiDrawData().getValue() != plaque);
        // The saved place is put back 50 ms after the image opens.
        runner.run(500);
        assertEquals(movedX, list.getTranslationX(), 0.5f);
        assertEquals(movedY, list.getTranslationY(), 0.5f);
        assertTrue(runner.backgroundErrors().isEmpty());
    }
}
