/*
 * Keeps the growth curve screen's display settings and checked item list for the current patient.
 * The constructor reads the grid span count from shared preferences, resolves the patient and
 * doctor ids, and restores a saved selection from a JSON file in that patient's folder. Checkbox
 * changes rebuild the selection, publish it through LiveData and rewrite the same file, so load
 * and save share the path built from the two ids. Span count and GA type changes are also stored
 * in preferences under fixed keys.
 */
package com.selletix.android.pu.ViewModel.GrowthCurve;

import android.text.TextUtils;
import android.widget.CheckBox;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.OBGraph.GrowthCurveViewModelSerialization;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class GrowthCurveViewModel extends ViewModel {

    private MutableLiveData<Integer> mSpanCount = new MutableLiveData<>();
    private MutableLiveData<ArrayList<String>> mSelectedItems;
    private MutableLiveData<Integer> mType;

    private static final String File_Name = "GrowthCurveViewModelSerialization";
    private String currentDoctorId;

    private String currentPatientId;

    private ArrayList<String> selectedItems;

    public GrowthCurveViewModel() {
        if(!BaseApplication.getInstance().isTablet()){
            // When no span count has been saved yet, phones default to one column and tablets to
            // two.
            mSpanCount.postValue(SPUtil.getInt("gw_pic_display",1));
        }else{
            mSpanCount.postValue(SPUtil.getInt("gw_pic_display",2));
        }
        mSelectedItems = new MutableLiveData<>();

        mType = new MutableLiveData<>();

        // Both ids are captured once here and reused by every later save, load and delete, so this
        // instance keeps following the patient it was created for.
        currentPatientId = HumanVetManager.getInstance().currentPatientUUID();
        currentDoctorId = StorageManager.getInstance().getDoctorIDfor(currentPatientId);
        loadSerialization(StorageManager.getInstance().filePathForCurrentPatient(currentPatientId, currentDoctorId));

    }


    public LiveData<ArrayList<String>> getSelectedItems() {
        return mSelectedItems;
    }

    public LiveData<Integer> getSpanCount() {
        return mSpanCount;
    }

    public LiveData<Integer> getType() {
        return mType;
    }


    public void onSpanCountChange(int spanCount) {
        mSpanCount.postValue(spanCount);
        SPUtil.saveInt("gw_pic_display",spanCount);
    }


    public void onGATypeChange(int type) {
        mType.postValue(type);
        SPUtil.saveInt("gw_ga_lmp_type",type);
    }

    /**
     * Collects the text of each checked box in list order. With none checked, an empty list is
     * posted and written to the file.
     */
    public void onListSelectedItemChange(ArrayList<CheckBox> chooseds) {
        selectedItems = new ArrayList<>();
        for (CheckBox item : chooseds) {
            if (item.isChecked()) {
                selectedItems.add(item.getText().toString());
            }
        }
        mSelectedItems.postValue(selectedItems);
        String path = StorageManager.getInstance().filePathForCurrentPatient(currentPatientId, currentDoctorId);
        serialization(path, selectedItems);
    }


    /**
     * Wraps the items in the serialization model and writes them as JSON. An empty path is logged
     * and nothing is written. A directory 'dir' becomes 'dir/GrowthCurveViewModelSerialization'.
     */
    private void serialization(String path, ArrayList<String> items) {
        GrowthCurveViewModelSerialization serialization = new GrowthCurveViewModelSerialization();

        serialization.items = items;

        if (TextUtils.isEmpty(path)) {
            LogUtils.e("TAG", "GrowthCurveViewModel saveToFile path is empty ");
            return;
        }

        if (!path.endsWith("/")) {
            path += "/";
        }
        path += File_Name;
        Gson gson = new Gson();
        String str_data = gson.toJson(serialization);
        FileOptUtils.writeTxt(path, str_data);

    }

    /**
     * A missing file, empty content or JSON that fails to parse leaves the selection unposted, so
     * observers get no initial value.
     */
    private void loadSerialization(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!path.endsWith("/")) {
            path += "/";
        }
        path += File_Name;

        File file = new File(path);
        GrowthCurveViewModelSerialization serialization = null;
        if (file.exists()) {
            String serilization_txt = FileOptUtils.readTxt(file);
            if (!TextUtils.isEmpty(serilization_txt)) {
                Gson gson = new Gson();
                try{
                    serialization = gson.fromJson(serilization_txt, GrowthCurveViewModelSerialization.class);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        if (serialization != null) {
            selectedItems = new ArrayList<>();
            selectedItems = serialization.items;
            mSelectedItems.postValue(selectedItems);
        }

    }

    /**
     * Deletes each regular file directly in the patient folder whose lowercased path ends in grw.
     * Subfolders are skipped, and a null listing deletes nothing.
     */
    public void deleteGrwFile(){
        String path = StorageManager.getInstance().filePathForCurrentPatient(currentPatientId, currentDoctorId);
        File[] files = new File(path).listFiles();
        for(int i = 0; files!=null && i < files.length;i++){
            if(files[i].isDirectory()){
                continue;
            }
            if(files[i].getAbsolutePath().toLowerCase().endsWith("grw")){
                files[i].delete();
            }
        }
    }



}
