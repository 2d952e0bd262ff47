/*
 * Lets ViewModelProvider create a WorklistSettingViewModel for a given worklist id; the requested
 * class is not checked, and the result is cast to T.
 */
package com.selletix.android.pu.ViewModel.Worklist;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class WorklistSettingViewModelFactory implements ViewModelProvider.Factory {
    private String worklist_id;

    public WorklistSettingViewModelFactory(String worklist_id) {
        this.worklist_id = worklist_id;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new WorklistSettingViewModel(worklist_id);
    }
}
