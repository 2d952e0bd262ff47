/*
 * Lets ViewModelProvider build DoctorEditViewModel with a doctor id, since that class has no
 * public no-argument constructor. create ignores modelClass and always returns a new
 * DoctorEditViewModel cast to T.
 */
package com.selletix.android.pu.ViewModel.Doctor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class DoctorEditViewModelFactory implements ViewModelProvider.Factory {

    private String doctor_id;

    public DoctorEditViewModelFactory(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T)new DoctorEditViewModel(doctor_id);
    }


}
