/*
 * Checks the SonoMSK tool on the MSK preset in two ways: on a frozen loop, where the chosen plane
 * is searched frame by frame, and live, through the teaching view's plane list. Each test starts
 * the home screen with the licence functions it needs through HomeToolRun.start. It then waits on
 * views and on the SonoMSK singleton's state with runner.runUntil, and ends by asserting that no
 * background errors were recorded. JUnit builds a new instance for each test, so each test gets
 * its own runner, which tearDown closes.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.View.Home.HTeachingView;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** H23: shoulder tendon outlines on the MSK preset, with the licence function SonoMSK (106). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolSonoMSKTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void frozenLoopOfTheChosenPlaneIsSearchedFrameByFrameAndShowsNoTendon() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "MSK", 106);
        View button = home.findViewById(R.id.sonomsk_button);
        runner.runUntil("SonoMSK button", 5000, button::isShown);
        runner.run(2000);
        HomeToolRun.freeze(runner, home);
        runner.tap(R.id.sonomsk_button);
        // The plane list sits in the dialog the button opens, and its rows are bound after it
        // shows, hence the wait for a first child.
        RecyclerView planes = HomeToolRun.dialogView(runner, R.id.plane_list);
        runner.runUntil("planes", 5000, () -> planes.getChildCount() > 0);
        // Clicking the first row's text picks the first plane, after which the MSK overlay view is
        // expected to show.
        planes.getChildAt(0).findViewById(R.id.text).performClick();
        View msk = home.findViewById(R.id.home_view_sonomsk);
        runner.runUntil("MSK view", 5000, msk::isShown);
        // The frozen loop plays once with a detection on each frame, behind a lock screen.
        runner.runUntil("detection over the loop", 5000, () -> SonoMSK.getInstance().isInFreezeDetection());
        // The wait for the end only counts after the wait for the start has passed; polling for
        // "not detecting" alone would succeed at once, before the search ever began.
        runner.runUntil("detection done", 60000, () -> !SonoMSK.getInstance().isInFreezeDetection());
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        // This is the draw data the view model publishes for the overlay; null or an empty label
        // array both mean no tendon outline is drawn.
        SonoMSKDrawData shown = viewModel.getSonoMSKDrawData().getValue();
        assertTrue(shown == null || shown.labels.length == 0);
        // The singleton must still not be empty after a search that drew nothing.
        assertFalse(SonoMSK.getInstance().isEmpty());
        assertTrue(runner.backgroundErrors().isEmpty());
    }
    /**
     * H30/H23: live, the teaching button (licence function SonoCoach, 87) opens the MSK teaching
     * view on its first plane's pictures; the plane chosen in its title list (the third,
     * supraspinatus) reaches SonoMSK and brings up that plane's pictures (teaching/human/MSK/2,
     * magenta placeholders).
     */
    @Test
    public void teachingViewChoosesThePlaneLive() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "MSK", 106, 87);
        View button = home.findViewById(R.id.button_teaching);
        runner.runUntil("teaching button", 10000, button::isShown);
        runner.tap(R.id.button_teaching);
        View teaching = home.findViewById(R.id.home_teaching_view);
        ImageView picture = teaching.findViewById(R.id.imageview_teaching_1);
        // The two planes' pictures are told apart by their centre pixel colour; visibility and
        // colour are polled together because the view can show before its bitmap is set.
        runner.runUntil("first plane's pictures", 10000, () -> teaching.isShown() && centre(picture) == Color.rgb(0, 80, 255));
        runner.touch(teaching.findViewById(R.id.spinner_title));
        // The title list is a ListPopupWindow kept in a private field, so it is read by
        // reflection; renaming titlePopupWindow makes this throw NoSuchFieldException.
        Field field = HTeachingView.class.getDeclaredField("titlePopupWindow");
        field.setAccessible(true);
        ListPopupWindow planes = (ListPopupWindow) field.get(teaching);
        runner.runUntil("plane list", 10000, planes::isShowing);
        // performItemClick takes a list position, and the same SSPLA constant is then expected as
        // the state's viewType, so the list order and the plane constants must agree.
        planes.performItemClick(SonoMSK.SSPLA);
        runner.runUntil("plane chosen", 10000, () -> SonoMSK.getInstance().getSonoMSKState().viewType == SonoMSK.SSPLA);
        runner.runUntil("its pictures", 10000, () -> centre(picture) == Color.rgb(220, 0, 220));
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    /**
     * Reads pixel (16, 16) of the shown bitmap. Any other drawable, or none, gives 0, which never
     * equals either colour checked because Color.rgb sets full alpha.
     */
    private static int centre(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(16, 16) : 0;
    }
}
