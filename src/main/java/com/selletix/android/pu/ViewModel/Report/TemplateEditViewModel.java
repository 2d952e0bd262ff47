/*
 * Keeps the editable list of report templates fetched from the template manager singleton and
 * publishes it, along with a delete-mode flag that starts false. Removals change only the
 * in-memory list until save writes it back through the manager and reposts it.
 */
package com.selletix.android.pu.ViewModel.Report;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.report.template.ReportTemplateManager;
import com.selletix.android.pu.Model.report.template.ReportTemplateModel;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateEditViewModel extends ViewModel {
  private MutableLiveData<ArrayList<ReportTemplateModel>> mDataList = new MutableLiveData<>();
  private MutableLiveData<String> list = new MutableLiveData<>();
  private ArrayList<ReportTemplateModel> dataList;
  private MutableLiveData<Boolean> mDeleteMode = new MutableLiveData<>();
  private HashMap<Integer,ReportTemplateModel> selectMap;

  private ReportTemplateManager templateManager = ReportTemplateManager.getInstance();

  public TemplateEditViewModel() {
    dataList = templateManager.getModelList(null,true);
    mDataList.postValue(dataList);
    mDeleteMode.postValue(false);
  }

  public LiveData<ArrayList<ReportTemplateModel>> getDataList() {
    return mDataList;
  }
  public LiveData<Boolean> getDeleteMode() {
    return mDeleteMode;
  }

  /**
   * Reloads the list from the manager and reposts it without writing anything, so removals made
   * since the last save are discarded.
   */
  public void updateAndSave(){
      dataList = templateManager.getModelList(null,true);
      mDataList.postValue(dataList);
  }

  /**
   * Removes by equals and posts nothing, so observers see the change only after save or a reload.
   */
  public void remove(ReportTemplateModel reportTemplateModel){
      dataList.remove(reportTemplateModel);
  }

  public void save(){
    templateManager.saveUserDefineTemplate(dataList);
    mDataList.postValue(dataList);
  }
}
