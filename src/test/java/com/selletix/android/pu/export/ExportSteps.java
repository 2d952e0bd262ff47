package com.selletix.android.pu.export;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.View.Archive.ArchiveActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.EasyView.ExportProgressDialog;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.Share.DestinationActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The user's steps the export tests share, and the phone's parts they need. */
final class ExportSteps {

    /** The picture the imaging screen hands its save: 240x180, grey with a white square. */
    static final int PICTURE_WIDTH = 240;
    static final int PICTURE_HEIGHT = 180;

    private ExportSteps() {
    }

    /**
     * The phone's video encoders as Robolectric gives them: a pass-through codec (each encoded
     * sample is the frame given), so a "mp4" holds the frames one after another.
     */
    static void phoneEncoders() {
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(2 << 20, 2 << 20,
                (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder("video/avc", passThrough);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", passThrough);
    }

    /**
     * The bytes of one video frame the app hands the encoder: YUV 4:2:0 of the screen's size, each
     * side rounded down to a multiple of 16.
     */
    static int videoFrameBytes() {
        android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        return screen.widthPixels / 16 * 16 * (screen.heightPixels / 16 * 16) * 3 / 2;
    }

    /**
     * A spinner as the phone's: a selection reaches the listener after layout, with the selected
     * row's view (Robolectric's own calls the listener at once, without a view).
     */
    static void phoneSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * The whole start with the run's 2-day lease and the licence functions given (set by the
     * run's own call on the probe stand-in), the terms, the probe screen and the Carotid preset;
     * then the user's OK on the lease notice the imaging screen shows once it knows the probe,
     * and "Skip" on the first-start guides.
     */
    static HomeActivity toHome(AppRunner runner, int... licenceFunctions) throws Exception {
        runner.startProbe().setLease(2880);
        for (int function : licenceFunctions) {
            runner.probe.setFunction(function);
        }
        runner.launchAndAgree();
        runner.runUntilScreen(ProbeActivity.class, 30000);
        runner.runUntil("preset list", 10000, () -> runner.screen().contains("Carotid"));
        runner.tapText("Carotid");
        HomeActivity home = runner.runUntilScreen(HomeActivity.class, 20000);
        long end = System.currentTimeMillis() + 5000;
        while (showingAlert() == null && System.currentTimeMillis() < end) {
            runner.run(50);
        }
        if (showingAlert() != null) {
            showingAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            runner.run(200);
        }
        runner.skipGuides();
        return home;
    }

    static AlertDialog showingAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The latest dialog while it shows (AppRunner.topView sees only dialogs an activity owns). */
    static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The patient of the exam: the "patient id" button opens the form of the day's new patient,
     * OK saves it and returns to imaging. The identity is then that of a patient as the form
     * saves it (P1, another part's job, keeps the form's own rules): Jane Doe, MRN42, female, born
     * 1980-05-04, 1 Main Street, 555-0123. Returns the patient id.
     */
    static String newPatient(AppRunner runner, HomeActivity home) throws Exception {
        runner.skipGuides();
        runner.touch(home.findViewById(R.id.patientid_button));
        PatientActivity form = runner.runUntilScreen(PatientActivity.class, 5000);
        runner.run(200);
        String id = ((TextView) form.findViewById(R.id.tv_value_id)).getText().toString();
        runner.tap(R.id.button_confirm);
        runner.runUntilScreen(HomeActivity.class, 5000);
        PUPatient patient = PatientManager.getInstance().getPatient(id);
        patient.last_name = "Doe";
        patient.first_name = "Jane";
        patient.mrn = "MRN42";
        patient.sex = 2;
        patient.birth = new SimpleDateFormat("yyyyMMdd").parse("19800504");
        patient.address = "1 Main Street";
        patient.phone = "555-0123";
        PatientManager.getInstance().updatePatient(patient);
        runner.run(200);
        return id;
    }

    /**
     * Saves a still image while scanning and then a cine loop of a short scan (saveCine). The GL
     * thread's part (the read-back of the drawn frame, which needs a GPU) is played by handing the
     * save commands the picture the screen would give.
     */
    static void saveImageAndCine(AppRunner runner, HomeActivity home) throws Exception {
        saveImage(runner, home);
        saveCine(runner, home);
    }

    static void saveImage(AppRunner runner, HomeActivity home) throws Exception {
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        viewModel.saveImageCommand(picture(), home);
        runner.run(300);
    }

    /** Freeze, unfreeze (which starts the cine memory afresh), scan 8 frames, freeze, save. */
    static void saveCine(AppRunner runner, HomeActivity home) throws Exception {
        HomeViewModel viewModel = new ViewModelProvider(home).get(HomeViewModel.class);
        if (!viewModel.isFreezed()) {
            runner.tap(R.id.freeze_button);
            runner.runUntil("frozen", 5000, viewModel::isFreezed);
        }
        runner.tap(R.id.freeze_button);
        int sent = runner.probe.frameCount();
        long end = System.currentTimeMillis() + 10000;
        while (viewModel.isFreezed() || cineFrames() < 8) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no cine frames: frozen " + viewModel.isFreezed() + ", frames sent "
                        + (runner.probe.frameCount() - sent) + ", in cine " + cineFrames() + ", toast "
                        + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            runner.run(20);
        }
        runner.tap(R.id.freeze_button);
        runner.runUntil("frozen", 5000, viewModel::isFreezed);
        viewModel.saveCinemaCommand(picture(), picture(), home);
        runner.run(1000);
    }

    private static int cineFrames() {
        return ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup()
                .getBufferLen();
    }

    static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(picture).drawRect(100, 60, 140, 100, white);
        return picture;
    }

