package com.selletix.android.pu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.selletix.android.pu.Utils.Helper.SPUtil;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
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
    private final List<Throwable> backgroundErrors = new ArrayList<>();
    private final Map<GLSurfaceView.Renderer, Boolean> surfaces = new IdentityHashMap<>();
    /** The GL handed to a renderer's frame: Robolectric has no GPU, so a read-back gives black pixels. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);

    public AppRunner() {
        app = RuntimeEnvironment.getApplication();
        // Every address the app sends to points at this machine before anything can send.
        SPUtil.saveString(StorageManager.kPUProbeAddressIPKey, ProbeStandIn.DEFAULT_PROBE_ADDRESS);
        SPUtil.saveString(UpdateAppManager.kPUAppUpdateServerKey, CLOSED);
        SPUtil.saveString(WorkOrderReportManager.kPUWorkOrderServerKey, CLOSED);
        SPUtil.saveString(SonoShareManager.kPUSonoShareServerKey, CLOSED);
        SPUtil.saveString(ChatRoomHttpClient.kPUChatRoomServerKey, CLOSED);
        SPUtil.saveString(WiFiChannel.kPUWiFiChannelTelnetIPKey, "127.0.0.1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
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
    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        controllers.add(controller);
        // As on the phone, an activity that finishes itself in onCreate is neither started nor resumed.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** Launches the app and agrees to the terms, as a user does on the first start. */
    public void launchAndAgree() throws Exception {
        launch();
        runUntil("terms dialog", 10000, () -> topView() != null && topView().findViewById(R.id.button_agree) != null);
        tap(R.id.button_agree);
    }

    /**
     * The whole start to the imaging screen: the probe stand-in with a lease of the given minutes
     * (set by this run's own call), the terms, the probe screen and the Carotid preset of its L38.
     */
    public HomeActivity startToHome(long leaseMinutes) throws Exception {
        startProbe().setLease(leaseMinutes);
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
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                start(next);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing()) {
                controllers.remove(controller);
                destroy(controller);
            }
        }
        Thread.sleep(20);
    }

    private static void destroy(ActivityController<? extends Activity> controller) {
        try {
            if (controller.get().isDestroyed()) {
                return;
            }
            if (controller.get().getWindow().getDecorView().getParent() != null) {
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
     * The GL thread's part, which Robolectric does not run: each visible GLSurfaceView's renderer
     * gets its surface once and then a frame per step.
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
            surfaces.put(renderer, true);
            renderer.onSurfaceCreated(GL, null);
            renderer.onSurfaceChanged(GL, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        }
        renderer.onDrawFrame(GL);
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

    public List<Throwable> backgroundErrors() {
        return backgroundErrors;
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

    /** A finger's down and up at the centre of the view, sent to its window. */
    public void touch(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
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
