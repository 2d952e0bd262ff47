/*
 * Keeps the export destination rows for a list screen and publishes them, with selection,
 * delete-mode and auto-export state, through LiveData. fetchDestinations loads the rows from
 * DestinationManager. The long-press and select-all commands flip each row's selected flag and
 * recompute the delete-mode and all-selected flags. deleteCommand groups the selected rows by
 * category, hands their uuids to the local, network and DICOM managers, and keeps only unselected
 * rows if every call succeeds. The add commands persist a destination through its manager and then
 * append a matching row, so the rows, mSelectedItem and ExportUponExamCompletionSetting together
 * form the shared state.
 */
package com.selletix.android.pu.ViewModel.Share;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.Share.DicomDestination;
import com.selletix.android.pu.Model.Share.ExportUponExamCompletionSetting;
import com.selletix.android.pu.Model.Share.LocalDestination;
import com.selletix.android.pu.Model.Share.NetworkDestination;
import com.selletix.android.pu.Utils.Destination.DestinationManager;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Share.DicomDestinationManager;
import com.selletix.android.pu.Utils.Manager.Share.LocalDestinationManager;
import com.selletix.android.pu.Utils.Manager.Share.NetworkDestinationManager;
import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

public class DestinationViewModel extends ViewModel {

    private static final String TAG = "DestinationViewModel";

    /**
     * Rows for the main list. The same list object is posted here and to mSelectItemModels, so
     * both observers see the same row instances.
     */
    private MutableLiveData<List<DestinationItemModel>> mListViewItemModels = new MutableLiveData<>();
    private MutableLiveData<List<DestinationItemModel>> mSelectItemModels = new MutableLiveData<>();
    /**
     * Working rows that the selection commands mutate in place. fetchDestinations and a successful
     * deleteCommand replace this reference with a new list.
     */
    private LinkedList<DestinationItemModel> destinationItemModels = new LinkedList<>();

    /**
     * True while at least one row is selected. It starts false.
     */
    private MutableLiveData<Boolean> mDeteleMode = new MutableLiveData<>();
    /**
     * True only when every row is selected.
     */
    private MutableLiveData<Boolean> mAllSelected;
    private MutableLiveData<Boolean> mShowMore;
    /**
     * Starts from the stored export-upon-completion flag. It is forced to false when the export
     * destination row is deleted.
     */
    private MutableLiveData<Boolean> mSwitchStatus;
    /**
     * Uuid of the current export destination. No getter exposes it; deleteCommand reads it through
     * getValue.
     */
    private MutableLiveData<String> mSelectedItem;

    /**
     * Every initial value is set with postValue, so observers receive it only after the main
     * thread runs the posted task. mSelectedItem gets no initial value here.
     */
    public DestinationViewModel() {
        mDeteleMode.postValue(false);
        mAllSelected = new MutableLiveData<>();
        mAllSelected.postValue(false);
        mShowMore = new MutableLiveData<>();
        mShowMore.postValue(false);
        mSwitchStatus = new MutableLiveData<>();
        mSwitchStatus.postValue(ExportUponExamCompletionSetting.getIsExport());
        mSelectedItem = new MutableLiveData<>();
    }

    public LiveData<List<DestinationItemModel>> getListViewItemModels(){
        return mListViewItemModels;
    }

    public LiveData<List<DestinationItemModel>> getSelectListViewItemModels() {
        return mSelectItemModels;
    }

    public LiveData<Boolean> getDeleteMode() {
        return mDeteleMode;
    }

    public LiveData<Boolean> getAllSelected(){
        return mAllSelected;
    }

    public LiveData<Boolean> getShowMore() {
        return mShowMore;
    }

    public LiveData<Boolean> getSwitchStatus() {
        return mSwitchStatus;
    }

    /**
     * Resets both flags, then swaps in a fresh list from DestinationManager and republishes it
     * together with the stored export destination uuid.
     */
    public void fetchDestinations() {
        mAllSelected.postValue(false);
        mDeteleMode.postValue(false);
        // This clears the old list object before the reference is replaced. That object is the one
        // posted earlier.
        destinationItemModels.clear();
        DestinationManager manager = new DestinationManager();
        destinationItemModels = manager.getExportDestinations();
        mListViewItemModels.postValue(destinationItemModels);
        mSelectItemModels.postValue(destinationItemModels);
        mSelectedItem.postValue(ExportUponExamCompletionSetting.getExportDestination());
    }

