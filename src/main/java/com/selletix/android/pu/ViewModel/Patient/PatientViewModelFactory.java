/*
 * Supplies a ViewModelProvider with a PatientViewModel built for the patient ID given to the
 * constructor.
 */
package com.selletix.android.pu.ViewModel.Patient;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class PatientViewModelFactory implements ViewModelProvider.Factory {

    private String patient_id;

    public PatientViewModelFactory(String patient_id) {
        this.patient_id = patient_id;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The requested class is ignored; a PatientViewModel is returned whatever modelClass asks
        // for.
        return (T) new PatientViewModel(this.patient_id);
    }
}
