package com.selletix.android.pu.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.robolectric.shadows.ShadowAlertDialog;

/** The user's steps these tests share, and a look into the app's databases. */
final class Steps {

    private Steps() {
    }

    /**
     * The whole start with the run's 2-day lease, the user's OK on the lease notice the imaging
     * screen then shows, and "Skip" on the first-start guide.
     */
    static HomeActivity toHome(AppRunner runner) throws Exception {
        return afterStart(runner, runner.startToHome(2880));
    }

    /**
     * The same start in veterinary mode (stored as the app leaves it after a veterinary probe)
     * with a veterinary probe (licence probe type 0), to its first preset.
     */
    static HomeActivity toVetHome(AppRunner runner) throws Exception {
        SPUtil.saveBoolean("kPUIsHumanMode", false);
        runner.startProbe().setLease(2880);
        runner.probe.setLicenceProbeType(0);
        runner.launchAndAgree();
        runner.runUntilScreen(ProbeActivity.class, 30000);
        runner.runUntil("preset list", 10000, () -> runner.screen().contains("Canine Abdomen (Small)"));
        runner.tapText("Canine Abdomen (Small)");
        return afterStart(runner, runner.runUntilScreen(HomeActivity.class, 20000));
    }

    private static HomeActivity afterStart(AppRunner runner, HomeActivity home) throws Exception {
        runner.runUntil("lease notice", 5000, () -> showingAlert() != null);
        pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
        runner.run(200);
        skipGuides(runner);
        return home;
    }

    /** "Skip" on each first-use guide the imaging screen lays over itself. */
    static void skipGuides(AppRunner runner) throws Exception {
        while (runner.screen().contains("Skip")) {
            runner.tapText("Skip");
            runner.run(100);
        }
    }

    /** A touch on the imaging screen's button, past any guide. */
    static void touchHome(AppRunner runner, HomeActivity home, int id) throws Exception {
        skipGuides(runner);
        runner.touch(home.findViewById(id));
    }

    /** The latest AlertDialog while it shows, else null (AppRunner.topView sees no unowned one). */
    static AlertDialog showingAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String alertText() {
        AlertDialog dialog = showingAlert();
        if (dialog == null) {
            return null;
        }
        CharSequence title = shadowOf(dialog).getTitle();
        CharSequence message = shadowOf(dialog).getMessage();
        return (title == null ? "" : title) + "|" + (message == null ? "" : message);
    }

    static void pressAlert(AppRunner runner, int which) throws Exception {
        showingAlert().getButton(which).performClick();
        runner.run(100);
    }

    /** The first row of a query on a database of the app, as text; null when there is none. */
    static String[] row(String database, String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(StorageManager.getDatabasesPath() + "/" + database, null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, args)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String[] values = new String[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = cursor.getString(i);
            }
            return values;
        } finally {
            db.close();
        }
    }
}
