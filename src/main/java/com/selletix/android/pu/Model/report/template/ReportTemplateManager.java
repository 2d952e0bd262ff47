/*
 * Single entry point for report templates, joining the bundled database with the user's own
 * templates. The constructor reads a device feature flag: when set, the database is copied and
 * opened; the user-defined store is loaded either way. Callers pick an entry from getTypeArray,
 * then fetch its templates with getModelList.
 */
package com.selletix.android.pu.Model.report.template;

import android.content.Context;
import android.text.TextUtils;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;

import java.util.ArrayList;

public class ReportTemplateManager {

    private ReportTemplateDB           dbManager;
    private ReportTemplateUserDefine   rtuManager;

    private ArrayList<String>          dbTypeArray = new ArrayList<>();
    private boolean                    isFullFunction = false;

    private static ReportTemplateManager instance = null;

    /**
     * Double null check makes concurrent first calls share one object; after destroy clears it,
     * the next call builds a new one and reloads both stores.
     */
    public static ReportTemplateManager getInstance() {

        if (instance == null) {

            synchronized (ReportTemplateManager.class) {

                if (instance == null) {
                    instance = new ReportTemplateManager();
                }
            }
        }

        return instance;
    }

    public ReportTemplateManager() {
        isFullFunction = FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
        if (isFullFunction){
            dbManager = new ReportTemplateDB();
        }
        rtuManager = new ReportTemplateUserDefine();
        init();
    }

    private void init() {
        if (isFullFunction) {
            dbManager.init();
        }
        rtuManager.init();
    }

    public void destroy() {
        dbManager = null;
        rtuManager = null;
        instance = null;
    }

    public boolean isFullFunction(){
        return isFullFunction;
    }

    public ArrayList<String> getTypeArray(Context context){

        // Organ names are queried once and cached; while the query returns nothing the cache stays
        // empty and is queried again next call. Index 0 of the result is always the user-defined
        // label, so organ names start at index 1.
        if (isFullFunction && dbTypeArray.isEmpty()){
            dbTypeArray = dbManager.getAllOrganList();
        }

        ArrayList<String> typrArray = new ArrayList<>();
        typrArray.add(context.getString(R.string.userdefine));
        if (isFullFunction) {
            typrArray.addAll(dbTypeArray);
        }

        return typrArray;
    }

    public ArrayList<ReportTemplateModel> getModelList(String organName,boolean isUserDefine){

        if (isUserDefine){
            // This is the store's own list object, so edits to it stay in memory until
            // saveUserDefineTemplate writes a list.
            return rtuManager.getDataList();
        }else
        {

            if (isFullFunction){
                return dbManager.getContentByOrgan(organName);
            }else {
                return new ArrayList<>();
            }

        }

    }

    public void saveUserDefineTemplate(ArrayList<ReportTemplateModel> list){
        rtuManager.saveDataList(list);
    }

    public ReportTemplateModel findUserDefineTemplateByName(String name){

        if (TextUtils.isEmpty(name)) return null;
        return rtuManager.findByName(name);
    }
}
