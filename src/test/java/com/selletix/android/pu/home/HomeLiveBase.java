package com.selletix.android.pu.home;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Home.HomePanButton;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Shared start of the imaging-screen tests: the whole start with a 2-day lease (the run's own call
 * on the probe stand-in) to live B imaging, and reads of what the probe stand-in received. The
 * phone is a landscape tablet: the imaging screen's layout keeps a 320 dp panel beside the image.
 */
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
abstract class HomeLiveBase {
    protected AppRunner runner;
    protected HomeActivity home;

    @After
    public void tearDown() {
        if (runner != null) {
            runner.close();
        }
    }

    /**
     * Starts to live imaging with the given licence functions on the probe; the first-run guide
     * counts as seen unless the test wants it.
     */
    protected HomeActivity start(boolean guideSeen, int... functions) throws Exception {
        runner = new AppRunner();
        SPUtil.saveBoolean("PUHasFinishTutorials", guideSeen);
        home = runner.startToHome(2880, functions);
        int frames = runner.probe.frameCount();
        runner.runUntil("live frames", 10000, () -> runner.probe.frameCount() > frames + 2);
        // The 2-day lease brings up the expiry warning; the user reads it, and the doctor's
        // patient of the day is loaded after it.
        runner.runUntil("licence expiry warning", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.runUntil("patient of the day", 5000, () -> !TextUtils.isEmpty(viewModel().getPatientID().getValue()));
        return home;
    }

    protected HomeActivity start(int... functions) throws Exception {
        return start(true, functions);
    }

    protected HomeViewModel viewModel() {
        return new ViewModelProvider(home).get(HomeViewModel.class);
    }

    /** A field of the last control table the probe stand-in received. */
    protected int table(String field) {
        return runner.probe.controlTableField(runner.probe.lastControlTable(), field);
    }

    protected void runUntilTable(String field, int value) throws Exception {
        runner.runUntil(field + " = " + value + " in a control table", 5000, () -> table(field) == value);
    }

    /**
     * Touches one button of the inner button circle (H2thCircleButtonsView) at its place, as a
     * finger would.
     */
    protected void tapCircleButton(String button) throws Exception {
        View circle = home.findViewById(R.id.second_circle_view);
        runner.runUntil(button + " on the circle", 3000, () -> onCircle(circle, button));
        tapCircleButton(circle, field(circle, button));
    }

    private static boolean onCircle(View circle, String button) {
        try {
            Object panButton = field(circle, button);
            return panButton != null && ((List<?>) field(circle, "buttonList")).contains(panButton);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Touches a button of one of the button circles at its place, once the inner circle's 500 ms
     * guard against repeated taps (kept in the main looper's time) has passed.
     */
    protected void tapCircleButton(View circle, HomePanButton button) throws Exception {
        if (button == null || !((List<?>) field(circle, "buttonList")).contains(button)) {
            throw new AssertionError("the button is not on the circle");
        }
        View inner = home.findViewById(R.id.second_circle_view);
        runner.runUntil("button circle ready", 3000, () -> !fieldOrTrue(inner, "clicked"));
        runner.touchAt(circle, button.getLocation().x, button.getLocation().y);
    }

    private static boolean fieldOrTrue(Object object, String name) {
        try {
            return field(object, name);
        } catch (Exception e) {
            return true;
        }
    }

    /** The button of the outer circle (H3thCircleButtonsView) with this title. */
    protected HomePanButton outerCircleButton(String title) throws Exception {
        for (Object button : (List<?>) field(home.findViewById(R.id.third_circle_buttons_view), "buttonList")) {
            if (title.equals(((HomePanButton) button).getText())) {
                return (HomePanButton) button;
            }
        }
        throw new AssertionError("no button " + title + " on the outer circle");
    }

    /**
     * One touch event sent to the view's window now, begun at downTime, with a finger on each
     * point given (x, y in turn, in the view's own coordinates); a pointer action carries its index.
     */
    protected void fingers(View view, long downTime, int action, float... xy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + xy[2 * i];
            coords[i].y = at[1] + xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
                properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** A private field of the object or of one of its classes. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object object, String name) throws Exception {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException notHere) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
