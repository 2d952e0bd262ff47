/*
 * Holds the export destinations shown on a report screen and a flag for whether extra destinations
 * are expanded, both published as LiveData. The list is the saved destinations from the
 * destination manager, followed by built-in Bluetooth, Email and Add entries. fetchDestinations
 * rebuilds that list in place and reposts the same list object. getExportPdfTaskParam turns a
 * chosen destination and a PDF request into the parameter object for an export task, and one
 * average calculator instance is kept for the life of the view model.
 */
package com.selletix.android.pu.ViewModel.Report;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.report.EDDAvgCalc;
import com.selletix.android.pu.Utils.Destination.DestinationManager;
import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;
import com.selletix.android.pu.Utils.Service.Export.ExportPdfTaskParam;
import com.selletix.android.pu.Utils.Service.Export.PdfExportRequest;

import java.util.LinkedList;
import java.util.List;

public class ReportViewModel extends ViewModel {

  private MutableLiveData<Boolean> mShowMoreDestination = new MutableLiveData<>();
  private MutableLiveData<List<DestinationItemModel>> mExportDestinations = new MutableLiveData<>();
  private LinkedList<DestinationItemModel> exportDestinationList = new LinkedList<>();
  private EDDAvgCalc eddAvgCalc = new EDDAvgCalc();

  /**
   * Unlike fetchDestinations, keeps any DCM entries and appends Bluetooth, Add and Email in that
   * order. postValue delivers both values to observers later, on the main thread.
   */
  public ReportViewModel() {
    exportDestinationList = new DestinationManager().getExportDestinations();
    DestinationItemModel model = new DestinationItemModel();
    model.type = DestinationCategory.BLUETOOTH.getType();
    exportDestinationList.add(model);
    model = new DestinationItemModel();
    model.type = DestinationCategory.ADD.getType();
    exportDestinationList.add(model);
    model = new DestinationItemModel();
    model.type = DestinationCategory.EMAIL.getType();
    exportDestinationList.add(model);
    mShowMoreDestination.postValue(false);
    mExportDestinations.postValue(exportDestinationList);
  }
  public LiveData<Boolean> getShowMoreDestination() {
    return mShowMoreDestination;
  }

  public LiveData<List<DestinationItemModel>> getExportDestinations() {
    return mExportDestinations;
  }

  public void fetchDestinations() {
    exportDestinationList.clear();
    // DCM destinations are dropped from the rebuilt list, and the three built-in entries follow
    // the saved ones, so Add comes last.
    for (DestinationItemModel destinationItemModel : new DestinationManager().getExportDestinations()) {
      if(destinationItemModel.type == DestinationCategory.DCM.getType()) {
        continue;
      }
      exportDestinationList.add(destinationItemModel);
    }
    DestinationItemModel model = new DestinationItemModel();
    model.type = DestinationCategory.BLUETOOTH.getType();
    exportDestinationList.add(model);
    model = new DestinationItemModel();
    model.type = DestinationCategory.EMAIL.getType();
    exportDestinationList.add(model);
    model = new DestinationItemModel();
    model.type = DestinationCategory.ADD.getType();
    exportDestinationList.add(model);
    mExportDestinations.postValue(exportDestinationList);
  }

  public void showMoreDestinationCommand(boolean show) {
    mShowMoreDestination.postValue(show);
  }

  public ExportPdfTaskParam getExportPdfTaskParam(DestinationItemModel itemModel, PdfExportRequest pdfExportRequest) {
    // The export path depends on the destination and the patient's uuid, so the request's model
    // must carry patient info.
    String path = new DestinationManager().getExportPath(itemModel, pdfExportRequest.getmModel().getPatientInfo().uuid);
    return new ExportPdfTaskParam(itemModel, pdfExportRequest.getmModel(),
            pdfExportRequest.getCtx(), path, itemModel.deidentification, pdfExportRequest);
  }

  public EDDAvgCalc getEddAvgCalc() {
    return eddAvgCalc;
  }
}
