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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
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
            controller.pause().stop().destroy();
        } catch (IllegalArgumentException notRegistered) {
            // Robolectric keeps one registration per receiver object, while the phone keeps one per
            // context: AppLifecycleCallbacks registers one receiver with every activity, and only the
            // first activity's unregister finds it here.
        }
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
