/*
 * Drives the app end to end against a running worklist server: two patients are scheduled, the
 * server's address is saved through the worklist manager, a query is made from the patient form,
 * one answer is picked and confirmed, and the new exam's id and stored patient row are checked.
 * The same query is then made to fail by turning the answer folder into a plain file. The runner
 * and server fields are shared with tearDown, which closes both, and the query helper is used for
 * both rounds.
 */
package com.selletix.android.pu.patient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Worklist.Worklist;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Manager.Worklist.WorklistManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.Worklist.WorklistResultActivity;
import com.selletix.android.pu.ViewModel.Worklist.WorklistResultViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * P6: the patient form's "MWL" button queries the saved worklist server (dcmtk's wlmscpfs on this
 * machine, reached by findscu through the native stand-in) for today's ultrasound patients; the
 * chosen one opens in the patient form and OK loads it into a new exam with the day's next id.
 * A query that fails (the worklist folder cannot be written) leaves the result screen unlocked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = PhoneSpinner.class)
public class WorklistQueryTest {
    private AppRunner runner;
    private WorklistServer server;

    @After
    public void tearDown() throws Exception {
        runner.close();
        server.close();
    }

    @Test
    public void scheduledPatientIsLoadedIntoANewExam() throws Exception {
        // Both patients are scheduled before start, so their worklist files exist when wlmscpfs
        // begins serving; start returns only once the port accepts connections.
        server = new WorklistServer().schedule("PID001", "Doe^Jane", "19800101", "F", "1 Main Road")
                .schedule("PID002", "Roe^John", "19700505", "M", "2 Side Street").start();
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner, 2);
        // The saved entry points at the local server; its port is kept as text.
        Worklist saved = new Worklist();
        saved.nickName = "MWL";
        saved.localAETitle = "US1";
        saved.remoteAETitle = WorklistServer.AE_TITLE;
        saved.hostname = "127.0.0.1";
        saved.port = String.valueOf(server.port);
        WorklistManager.getInstance().addWorklist(saved);
        // The patient id before the query is kept to detect the new exam and to check that its id
        // is the next one.
        String before = HumanVetManager.getInstance().currentPatientUUID();

        WorklistResultActivity results = query(home);
        // Each scheduled id must show as a row before one is clicked.
        runner.runUntil("scheduled patients listed", 20000, () -> row(results, "PID001") != null && row(results, "PID002") != null);
        row(results, "PID001").performClick();
        // The worklist name "Doe^Jane" arrives split, last name "Doe" here and first name "Jane"
        // below.
        runner.runUntil("worklist patient in the form", 5000, () -> runner.current() instanceof PatientActivity
                && "Doe".contentEquals(((EditText) runner.current().findViewById(R.id.edittext_ln)).getText()));
        PatientActivity form = (PatientActivity) runner.current();
        assertEquals("Jane", ((EditText) form.findViewById(R.id.edittext_fn)).getText().toString());
        assertEquals("1 Main Road", ((EditText) form.findViewById(R.id.edittext_address)).getText().toString());
        runner.tap(R.id.button_ok);
        runner.runUntil("new exam on the imaging screen", 5000, () -> runner.current() == home
                && !before.equals(HumanVetManager.getInstance().currentPatientUUID()));
        String loaded = HumanVetManager.getInstance().currentPatientUUID();
        // The loaded id is the previous one plus one, for example 41 then 42.
        assertEquals(Long.parseLong(before) + 1, Long.parseLong(loaded));
        // Sex "F" from the worklist is stored as "2" in the sex column.
        assertArrayEquals(new String[] {"PID001", "Doe", "Jane", "2", "19800101", "1 Main Road"},
                Steps.row("PUPatientInfo.db", "SELECT id_from_worklist, last_name, first_name, sex, birth, address FROM patient WHERE uuid = ?", loaded));

        // The folder the answers are written to is a file now: the query fails.
        File answers = new File(StorageManager.getSearchedWorklistPath());
        // The folder is emptied first because File.delete removes only an empty directory; an
        // empty file then takes its name.
        StorageManager.getInstance().deleteFilesInDir(answers);
        answers.delete();
        answers.createNewFile();
        WorklistResultActivity failed = query(home);
        // ViewModelProvider with the result activity as owner gives the same view model instance
        // that activity uses, so this reads its lock state.
        LiveData<Boolean> locked = new ViewModelProvider(failed).get(WorklistResultViewModel.class).getLockScreen();
        // A null or TRUE value keeps the wait going; only FALSE ends it.
        runner.runUntil("screen unlocked", 20000, () -> Boolean.FALSE.equals(locked.getValue()));
        runner.run(100);
        Dialog lock = Steps.showingDialog();
        // Either no dialog exists or its window is no longer visible.
        assertTrue(lock == null || lock.getWindow().getDecorView().getVisibility() != View.VISIBLE);
        // No row contains "PID", the prefix both scheduled ids share.
        assertNull(row(failed, "PID"));
    }

    /** "MWL" on the current patient's form, then "Search" with the dialog's defaults. */
    private WorklistResultActivity query(HomeActivity home) throws Exception {
        Steps.touchHome(runner, home, R.id.patientid_button);
        PatientActivity form = runner.runUntilScreen(PatientActivity.class, 5000);
        // Lets the form settle before its MWL button is touched.
        runner.run(200);
        runner.touch(form.findViewById(R.id.nav_mwl_button));
        Steps.showingDialog().findViewById(R.id.bt_search).performClick();
        WorklistResultActivity results = runner.runUntilScreen(WorklistResultActivity.class, 5000);
        runner.run(100);
        return results;
    }

    /**
     * Returns the list row showing the text, or null when none does, as the checks above rely on.
     */
    private static View row(WorklistResultActivity results, String text) {
        return Steps.listRow(results.findViewById(R.id.recycleview_worklist), text);
    }
}
