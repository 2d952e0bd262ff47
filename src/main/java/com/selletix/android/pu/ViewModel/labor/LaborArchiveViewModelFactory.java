/*
 * Lets ViewModelProvider build a LaborArchiveViewModel from a doctor ID and a patient ID, since
 * that class has no no-argument constructor.
 */
package com.selletix.android.pu.ViewModel.labor;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

//带参数，返回派生自ViewModel的类型
public class LaborArchiveViewModelFactory implements ViewModelProvider.Factory {

    private String doctor_id, patient_id;

    public LaborArchiveViewModelFactory(String doctor_id, String patient_id){
        super();
        this.patient_id = patient_id;
        this.doctor_id = doctor_id;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not checked; each call builds a new LaborArchiveViewModel with the stored
        // IDs and casts it to T, so request only that class.
        return (T) new LaborArchiveViewModel(doctor_id, patient_id);
    }
}
