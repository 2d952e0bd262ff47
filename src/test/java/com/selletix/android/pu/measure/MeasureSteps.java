package com.selletix.android.pu.measure;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomePanButton;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.HMeasurePackagesView;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Home.MeasureView;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.selletix.android.pu.ViewModel.Home.VMMeasurement;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The user's steps for measurements: freezing, fingers on the round button pans (whose buttons are
 * drawn, not views) and on the measure overlay of the image, and reading the imaging screen's
 * view model.
 */
public final class MeasureSteps {

    private MeasureSteps() {
    }

    /**
     * The whole start to the imaging screen of the Carotid preset, as AppRunner.startToHome, with
     * a probe that also holds these licence functions (set by this run's own call).
     */
    static HomeActivity startToHome(AppRunner runner, int... functions) throws Exception {
        return startToHome(runner, "Carotid", functions);
    }

    /** The same to the imaging screen of this preset; a probe the run has started already is kept. */
    public static HomeActivity startToHome(AppRunner runner, String preset, int... functions) throws Exception {
        android.content.pm.ConfigurationInfo gles3 = new android.content.pm.ConfigurationInfo();
        gles3.reqGlEsVersion = 0x30000;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) runner.app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles3);
        if (runner.probe == null) {
            runner.startProbe();
        }
        runner.probe.setLease(2880);
        for (int function : functions) {
            runner.probe.setFunction(function);
        }
        runner.launchAndAgree();
        runner.runUntilScreen(ProbeActivity.class, 30000);
        runner.runUntil("preset list", 20000, () -> runner.screen().contains(preset));
        runner.tapText(preset);
        HomeActivity home = runner.runUntilScreen(HomeActivity.class, 20000);
        // The first visit's guide (started 700 ms after the screen shows) covers the screen until
        // skipped.
        // A second start in the same process may find it done already.
        try {
            runner.runUntil("guide", 30000, () -> runner.screen().contains("Skip"));
        } catch (AssertionError noGuide) {
            return home;
        }
        runner.tapText("Skip");
        runner.runUntil("guide closed", 20000, () -> !runner.screen().contains("Skip"));
        return home;
    }

    /** From the start to a frozen image of the Carotid preset. */
    static HomeActivity startFrozen(AppRunner runner) throws Exception {
        HomeActivity home = startToHome(runner);
        freeze(runner);
        return home;
    }

    public static void freeze(AppRunner runner) throws Exception {
        runner.tap(R.id.freeze_button);
        runner.runUntil("frozen", 20000, () -> viewModel(runner).isFreezed());
        runner.run(500);
    }

    /** Taps the pan button the pan's getter of this name returns, at its slot centre. */
    public static void tapPan(AppRunner runner, int panId, String getter) throws Exception {
        View pan = runner.current().findViewById(panId);
        Method method = pan.getClass().getDeclaredMethod(getter);
        method.setAccessible(true);
        Field list = pan.getClass().getDeclaredField("buttonList");
        list.setAccessible(true);
        runner.runUntil(getter + " shown and enabled", 20000, () -> {
            try {
                HomePanButton button = (HomePanButton) method.invoke(pan);
                return ((java.util.List<?>) list.get(pan)).contains(button) && button.isEnalbed();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        try {
            // The inner pan takes a click only after its 500 ms lock, counted by the main looper's clock.
            Field clicked = pan.getClass().getDeclaredField("clicked");
            clicked.setAccessible(true);
            runner.runUntil("pan click lock released", 20000, () -> {
                try {
                    return !clicked.getBoolean(pan);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        } catch (NoSuchFieldException outerPan) {
            // The outer pan's lock counts real time: the 600 ms wait below covers it.
        }
        PointF at = ((HomePanButton) method.invoke(pan)).getLocation();
        long now = SystemClock.uptimeMillis();
        pan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        pan.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // A pan takes one click per 500 ms.
        runner.run(600);
    }

    public static HomeViewModel viewModel(AppRunner runner) {
        try {
            Field field = HomeActivity.class.getDeclaredField("mViewModel");
            field.setAccessible(true);
            return (HomeViewModel) field.get(runner.current());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static VMMeasurement measurement(AppRunner runner) {
        return viewModel(runner).ViewModel_Measurement();
    }

    static HomeDeep deep(AppRunner runner) {
        return viewModel(runner).current_HomeDeep();
    }

    /** The visible measure overlay of this class (B: MeasureView, Doppler: MeasureDView, M: MeasureMView). */
    static View overlay(AppRunner runner, Class<? extends View> type) {
        View found = find(runner.current().getWindow().getDecorView(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " on\n" + runner.screen());
        }
        return found;
    }

    private static View find(View view, Class<? extends View> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && view.getWidth() > 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger put on the overlay at the handle at (fromX, fromY) (fractions of the overlay) and
     * moved in steps along the given fractions, then lifted.
     */
    static void drag(AppRunner runner, float fromX, float fromY, float... to) throws Exception {
        dragOn(runner, MeasureView.class, fromX, fromY, to);
    }

    static void dragOn(AppRunner runner, Class<? extends View> type, float fromX, float fromY, float... to) throws Exception {
        View view = overlay(runner, type);
        // The overlay takes only the current measurement's handles; it learns which one that is
        // through the view model's posted state.
        Field current = type.getDeclaredField("currentMeasureItemCellUUID");
        current.setAccessible(true);
        runner.runUntil("overlay on the current measurement", 20000, () -> {
            try {
                return measurement(runner).getCurrentMeasureItemCellUUID().equals(current.get(view));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        if (to.length == 2 && Math.abs(to[0] - fromX) < 0.001f && Math.abs(to[1] - fromY) < 0.001f) {
            // The handle is there already: a finger put down and lifted in place would be a tap.
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float w = view.getWidth();
        float h = view.getHeight();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + fromX * w, at[1] + fromY * h, 0));
        float x = fromX;
        float y = fromY;
        for (int i = 0; i < to.length; i += 2) {
            for (int step = 1; step <= 4; step++) {
                float px = x + (to[i] - x) * step / 4;
                float py = y + (to[i + 1] - y) * step / 4;
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, at[0] + px * w, at[1] + py * h, 0));
            }
            x = to[i];
            y = to[i + 1];
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, at[0] + x * w, at[1] + y * h, 0));
        runner.run(300);
    }

    /**
     * A tap on the overlay away from the handles: it confirms the current step. The tests tap at
     * (0.1, 0.8): clear of the Full screen button on the image's bottom-left corner and of the
     * result list down its right side, both of which take a tap themselves.
     */
    static void tapOverlay(AppRunner runner, float x, float y) throws Exception {
        tapOn(runner, MeasureView.class, x, y);
    }

    static void tapOn(AppRunner runner, Class<? extends View> type, float x, float y) throws Exception {
        View view = overlay(runner, type);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float px = at[0] + x * view.getWidth();
        float py = at[1] + y * view.getHeight();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
        runner.run(500);
    }

    /** The entries of the package view's package list, in order. */
    static String packageNames(AppRunner runner) throws Exception {
        ListAdapter entries = packageList(runner).getListView().getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < entries.getCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(entries.getItem(i));
        }
        return names.toString();
    }

    /** Opens the package view (if closed), its package list, and picks the named package. */
    static void openPackage(AppRunner runner, String name) throws Exception {
        ListPopupWindow list = packageList(runner);
        ListAdapter entries = list.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (name.equals(entries.getItem(i))) {
                list.performItemClick(i);
                runner.run(300);
                return;
            }
        }
        throw new AssertionError("no package " + name + " in " + packageNames(runner));
    }

    /** Touches the item of this name in the package view (not a like-named line of the results). */
    static void tapItem(AppRunner runner, String name) throws Exception {
        View found = findText(runner.current().findViewById(R.id.home_measure_packages_view), name);
        if (found == null) {
            throw new AssertionError("no item " + name + " on\n" + runner.screen());
        }
        runner.touch(found);
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListPopupWindow packageList(AppRunner runner) throws Exception {
        HMeasurePackagesView view = runner.current().findViewById(R.id.home_measure_packages_view);
        if (view.getVisibility() != View.VISIBLE) {
            tapPan(runner, R.id.second_circle_view, "getMeasuresPackagesButton");
        }
        Field field = HMeasurePackagesView.class.getDeclaredField("spinnerPopupWindow");
        field.setAccessible(true);
        ListPopupWindow list = (ListPopupWindow) field.get(view);
        if (!list.isShowing()) {
            runner.tap(R.id.spinner_mp_head);
        }
        return list;
    }

    /**
     * Each line of the current item in turn, on the B image: its ends dragged to span this
     * fraction of the height about the middle (a span s is s D cm), then confirmed.
     */
    static void lines(AppRunner runner, float... spans) throws Exception {
        for (float span : spans) {
            List<MeasureLine> lines = measurement(runner).getMeasureLines();
            MeasureLine line = lines.get(lines.size() - 1);
            PercentPoint one = line.getMeasureCell1().getPercentPoint();
            float x = one.x;
            drag(runner, one.x, one.y, x, 0.5f - span / 2);
            PercentPoint two = line.getMeasureCell2().getPercentPoint();
            drag(runner, two.x, two.y, x, 0.5f + span / 2);
            tapOverlay(runner, 0.1f, 0.8f);
        }
    }

    /** The screen's texts from the result list on, one line each. */
    static String results(AppRunner runner) {
        String screen = runner.screen();
        return screen.substring(screen.indexOf("FPS"));
    }
}
