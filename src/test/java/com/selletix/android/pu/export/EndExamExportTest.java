/*
 * Drives the whole app under Robolectric to check that ending an exam exports it, with the export
 * upon exam completion switch turned on. Each test reaches the imaging screen, creates a patient
 * and saves one image and one cine loop through the shared export steps. It then sets the
 * end-of-exam destination on the export screen, returns home and runs endExamAndExport. Last, it
 * counts the files in the destination's folder. The second test also adds two local destinations,
 * chooses one and deletes the other before ending the exam. Each test builds its own runner, and
 * tearDown closes it.
 */
package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.EasyView.ExportProgressDialog;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.Share.DestinationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * P13: with "export upon exam completion" switched on for "Local" on the export screen, ending
 * the exam offers the exam's export, which writes its image and loop to the local folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class EndExamExportTest {
    /**
     * Created inside each test, after the codec and spinner setup calls, and closed by tearDown.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void endOfExamExportsToTheChosenDestination() throws Exception {
        // The encoders are registered before the app starts, so the cine loop's MP4 export has a
        // video and an audio encoder to find.
        ExportSteps.phoneEncoders();
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);

        ExportSteps.openFromMenu(runner, home, R.id.side_menu_export);
        DestinationActivity destinations = runner.runUntilScreen(DestinationActivity.class, 5000);
        ((Switch) destinations.findViewById(R.id.sc_destination)).setChecked(true);
        // Gives the screen time to update the selected-destination text before it is read.
        runner.run(200);
        assertEquals("Local", ((TextView) destinations.findViewById(R.id.tv_selected)).getText().toString());
        // The export is triggered from the imaging screen's end-exam button, so the test finishes
        // this screen and waits for home to be on top again.
        destinations.finish();
        runner.runUntilScreen(HomeActivity.class, 5000);

        endExamAndExport(home);

        // The local export folder is named by the patient id, then "_", then the last and first
        // names joined by ",". The image and the loop are each named by the id plus "_" and 17
        // digits.
        List<String> files = ExportSteps.files(new File(StorageManager.getExternalPath(), "SonoEye/" + id + "_Doe,Jane"));
        assertEquals(files.toString(), 2, files.size());
        assertTrue(files.toString(), files.stream().anyMatch(f -> f.matches(id + "_\\d{17}\\.png")));
        assertTrue(files.toString(), files.stream().anyMatch(f -> f.matches(id + "_\\d{17}\\.mp4")));
    }

    @Test
    public void deletingAnotherDestinationKeepsTheChosenOne() throws Exception {
        ExportSteps.phoneEncoders();
        // Only this test turns on the real spinner selection, and it does so before the runner
        // starts the app.
        ExportSteps.phoneSpinners();
        runner = new AppRunner();
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);
        ExportSteps.addDestination(runner, home, R.id.radiobutton_des_local, "Ward",
                form -> ((EditText) form.findViewById(R.id.et_des_local_dir)).setText("Ward"));
        ExportSteps.addDestination(runner, home, R.id.radiobutton_des_local, "Spare",
                form -> ((EditText) form.findViewById(R.id.et_des_local_dir)).setText("Spare"));

        // "Ward" is chosen for the end of the exam, then "Spare" is deleted.
        ExportSteps.openFromMenu(runner, home, R.id.side_menu_export);
        DestinationActivity destinations = runner.runUntilScreen(DestinationActivity.class, 5000);
        ((Switch) destinations.findViewById(R.id.sc_destination)).setChecked(true);
        runner.run(200);
        // Tapping the selected text opens the des_select_item list, where the end-of-exam
        // destination is picked.
        destinations.findViewById(R.id.tv_selected).performClick();
        runner.run(200);
        row(destinations.findViewById(R.id.des_select_item), "Ward").performClick();
        runner.run(200);
        // A long press marks "Spare" in the destination list, the delete button acts on it, and
        // the alert's positive button confirms the deletion.
        row(destinations.findViewById(R.id.recycleview_destination), "Spare").performLongClick();
        runner.run(200);
        runner.touch(destinations.findViewById(R.id.des_delete_button));
        runner.run(200);
        ExportSteps.showingAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Done once no visible row of the list still shows "Spare".
        runner.runUntil("Spare deleted", 5000, () -> row(destinations.findViewById(R.id.recycleview_destination), "Spare") == null);
        destinations.finish();
        runner.runUntilScreen(HomeActivity.class, 5000);

        endExamAndExport(home);

        // A local destination writes into the folder named by its own directory field, here "Ward"
        // under the external path. If it still receives both files, the chosen destination
        // survived the deletion.
        List<String> files = ExportSteps.files(new File(StorageManager.getExternalPath(), "Ward"));
        assertEquals(files.toString(), 2, files.size());
    }

    /** Ends the exam and exports it from the dialog that the patient screen offers. */
    private void endExamAndExport(HomeActivity home) throws Exception {
        // Clears any first-start guides before the touch, as the other shared steps do.
        runner.skipGuides();
        runner.touch(home.findViewById(R.id.end_check_button));
        // Confirms the end-of-exam alert. The patient screen then opens and offers the export as
        // an ExportProgressDialog.
        ExportSteps.showingAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.runUntilScreen(PatientActivity.class, 5000);
        runner.runUntil("export offered", 5000, () -> ExportSteps.showingDialog() instanceof ExportProgressDialog);
        Dialog progress = ExportSteps.showingDialog();
        // Starts the export and waits up to 30 s for the progress dialog to close.
        progress.findViewById(R.id.bt_export_share).performClick();
        runner.runUntil("export done", 30000, () -> !progress.isShowing());
    }

    /** The row of the list that shows this text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only the list's attached children are searched, so a row scrolled out of view gives
        // null. findViewsWithText matches text containing the given string, ignoring case.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // Returns the whole row rather than the matching text view, so a click or long
                // press reaches the row's own handler.
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
