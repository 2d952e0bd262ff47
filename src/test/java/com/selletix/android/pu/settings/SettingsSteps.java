package com.selletix.android.pu.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;

import org.robolectric.shadows.ShadowDialog;

/** The user's steps to and within the settings screens, on top of AppRunner. */
final class SettingsSteps {

    /** The probe stand-in's lease for these runs, set by the run's own call: 20 days, so no expiry warning. */
    static final long LEASE_MINUTES = 20L * 24 * 60;

    private SettingsSteps() {
    }

    /** The whole start to the imaging screen, then "Skip" on the first-start tutorial. */
    static HomeActivity startToHome(AppRunner runner) throws Exception {
        boolean tutorialDone = SPUtil.getBoolean(Constants.kPUHasFinishTutorials, false);
        HomeActivity home = runner.startToHome(LEASE_MINUTES);
        if (!tutorialDone) {
            skipTutorial(runner);
        }
        return home;
    }

    /** The tutorial starts on the imaging screen until it has run once; the user skips it. */
    static void skipTutorial(AppRunner runner) throws Exception {
        runner.runUntil("tutorial", 5000, () -> runner.screen().contains("Skip"));
        runner.tapText("Skip");
        runner.runUntil("tutorial gone", 3000, () -> !runner.screen().contains("Skip"));
    }

    /** Back on the imaging screen: the side drawer the menu item closed finishes closing. */
    static void waitMenuClosed(AppRunner runner) throws Exception {
        DrawerLayout drawer = runner.current().findViewById(R.id.drawer_layout);
        runner.runUntil("side menu closed", 3000, () -> !drawer.isDrawerVisible(Gravity.START) && !drawer.isDrawerOpen(Gravity.START));
    }

    /** Taps the menu button on the imaging screen and waits until the side drawer is open. */
    static void openMenu(AppRunner runner) throws Exception {
        waitMenuClosed(runner);
        DrawerLayout drawer = runner.current().findViewById(R.id.drawer_layout);
        runner.touch(runner.current().findViewById(R.id.side_menu_button));
        runner.runUntil("side menu open", 3000, () -> drawer.isDrawerOpen(Gravity.START));
    }

    /** Opens the side menu and touches one of its items. */
    static void openFromMenu(AppRunner runner, int itemId) throws Exception {
        openMenu(runner);
        touchId(runner, itemId);
    }

    static SettingActivity openSettings(AppRunner runner) throws Exception {
        openFromMenu(runner, R.id.side_menu_setting);
        return runner.runUntilScreen(SettingActivity.class, 5000);
    }

    /** The window of the showing dialog the current screen opened, or null. */
    static View dialogView(AppRunner runner) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == runner.current() ? dialog.getWindow().getDecorView() : null;
    }

    /** Touches the visible text in the dialog on top, e.g. a row of its list or a button. */
    static void tapInDialog(AppRunner runner, String text) throws Exception {
        View found = findText(dialogView(runner), text);
        if (found == null) {
            throw new AssertionError("no dialog text \"" + text + "\" over\n" + runner.screen());
        }
        runner.touch(found);
        // A list row reports its click after the pressed state has been shown, as it is released.
        runner.runUntil("\"" + text + "\" released", 5000, () -> !pressed(found));
    }

    private static boolean pressed(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isPressed()) {
                return true;
            }
        }
        return false;
    }

    private static View findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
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

    /** Touches the view with this id on the dialog on top, the top window or the current screen. */
    static void touchId(AppRunner runner, int id) throws Exception {
        View dialog = dialogView(runner);
        View view = dialog == null ? null : dialog.findViewById(id);
        if (view == null) {
            view = runner.topView().findViewById(id);
        }
        if (view == null) {
            view = runner.current().findViewById(id);
        }
        if (view == null) {
            throw new AssertionError("no view " + runner.app.getResources().getResourceEntryName(id) + " on\n" + runner.screen());
        }
        // A view just made visible has its size after the next layout pass.
        View shown = view;
        runner.runUntil("laid out", 2000, () -> shown.getWidth() > 0 && !shown.getRootView().isLayoutRequested());
        runner.touch(view);
    }

    /**
     * A tap on the picker's row below the selection, which turns the wheel one step on; the wheel's
     * scroll, which the drawing pass would run, is run here.
     */
    static void stepPickerForward(AppRunner runner, NumberPicker picker) throws Exception {
        int before = picker.getValue();
        int[] at = new int[2];
        picker.getLocationInWindow(at);
        float x = at[0] + picker.getWidth() / 2f;
        float y = at[1] + picker.getHeight() * 5 / 6f;
        long now = SystemClock.uptimeMillis();
        View root = picker.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        runner.runUntil("picker turned", 3000, () -> {
            picker.computeScroll();
            return picker.getValue() != before;
        });
    }

    /** A finger held on one row (a long press), moved past the middle of another row and let go there. */
    static void drag(AppRunner runner, View from, View to) throws Exception {
        int[] at = new int[2];
        from.getLocationInWindow(at);
        float x = at[0] + from.getWidth() / 2f;
        float startY = at[1] + from.getHeight() / 2f;
        to.getLocationInWindow(at);
        float endY = at[1] + to.getHeight() / 2f + Math.signum(at[1] - startY) * (to.getHeight() / 2f - 2);
        View root = from.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, startY, 0));
        runner.run(800);
        for (int i = 1; i <= 10; i++) {
            float y = startY + (endY - startY) * i / 10;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            runner.run(60);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, endY, 0));
        runner.run(300);
    }

    /**
     * Back on the imaging screen, the app sets the probe up again and meanwhile drops the probe's
     * packets (key presses among them); this waits until no control table has been sent for a second.
     */
    static void waitImagingSettled(AppRunner runner) throws Exception {
        int[] tables = {-1};
        long[] since = {0};
        runner.runUntil("imaging settled", 15000, () -> {
            int sent = runner.probe.getControlTables().size();
            if (sent != tables[0]) {
                tables[0] = sent;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        });
    }

    /** The screen's own back button in its title bar. */
    static void back(AppRunner runner) throws Exception {
        touchId(runner, R.id.nav_back_button);
    }

    /** The text of a TextView on the current screen, or of one inside another view there. */
    static String text(AppRunner runner, int... ids) {
        View view = runner.current().getWindow().getDecorView();
        for (int id : ids) {
            view = view.findViewById(id);
        }
        return ((TextView) view).getText().toString();
    }
}
