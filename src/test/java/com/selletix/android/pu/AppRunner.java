package com.selletix.android.pu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Manager.UpdateApp.UpdateAppManager;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.Utils.NIM.module.ChatRoomHttpClient;
import com.selletix.android.pu.View.Setting.WiFiChannel;
import com.selletix.android.pu.View.Setting.remoteservice.network.WorkOrderReportManager;
import com.selletix.android.pu.View.Setting.remoteservice.network.sonoshare.SonoShareManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import probe.ProbeStandIn;

/**
 * Plays the phone's part for a run under Robolectric: points the app's probe address at the probe
 * stand-in, grants what a user grants, launches the launcher activity through the manifest's
 * MAIN/LAUNCHER intent, starts every activity the app starts, runs the main looper in step with real
 * time (the probe and the app's own threads run for real), taps views and reads the screen.
 */
public class AppRunner {

    /** A loopback address where nothing listens: servers a run does not start. */
    public static final String CLOSED = "http://127.0.0.1:9";

    public final Application app;
    public ProbeStandIn probe;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> paused = new ArrayList<>();
    private final List<Throwable> backgroundErrors = new ArrayList<>();
    private final List<Intent> startedIntents = new ArrayList<>();
    private final List<Intent> outsideIntents = new ArrayList<>();
    /** Request codes of the activities started for a result, by their intents. */
    private final Map<Intent.FilterComparison, Integer> requestCodes = new HashMap<>();
    /** Each renderer that has its surface, with the surface's size (width, height). */
    private final Map<GLSurfaceView.Renderer, List<Integer>> surfaces = new IdentityHashMap<>();

    public AppRunner() {
        app = RuntimeEnvironment.getApplication();
        // Every address the app sends to points at this machine before anything can send.
        SPUtil.saveString(StorageManager.kPUProbeAddressIPKey, ProbeStandIn.DEFAULT_PROBE_ADDRESS);
        SPUtil.saveString(UpdateAppManager.kPUAppUpdateServerKey, CLOSED);
        SPUtil.saveString(WorkOrderReportManager.kPUWorkOrderServerKey, CLOSED);
        SPUtil.saveString(SonoShareManager.kPUSonoShareServerKey, CLOSED);
        SPUtil.saveString(ChatRoomHttpClient.kPUChatRoomServerKey, CLOSED);
        SPUtil.saveString(WiFiChannel.kPUWiFiChannelTelnetIPKey, "127.0.0.1");
        // remote-debug mode's address (StorageManager's kPURemoteAddressIPKey)
        SPUtil.saveString("kPURemoteAddressIPKey", "127.0.0.1");
        // a phone with OpenGL ES 3, which the imaging screen asks for before it shows its GL view
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x30000;
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setDeviceConfigurationInfo(gl);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // The phone has OpenGL ES 3: each activity's ActivityManager reports it before onCreate.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                ConfigurationInfo gles3 = new ConfigurationInfo();
                gles3.reqGlEsVersion = 0x30000;
                shadowOf((ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles3);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Starts the probe stand-in (not yet started when this returns null). */
    public ProbeStandIn startProbe() throws IOException {
        probe = new ProbeStandIn();
        probe.start();
        return probe;
    }

    /** Launches the launcher activity as the phone's home screen would. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        return start(main);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        startedIntents.add(intent);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> running = runningToReuse(type, intent);
        if (running != null) {
            for (int i = controllers.size() - 1; controllers.get(i) != running; i--) {
                controllers.get(i).get().finish();
            }
            running.newIntent(intent);
            return running.get();
        }
        // As on the phone, the screen below is paused while another one covers it.
        ActivityController<? extends Activity> below = top();
        if (below != null && !paused.contains(below)) {
            below.pause();
            paused.add(below);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        controllers.add(controller);
        // As on the phone, an activity that finishes itself in onCreate is neither started nor resumed.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /**
     * As the phone does: a singleTask activity already running, or a singleTop one started with
     * FLAG_ACTIVITY_CLEAR_TOP, comes back to the top (those above it finish) and gets the intent.
     */
    private ActivityController<? extends Activity> runningToReuse(Class<? extends Activity> type, Intent intent) {
        int launchMode;
        try {
            launchMode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException notDeclared) {
            return null;
        }
        boolean clearTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        for (ActivityController<? extends Activity> controller : controllers) {
            if (clearTop && type.isInstance(controller.get()) && !controller.get().isFinishing()) {
                return controller;
            }
        }
        return null;
    }

    /** Launches the app and agrees to the terms, as a user does on the first start. */
    public void launchAndAgree() throws Exception {
        launch();
        runUntil("terms dialog", 10000, () -> topView() != null && topView().findViewById(R.id.button_agree) != null);
        tap(R.id.button_agree);
    }

    /**
     * The whole start to the imaging screen: the probe stand-in with a lease of the given minutes
     * (set by this run's own call) and the given licence functions, the terms, the probe screen and
     * the Carotid preset of its L38.
     */
    public HomeActivity startToHome(long leaseMinutes, int... functions) throws Exception {
        startProbe().setLease(leaseMinutes);
        for (int function : functions) {
            probe.setFunction(function);
        }
        launchAndAgree();
        runUntilScreen(ProbeActivity.class, 30000);
        runUntil("preset list", 10000, () -> screen().contains("Carotid"));
        tapText("Carotid");
        return runUntilScreen(HomeActivity.class, 20000);
    }

    /** Runs the app for the given real time. */
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the condition holds; fails after the given real time. */
    public void runUntil(String what, long millis, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within " + millis + " ms: " + what + "\n" + screen());
            }
            step();
        }
    }

