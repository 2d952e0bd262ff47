/*
 * Factory that gives the ViewModel provider an EasyViewViewModel built with the patient id passed
 * at construction, whatever model class is requested.
 */
package com.selletix.android.pu.ViewModel.EasyView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class EasyViewViewModelFactory implements ViewModelProvider.Factory {

    private String patient_id;

    public EasyViewViewModelFactory(String patient_id) {
        this.patient_id = patient_id;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new EasyViewViewModel(patient_id);
    }
}
