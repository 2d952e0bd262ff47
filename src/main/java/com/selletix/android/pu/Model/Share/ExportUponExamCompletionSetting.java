/*
 * Stores, in shared preferences via SPUtil, whether to export when an exam ends and which
 * destination to use. The destination is kept as a destination string and a display name under
 * separate keys. Each value has a static getter and setter; the switch defaults to false and both
 * strings to empty.
 */
package com.selletix.android.pu.Model.Share;

import com.selletix.android.pu.Utils.Helper.SPUtil;

/**
 * 结束投照后导出到目的地
 */
public class ExportUponExamCompletionSetting {


    public final static String IS_EXPORT = "isExportUponExamCompletion";
    public final static boolean IS_EXPORT_DEFAULT = false;

    public static boolean getIsExport() {
        return SPUtil.getBoolean(IS_EXPORT, IS_EXPORT_DEFAULT);
    }

    public static void setIsExport(boolean isExport) {
        SPUtil.saveBoolean(IS_EXPORT, isExport);
    }


    public final static String EXPORT_DESTINATION = "destinationOfExportUponExamCompletion";
    public static String getExportDestination() {
        return SPUtil.getString(EXPORT_DESTINATION, "");
    }
    /**
     * The destination and its name are saved by separate calls, so callers set both to keep them
     * matching.
     */
    public static void setExportDestination(String value) {
        SPUtil.saveString(EXPORT_DESTINATION, value);
    }

    public final static String EXPORT_DESTINATION_NAME = "destinationName";
    public static String getExportDestinationName(){
        return SPUtil.getString(EXPORT_DESTINATION_NAME, "");
    }
    public static void setExportDestinationName(String value){
        SPUtil.saveString(EXPORT_DESTINATION_NAME, value);
    }
}
