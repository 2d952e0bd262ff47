/*
 * A local-folder destination record whose constructor fills every field with defaults. Its static
 * pair stores a per-destination album display flag in shared preferences.
 */
package com.selletix.android.pu.Model.Share;

import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 本地目的地存储数据库
 * type = 0
 */
public class LocalDestination extends Destination{

    private SimpleDateFormat dfDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public String directory;


    public LocalDestination(){
        uuid = dfDate.format(new Date());
        path = "";
        type = DestinationCategory.LOCAL.getType();
        nickName = "";
        fileNameSyntax = "";
        deIdentification = 1;
        advancedOptionsToggle = 0;
        compensation = 0;

        directory = "";
    }

    /**
     * The destination uuid itself is the preference key, with no prefix. A uuid never saved reads
     * as false.
     */
    public static void setIsDisplayToAlbum(boolean isDisplay, String destinationItemUUID) {
        SPUtil.saveBoolean(destinationItemUUID, isDisplay);
    }

    public static boolean getIsDisplayToAlbum(String destinationItemUUID) {
        return SPUtil.getBoolean(destinationItemUUID, false);
    }
}
