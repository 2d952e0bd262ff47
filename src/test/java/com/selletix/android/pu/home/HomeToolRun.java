package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Base.AppLifecycleCallbacks;
import com.selletix.android.pu.Model.Home.HomePanButton;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.H2thCircleButtonsView;
import com.selletix.android.pu.View.Home.H3thCircleButtonsView;
import com.selletix.android.pu.View.Home.HomeActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import probe.ProbeStandIn;

/** The start and the taps the imaging screen's tool tests share. */
final class HomeToolRun {
    /** The phone's screen: the imaging screen's layout needs a wide one. */
    static final String SCREEN = "w1280dp-h800dp-xlarge-land-mdpi";

    private HomeToolRun() {
    }

    /**
     * The start to the imaging screen with the given preset: the probe stand-in with a 2-day lease
     * and the given licence functions (this run's own calls, before the start), the terms, the probe
     * screen; the first-run guide counts as seen.
     */
    static HomeActivity start(AppRunner runner, String preset, int... functions) throws Exception {
        return start(runner, false, preset, functions);
    }

    /** The same start with the convex probe C60 (P5, HW code 10, licence probe ID 5) in place of the L38. */
    static HomeActivity startConvex(AppRunner runner, String preset, int... functions) throws Exception {
        return start(runner, true, preset, functions);
    }

    private static HomeActivity start(AppRunner runner, boolean convex, String preset, int... functions) throws Exception {
        SPUtil.saveBoolean("PUHasFinishTutorials", true);
        // Everything about the probe is set before it starts sending.
        runner.probe = new ProbeStandIn();
        runner.probe.setLease(2880);
        if (convex) {
            runner.probe.setHwCode(10);
            runner.probe.setLicenceProbeId(5);
        }
        for (int function : functions) {
            runner.probe.setFunction(function);
        }
        runner.probe.start();
        runner.launchAndAgree();
        runner.runUntilScreen(ProbeActivity.class, 30000);
        return choose(runner, preset);
    }

    /** The preset chosen on the probe screen, to the live image on the imaging screen. */
    static HomeActivity choose(AppRunner runner, String preset) throws Exception {
        runner.runUntil("preset list", 10000, () -> runner.screen().contains(preset));
        // A user takes a moment to read the list.
        runner.run(1000);
        runner.tapText(preset);
        HomeActivity home = runner.runUntilScreen(HomeActivity.class, 20000);
        View freeze = home.findViewById(R.id.freeze_button);
        try {
            runner.runUntil("live image", 10000, () -> runner.probe.isStreaming() && !freeze.isSelected());
        } catch (AssertionError frozen) {
            // On a busy machine the probe's packets can come late enough for the app to freeze the
            // image; a user unfreezes it.
            runner.tap(R.id.freeze_button);
            runner.runUntil("live image", 10000, () -> runner.probe.isStreaming() && !freeze.isSelected());
        }
        return home;
    }

    /** Freezes the image with the freeze button. */
    static void freeze(AppRunner runner, HomeActivity home) throws Exception {
        runner.tap(R.id.freeze_button);
        runner.runUntil("frozen", 5000, () -> home.findViewById(R.id.freeze_button).isSelected());
    }

    /**
     * The dynamic-range bar's thumb dragged to a level (the bar opened and closed by its hot button);
     * the probe's control table gets the level and the start bin, dB count and rate derived from it.
     */
    static void dynamicRange(AppRunner runner, HomeActivity home, int level, int startBin, int dbCount, int dbRate) throws Exception {
        runner.touchLaidOut(home.findViewById(R.id.hot_button_dynamic));
        SeekBar bar = home.findViewById(R.id.seekbar_dynamic);
        runner.runUntil("dynamic range bar", 5000, () -> bar.isShown() && bar.getWidth() > 0 && !bar.getRootView().isLayoutRequested());
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + track * (level - bar.getMin()) / (bar.getMax() - bar.getMin());
        runner.drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
        runner.runUntil("dynamic range level " + level + " sent", 3000, () -> field(runner, "DynDBCount") == dbCount);
        assertEquals(level, field(runner, "DynamicRange"));
        assertEquals(startBin, field(runner, "DynStartDepthBin"));
        assertEquals(dbRate, field(runner, "DynDBRate"));
        runner.touch(home.findViewById(R.id.hot_button_dynamic));
    }

    private static int field(AppRunner runner, String name) {
        return runner.probe.controlTableField(runner.probe.lastControlTable(), name);
    }

