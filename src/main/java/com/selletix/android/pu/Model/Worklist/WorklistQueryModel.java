/*
 * Keeps worklist query criteria and the stored choices around them. A static shared model holds
 * the current query; setModel copies the criteria from the given model into a fresh instance and
 * fills in its worklist from getWorkList. The modality position, the selected worklist uuid and
 * the last update time are stored through SPUtil. getWorkList reads the stored uuid, falls back to
 * the manager's first worklist when the uuid is unset or unknown, and saves that fallback.
 */
package com.selletix.android.pu.Model.Worklist;

import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseModel;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Worklist.WorklistManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class WorklistQueryModel extends BaseModel {

    public static WorklistQueryModel model;
    public static WorklistQueryModel getModel() {
        return model;
    }

    /**
     * The argument's worklist field is ignored and the stored selection is resolved instead, so
     * the copy's worklist is null when the manager has no worklists.
     */
    public static void setModel(WorklistQueryModel model){
        WorklistQueryModel.model = new WorklistQueryModel();
        WorklistQueryModel.model.modality = model.modality;
        WorklistQueryModel.model.worklist = getWorkList();
        WorklistQueryModel.model.procedureId = model.procedureId;
        WorklistQueryModel.model.spsEndDate = model.spsEndDate;
        WorklistQueryModel.model.spsStartDate = model.spsStartDate;
        WorklistQueryModel.model.patientId = model.patientId;
        WorklistQueryModel.model.patientName = model.patientName;
    }

    public String modality;
    public String patientId;
    public String patientName;
    public String spsStartDate;
    public String spsEndDate;
    public String procedureId;
    public Worklist worklist;

    public static String MODALITY_CATEGORY_US = "US";
    public static String MODALITY_CATEGORY_ALL = "All";

    /**
     * Returns only US; the All category is not in the list.
     */
    public static List<String> getCategories(){
        return Arrays.asList(MODALITY_CATEGORY_US);
    }

    public final static String MODALITY_POSITION = "modality_position";
    public static int getModality(){
        return SPUtil.getInt(MODALITY_POSITION,0);
    }
    public static void setModality(int position){
        SPUtil.saveInt(MODALITY_POSITION,position);
    }

    public final static String WORK_LIST_UUID = "workListUUID";
    private final static String WORK_LIST_UUID_DEFAULT = "-1";
    /**
     * A null or empty uuid stores -1, which getWorkList treats as no selection.
     */
    public static void setWorkList(String uuid){
        if (TextUtils.isEmpty(uuid))
            SPUtil.saveString(WORK_LIST_UUID,WORK_LIST_UUID_DEFAULT);
        else
            SPUtil.saveString(WORK_LIST_UUID,uuid);
    }

    public final static String LAST_UPDATE = "lastUpdate";
    private final static SimpleDateFormat dateFormatHHmm = new SimpleDateFormat("HH:mm");
    /**
     * The default is computed once, when the class loads, so an unset value reads as that load
     * time in HH:mm.
     */
    private static final String LAST_UPDATE_DEFAULT = dateFormatHHmm.format(new Date());
    public static void setLastUpdate(Date date){
        SPUtil.saveString(LAST_UPDATE,dateFormatHHmm.format(date));
    }
    public static String getLastUpdate(){
        return SPUtil.getString(LAST_UPDATE,LAST_UPDATE_DEFAULT);
    }

    public static Worklist getWorkList(){

        Worklist worklist = null;

        WorklistManager manager = WorklistManager.getInstance();
        LinkedList<Worklist> worklists = manager.getWorklists();

        // Returns null when the manager has no worklists or a null list, and stores nothing in
        // that case.
        if (worklists == null || worklists.size() == 0){
            return worklist;

        }else{
            String selectedUUID = SPUtil.getString(WORK_LIST_UUID,WORK_LIST_UUID_DEFAULT);
            // Example: the stored uuid belongs to a worklist that was removed, so the first
            // worklist is chosen and its uuid saved, which keeps later calls on the same entry.
            if (selectedUUID.equals(WORK_LIST_UUID_DEFAULT) ||
                    manager.getWorklistById(selectedUUID) == null){
                worklist = worklists.get(0);
                SPUtil.saveString(WORK_LIST_UUID,worklist.uuid);
            }else{
                worklist = manager.getWorklistById(selectedUUID);
            }
        }

        return worklist;
    }


}
