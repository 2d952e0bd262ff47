package com.selletix.android.pu.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.QR.QRActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** The user's steps these tests share, and a look into the app's databases. */
final class Steps {

    private Steps() {
    }

    /**
     * The whole start with the run's 2-day lease and the licence functions given (each set by this
     * run's own call on the probe stand-in), to the L38's Carotid preset; then the user's OK on
     * the lease notice the imaging screen shows, and "Skip" on the first-start guides.
     */
    static HomeActivity toHome(AppRunner runner, int... functions) throws Exception {
        return start(runner, 1, "Carotid", functions);
    }

    /**
     * The same start with the app in a language (its stored choice, as the language screen leaves
     * it) to the Carotid preset, named in that language; the first-start guides count as seen.
     */
    static HomeActivity toHome(AppRunner runner, String language, String carotid, int... functions) throws Exception {
        SPUtil.saveString("PULanguage", language);
        SPUtil.saveBoolean("PUHasFinishTutorials", true);
        return start(runner, 1, carotid, functions);
    }

    /**
     * The same start in veterinary mode (stored as the app leaves it after a veterinary probe)
     * with a veterinary probe (licence probe type 0), to its first preset.
     */
    static HomeActivity toVetHome(AppRunner runner) throws Exception {
        SPUtil.saveBoolean("kPUIsHumanMode", false);
        return start(runner, 0, "Canine Abdomen (Small)");
    }

    private static HomeActivity start(AppRunner runner, int probeType, String preset, int... functions) throws Exception {
        runner.startProbe().setLease(2880);
        runner.probe.setLicenceProbeType(probeType);
        for (int function : functions) {
            runner.probe.setFunction(function);
        }
        runner.launchAndAgree();
        runner.runUntilScreen(ProbeActivity.class, 30000);
        runner.runUntil("preset list", 10000, () -> runner.screen().contains(preset));
        runner.tapText(preset);
        return afterStart(runner, runner.runUntilScreen(HomeActivity.class, 20000));
    }

    private static HomeActivity afterStart(AppRunner runner, HomeActivity home) throws Exception {
        runner.runUntil("lease notice", 5000, () -> showingAlert() != null);
        pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
        runner.run(200);
        runner.skipGuides();
        return home;
    }

    /** The side menu opened by its button, past any guide. */
    static void openSideMenu(AppRunner runner, HomeActivity home) throws Exception {
        runner.skipGuides();
        runner.openSideMenu(home);
        runner.run(300);
        runner.skipGuides();
    }

    /**
     * A named patient for the exam: the form of the current patient ("patient id"), or with
     * newExam that of the day's next one ("End exam", confirmed); the names typed, then OK.
     * Returns the patient's id.
     */
    static String namedPatient(AppRunner runner, HomeActivity home, boolean newExam, String last, String first) throws Exception {
        if (newExam) {
            touchHome(runner, home, R.id.end_check_button);
            pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
        } else {
            touchHome(runner, home, R.id.patientid_button);
        }
        PatientActivity form = runner.runUntilScreen(PatientActivity.class, 5000);
        runner.run(200);
        ((EditText) form.findViewById(R.id.edittext_ln)).setText(last);
        ((EditText) form.findViewById(R.id.edittext_fn)).setText(first);
        runner.run(50);
        runner.tap(newExam ? R.id.button_ok : R.id.button_confirm);
        runner.runUntilScreen(HomeActivity.class, 5000);
        return ((TextView) form.findViewById(R.id.tv_value_id)).getText().toString();
    }

    /**
     * "Save Image" on the imaging screen: the GL thread's part (reading back the drawn frame,
     * which needs a GPU) is played by handing the save the picture the screen would give, a grey
     * frame with a white square.
     */
    static void saveImage(AppRunner runner, HomeActivity home) throws Exception {
        new ViewModelProvider(home).get(HomeViewModel.class).saveImageCommand(picture(), home);
        runner.run(300);
    }

    private static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(picture).drawRect(100, 60, 140, 100, white);
        return picture;
    }

    /**
     * "Freeze", then "Save Cine" of the frozen loop, with the GL thread's part played as for
     * saveImage (the cover picture and the screen shot).
     */
    static void saveCine(AppRunner runner, HomeActivity home) throws Exception {
        runner.tap(R.id.freeze_button);
        runner.run(300);
        new ViewModelProvider(home).get(HomeViewModel.class).saveCinemaCommand(picture(), picture(), home);
        runner.run(1000);
    }

    /** A touch on a side menu entry, with the menu opened first. */
    static void fromSideMenu(AppRunner runner, HomeActivity home, int id) throws Exception {
        openSideMenu(runner, home);
        runner.touch(home.findViewById(id));
    }

    /**
     * The imaging screen fits its window: every control of the top bar lies in it, and End exam's
     * label and the probe keys' read whole.
     */
    static void imagingScreenFits(HomeActivity home) {
        ViewGroup bar = home.findViewById(R.id.top_nav);
        int[] at = new int[2];
        for (int i = 0; i < bar.getChildCount(); i++) {
            View control = bar.getChildAt(i);
            control.getLocationInWindow(at);
            assertTrue(control + " at " + at[0], control.getVisibility() == View.GONE
                    || (at[0] >= 0 && at[0] + control.getWidth() <= bar.getRootView().getWidth()));
        }
        for (int id : new int[] {R.id.end_check_button, R.id.probe_button_minus, R.id.probe_button_add,
                R.id.probe_button_p, R.id.probe_button_freeze}) {
            TextView label = home.findViewById(id).findViewById(R.id.textview);
            assertEquals(label.getText().toString(), AppRunner.shownText(label));
        }
    }

    /** The view and every shown view within it (a form's rows) lie within the window's width. */
    static void fitsTheWidth(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view + " at " + at[0], at[0] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                fitsTheWidth(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A touch on the imaging screen's button, past any guide. */
    static void touchHome(AppRunner runner, HomeActivity home, int id) throws Exception {
        runner.skipGuides();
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

    /** The latest dialog of any kind while it shows, else null. */
    static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts shown in the latest dialog while it shows, one a line; "" when none shows. */
    static String dialogText() {
        Dialog dialog = showingDialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null) {
            collectTexts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collectTexts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * The camera's part in a scan on QRActivity's ZXing path: the decoder's answer for a preview
     * frame showing a QR code of the text, handed to the barcode view as its decoder thread does.
     */
    static void scan(AppRunner runner, QRActivity screen, String text) throws Exception {
        // The phone's media player plays the beep that follows a scan.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                pixels[y * code.getWidth() + x] = code.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap frame = Bitmap.createBitmap(pixels, code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        BarcodeResult result = new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null) {
            @Override
            public Bitmap getBitmap() {
                return frame;
            }
        };
        BarcodeView view = ((DecoratedBarcodeView) screen.findViewById(R.id.qr_barcode_scanner)).getBarcodeView();
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        Message.obtain((Handler) handler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                result).sendToTarget();
        runner.run(100);
    }

    /** The row of a list whose texts hold the given text, else null. */
    static View listRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
