package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.blines.BlinesSerialization;
import com.selletix.android.pu.Model.Home.blines.InsertPoints;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Home.blines.PleuralLine;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** H25: B-lines and pleural line on the Lung preset, live and frozen, with the licence function Lung (65). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolLungTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void liveLungDetectionFindsNoPleuralLineAndNoBLines() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Lung", 65);
        View button = home.findViewById(R.id.blines_button);
        runner.runUntil("B-lines button", 5000, button::isShown);
        runner.tap(R.id.blines_button);
        View lines = home.findViewById(R.id.b_line_view);
        runner.runUntil("B-lines view", 5000, lines::isShown);
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        runner.runUntil("a detection result", 10000, () -> viewModel.getBLinesXMXData().getValue() != null);
        ImageDataCallbackInfo result = viewModel.getBLinesXMXData().getValue();
        assertEquals(0, result.getBLine().size());
        assertEquals(0, result.getPleuralLinedownlist().size());
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    @Test
    public void frozenImageLungDetectionRuns() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "Lung", 65);
        HomeToolRun.freeze(runner, home);
        View button = home.findViewById(R.id.blines_button);
        runner.runUntil("B-lines button", 5000, button::isShown);
        runner.tap(R.id.blines_button);
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        runner.runUntil("a detection result on the frozen image", 10000, () -> viewModel.getBLinesXMXData().getValue() != null);
        assertEquals(0, viewModel.getBLinesXMXData().getValue().getBLine().size());
        assertTrue(runner.backgroundErrors().isEmpty());
    }

    /**
     * H25: B-lines saved in landscape on a wide tablet (a 2400 px image container) and opened in
     * portrait on a 720 px one. The loader finds only the landscape file and scales it by 0.3: the
     * pleural line, a V from (300, 600) down to (1200, 900) and up to (2100, 600), keeps its shape
     * at a third of the size, one point per column from 90 to 630.
     */
    @Test
    public void pleuralLineSavedWideKeepsItsShapeWhenOpenedNarrow() throws Exception {
        PleuralLine line = new PleuralLine();
        InsertPoints points = new InsertPoints();
        points.first(2100 - 300 + 1, 300, 600, 2100, 300, true);
        points.insert(1200, 900);
        points.insert(2100, 600);
        line.points = points;
        line.isIncrease = true;
        line.setMinX(300);
        line.setMaxX(2100);
        line.setMinY(600);
        line.setMaxY(900);
        BlinesSerialization saved = new BlinesSerialization();
        saved.setUpLine(line);
        saved.setContainerWidth(2400);
        saved.setContainerHeight(1500);
        saved.setLand(true);
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lung-image");
        folder.mkdirs();
        BlinesSerialization.saveToFile(folder.getPath(), saved);

        HomeDeep portrait = new HomeDeep();
        portrait.container_width = 720;
        portrait.container_height = 960;
        BlinesSerialization opened = BlinesSerialization.loadFromPath(folder.getPath(), false, portrait);
        int[] shown = opened.getUpLine().points.points;
        assertEquals(90, shown[0]);
        assertEquals(180, shown[1]);
        // The bottom of the V: column 360, y 270; half way down its left arm: column 225, y 225.
        assertEquals(270, yAt(shown, 360), 2);
        assertEquals(225, yAt(shown, 225), 2);
        // Its end: column 630 (the columns after the first run one to the left), y 180.
        assertEquals(630, shown[shown.length - 2], 1);
        assertEquals(180, shown[shown.length - 1], 2);
    }

    /** The y of the line's point in this column. */
    private static int yAt(int[] points, int x) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            if (points[i] == x) {
                return points[i + 1];
            }
        }
        throw new AssertionError("no point in column " + x);
    }
}