    /** A view of the latest dialog, once it shows (the home screen's dialogs have no owner activity). */
    @SuppressWarnings("unchecked")
    static <T extends View> T dialogView(AppRunner runner, int id) throws Exception {
        runner.runUntil("dialog with " + runner.app.getResources().getResourceEntryName(id), 5000, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
        });
        return (T) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** How many pixels the view draws (not fully transparent). */
    static int drawnPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int drawn = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    drawn++;
                }
            }
        }
        return drawn;
    }

    /** Whether the view or one of its children shows this text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The phone's part when another screen comes on top of the activity and when the user comes back
     * to it: pause, then resume (the runner leaves an activity under others resumed).
     */
    static void pause(AppRunner runner, Activity activity, boolean pause) throws Exception {
        Field field = AppRunner.class.getDeclaredField("controllers");
        field.setAccessible(true);
        for (Object each : (List<?>) field.get(runner)) {
            ActivityController<?> controller = (ActivityController<?>) each;
            if (controller.get() == activity) {
                if (pause) {
                    controller.pause();
                } else {
                    controller.resume();
                }
            }
        }
        runner.run(100);
    }

    /**
     * The phone's part when the user turns it: the screen's configuration becomes this orientation
     * ("port" or "land") and the activity, which does not handle the change itself, is recreated
     * (its view model is kept). Returns the new activity.
     */
    static HomeActivity rotate(AppRunner runner, HomeActivity home, String orientation) throws Exception {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        ActivityController<?> controller = controller(runner, home);
        lifecycleReceiverOf(home);
        controller.configurationChange();
        runner.run(1000);
        return (HomeActivity) controller.get();
    }

    /**
     * The phone's part when the user leaves the app and the system reclaims the screen in the
     * background (its state saved, the activity and its view model destroyed), then the user comes
     * back and the system creates the screen anew from the saved state. Returns the new activity.
     */
    @SuppressWarnings("unchecked")
    static HomeActivity reclaim(AppRunner runner, HomeActivity home) throws Exception {
        Field field = AppRunner.class.getDeclaredField("controllers");
        field.setAccessible(true);
        List<ActivityController<?>> controllers = (List<ActivityController<?>>) field.get(runner);
        ActivityController<?> controller = controller(runner, home);
        Bundle state = new Bundle();
        lifecycleReceiverOf(home);
        controller.pause().stop().saveInstanceState(state).destroy();
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class, home.getIntent());
        controllers.set(controllers.indexOf(controller), again);
        again.create(state).start().postCreate(state).resume().visible();
        runner.run(1000);
        return again.get();
    }

    /**
     * The phone keeps a receiver's registration per context, Robolectric one per receiver object:
     * the app's lifecycle receiver, registered with every activity, lost its one registration when
     * the first activity went. It is registered again with this activity, whose destroy removes it.
     */
    private static void lifecycleReceiverOf(Activity activity) throws Exception {
        Field field = AppLifecycleCallbacks.class.getDeclaredField("broadcastReceiver");
        field.setAccessible(true);
        activity.registerReceiver((BroadcastReceiver) field.get(AppLifecycleCallbacks.getInstance()),
                new IntentFilter("android.intent.action.pu.heartbeat.switch"));
    }

    private static ActivityController<?> controller(AppRunner runner, Activity activity) throws Exception {
        Field field = AppRunner.class.getDeclaredField("controllers");
        field.setAccessible(true);
        for (Object each : (List<?>) field.get(runner)) {
            if (((ActivityController<?>) each).get() == activity) {
                return (ActivityController<?>) each;
            }
        }
        throw new AssertionError("no controller for " + activity);
    }

    /** The thumbnail strip opened and its first image, once wholly on the screen, touched. */
    static void openFirstThumbnail(AppRunner runner, HomeActivity home) throws Exception {
        RecyclerView thumbnails = home.findViewById(R.id.content_view);
        runner.touch(home.findViewById(R.id.iv_open_close));
        runner.runUntil("thumbnail wholly on screen", 5000, () -> {
            RecyclerView.ViewHolder holder = thumbnails.findViewHolderForAdapterPosition(0);
            Rect seen = new Rect();
            return holder != null && holder.itemView.getGlobalVisibleRect(seen)
                    && seen.width() == holder.itemView.getWidth() && seen.height() == holder.itemView.getHeight();
        });
        runner.touch(thumbnails.findViewHolderForAdapterPosition(0).itemView);
    }

    /** A finger's tap on a button of a round button panel (H2th/H3thCircleButtonsView), by its field. */
    static void tapPan(AppRunner runner, int circleId, String button) throws Exception {
        View circle = runner.current().findViewById(circleId);
        Field field = circle.getClass().getDeclaredField(button);
        field.setAccessible(true);
        Field list = circle.getClass().getDeclaredField("buttonList");
        list.setAccessible(true);
        runner.runUntil(button + " on the panel", 10000, () -> {
            try {
                HomePanButton shown = (HomePanButton) field.get(circle);
                return circle.isShown() && shown != null && shown.isEnalbed() && ((List<?>) list.get(circle)).contains(shown);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        HomePanButton pan = (HomePanButton) field.get(circle);
        // Each circle drops taps that come too soon after the last one: the inner one for 500 ms of
        // the main looper's time (its flag "clicked"), the outer one for the button's interval of
        // real time.
        runner.runUntil("the circle takes taps again", 5000, () -> {
            try {
                if (circle instanceof H2thCircleButtonsView) {
                    Field clicked = H2thCircleButtonsView.class.getDeclaredField("clicked");
                    clicked.setAccessible(true);
                    return !clicked.getBoolean(circle);
                }
                Field last = H3thCircleButtonsView.class.getDeclaredField("mLastClickTime");
                last.setAccessible(true);
                return System.currentTimeMillis() - last.getLong(circle) > pan.getInterval();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        long now = SystemClock.uptimeMillis();
        float x = pan.getLocation().x;
        float y = pan.getLocation().y;
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        runner.run(100);
    }
}
