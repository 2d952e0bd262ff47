/*
 * Mirrors the worklist destinations held by WorklistManager as row models for a list screen, and
 * tracks row selection for a delete flow. fetchWorklist reloads from storage and rebuilds the
 * rows. The long-press and select or unselect commands flip the selected flags and recompute two
 * flags: delete mode, set when at least one row is selected, and all-selected. deleteCommand
 * removes the selected rows from storage and from the list. Every command republishes the same
 * backing list through mListViewItemModels, so observers see in-place changes to the row objects.
 */
package com.selletix.android.pu.ViewModel.Worklist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Worklist.Worklist;
import com.selletix.android.pu.Model.Worklist.WorklistItemModel;
import com.selletix.android.pu.Utils.Manager.Worklist.WorklistManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WorklistViewModel extends ViewModel {

    //Worklist条目列表
    private MutableLiveData<List<WorklistItemModel>> mListViewItemModels = new MutableLiveData<>();

    //选中的条目列表
    private MutableLiveData<List<WorklistItemModel>> mSelectItemModels = new MutableLiveData<>();

    //条目列表
    private LinkedList<WorklistItemModel> worklistItemModels = new LinkedList<>();

    //删除模式
    private MutableLiveData<Boolean> mDeleteMode = new MutableLiveData<>();

    //是否全选
    private MutableLiveData<Boolean> mAllSelected;

    private LinkedList<Worklist> mWorklists;


    /**
     * postValue delivers later on the main thread, so getValue() can still return null just after
     * construction.
     */
    public WorklistViewModel(){
        mDeleteMode.postValue(false);

        mAllSelected = new MutableLiveData<>();
        mAllSelected.postValue(false);
    }

    public LiveData<List<WorklistItemModel>> getListViewItemModels() {
        return mListViewItemModels;
    }

    public LiveData<Boolean> getDeleteMode() {
        return mDeleteMode;
    }

    public LiveData<Boolean> getAllSelected() {
        return mAllSelected;
    }

    public LiveData<List<WorklistItemModel>> getSelectListViewItemModels() {
        return mSelectItemModels;
    }

    /**
     * Clearing first and resetting both flags drops any earlier selection; each destination is
     * copied field by field into a new row with selected false.
     */
    public void fetchWorklist(){
        worklistItemModels.clear();

        mAllSelected.postValue(false);
        mDeleteMode.postValue(false);

        //从持久化存储中加载配置
        WorklistManager.getInstance().loadDicomDestinationsFromDB();

        // Copied into a new LinkedList so later changes to the manager's collection do not alter
        // mWorklists.
        mWorklists = new LinkedList<>(WorklistManager.getInstance().getWorklists());

        //封装item
        for(Worklist worklist: mWorklists){
            WorklistItemModel worklistItemModel = new WorklistItemModel();
            worklistItemModel.uuid = worklist.uuid;
            worklistItemModel.nickName = worklist.nickName;
            worklistItemModel.localAETitle = worklist.localAETitle;
            worklistItemModel.remoteAETitle = worklist.remoteAETitle;
            worklistItemModel.hostname = worklist.hostname;
            worklistItemModel.port = worklist.port;
            worklistItemModel.alias = worklist.alias;
            worklistItemModel.selected = false;

            worklistItemModels.add(worklistItemModel);
        }

        mListViewItemModels.postValue(worklistItemModels);
    }

    /**
     * j must be a valid index into the current rows. After the toggle, one pass sets delete mode
     * if any row is selected and clears all-selected if any row is not. For example, with three
     * rows and only row 2 selected, toggling row 0 leaves two of three selected: delete mode true,
     * all-selected false.
     */
    public void itemLongPressCommand(int j){
        boolean selectedState = worklistItemModels.get(j).selected;
        worklistItemModels.get(j).selected = !selectedState;

        boolean deleteMode = false;
        boolean selectAll = true;

        for(WorklistItemModel worklistItemModel: worklistItemModels){
            if(worklistItemModel.selected){
                deleteMode = true;
            }else{
                selectAll = false;
            }
        }

        //是否进入删除模式
        mDeleteMode.postValue(deleteMode);

        //是否全选
        mAllSelected.postValue(selectAll);

        mListViewItemModels.postValue(worklistItemModels);
    }

    /**
     * 全选命令
     */
    public void selectAllCommand(){
        // With no rows the flags stay as they are and nothing is posted.
        if(worklistItemModels.size() == 0) return;

        mDeleteMode.postValue(true);
        mAllSelected.postValue(true);

        for(WorklistItemModel worklistItemModel: worklistItemModels){
            worklistItemModel.selected = true;
        }

        mListViewItemModels.postValue(worklistItemModels);
    }

    /**
     * 取消全选命令
     */
    public void unselectAllCommand(){
        if(worklistItemModels.size() == 0) return;

        mDeleteMode.postValue(false);
        mAllSelected.postValue(false);

        for(WorklistItemModel worklistItemModel: worklistItemModels){
            worklistItemModel.selected = false;
        }

        mListViewItemModels.postValue(worklistItemModels);
    }

    /**
     * 删除选中条目命令
     */
    public boolean deleteCommand(){
        // One pass splits the rows: selected rows give their uuid to the delete list, and the rest
        // keep their order in copyItems. For rows A, B, C with only B selected, B's uuid is
        // deleted and [A, C] remain.
        LinkedList<String> deleteItemUUIDs = new LinkedList<>();
        LinkedList<WorklistItemModel> copyItems = new LinkedList<>();

        int size = worklistItemModels.size();

        for(int i=0; i < size; i ++){
            WorklistItemModel worklistItemModel = worklistItemModels.get(i);
            if(worklistItemModel.selected){
                deleteItemUUIDs.add(worklistItemModel.uuid);
            }else{
                copyItems.add(worklistItemModel);
            }
        }

        //从存储中删除选中的Worklist
        boolean ss = WorklistManager.getInstance().deleteWorklist(deleteItemUUIDs);
        // The kept rows replace the backing list and both flags are reset; the returned value is
        // what WorklistManager.deleteWorklist reported.
        worklistItemModels = copyItems;
        mListViewItemModels.postValue(worklistItemModels);
        //关闭删除模式
        mDeleteMode.postValue(false);
        //取消列表全选状态
        mAllSelected.postValue(false);

        return ss;
    }

}