    /**
     * position must be in 0..size-1, or LinkedList.get throws IndexOutOfBoundsException. The two
     * flags are derived from every row after the toggle.
     */
    public void itemLongPressCommand(int position) {
        boolean isSelected = destinationItemModels.get(position).selected;
        destinationItemModels.get(position).selected = !isSelected;

        // For example, with three rows of which only the second is selected, the loop gives delete
        // mode true and all-selected false. Selecting all three gives true and true.
        boolean b_deteleMode = false;
        boolean b_allSelected = true;
        for (DestinationItemModel itemModel : destinationItemModels) {
            if (itemModel.selected) {
                b_deteleMode = true;
            }
            else {
                b_allSelected = false;
            }
        }

        mDeteleMode.postValue(b_deteleMode);
        mAllSelected.postValue(b_allSelected);

        mListViewItemModels.postValue(destinationItemModels);
        mSelectItemModels.postValue(destinationItemModels);
    }

    /**
     * An empty list returns early and leaves the flags untouched. Only mListViewItemModels is
     * reposted, although both LiveData hold the same row objects.
     */
    public void selectAllCommand(){
        if (destinationItemModels.size() == 0) {
            return;
        }

        mDeteleMode.postValue(true);
        mAllSelected.postValue(true);

        for (DestinationItemModel itemModel : destinationItemModels) {
            itemModel.selected = true;
        }
        mListViewItemModels.postValue(destinationItemModels);
    }

    /**
     * Mirrors selectAllCommand: it clears every flag and leaves delete mode.
     */
    public void unselectAllCommand(){
        if (destinationItemModels.size() == 0) {
            return;
        }

        mDeteleMode.postValue(false);
        mAllSelected.postValue(false);

        for (DestinationItemModel itemModel : destinationItemModels) {
            itemModel.selected = false;
        }
        mListViewItemModels.postValue(destinationItemModels);
    }

    /**
     * Splits the rows into selected uuids per category and unselected rows to keep. For example,
     * with [A local selected, B DICOM unselected, C network selected], A goes to the local
     * manager, C goes to the network manager and B is kept. A selected row whose type matches none
     * of the three categories is sent to no manager and is also not kept.
     */
    public boolean deleteCommand() {
        LinkedList<String> localDestinationUuids = new LinkedList<String>();
        LinkedList<String> networkDestinationUuids = new LinkedList<String>();
        LinkedList<String> dicomDestinationUuids = new LinkedList<String>();
        LinkedList<DestinationItemModel> needShowDestinationItemModels = new LinkedList<>();
        boolean isSelectedDeleted = false;

        int size = destinationItemModels.size();
        for (int i = 0; i < size; i++) {
            DestinationItemModel model = destinationItemModels.get(i);

            if (model.selected) {
                // Deleting the current export destination turns auto-export off and clears the
                // stored name and uuid here. This happens before any manager runs, so it is not
                // undone if a deletion later fails.
                if (model.uuid.contentEquals(mSelectedItem.getValue())) {
                    isSelectedDeleted = true;
                    mSwitchStatus.postValue(false);
                    ExportUponExamCompletionSetting.setIsExport(false);
                    ExportUponExamCompletionSetting.setExportDestinationName("");
                    ExportUponExamCompletionSetting.setExportDestination("");
                }

                if (model.type == DestinationCategory.LOCAL.getType()) {
                    localDestinationUuids.add(model.uuid);
                }
                if (model.type == DestinationCategory.WEB_SHARING.getType()) {
                    networkDestinationUuids.add(model.uuid);
                }
                if (model.type == DestinationCategory.DCM.getType()) {
                    dicomDestinationUuids.add(model.uuid);
                }
            }
            else {
                needShowDestinationItemModels.add(model);
            }
        }

        // Each result defaults to true, so a category with no selected rows does not fail the
        // overall result.
        boolean isLocalRet = true;
        boolean isNetworkRet = true;
        boolean isDicomRet = true;
        Gson gson = new Gson();

        // The managers are called in the order local, network, DICOM, and only for a non-empty
        // uuid list. A failure in one does not stop the later calls.
        if (localDestinationUuids.size() > 0) {
            LogUtils.f(TAG, "delete local destination: " + gson.toJson(localDestinationUuids));
            isLocalRet = LocalDestinationManager.getInstance().deleteLocalDestination(localDestinationUuids);
        }

        if (networkDestinationUuids.size() > 0) {
            LogUtils.f(TAG, "delete network destination: " + gson.toJson(networkDestinationUuids));
            isNetworkRet = NetworkDestinationManager.getInstance().deleteNetworkDestination(networkDestinationUuids);
        }

        if (dicomDestinationUuids.size() > 0) {
            LogUtils.f(TAG, "delete dicom destination: " + gson.toJson(dicomDestinationUuids));
            isDicomRet = DicomDestinationManager.getInstance().deleteDicomDestination(dicomDestinationUuids);
        }

        // If any manager returns false, the rows, their selected flags and both flags stay as they
        // were, and the method returns false.
        if (isLocalRet && isNetworkRet && isDicomRet) {
            destinationItemModels = needShowDestinationItemModels;
            mListViewItemModels.postValue(destinationItemModels);
            mSelectItemModels.postValue(destinationItemModels);
            mDeteleMode.postValue(false);
            mAllSelected.postValue(false);
            // When the current export destination was deleted, the first remaining row becomes
            // the export destination. For example, deleting A from [A, B, C] selects B. An
            // empty list clears the destination.
            if (destinationItemModels.size() > 0) {
                // The first-row fallback applies only when the export destination itself was
                // removed. Otherwise the current selection is kept.
                if (isSelectedDeleted) {
                    ExportUponExamCompletionSetting.setExportDestination(destinationItemModels.get(0).uuid);
                    mSelectedItem.postValue(destinationItemModels.get(0).uuid);
                }
            }
            else {
                ExportUponExamCompletionSetting.setExportDestination("");
                mSelectedItem.postValue("");
            }
        }

        return isLocalRet && isNetworkRet && isDicomRet;
    }

