/*
 * Lets a ViewModelProvider build a VetViewModel for the vet ID given to the constructor; create
 * returns a VetViewModel whatever class is requested, through an unchecked cast.
 */
package com.selletix.android.pu.ViewModel.Patient;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class VetViewModelFactory implements ViewModelProvider.Factory {
    private String vet_id;
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new VetViewModel(this.vet_id);
    }

    public VetViewModelFactory(String vet_id) {
        this.vet_id = vet_id;
    }
}
