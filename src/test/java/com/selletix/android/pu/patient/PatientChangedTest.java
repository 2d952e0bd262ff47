package com.selletix.android.pu.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.ViewModel.Patient.PatientViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The rule behind the patient form's "save changes?" prompt: a stored patient edited back to what
 * was loaded counts as unchanged, and any real edit as changed.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientChangedTest {

    @Test
    public void onlyRealEditsCountAsChanges() {
        // Every address the app could send to points at this machine.
        new AppRunner();
        PUPatient stored = PatientManager.getInstance().getPatient("20240102003");
        stored.last_name = "Doe";
        stored.first_name = "Jane";
        stored.middle_name = "Q";
        stored.mrn = "MRN42";
        PatientManager.getInstance().updatePatient(stored);
        PatientViewModel form = new PatientViewModel("20240102003");
        shadowOf(Looper.getMainLooper()).idle();

        form.onPatientMRNChanged("MRN42");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, form.getChanged().getValue());

        form.onPatientMRNChanged("MRN43");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, form.getChanged().getValue());
        form.onPatientMRNChanged("MRN42");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, form.getChanged().getValue());

        form.onPatientFirstNameChanged("Joan");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, form.getChanged().getValue());

        // A stored patient with an LMP, then the switch to another one that has none: that
        // patient's own fields, entered again, are no change.
        PUPatient pregnant = PatientManager.getInstance().getPatient("20240102004");
        Calendar lmp = Calendar.getInstance();
        lmp.add(Calendar.DAY_OF_YEAR, -70);
        pregnant.sex = Constants.kPUSexFemale;
        pregnant.lmp = lmp.getTime();
        pregnant.edd = BirthUtil.Edd(pregnant.lmp);
        PatientManager.getInstance().updatePatient(pregnant);
        form = new PatientViewModel("20240102004");
        shadowOf(Looper.getMainLooper()).idle();
        PUPatient next = PatientManager.getInstance().getPatient("20240102005");
        form.onPatientChange(next);
        shadowOf(Looper.getMainLooper()).idle();
        form.onPatientMRNChanged(next.mrn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, form.getChanged().getValue());
    }
}