    /**
     * Persists first, then appends a row built from the destination's fields. The delete-mode and
     * all-selected flags are not recomputed here.
     */
    public void addLocalDestinationCommand(LocalDestination destination) {
        LocalDestinationManager.getInstance().addLocalDestination(destination);

        DestinationItemModel itemModel = new DestinationItemModel();
        itemModel.uuid = destination.uuid;
        itemModel.type = destination.type;
        itemModel.nickName = destination.nickName;
        itemModel.path = destination.path;
        itemModel.fileNameSyntax = destination.fileNameSyntax;
        itemModel.compensation = destination.compensation;
        destinationItemModels.add(itemModel);

        mListViewItemModels.postValue(destinationItemModels);
        mSelectItemModels.postValue(destinationItemModels);
    }

    public void addNetworkDestinationCommand(NetworkDestination destination) {
        NetworkDestinationManager.getInstance().addNetworkDestination(destination);

        DestinationItemModel itemModel = new DestinationItemModel();
        itemModel.uuid = destination.uuid;
        itemModel.type = destination.type;
        itemModel.nickName = destination.nickName;
        itemModel.path = destination.path;
        itemModel.fileNameSyntax = destination.fileNameSyntax;
        if (!TextUtils.isEmpty(destination.domainname)) {
            itemModel.hostname = destination.domainname;
        }
        else {
            itemModel.hostname = destination.hostname;
        }
        itemModel.compensation = destination.compensation;
        destinationItemModels.add(itemModel);

        mListViewItemModels.postValue(destinationItemModels);
        mSelectItemModels.postValue(destinationItemModels);
    }

    /**
     * Builds the same row as the other add commands, plus the AE titles, port, alias, timeout,
     * export format and charset. The host name is chosen by the same domain-name rule.
     */
    public void addDicomDestinationCommand(DicomDestination destination) {
        DicomDestinationManager.getInstance().addDicomDestination(destination);

        DestinationItemModel itemModel = new DestinationItemModel();
        itemModel.uuid = destination.uuid;
        itemModel.type = destination.type;
        itemModel.nickName = destination.nickName;
        itemModel.path = destination.path;
        itemModel.fileNameSyntax = destination.fileNameSyntax;
        itemModel.compensation = destination.compensation;
        itemModel.localAETitle = destination.localAETitle;
        itemModel.remoteAETitle = destination.remoteAETitle;
        if (!TextUtils.isEmpty(destination.domainname)) {
            itemModel.hostname = destination.domainname;
        }
        else {
            itemModel.hostname = destination.hostname;
        }

        itemModel.port = destination.port;
        itemModel.alias = destination.alias;
        itemModel.timeout = destination.timeout;
        itemModel.exportFormat = destination.exportFormat;
        itemModel.charset = destination.charset;
        destinationItemModels.add(itemModel);

        mListViewItemModels.postValue(destinationItemModels);
        mSelectItemModels.postValue(destinationItemModels);
    }

    public void showMoreCommand(boolean isShow) {
        mShowMore.postValue(isShow);
    }

    /**
     * Only the LiveData changes here. The stored ExportUponExamCompletionSetting flag is not
     * written.
     */
    public void changeSwitchStatus(boolean isOpen) {
        mSwitchStatus.postValue(isOpen);
    }

    /**
     * Only the LiveData changes here, and deleteCommand compares its uuid with the rows it
     * removes. The stored export destination is not written.
     */
    public void changeSelectedItem(String uuid) {
        mSelectedItem.postValue(uuid);
    }
}
