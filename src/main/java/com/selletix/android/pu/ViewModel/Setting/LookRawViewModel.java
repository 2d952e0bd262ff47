/*
 * Builds, once at construction, the list of files in the temporary raw-line logging directory as
 * full paths, and exposes it as LiveData. If the storage manager returns no path, nothing is
 * posted and the LiveData value stays null.
 */
package com.selletix.android.pu.ViewModel.Setting;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LookRawViewModel extends ViewModel {
    private MutableLiveData<List<String>> mFiles = new MutableLiveData<List<String>>();

    public LookRawViewModel() {
        super();

        String path = StorageManager.getInstance().tmpFilePathForLogginRawLinesData();
        if (path == null) {
            return;
        }

        File file = new File(path);

        List<String> fileList = new ArrayList<String>();
        // Each entry becomes path + "/" + name; for example, path /a/raw and file x.txt give
        // /a/raw/x.txt. The order follows listFiles, which does not guarantee any ordering.
        File[] tempList = file.listFiles();
        for (int i = 0; i < tempList.length; i++) {
            fileList.add(path + "/" + tempList[i].getName());
        }

        mFiles.postValue(fileList);
    }

    public LiveData<List<String>> getFiles() {
        return mFiles;
    }
}
