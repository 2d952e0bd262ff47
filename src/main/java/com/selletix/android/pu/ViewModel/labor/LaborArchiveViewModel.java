/*
 * Presents one patient's labor records for one doctor as a two-level list in which each record row
 * holds its round rows, both built from StorageManager data with selection flags. The long-press
 * and select or unselect commands keep the record and round flags consistent and recompute delete
 * mode and all-selected. onDeleteCommand prunes selected records and rounds from laborRecordList,
 * asks StorageManager to delete the matching directories, and in the completion callback writes
 * the pruned structure back and republishes the list. The create methods hand work to
 * StorageManager and publish its LaborExtraData on createRecordRoundResult; they leave
 * laborRecordList unchanged, so updateLaborArchives must run again to show new entries.
 */
package com.selletix.android.pu.ViewModel.labor;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.labor.LaborExtraData;
import com.selletix.android.pu.Model.labor.LaborUtils;
import com.selletix.android.pu.Model.labor.Records;
import com.selletix.android.pu.Model.labor.RoundsOfRecord;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Archive.labor.LaborArchiveAdapterBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LaborArchiveViewModel extends ViewModel {

    private static final String TAG = "LaborArchiveViewModel";

    //当前正在查看哪个医生的哪个病人档案的ID
    private String doctor_id, patient_id;

    private MutableLiveData<List<LaborArchiveAdapterBean>> mLaborRecordList;
    /**
     * Both createNewLaborRound and createNewLaborRecord post StorageManager's result here.
     */
    private MutableLiveData<LaborExtraData> createRecordRoundResult;

    /**
     * Backing list; mLaborRecordList always publishes this same instance, so the commands edit row
     * objects in place.
     */
    private List<LaborArchiveAdapterBean> laborRecordList;

    //是否全选
    private MutableLiveData<Boolean> mAllSelected;
    private MutableLiveData<Boolean> mDeleteMode;

    /**
     * The two flags get no value here; observers see null until updateLaborArchives or a command
     * posts one.
     */
    public LaborArchiveViewModel(String doctor_id, String patient_id) {
        this.doctor_id = doctor_id;
        this.patient_id = patient_id;

        Log.d(TAG, "LaborArchiveViewModel: doctorID " + doctor_id + " patientID " + patient_id);

        mLaborRecordList = new MutableLiveData<>();
        createRecordRoundResult = new MutableLiveData<>();

        laborRecordList = new ArrayList<>();

        mAllSelected = new MutableLiveData<>();
        mDeleteMode = new MutableLiveData<>();
    }

    public MutableLiveData<List<LaborArchiveAdapterBean>> getLaborArchiveList() {
        return mLaborRecordList;
    }

    public MutableLiveData<LaborExtraData> getCreateRecordRoundResult() {
        return createRecordRoundResult;
    }

    /**
     * Both flags are reset before loading. On a null or empty result the method returns early,
     * leaving laborRecordList and the published list as they were. Otherwise each record becomes
     * an unselected row whose creation time comes from LaborUtils.getTimeFromID on its directory
     * name, with one unselected round row per stored round, kept in storage order.
     */
    public void updateLaborArchives() {
        mDeleteMode.postValue(false);
        mAllSelected.postValue(false);

        List<Records> recordsList = StorageManager.getInstance().getLaborRecordsData(doctor_id, patient_id);
        if (recordsList == null || recordsList.isEmpty())
            return;

        laborRecordList.clear();
        for (Records records : recordsList) {
            LaborArchiveAdapterBean laborArchiveAdapterBean = new LaborArchiveAdapterBean();
            laborArchiveAdapterBean.selected = false;
            laborArchiveAdapterBean.recordDirName = records.getRecordDirName();
            laborArchiveAdapterBean.recordCreateTime = LaborUtils.getTimeFromID(records.getRecordDirName());

            List<LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean> roundsOfRecord = new ArrayList<>();
            for (RoundsOfRecord round : records.getRoundsOfRecord()) {
                LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean laborArchiveRoundAdapterBean = new LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean();
                laborArchiveRoundAdapterBean.selected = false;
                laborArchiveRoundAdapterBean.roundDirName = round.getRoundDirName();
                laborArchiveRoundAdapterBean.roundCreateTime = LaborUtils.getTimeFromID(round.getRoundDirName());
                roundsOfRecord.add(laborArchiveRoundAdapterBean);
            }

            laborArchiveAdapterBean.roundOfRecordList = roundsOfRecord;
            laborRecordList.add(laborArchiveAdapterBean);
        }

        mLaborRecordList.postValue(laborRecordList);
    }

    /**
     * Needs laborRecordList loaded. It takes the first record whose recordDirName equals the
     * argument, and posts nothing if the list is empty or no record matches.
     */
    public void createNewLaborRound(String roundOfRecordDirName) {
        if (laborRecordList == null || laborRecordList.isEmpty())
            return;

        LaborArchiveAdapterBean adapterBeanToAddRound = null;
        for (LaborArchiveAdapterBean adapterBean : laborRecordList) {
            if (adapterBean.recordDirName.equals(roundOfRecordDirName)) {
                adapterBeanToAddRound = adapterBean;
                break;
            }
        }

        if (adapterBeanToAddRound != null) {
            LaborExtraData laborExtraData = StorageManager.getInstance().createRoundInSpecifiedRecord(doctor_id, patient_id, adapterBeanToAddRound.recordDirName);
            createRecordRoundResult.postValue(laborExtraData);
        }
    }

    /**
     * The new record reaches laborRecordList only when updateLaborArchives reloads it.
     */
    public void createNewLaborRecord() {
        // Does nothing if the record list is missing.
        if (laborRecordList == null)
            return;

        LaborExtraData laborExtraData = StorageManager.getInstance().createLaborRecord(doctor_id, patient_id);
        createRecordRoundResult.postValue(laborExtraData);
    }

    public LiveData<Boolean> getDeleteMode() {
        return mDeleteMode;
    }

    public LiveData<Boolean> getAllSelected() {
        return mAllSelected;
    }

    /**
     * 全选命令
     */
    public void selectAllCommand() {
        // With no records nothing changes and nothing is posted. Selection cascades to every round
        // of every record, so a following onDeleteCommand removes whole records.
        if (laborRecordList.size() == 0) return;

        mDeleteMode.postValue(true);
        mAllSelected.postValue(true);

        for (LaborArchiveAdapterBean laborArchiveAdapterBean : laborRecordList) {
            laborArchiveAdapterBean.selected = true;
            for (LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean laborArchiveRoundAdapterBean : laborArchiveAdapterBean.roundOfRecordList) {
                laborArchiveRoundAdapterBean.selected = true;
            }
        }

        mLaborRecordList.postValue(laborRecordList);
    }

    /**
     * 取消全选命令
     */
    public void unselectAllCommand() {
        // Mirror of selectAllCommand that clears the record and round flags, with the same early
        // return on an empty list.
        if (laborRecordList.size() == 0) return;

        mDeleteMode.postValue(false);
        mAllSelected.postValue(false);

        for (LaborArchiveAdapterBean laborArchiveAdapterBean : laborRecordList) {
            laborArchiveAdapterBean.selected = false;
            for (LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean laborArchiveRoundAdapterBean : laborArchiveAdapterBean.roundOfRecordList) {
                laborArchiveRoundAdapterBean.selected = false;
            }
        }

        mLaborRecordList.postValue(laborRecordList);
    }

    /**
     * 删除选中条目命令
     * 模型里删除，对应的文件夹也要删除
     */
    public void onDeleteCommand() {
        // Both flags are reset first. A selected record is removed from the list and queued by its
        // directory name alone, without its rounds.
        if (laborRecordList.size() == 0) return;

        mDeleteMode.postValue(false);
        mAllSelected.postValue(false);

        List<String> filePathsToDelete = new ArrayList<>(); // 要删除的文件路径列表
        Iterator<LaborArchiveAdapterBean> iterator = laborRecordList.iterator();
        while (iterator.hasNext()) {
            LaborArchiveAdapterBean adapterBean = iterator.next();
            if (adapterBean.selected) {
                filePathsToDelete.add(adapterBean.recordDirName);
                iterator.remove();
            } else {
                // For example, record R with rounds a and b: if only a is selected, "R/a" is
                // queued and R stays with b. If a and b are both selected while R is not, both are
                // removed, so only "R" is queued and R leaves the list.
                Iterator<LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean> iterator1 = adapterBean.roundOfRecordList.iterator();
                List<String> fileSubPathsToDelete = new ArrayList<>();
                while (iterator1.hasNext()) {
                    LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean adapterBean1 = iterator1.next();
                    if (adapterBean1.selected) {
                        fileSubPathsToDelete.add(adapterBean.recordDirName + "/" + adapterBean1.roundDirName);
                        iterator1.remove();
                    }
                }
                // A record left with no rounds is deleted as a whole, replacing its round paths.
                // A record that had no rounds to begin with is kept.
                if (!fileSubPathsToDelete.isEmpty() && adapterBean.roundOfRecordList.isEmpty()) {
                    Log.d(TAG, "onDeleteCommand: delete all");
                    iterator.remove();
                    filePathsToDelete.add(adapterBean.recordDirName);
                } else {
                    filePathsToDelete.addAll(fileSubPathsToDelete);
                }
            }
        }

        // 删除完成后保存剩余的记录并刷新列表
        StorageManager.getInstance().deleteLaborArchiveDirectory(doctor_id, patient_id, filePathsToDelete, () -> {
            // Runs when storage reports that deletion is done. It rebuilds Records and
            // RoundsOfRecord from the remaining rows and saves them, so stored data matches what
            // is left; an empty list is saved when nothing remains.
            List<Records> recordsList = new ArrayList<>();
            if (laborRecordList != null && !laborRecordList.isEmpty()) {
                for (LaborArchiveAdapterBean laborArchiveAdapterBean : laborRecordList) {
                    List<RoundsOfRecord> roundsOfRecords = new ArrayList<>();
                    for (LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean laborArchiveRoundAdapterBean : laborArchiveAdapterBean.roundOfRecordList) {
                        roundsOfRecords.add(new RoundsOfRecord(laborArchiveRoundAdapterBean.roundDirName));
                    }
                    recordsList.add(new Records(laborArchiveAdapterBean.recordDirName, roundsOfRecords));
                }
            }
            StorageManager.getInstance().setLaborRecordsData(doctor_id, patient_id, recordsList);
            mLaborRecordList.postValue(laborRecordList);
        });
    }

    /**
     * j must index an existing record. Toggling a record also sets every one of its rounds to the
     * record's new state. Delete mode is true when any record is selected or any unselected record
     * has a selected round; all-selected holds only when every record is selected. For example,
     * with X selected and Y unselected but with one selected round, delete mode is true and
     * all-selected is false.
     */
    public void itemLongPressCommand(int j) {
        boolean selectedState = laborRecordList.get(j).selected;
        laborRecordList.get(j).selected = !selectedState;
        for (LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean laborArchiveRoundAdapterBean :
                laborRecordList.get(j).roundOfRecordList) {
            laborArchiveRoundAdapterBean.selected = !selectedState;
        }

        boolean deleteMode = false;
        boolean selectAll = true;

        for (LaborArchiveAdapterBean laborArchiveAdapterBean : laborRecordList) {
            if (laborArchiveAdapterBean.selected) {
                deleteMode = true;
            } else {
                // 同一个record下的round允许混合勾选
                for (LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean laborArchiveRoundAdapterBean
                        : laborArchiveAdapterBean.roundOfRecordList) {
                    if (laborArchiveRoundAdapterBean.selected) {
                        deleteMode = true;
                        break;
                    }
                }
                selectAll = false;
            }
        }

        //是否进入删除模式
        mDeleteMode.postValue(deleteMode);

        //是否全选
        mAllSelected.postValue(selectAll);

        mLaborRecordList.postValue(laborRecordList);

    }

    // 选中子项操作，二层列表需要分离出来，需要同时处理父节点的状态
    public void itemLongPressCommand(int j, int k) {
        // Toggles one round, then marks its record selected only when every round is selected.
        // With two rounds, selecting the second selects the record, and clearing either unselects
        // it. The delete-mode and all-selected pass that follows matches the one-argument
        // overload.
        boolean selectedState = laborRecordList.get(j).roundOfRecordList.get(k).selected;
        laborRecordList.get(j).roundOfRecordList.get(k).selected = !selectedState;

        Iterator<LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean> iterator =
                laborRecordList.get(j).roundOfRecordList.iterator();
        boolean selectAllRound = true;
        while (iterator.hasNext()) {
            if (!iterator.next().selected) {
                selectAllRound = false;
                break;
            }
        }
        laborRecordList.get(j).selected = selectAllRound;

        boolean deleteMode = false;
        boolean selectAll = true;
        for (LaborArchiveAdapterBean laborArchiveAdapterBean : laborRecordList) {
            if (laborArchiveAdapterBean.selected) {
                deleteMode = true;
            } else {
                // 同一个record下的round允许混合勾选，只要有一个round被勾选就进入删除模式
                for (LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean laborArchiveRoundAdapterBean
                        : laborArchiveAdapterBean.roundOfRecordList) {
                    if (laborArchiveRoundAdapterBean.selected) {
                        deleteMode = true;
                        break;
                    }
                }
                selectAll = false;
            }
        }
        //是否进入删除模式
        mDeleteMode.postValue(deleteMode);

        //是否全选
        mAllSelected.postValue(selectAll);

        mLaborRecordList.postValue(laborRecordList);
    }


}
