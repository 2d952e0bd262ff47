/*
 * Backs a gallery screen for one patient's saved archives. It loads the archive list from
 * StorageManager on a background thread, sorts it by descending archive_id and publishes it
 * through LiveData. It then drives selection, delete, mark, column-layout choice, export, share
 * and print over that list. The shared state is the itemModels list, which refresh threads and UI
 * commands both rewrite in place. selectedItemModel also matters: when set, single-item commands
 * act on it instead of on the multi-selection. A refresh must run before the list and the layout
 * options hold anything.
 */
package com.selletix.android.pu.ViewModel.EasyView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.EasyView.EasyViewItemModel;
import com.selletix.android.pu.Model.EasyView.EasyViewLayoutItemModel;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;
import com.selletix.android.pu.Model.Patient.PUPatientArchives;
import com.selletix.android.pu.Model.Patient.PUVet;
import com.selletix.android.pu.Model.Setting.PrintManagementSettings;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Destination.DestinationManager;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Helper.VideoUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.Utils.Manager.Storage.OnSaveFileCompleteListener;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataTrans.UsbService;
import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;
import com.selletix.android.pu.Utils.Service.Export.ExportTaskParam;
import com.selletix.android.pu.Utils.Service.Print.EasyViewRequest;
import com.selletix.android.pu.Utils.Service.Print.MyPrintManager;
import com.dd.plist.NSDictionary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EasyViewViewModel extends ViewModel {
    private static final String TAG = EasyViewViewModel.class.getSimpleName();

    /**
     * Largest layout option; adjustLayoutItems offers it only when there are at least this many
     * items.
     */
    public static final int Max_Item = 6;

    /**
     * Orders items by archive_id in reverse, because it compares o2 against o1; for ids "a" and
     * "b", "b" sorts first. It uses a raw Comparator, so it must only see EasyViewItemModel
     * elements.
     */
    class ItemModelSortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            EasyViewItemModel o1 = (EasyViewItemModel) lhs;
            EasyViewItemModel o2 = (EasyViewItemModel) rhs;

            return (o2.archive_id.compareTo(o1.archive_id));
        }
    }

    /**
     * The same list instance is posted to mItemModels, so observers see later in-place changes;
     * the copy-on-write list lets UI commands iterate while a refresh thread clears and refills
     * it.
     */
    private CopyOnWriteArrayList<EasyViewItemModel> itemModels = new CopyOnWriteArrayList<>();
    private MutableLiveData<List<EasyViewItemModel>> mItemModels = new MutableLiveData<>();

    private MutableLiveData<Boolean> mShowMore = new MutableLiveData<>();

    /**
     * Rebuilt by adjustLayoutItems; layoutItemClickCommand indexes into it by the position the
     * view reports.
     */
    private CopyOnWriteArrayList<EasyViewLayoutItemModel> layoutItemModels = new CopyOnWriteArrayList<>();
    private MutableLiveData<List<EasyViewLayoutItemModel>> mLayoutItemModels = new MutableLiveData<>();
    private MutableLiveData<Integer> mLayoutCount = new MutableLiveData<>();

    private MutableLiveData<Boolean> mAllSelected = new MutableLiveData<>();
    private MutableLiveData<Boolean> mDeleteMode = new MutableLiveData<>();

    private MutableLiveData<EasyViewItemModel> mSelectedItemModel = new MutableLiveData<>();
    private MutableLiveData<Boolean> mShowPopup = new MutableLiveData<>();

    /**
     * Carries the item count at the end of each refresh, so a refresh with zero items still
     * notifies the view; starts at 0.
     */
    private MutableLiveData<Integer> mRefreshDataComplete = new MutableLiveData<>();
    private MutableLiveData<Integer> mImagesCount = new MutableLiveData<>();

    private MutableLiveData<Date> mPatientDate = new MutableLiveData<>();
    private MutableLiveData<String> mPatientName = new MutableLiveData<>();

    private MutableLiveData<ProgressInfo> mProgressController = new MutableLiveData<>();
    private MutableLiveData<String> mToastInfo = new MutableLiveData<>();
    private MutableLiveData<Boolean> mLockScreen = new MutableLiveData<>();

    private MutableLiveData<String> mPatientMRN = new MutableLiveData<>();
    private MutableLiveData<String> mIdFromWorklist = new MutableLiveData<>();

    private MutableLiveData<Boolean> mShowMoreDestination = new MutableLiveData<>();

    private MutableLiveData<List<DestinationItemModel>> mExportDestinations = new MutableLiveData<>();
    private LinkedList<DestinationItemModel> exportDestinationList = new LinkedList<>();

    /**
     * Preference key under which the chosen column count is saved and later restored by
     * adjustLayoutItems.
     */
    private static final String kPUEasyViewLayoutCount = "kPUEasyViewLayoutCount";
    /**
     * Replaced in the constructor: 3 on tablets, 2 otherwise.
     */
    private int default_layout_count = 2;

    private String patient_id;
    /**
     * Set while a refresh thread runs; both refresh commands return early while it is true, so
     * only one rebuild runs at a time.
     */
    private boolean mOnDoingRefresh;
    private StorageManager storageManager;

    /**
     * Set by export and cleared only in its completion or error callback, so a second export call
     * is ignored until the first finishes.
     */
    private boolean isExporting = false;

    /**
     * The item opened in the popup. When it is non-null, deleteCommand and printCommand act on it
     * alone rather than on the selected items.
     */
    private EasyViewItemModel selectedItemModel;

    /**
     * Builds the starting destination list, publishes default UI state and fills the header from
     * either the human patient record or the vet record, depending on the current mode.
     */
    public EasyViewViewModel(String patientUUID) {
        super();

        LogUtils.d(TAG, "EasyViewViewModel constructor");

        patient_id = patientUUID;

        storageManager = StorageManager.getInstance();

        default_layout_count = BaseApplication.getInstance().isTablet()? 3: 2;

        // Here Bluetooth, Add and Email are always appended in that order; fetchDestinations later
        // rebuilds the list with Bluetooth and Email depending on the selection.
        exportDestinationList = new DestinationManager().getExportDestinations();
        DestinationItemModel itemModel0 = new DestinationItemModel();
        itemModel0.type = DestinationCategory.BLUETOOTH.getType();
        exportDestinationList.add(itemModel0);
        DestinationItemModel itemModel1 = new DestinationItemModel();
        itemModel1.type = DestinationCategory.ADD.getType();
        exportDestinationList.add(itemModel1);
        DestinationItemModel itemModel2 = new DestinationItemModel();
        itemModel2.type = DestinationCategory.EMAIL.getType();
        exportDestinationList.add(itemModel2);

        // postValue works from any thread and delivers on the main thread later, so observers get
        // these defaults asynchronously.
        mItemModels.postValue(itemModels);
        mShowMore.postValue(false);
        mAllSelected.postValue(false);
        mDeleteMode.postValue(false);
        mShowPopup.postValue(false);
        mRefreshDataComplete.postValue(0);
        mLayoutCount.postValue(default_layout_count);
        mShowMoreDestination.postValue(false);
        mExportDestinations.postValue(exportDestinationList);

        // In human mode the name is posted only when non-empty, a missing MRN becomes "", and a
        // missing worklist id falls back to the patient uuid.
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            PUPatient patient = PatientManager.getInstance().getPatient(patient_id);
            if (null != patient) {
                mPatientDate.postValue(patient.date);
                String name = new NameComponent(patient).formattedName();
                if (name!= null && name.length() > 0) {
                    mPatientName.postValue(name);
                }
                if (patient.mrn != null) {
                    mPatientMRN.postValue(patient.mrn);
                } else {
                    mPatientMRN.postValue("");
                }
                if (patient.idFromWorklist != null) {
                    mIdFromWorklist.postValue(patient.idFromWorklist);
                } else {
                    mIdFromWorklist.postValue(patient.uuid);
                }
            }
        } else {
            // The vet branch posts no MRN, so mPatientMRN stays unset in vet mode.
            PUVet vet = VetManager.getInstance().getVet(patient_id);
            if (null != vet) {
                mPatientDate.postValue(vet.date);
                String name = "";
                // Combines owner and name: owner "A" with name "" gives "A", name "B" with owner
                // "" gives "B", both give "A,B", and both empty leaves "".
                if (!vet.name.equals("") || !vet.owner.equals("")) {
                    if (vet.name.equals("") && !vet.owner.equals("")) {
                        name = vet.owner;
                    } else if (!vet.name.equals("") && vet.owner.equals("")) {
                        name = vet.name;
                    } else {
                        name = vet.owner + "," + vet.name;
                    }
                }

                mPatientName.postValue(name);
                if (vet.idFromWorklist != null) {
                    mIdFromWorklist.postValue(vet.idFromWorklist);
                } else {
                    mIdFromWorklist.postValue(vet.uuid);
                }
            }
        }
    }

    /**
     * Uses whichever patient UUID HumanVetManager reports as current.
     */
    private EasyViewViewModel() {
        this(HumanVetManager.getInstance().currentPatientUUID());
    }

    public LiveData<List<EasyViewItemModel>> getItemModels() {
        return mItemModels;
    }

    public LiveData<Boolean> getShowMore() {
        return mShowMore;
    }

    public LiveData<List<EasyViewLayoutItemModel>> getLayoutItemModels() {
        return mLayoutItemModels;
    }

    public LiveData<Integer> getLayoutCount() {
        return mLayoutCount;
    }

    public LiveData<Boolean> getDeleteMode() {
        return mDeleteMode;
    }

    public LiveData<Boolean> getAllSelected() {
        return mAllSelected;
    }

    public LiveData<EasyViewItemModel> getSelectedItemModel() {
        return mSelectedItemModel;
    }

    public LiveData<Boolean> getShowPopup() {
        return mShowPopup;
    }

    public LiveData<Integer> getRefreshDataComplete() {
        return mRefreshDataComplete;
    }

    public LiveData<Integer> getImagesCount() {
        return mImagesCount;
    }

    public LiveData<String> getPatientName() {
        return mPatientName;
    }

    public LiveData<Date> getPatientDate() {
        return mPatientDate;
    }

    public LiveData<ProgressInfo> getProgressController() {
        return mProgressController;
    }

    public LiveData<String> getToastInfo() {
        return mToastInfo;
    }

    public LiveData<Boolean> getLockScreen() {
        return mLockScreen;
    }

    public LiveData<String> getPatientMRN() {
        return mPatientMRN;
    }

    public LiveData<String> getIdFromWorklist() {
        return mIdFromWorklist;
    }

    public LiveData<Boolean> getShowMoreDestination() {
        return mShowMoreDestination;
    }

    public LiveData<List<DestinationItemModel>> getExportDestinations() {
        return mExportDestinations;
    }

    /**
     * Rebuilds the destinations from the manager. Bluetooth and Email are added only when at least
     * one selected item is a .rawi path, and Add is always last. For example, selecting only .rawv
     * clips yields the manager's destinations plus Add.
     */
    public void fetchDestinations() {
        exportDestinationList = new DestinationManager().getExportDestinations();
        if (this.bluetoothExportFilePath().size() > 0) {
            DestinationItemModel itemModel0 = new DestinationItemModel();
            itemModel0.type = DestinationCategory.BLUETOOTH.getType();
            exportDestinationList.add(itemModel0);
            DestinationItemModel itemModel2 = new DestinationItemModel();
            itemModel2.type = DestinationCategory.EMAIL.getType();
            exportDestinationList.add(itemModel2);
        }
        DestinationItemModel itemModel1 = new DestinationItemModel();
        itemModel1.type = DestinationCategory.ADD.getType();
        exportDestinationList.add(itemModel1);

        mExportDestinations.postValue(exportDestinationList);
    }

    /**
     * Like refreshCommand, but loads archives from the location the four ids identify rather than
     * by patient_id. It returns at once if a refresh is running, and it resets the select-all,
     * delete-mode and destination-menu flags before starting.
     */
    public void refreshCommandInLaborPath(String doctorID, String patientID, String recordID, String roundID) {
        if (mOnDoingRefresh) {
            return;
        }

        mOnDoingRefresh = true;
        mAllSelected.postValue(false);
        mDeleteMode.postValue(false);
        mShowMoreDestination.postValue(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PUPatientArchive> archives = storageManager.getArchiveListInLaborPath(doctorID, patientID, recordID, roundID);

                // The list is cleared first, and each item's mark is looked up by archive_id as it
                // is rebuilt.
                itemModels.clear();
                for (PUPatientArchive archive: archives) {
                    EasyViewItemModel item = new EasyViewItemModel(archive);
                    boolean marked = storageManager.isMarkedArchive(item.archive_id);
                    item.marked = marked;

                    itemModels.add(item);
                }

                EasyViewViewModel.ItemModelSortComparator cmp = new EasyViewViewModel.ItemModelSortComparator();
                // Sorting works on an ArrayList copy, whose order then replaces the shared list's
                // contents.
                ArrayList<EasyViewItemModel> sortedItemModels = new ArrayList<>(itemModels);
                Collections.sort(sortedItemModels, cmp);
                itemModels.clear();
                itemModels.addAll(sortedItemModels);


                mItemModels.postValue(itemModels);
                // Recomputes the layout options for the new count; with zero items
                // adjustLayoutItems returns early and keeps the previous options.
                adjustLayoutItems(itemModels);
                mImagesCount.postValue(itemModels.size());
                mRefreshDataComplete.postValue(itemModels.size());
                mOnDoingRefresh = false;
            }
        }).start();
    }

    /**
     * Scans every archive group for the one whose patientUUID equals patient_id, and rebuilds and
     * sorts the list from that group alone.
     */
    public void refreshCommand() {
        if (mOnDoingRefresh) {
            return;
        }

        mOnDoingRefresh = true;
        mAllSelected.postValue(false);
        mDeleteMode.postValue(false);
        mShowMoreDestination.postValue(false);

        new Thread(new Runnable() {
            @Override
            public void run() {

                for (PUPatientArchives archives: storageManager.archives()) {
                    if (archives.patientUUID.equals(patient_id)) {

                        itemModels.clear();
                        for (PUPatientArchive archive: archives.patientArchives) {
                            EasyViewItemModel item = new EasyViewItemModel(archive);
                            boolean marked = storageManager.isMarkedArchive(item.archive_id);
                            item.marked = marked;

                            itemModels.add(item);
                        }

                        ItemModelSortComparator cmp = new ItemModelSortComparator();

                        ArrayList<EasyViewItemModel> sortedItemModels = new ArrayList<>(itemModels);
                        Collections.sort(sortedItemModels, cmp);
                        itemModels.clear();
                        itemModels.addAll(sortedItemModels);

                        mItemModels.postValue(itemModels);
                        adjustLayoutItems(itemModels);
                        mImagesCount.postValue(itemModels.size());
                    }
                }

                // When no group matches, itemModels keeps its previous contents, and that size is
                // what gets reported.
                mRefreshDataComplete.postValue(itemModels.size());
                mOnDoingRefresh = false;
            }
        }).start();
    }

    public void showMoreCommand(boolean showMore) {
        mShowMore.postValue(showMore);
    }

    /**
     * The idx is a position in layoutItemModels. Choosing the count already shown does nothing;
     * otherwise it moves the selected flag, posts the new count, closes the more menu and saves
     * the choice so the next adjustLayoutItems restores it.
     */
    public void layoutItemClickCommand(int idx) {
        // An unset layout count is read as 0, which matches no option, so the first click always
        // applies.
        int layoutCount = mLayoutCount.getValue() != null? mLayoutCount.getValue(): 0;

        EasyViewLayoutItemModel itemModel = layoutItemModels.get(idx);
        if (layoutCount == itemModel.count) {
            return;
        }

        for (EasyViewLayoutItemModel model: layoutItemModels) {
            model.selected = false;
        }
        itemModel.selected = true;
        mLayoutItemModels.postValue(layoutItemModels);

        mLayoutCount.postValue(itemModel.count);
        mShowMore.postValue(false);

        SPUtil.saveInt(kPUEasyViewLayoutCount, itemModel.count);
    }

    /**
     * Toggles one item, then recomputes both flags over the whole list. Delete mode is on when any
     * item is selected, and all-selected holds when none is unselected. For example, with 3 items
     * and only this one now selected, delete mode is true and all-selected is false.
     */
    public void itemLongPressCommand(int idx) {
        boolean selected = itemModels.get(idx).selected;
        itemModels.get(idx).selected = !selected;

        boolean delete_mode = false;
        boolean all_selected = true;
        for (EasyViewItemModel model: itemModels) {
            if (model.selected) {
                delete_mode = true;
            } else {
                all_selected = false;
            }
        }
        mDeleteMode.postValue(delete_mode);
        mAllSelected.postValue(all_selected);

        mItemModels.postValue(itemModels);
    }

    /**
     * Does nothing on an empty list, so delete mode is never turned on with nothing to delete.
     */
    public void selectAllCommand() {
        if (itemModels.size() > 0) {
            mDeleteMode.postValue(true);
            mAllSelected.postValue(true);

            for (EasyViewItemModel model: itemModels) {
                model.selected = true;
            }
            mItemModels.postValue(itemModels);
        }
    }

    /**
     * Called from the export callbacks and the share thread as well as the UI; it only uses
     * postValue, so any thread may call it.
     */
    public void unselectAllCommand() {
        mDeleteMode.postValue(false);
        mAllSelected.postValue(false);

        for (EasyViewItemModel model: itemModels) {
            model.selected = false;
        }
        mItemModels.postValue(itemModels);
    }

    /**
     * When a popup item is set, only that item is deleted. Otherwise the list is split into paths
     * to delete and models to keep.
     */
    public void deleteCommand() {
        if (null != selectedItemModel) {
            deleteSelectedCommand();
            return;
        }

        LinkedList<String> deleteList = new LinkedList<>();

        LinkedList<EasyViewItemModel> list = new LinkedList<>();

        for (EasyViewItemModel model: itemModels) {
            if (model.selected) {
                deleteList.add(model.archiveFilePathName);
                // Logs only the part of the path after the first occurrence of
                // StorageManager.outAlbum.
                LogUtils.f(TAG, "delete file: " + model.archiveFilePathName.substring(model.archiveFilePathName.indexOf(StorageManager.outAlbum) + StorageManager.outAlbum.length()));
            } else {
                list.add(model);
            }
        }

        // The visible list is replaced only in onFinish, so the screen changes after storage
        // reports the deletion finished.
        storageManager.deleteArchives(deleteList, new StorageManager.OnDeleteListener() {
            @Override
            public void onFinish() {
                itemModels.clear();
                itemModels.addAll(list);
                mItemModels.postValue(itemModels);
                adjustLayoutItems(itemModels);
                mDeleteMode.postValue(false);
                mAllSelected.postValue(false);

                mImagesCount.postValue(itemModels.size());
            }
        });
    }

    /**
     * A negative idx clamps to 0, and an idx at or past the end is ignored. For example, idx -3
     * with 5 items opens item 0, while idx 5 does nothing. The popup is posted open only when it
     * is not already open.
     */
    public void selectedCommand(int idx) {
        if (idx < 0) {
            idx = 0;
        }
        int count = itemModels.size();
        if (count > 0) {
            if (idx < count) {
                selectedItemModel = itemModels.get(idx);
                mSelectedItemModel.postValue(selectedItemModel);

                if (!(mShowPopup.getValue() != null ? mShowPopup.getValue(): false)) {
                    mShowPopup.postValue(true);
                }
            }
        }
    }

    public void unselectedCommand() {
        selectedItemModel = null;
        mSelectedItemModel.postValue(selectedItemModel);
        mShowPopup.postValue(false);
    }

    /**
     * Saves the mark by archive_id, then updates every list entry with the same file path, because
     * the list may hold different objects for the selected archive.
     */
    public void markCommand() {
        if (null != selectedItemModel) {
            storageManager.markArchive(selectedItemModel.archive_id, true);
            selectedItemModel.marked = true;
            mSelectedItemModel.postValue(selectedItemModel);

            for (EasyViewItemModel model: itemModels) {
                if (model.archiveFilePathName.contentEquals(selectedItemModel.archiveFilePathName)) {
                    model.marked = true;
                }
            }

            mItemModels.postValue(itemModels);
        }
    }

    /**
     * Mirror of markCommand that clears the mark in storage and in matching list entries.
     */
    public void unmarkCommand() {
        if (null != selectedItemModel) {
            storageManager.markArchive(selectedItemModel.archive_id, false);
            selectedItemModel.marked = false;
            mSelectedItemModel.postValue(selectedItemModel);

            for (EasyViewItemModel model: itemModels) {
                if (model.archiveFilePathName.contentEquals(selectedItemModel.archiveFilePathName)) {
                    model.marked = false;
                }
            }

            mItemModels.postValue(itemModels);
        }
    }

    /**
     * Passes no listener to deleteArchives and removes the entry by path right away, without
     * waiting for storage to finish. It clears selectedItemModel but does not post mShowPopup.
     */
    public void deleteSelectedCommand() {
        if (null != selectedItemModel) {
            LinkedList<String> deleteList = new LinkedList<>();
            deleteList.add(selectedItemModel.archiveFilePathName);
            LogUtils.f(TAG, "delete:  " + selectedItemModel.archiveFilePathName);
            storageManager.deleteArchives(deleteList, null);

            LinkedList<EasyViewItemModel> list = new LinkedList<>();
            for (EasyViewItemModel model: itemModels) {
                if (!model.archiveFilePathName.contentEquals(selectedItemModel.archiveFilePathName)) {
                    list.add(model);
                }
            }
            itemModels.clear();
            itemModels.addAll(list);
            mItemModels.postValue(itemModels);
            adjustLayoutItems(itemModels);
            mDeleteMode.postValue(false);
            mAllSelected.postValue(false);

            selectedItemModel = null;
            mSelectedItemModel.postValue(selectedItemModel);

            mImagesCount.postValue(itemModels.size());
        }
    }

    /**
     * Builds the column-count choices for count items, restores the saved choice clamped to what
     * is offered, and posts both the options and the count.
     */
    private void adjustLayoutItems(List<EasyViewItemModel> itemModelList) {
        int count = itemModelList.size();
        if (count == 0) {
            return;
        }

        int layoutCount = SPUtil.getInt(kPUEasyViewLayoutCount, default_layout_count);
        layoutItemModels.clear();

        // The saved choice is never larger than the item count, and 5, which is never offered,
        // becomes 4.
        if (count < layoutCount) layoutCount = count;
        if (layoutCount == 5) layoutCount = 4;

        // Options are 1 to min(count, 4), plus 6 when count is at least Max_Item. For count 7 with
        // 5 saved, layoutCount becomes 4 and the options are 1,2,3,4,6 with 4 selected. For count
        // 5 with 6 saved, layoutCount clamps to 5 and then to 4.
        if (count > 4) {
            for (int i = 1; i <= 4; i++) {
                EasyViewLayoutItemModel model = new EasyViewLayoutItemModel();
                model.count = i;
                model.selected = false;
                if (i == layoutCount) {
                    model.selected = true;
                }
                layoutItemModels.add(model);
            }
        } else {
            for (int i = 1; i <= count; i++) {
                EasyViewLayoutItemModel model = new EasyViewLayoutItemModel();
                model.count = i;
                model.selected = false;
                if (i == layoutCount) {
                    model.selected = true;
                }
                layoutItemModels.add(model);
            }
        }

        if (count >= Max_Item) {
            EasyViewLayoutItemModel model = new EasyViewLayoutItemModel();
            model.count = Max_Item;
            model.selected = false;
            if (layoutCount == Max_Item) {
                model.selected = true;
            }
            layoutItemModels.add(model);
        }

        mLayoutItemModels.postValue(layoutItemModels);
        mLayoutCount.postValue(layoutCount);
    }

    /**
     * Collects the selected paths on the calling thread, shows progress, and runs
     * StorageManager.exportFiles on a new thread. Progress is dismissed with the saved path, or
     * with "fail" on error, and selection is then cleared. An empty selection still goes through
     * the export call.
     */
    public void export() {
        if (isExporting) {
            return;
        }
        isExporting = true;

        final LinkedList<String> list = new LinkedList<>();
        for (EasyViewItemModel model: itemModels) {
            if (model.selected) {
                list.add(model.archiveFilePathName);
            }
        }

        mProgressController.postValue(new ProgressInfo(ProgressInfo.Show));

        new Thread(new Runnable() {
            @Override
            public void run() {
                storageManager.exportFiles(list, new OnSaveFileCompleteListener() {
                    @Override
                    public void onComplete(String savedPath) {
                        mProgressController.postValue(new ProgressInfo(ProgressInfo.Dismiss, savedPath));
                        isExporting = false;
                        unselectAllCommand();
                    }

                    @Override
                    public void onError() {
                        mProgressController.postValue(new ProgressInfo(ProgressInfo.Dismiss, "fail"));
                        isExporting = false;
                        unselectAllCommand();
                    }
                });
            }
        }).start();
    }

    public void onExitCommand() {
        DeviceManager.getInstance().isImagesSharing();
    }

    /**
     * Locks the screen and sets the device sharing flag. A worker thread then converts each
     * selected archive into the folder externalPath/patient_id. The beam former parameters are
     * captured first so they can be put back afterwards.
     */
    public void shareImages(Context context) {
        mLockScreen.postValue(true);
        DeviceManager.getInstance().setImagesSharing(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String externalPath = StorageManager.getExternalPath();

                NSDictionary parameters = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters();
                for (EasyViewItemModel model : itemModels) {
                    // A manual stop is checked before each item; it clears both device flags and
                    // ends the thread without the cleanup steps below.
                    if (DeviceManager.getInstance().isManualStopImagesSharing()) {
                        DeviceManager.getInstance().setManualStopImagesSharing(false);
                        DeviceManager.getInstance().setImagesSharing(false);
                        return;
                    }

                    if (model.selected) {
                        String filename = model.archiveFilePathName;
                        // For "/a/b/c.rawv", temp_name is "c.rawv" and real_name is "c", the frame
                        // folder is "/a/b/c/" and the cover is "/a/b/c/cover.png". mkdir creates
                        // only the last folder level.
                        int idx0 = filename.lastIndexOf("/");
                        int idx1 = filename.lastIndexOf(".");

                        String temp_name = filename.substring(idx0 + 1);
                        String real_name = filename.substring(idx0 + 1, idx1);

                        String sharePath = externalPath + "/" + patient_id;
                        File dir = new File(sharePath);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }

                        // .rawv clips become an .mp4 from the frame folder, using the cover as
                        // first frame and the current color map; .rawi files are recolored to
                        // .png; other files are copied under their own name.
                        if (temp_name.endsWith("rawv")) {
                            String firstFrameFilePath = filename.substring(0, idx1) + "/cover.png";
                            Bitmap firstFrame = BitmapFactory.decodeFile(firstFrameFilePath);

                            String outPath = sharePath + "/" + real_name + ".mp4";
                            String rawvDirPath = filename.substring(0, idx1)+"/";
                            boolean reconfig = false;

                            VideoUtil.getInstance().makeVideo(outPath,
                                    firstFrame, rawvDirPath,
                                    ColorMapManager.getInstance().getCurrentMap(), reconfig);
                        } else if (temp_name.endsWith("rawi")) {
                            String pngPath = sharePath + "/" + real_name + ".png";

                            Bitmap raw_bmp = BitmapFactory.decodeFile(filename);
                            if (raw_bmp != null) {
                                Bitmap bmp = BitmapUtils.changeImage(raw_bmp, ColorMapManager.getInstance().getCurrentMap());
                                savePNG(bmp, pngPath);

                                // Recycles the decoded bitmap only when changeImage returned a
                                // different object, so the same bitmap is never recycled twice.
                                if (raw_bmp != bmp) raw_bmp.recycle();
                                bmp.recycle();
                            } else {
                                // If the .rawi file cannot be decoded as a bitmap, its bytes are
                                // copied unchanged under the .png name.
                                StorageManager.copyFile(filename, pngPath);
                            }
                        } else {
                            String outPath = sharePath + "/" + temp_name;
                            StorageManager.copyFile(filename, outPath);
                        }

                    }
                }
                unselectAllCommand();

                // When no load is in progress, the parameters captured before the loop are
                // restored and LoadUtils.loaded is set to false; otherwise only loaded is set to
                // true.
                if (!LoadUtils.isLoading()) {
                    LoadUtils.loaded = false;
                    ControlStub.ControlStubInterface().getBeamFormerParameters().setParameters(parameters);
                } else{
                    LoadUtils.loaded = true;
                }

                mLockScreen.postValue(false);
                DeviceManager.getInstance().setImagesSharing(false);
                UsbService.defaultStable();
            }
        }).start();

    }

    /**
     * Writes bmp as a PNG to the given path, replacing any file already there.
     */
    public void savePNG(Bitmap bmp, String name) {
        File file = new File(name);

        try (FileOutputStream out = new FileOutputStream(file)) {
            // The stream is flushed only when compression succeeds, and is always closed. PNG is lossless, so
            // the quality value has no effect. Failures are printed, not passed to the caller.
            if (bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	
	/**
	 * Fills the request from the patient id and the print settings, then prints either the popup
	 * item alone or every selected item; the selected-item list may be empty.
	 */
	public void printCommand(Context context) {
		EasyViewRequest request = new EasyViewRequest();
		request.context = context;
        request.patientUUID = patient_id;
		request.display = PrintManagementSettings.getDisplay();
		request.layout = PrintManagementSettings.getLayout();
		request.deIdentification = PrintManagementSettings.getDeIdentification();
		
		if (null != selectedItemModel) {
            List<String> list = Arrays.asList(selectedItemModel.archiveFilePathName);
            request.archiveFilePathNames = list;
            MyPrintManager.INSTANCE.printEasyView(request);
		} else {
			List<String> list = new LinkedList<>();
			for (EasyViewItemModel model: itemModels) {
				if (model.selected) {
					list.add(model.archiveFilePathName);
				}
			}
            request.archiveFilePathNames = list;
            MyPrintManager.INSTANCE.printEasyView(request);
		}
	}

    public void showMoreDestinationCommand(boolean showMoreDestination) {
        mShowMoreDestination.postValue(showMoreDestination);
    }

    /**
     * Wraps the selected paths, the chosen destination and key into an ExportTaskParam, passing
     * null for its second argument.
     */
    public ExportTaskParam exportEasyView(DestinationItemModel itemModel, String key) {
        List<String> list =  new ArrayList<>();
        for (EasyViewItemModel model: itemModels) {
            if (model.selected) {
                list.add(model.archiveFilePathName);
            }
        }
        return new ExportTaskParam(list, null, itemModel, key);
    }

    /**
     * Returns only selected paths ending in "rawi"; fetchDestinations uses whether this is empty
     * to decide on offering Bluetooth and Email.
     */
    public List<String> bluetoothExportFilePath() {
        ArrayList<String> rtn = new ArrayList<>();

        for (EasyViewItemModel model: itemModels) {
            if (model.selected) {
                String filename = model.archiveFilePathName;
                if (filename.endsWith("rawi")) {
                    rtn.add(filename);
                }
            }
        }

        return rtn;
    }
}