    /** Runs until the current activity is of the given class and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runUntilScreen(Class<T> type, long millis) throws Exception {
        runUntil(type.getSimpleName(), millis, () -> type.isInstance(current()));
        return (T) current();
    }

    private void step() throws Exception {
        // The app's CrashHandler ends the process on a background error; in a run it is recorded.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> backgroundErrors.add(error));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        drawGL();
        if (current() != null) {
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadowOf(current()).getNextStartedActivityForResult()) != null) {
                requestCodes.put(new Intent.FilterComparison(forResult.intent), forResult.requestCode);
            }
            settleDrawers(current().getWindow().getDecorView());
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Another app's screen (a system one, e.g. the screen-capture consent) is the user's part.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else {
                outsideIntents.add(next);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing()) {
                controllers.remove(controller);
                giveResult(controller.get());
                destroy(controller);
            }
        }
        // The screen that is on top again is resumed.
        ActivityController<? extends Activity> top = top();
        if (top != null && paused.remove(top)) {
            top.resume();
        }
        Thread.sleep(20);
    }

    /** As the phone does, a finished activity started for a result hands it to the one below. */
    private void giveResult(Activity finished) {
        Integer requestCode = requestCodes.remove(new Intent.FilterComparison(finished.getIntent()));
        Activity below = current();
        if (requestCode != null && requestCode >= 0 && below != null) {
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
    }

    private void destroy(ActivityController<? extends Activity> controller) {
        try {
            if (controller.get().isDestroyed()) {
                return;
            }
            if (paused.remove(controller)) {
                controller.stop();
            } else if (controller.get().getWindow().getDecorView().getParent() != null) {
                controller.pause().stop();
            }
            controller.destroy();
        } catch (IllegalArgumentException notRegistered) {
            // Robolectric keeps one registration per receiver object, while the phone keeps one per
            // context: AppLifecycleCallbacks registers one receiver with every activity, and only the
            // first activity's unregister finds it here.
        }
    }

    /**
     * The GL context the GL thread hands the renderer: glReadPixels reads back what PhoneGpu drew
     * (the image and strip views; black elsewhere), its other calls do nothing.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("glReadPixels")) {
                    PhoneGpu.readPixels((int) args[0], (int) args[1], (int) args[2], (int) args[3], (IntBuffer) args[6]);
                } else if (method.getName().equals("glGetString")) {
                    return "no GPU";
                } else if (method.getReturnType() == int.class) {
                    return 0;
                } else if (method.getReturnType() == boolean.class) {
                    return false;
                }
                return null;
            });

    /**
     * The GL thread's part, which Robolectric does not run: each visible GLSurfaceView's renderer
     * gets its surface once, a change whenever the view's size changes, and then a frame per step.
     */
    private void drawGL() throws Exception {
        Activity activity = current();
        GLSurfaceView view = activity == null ? null : findGL(activity.getWindow().getDecorView());
        if (view == null) {
            return;
        }
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
        if (renderer == null) {
            return;
        }
        if (!surfaces.containsKey(renderer)) {
            renderer.onSurfaceCreated(GL, null);
        }
        List<Integer> size = List.of(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        if (!size.equals(surfaces.put(renderer, size))) {
            renderer.onSurfaceChanged(GL, size.get(0), size.get(1));
        }
        renderer.onDrawFrame(GL);
    }

    /**
     * "Skip" on each first-use guide the imaging screen lays over itself. Until the tutorial has run
     * once, the screen starts it 700 ms after it resumes with a probe connected: a user sees it come.
     */
    public void skipGuides() throws Exception {
        runUntil("first-use guide", 10000, () -> !(current() instanceof HomeActivity)
                || SPUtil.getBoolean("PUHasFinishTutorials", false) || !DeviceManager.getInstance().isProbeConnected());
        while (screen().contains("Skip")) {
            tapText("Skip");
            run(100);
        }
    }

    /**
     * The imaging screen's side menu opened by its button, as a user does once the screen has
     * settled: a drawer still closing from the last entry ends its slide first (its close ends only
     * once the screen is back on top, and a touch while it counts as open only closes it). The
     * drawing pass's part, the slides, goes on here.
     */
    public DrawerLayout openSideMenu(HomeActivity home) throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        runUntil("side menu closed", 10000, () -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START) && !drawer.isDrawerVisible(Gravity.START);
        });
        touch(home.findViewById(R.id.side_menu_button));
        runUntil("side menu open", 10000, () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        return drawer;
    }

