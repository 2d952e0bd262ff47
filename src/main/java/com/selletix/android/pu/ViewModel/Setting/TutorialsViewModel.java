/*
 * Defines a ViewModel holding one private LiveData of tutorial item models, with no method that
 * posts to it or returns it.
 */
package com.selletix.android.pu.ViewModel.Setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Setting.TutorialsItemModel;

import java.util.List;

public class TutorialsViewModel extends ViewModel {

    private MutableLiveData<List<TutorialsItemModel>> tutorialsItemModels = new MutableLiveData<>();
}
