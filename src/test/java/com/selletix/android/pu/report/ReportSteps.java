package com.selletix.android.pu.report;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;


import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** The user's steps this area's tests share. */
final class ReportSteps {

    private ReportSteps() {
    }

    /**
     * The start with the probe stand-in's L38 and its Carotid preset (AppRunner.startToHome), through
     * the lease notice (OK logs the doctor in) and the guide.
     */
    static HomeActivity startCarotid(AppRunner runner) throws Exception {
        HomeActivity home = runner.startToHome(2880);
        runner.runUntil("lease notice", 10000, () -> alert() != null);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        skipGuide(runner);
        return home;
    }

    /**
     * The start with a P5 probe (probe stand-in HW code 10, licence probe ID 5, a 2-day lease set
     * by this run's own call) and its OB Intrapartum preset, through the lease notice (OK logs the
     * doctor in) and the guide, to the imaging screen.
     */
    static HomeActivity startLabor(AppRunner runner) throws Exception {
        runner.startProbe();
        runner.probe.setHwCode(10);
        runner.probe.setLicenceProbeId(5);
        runner.probe.setLease(2880);
        runner.launchAndAgree();
        runner.runUntilScreen(ProbeActivity.class, 30000);
        runner.runUntil("P5 presets", 10000, () -> runner.screen().contains("OB Intrapartum"));
        runner.tapText("OB Intrapartum");
        HomeActivity home = runner.runUntilScreen(HomeActivity.class, 20000);
        runner.runUntil("lease notice", 10000, () -> alert() != null);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        skipGuide(runner);
        return home;
    }

    /**
     * The first-use guide of the imaging screen, shown once per process, 700 ms of the app's time
     * after the screen resumes: waited for in the app's time, however slow the machine.
     */
    static void skipGuide(AppRunner runner) throws Exception {
        long start = SystemClock.uptimeMillis();
        long end = System.currentTimeMillis() + 30000;
        while (!runner.screen().contains("Skip") && SystemClock.uptimeMillis() - start < 3000
                && System.currentTimeMillis() < end) {
            runner.run(100);
        }
        if (runner.screen().contains("Skip")) {
            runner.tapText("Skip");
        }
    }

    /** Freezes the image and opens the measurement packages (the pan button's handler). */
    static void freezeAndOpenPackages(AppRunner runner, HomeActivity home) throws Exception {
        runner.run(1000);
        runner.tap(R.id.freeze_button);
        runner.runUntil("frozen", 5000, () -> {
            try {
                return viewModel(home).isFreezed();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        home.onClickMeasuresPackagesButton();
        runner.run(300);
    }

    /** The side menu opened, then a touch on the entry. */
    static void openFromMenu(AppRunner runner, HomeActivity home, int entry) throws Exception {
        runner.openSideMenu(home);
        runner.touch(home.findViewById(entry));
    }

    /** The measurement package list's spinner: a touch on its head, then the package of this name. */
    static void choosePackage(AppRunner runner, HomeActivity home, String name) throws Exception {
        View packages = home.findViewById(R.id.home_measure_packages_view);
        runner.touch(packages.findViewById(R.id.spinner_mp_head));
        Field field = packages.getClass().getDeclaredField("spinnerPopupWindow");
        field.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) field.get(packages);
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) {
            if (name.equals(popup.getListView().getAdapter().getItem(i))) {
                popup.performItemClick(i);
                runner.run(300);
                return;
            }
        }
        throw new AssertionError("no package " + name);
    }

    /** Types into the text box of the showing alert dialog and taps OK. */
    static void typeAndOk(AppRunner runner, String text) throws Exception {
        runner.runUntil("text box", 5000, () -> alert() != null);
        AlertDialog dialog = alert();
        first(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.run(300);
    }

    /** Touches the visible text inside the given view (e.g. a list where the same text shows twice). */
    static void tapTextIn(AppRunner runner, View root, String text) throws Exception {
        View found = text(root, text);
        if (found == null) {
            throw new AssertionError("no text \"" + text + "\" in " + root + "\n" + runner.screen());
        }
        runner.touch(found);
    }

    static View text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible text view whose text contains the given text. */
    static View textContaining(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest showing dialog. */
    static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog showing");
    }

    /** The showing alert dialog, which has no owner activity (AppRunner.topView does not see it). */
    static AlertDialog alert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    static HomeViewModel viewModel(HomeActivity home) throws Exception {
        Field field = HomeActivity.class.getDeclaredField("mViewModel");
        field.setAccessible(true);
        return (HomeViewModel) field.get(home);
    }
}