    /** The drawing pass's part for a side drawer: Robolectric draws nothing, so its slide goes on here. */
    private static void settleDrawers(View view) {
        if (view instanceof DrawerLayout) {
            view.computeScroll();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                settleDrawers(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static GLSurfaceView findGL(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof GLSurfaceView) {
            return (GLSurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GLSurfaceView found = findGL(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every intent an activity was started with, in order (the launcher's first). */
    public List<Intent> startedIntents() {
        return startedIntents;
    }

    public List<Throwable> backgroundErrors() {
        return backgroundErrors;
    }

    /** The activity intents the app started that name no activity of its own (choosers, other apps). */
    public List<Intent> outsideIntents() {
        return outsideIntents;
    }

    /** The controller of the activity on top. */
    private ActivityController<? extends Activity> top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return controllers.get(i);
            }
        }
        return null;
    }

    /** The activity on top: the last one started that is not finishing. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** The window on top: the showing dialog of a dialog fragment, the latest dialog, or the activity. */
    public View topView() {
        Activity activity = current();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                }
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            return dialog.getWindow().getDecorView();
        }
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    /** Taps the view with this id on the top window (a dialog first, then the activity). */
    public void tap(int id) throws Exception {
        View view = topView().findViewById(id);
        if (view == null && current() != null) {
            view = current().findViewById(id);
        }
        if (view == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on\n" + screen());
        }
        view.performClick();
        step();
    }

    /** Touches the centre of the visible view showing this text, as a finger would. */
    public void tapText(String text) throws Exception {
        View view = findText(topView(), text);
        if (view == null) {
            throw new AssertionError("no text \"" + text + "\" on\n" + screen());
        }
        touch(view);
    }

    /** A finger's down and up at the centre of the view, sent to its window (scrolled into sight first). */
    public void touch(View view) throws Exception {
        // As a finger scrolls first: a view below the fold is brought on screen.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        touchAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A view the screen brings up (a mode's button, a seek bar), touched once the layout pass has placed it. */
    public void touchLaidOut(View view) throws Exception {
        runUntil(view.getResources().getResourceEntryName(view.getId()) + " laid out", 5000, () -> view.isShown()
                && view.getWidth() > 0 && !view.getRootView().isLayoutRequested());
        touch(view);
    }

    /** A finger's down and up at a point of the view (its own coordinates), sent to its window. */
    public void touchAt(View view, float x, float y) throws Exception {
        drag(view, x, y, x, y);
    }

    /**
     * Two fingers put down side by side around a point of the view (its own coordinates), spread
     * or closed in ten steps from one distance to another, and lifted, sent to its window.
     */
    public void pinch(View view, float x, float y, float fromSpan, float toSpan) throws Exception {
        view.requestRectangleOnScreen(new android.graphics.Rect((int) (x - toSpan / 2), (int) y,
                (int) (x + toSpan / 2) + 1, (int) y + 1), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent.PointerProperties[] fingers = new android.view.MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new android.view.MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
        }
        float cx = at[0] + x;
        float cy = at[1] + y;
        root.dispatchTouchEvent(twoFingers(now, now, android.view.MotionEvent.ACTION_DOWN, fingers, 1, cx, cy, fromSpan));
        root.dispatchTouchEvent(twoFingers(now, now + 10, android.view.MotionEvent.ACTION_POINTER_DOWN
                | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 2, cx, cy, fromSpan));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(twoFingers(now, now + 10 + 20 * i, android.view.MotionEvent.ACTION_MOVE, fingers, 2,
                    cx, cy, fromSpan + (toSpan - fromSpan) * i / 10));
        }
        root.dispatchTouchEvent(twoFingers(now, now + 220, android.view.MotionEvent.ACTION_POINTER_UP
                | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 2, cx, cy, toSpan));
        root.dispatchTouchEvent(twoFingers(now, now + 230, android.view.MotionEvent.ACTION_UP, fingers, 1, cx, cy, toSpan));
        step();
    }

    private static android.view.MotionEvent twoFingers(long down, long time, int action,
            android.view.MotionEvent.PointerProperties[] fingers, int count, float cx, float cy, float span) {
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return android.view.MotionEvent.obtain(down, time, action, count, fingers, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** A finger held on a point of the view (its own coordinates) for a second, then lifted. */
    public void longPress(View view, float x, float y) throws Exception {
        view.requestRectangleOnScreen(new android.graphics.Rect((int) x, (int) y, (int) x + 1, (int) y + 1), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        run(1000);
        long up = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, up, android.view.MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        step();
    }

    /**
     * A finger put down at one point of the view (its own coordinates), moved in ten steps to
     * another and lifted, sent to its window (scrolled first to bring the points on the screen).
     */
    public void drag(View view, float fromX, float fromY, float toX, float toY) throws Exception {
        // As a user scrolls a panel until the spot is on the screen.
        view.requestRectangleOnScreen(new android.graphics.Rect((int) Math.min(fromX, toX), (int) Math.min(fromY, toY),
                (int) Math.max(fromX, toX) + 1, (int) Math.max(fromY, toY) + 1), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
                at[0] + fromX, at[1] + fromY, 0));
        boolean moves = fromX != toX || fromY != toY;
        if (moves) {
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                        at[0] + fromX + (toX - fromX) * i / 10, at[1] + fromY + (toY - fromY) * i / 10, 0));
            }
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + (moves ? 250 : 50), android.view.MotionEvent.ACTION_UP,
                at[0] + toX, at[1] + toY, 0));
        step();
    }

    private static View findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity's name and the texts visible on the top window. */
    public String screen() {
        Activity activity = current();
        StringBuilder text = new StringBuilder(activity == null ? "(no activity)" : activity.getClass().getName());
        View top = topView();
        if (top != null) {
            collectTexts(top, text);
        }
        return text.toString();
    }

    private static void collectTexts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), text);
            }
        }
    }

    /**
     * The view's text as a user reads it: the laid-out lines that show whole (among the lines it
     * shows, not shortened by an ellipsis, inside the view and the window), joined. A text that is
     * cut gives less than the whole.
     */
    public static String shownText(TextView view) {
        android.text.Layout layout = view.getLayout();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int left = at[0] + view.getTotalPaddingLeft();
        int right = Math.min(at[0] + view.getWidth() - view.getTotalPaddingRight(), view.getRootView().getWidth());
        int height = view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; layout != null && i < Math.min(layout.getLineCount(), view.getMaxLines()); i++) {
            if (layout.getEllipsisCount(i) == 0 && layout.getLineBottom(i) <= height
                    && left + layout.getLineLeft(i) >= Math.max(left, 0) && left + layout.getLineRight(i) <= right) {
                shown.append(view.getText(), layout.getLineStart(i), layout.getLineEnd(i));
            }
        }
        return shown.toString();
    }

    /** Draws the top window into a PNG file. */
    public File screenshot(String name) throws IOException {
        View view = topView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The probe stops and, as on the phone when the probe's Wi-Fi access point goes, the network
     * is reported lost to every network callback the app registered.
     */
    public void probeGone() throws Exception {
        probe.stop();
        android.net.ConnectivityManager manager = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.Network network = org.robolectric.shadows.ShadowNetwork.newInstance(1);
        for (android.net.ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
            callback.onLost(network);
        }
        step();
    }

    /** Ends the run: the probe stops and the activities are destroyed. */
    public void close() {
        if (probe != null) {
            probe.stop();
        }
        for (ActivityController<? extends Activity> controller : controllers) {
            destroy(controller);
        }
        controllers.clear();
    }
}