    /**
     * A touch on the menu button, the drawer's slide, a touch on the menu entry and the drawer's
     * slide back (left half-closed, its scrim would take the imaging screen's next touches).
     */
    static void openFromMenu(AppRunner runner, HomeActivity home, int id) throws Exception {
        runner.skipGuides();
        DrawerLayout drawer = runner.openSideMenu(home);
        View entry = home.findViewById(id);
        runner.runUntil("menu open", 3000, () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START) && !drawer.isDrawerVisible(Gravity.END) && entry.isShown()
                    && entryOnScreen(entry);
        });
        int[] state = {DrawerLayout.STATE_IDLE};
        DrawerLayout.DrawerListener settled = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        };
        drawer.addDrawerListener(settled);
        runner.touch(entry);
        runner.runUntil("menu closed", 3000, () -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(Gravity.START) && state[0] == DrawerLayout.STATE_IDLE;
        });
        drawer.removeDrawerListener(settled);
    }

    private static boolean entryOnScreen(View entry) {
        int[] at = new int[2];
        entry.getLocationInWindow(at);
        return at[0] >= 0;
    }

    /**
     * Export screen, "+", a destination type and nick name, then the destination's own form:
     * fill (the caller's part), "Test" (its result must be success, confirmed), "Save"; back to
     * the imaging screen.
     */
    static void addDestination(AppRunner runner, HomeActivity home, int typeButton, String nickName,
                               Consumer<Dialog> fill) throws Exception {
        addDestination(runner, home, typeButton, nickName, null, 0, fill);
    }

    /**
     * As addDestination, but the form is first filled wrongly (wrong) and its "Test" must fail
     * with the given message, before it is filled rightly.
     */
    static void addDestination(AppRunner runner, HomeActivity home, int typeButton, String nickName,
                               Consumer<Dialog> wrong, int failure, Consumer<Dialog> fill) throws Exception {
        openFromMenu(runner, home, R.id.side_menu_export);
        DestinationActivity destinations = runner.runUntilScreen(DestinationActivity.class, 5000);
        runner.touch(destinations.findViewById(R.id.nav_add_button));
        Dialog type = showingDialog();
        ((RadioButton) type.findViewById(typeButton)).setChecked(true);
        ((EditText) type.findViewById(R.id.et_nickname)).setText(nickName);
        type.findViewById(R.id.button_confirm).performClick();
        runner.run(200);
        Dialog form = showingDialog();
        if (wrong != null) {
            wrong.accept(form);
            String result = testDestination(runner, form);
            if (!result.contains(destinations.getString(failure))) {
                throw new AssertionError("test did not fail as expected: " + result);
            }
        }
        fill.accept(form);
        String result = testDestination(runner, form);
        if (!result.contains(destinations.getString(R.string.des_test_success))) {
            throw new AssertionError("test failed: " + result);
        }
        form.findViewById(R.id.button_positive).performClick();
        runner.runUntil("destination listed", 5000, () -> runner.screen().contains(nickName));
        destinations.finish();
        runner.runUntilScreen(HomeActivity.class, 5000);
    }

    /** The form's "Test": the result dialog's text, after it is confirmed. */
    private static String testDestination(AppRunner runner, Dialog form) throws Exception {
        runner.run(100);
        form.findViewById(R.id.button_neutral).performClick();
        // A network or DICOM test shows a "please wait" lock first, then the titled result.
        runner.runUntil("test result", 15000, () -> showingDialog() != null && showingDialog() != form
                && showingDialog().findViewById(R.id.custom_title) != null);
        Dialog result = showingDialog();
        String text = dialogText(result);
        result.findViewById(R.id.button_positive).performClick();
        runner.run(100);
        return text;
    }

    /**
     * A DICOM destination on the storage server, the calling AE title "SCANNER". Its "Test" is
     * first tried on a port where no server listens, and must report that.
     */
    static void addDicomDestination(AppRunner runner, HomeActivity home, StorageServer server, String nickName,
                                    boolean deIdentify) throws Exception {
        addDestination(runner, home, R.id.radiobutton_des_dicom, nickName, form -> {
            ((EditText) form.findViewById(R.id.et_dicom_local_AE_title)).setText("SCANNER");
            ((EditText) form.findViewById(R.id.et_dicom_remote_AE_title)).setText(StorageServer.AE_TITLE);
            ((EditText) form.findViewById(R.id.et_des_host)).setText("127.0.0.1");
            ((EditText) form.findViewById(R.id.et_des_port)).setText(String.valueOf(StorageServer.closedPort()));
            ((CheckBox) form.findViewById(R.id.checkBox_deidentification)).setChecked(deIdentify);
        }, R.string.des_test_fail_dicom_storage,
                form -> ((EditText) form.findViewById(R.id.et_des_port)).setText(String.valueOf(server.port)));
    }

    /**
     * Archive, "select all", "send", the destination, the DCM format if asked, "Share", until the
     * progress closes.
     */
    static void sendArchive(AppRunner runner, HomeActivity home, String id, String nickName, boolean dcm) throws Exception {
        openFromMenu(runner, home, R.id.side_menu_archive);
        ArchiveActivity archive = runner.runUntilScreen(ArchiveActivity.class, 5000);
        runner.runUntil("archive row", 5000, () -> runner.screen().contains(id));
        runner.touch(archive.findViewById(R.id.archive_unselectall_button));
        runner.touch(archive.findViewById(R.id.archive_send));
        runner.tapText(nickName);
        Dialog progress = showingDialog();
        if (!(progress instanceof ExportProgressDialog)) {
            throw new AssertionError("no export dialog: " + progress);
        }
        if (dcm) {
            ((RadioButton) progress.findViewById(R.id.radiobutton_dcm)).setChecked(true);
        }
        progress.findViewById(R.id.bt_export_share).performClick();
        runner.runUntil("export done", 60000, () -> !progress.isShowing());
    }

    /** The texts a dialog shows, one a line. */
    static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectTexts(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Deletes a file or a folder with everything in it. */
    static void delete(File file) throws Exception {
        if (!file.exists()) {
            return;
        }
        try (Stream<java.nio.file.Path> walk = Files.walk(file.toPath())) {
            walk.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** Every file under the folder, as paths relative to it, sorted. */
    static List<String> files(File folder) throws Exception {
        if (!folder.exists()) {
            return List.of();
        }
        try (Stream<java.nio.file.Path> walk = Files.walk(folder.toPath())) {
            return walk.filter(Files::isRegularFile).map(p -> folder.toPath().relativize(p).toString()).sorted()
                    .collect(Collectors.toList());
        }
    }
}
