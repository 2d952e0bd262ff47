/*
 * Stores the user's own report templates as a JSON array in template.txt under the report template
 * storage path. init loads the file into dataList with Gson and must run before the other methods,
 * since dataList is null until then. A missing, empty or unparsable file leaves an empty list and
 * makes init return false. saveDataList replaces the list and rewrites the whole file, while
 * addItem changes only memory.
 */
package com.selletix.android.pu.Model.report.template;

import android.text.TextUtils;

import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ReportTemplateUserDefine {

    private static final String TAG = "ReportTemplateUserDefine";

    private static final String File_Name = "template.txt";

    private Gson           gson     = new Gson();
    private String         filePath = null;
    private ArrayList<ReportTemplateModel> dataList = null;

    public ReportTemplateUserDefine(){
        String basePath = StorageManager.getInstance().getReportTemplatePath();
        filePath = basePath + File.separator + File_Name;
    }

    protected boolean init(){

        LogUtils.f(TAG, "loadData begin");
        File file = new File(filePath);

        //文件不存在时使用空列表
        if (!file.exists()) {
            dataList = new ArrayList<>();
            LogUtils.f(TAG, "loadData cannot find the file");
            return false;
        }

        String jsonText = FileOptUtils.readTxt(file);

        if (TextUtils.isEmpty(jsonText)) {
            dataList = new ArrayList<>();
            LogUtils.f(TAG, "loadData file is empty");
            return false;
        }

        try{
            //修正泛型擦除
            Type type = new TypeToken<ArrayList<ReportTemplateModel>>(){}.getType();
            // Any Gson exception lands in the catch below, which swaps in an empty list.
            dataList = gson.fromJson(jsonText, type);
            return true;
        }catch (Exception e){
            dataList = new ArrayList<>();
            LogUtils.f(TAG, "loadData ex:");
            LogUtils.f(TAG, e);
            return false;
        }
    }

    /**
     * Reaches the file only through a later saveDataList.
     */
    public void addItem(ReportTemplateModel model){
        dataList.add(model);
    }

    public ArrayList<ReportTemplateModel> getDataList(){
        return dataList;
    }

    private void saveToFile(){
        String jsonText = "";
        LogUtils.f(TAG, "saveToFile");

        jsonText = gson.toJson(dataList);

        FileOptUtils.writeTxt(filePath, jsonText);
    }

    /**
     * The caller's list itself becomes the store's list, then the file is overwritten with its
     * JSON.
     */
    public void saveDataList(ArrayList<ReportTemplateModel> newList){
        dataList = newList;
        saveToFile();
    }

    /**
     * Returns the first template whose name equals the argument exactly, case included; null for
     * an empty name, an unloaded or empty list, or no match.
     */
    public ReportTemplateModel findByName(String name){

        if (dataList == null || dataList.size() == 0 || TextUtils.isEmpty(name)){
            return null;
        }

        for (int i = 0 ; i < dataList.size() ; i ++){
            String methodName = dataList.get(i).getName();
            if (name.equals(methodName)){
                return dataList.get(i);
            }
        }

        return null;
    }
}
