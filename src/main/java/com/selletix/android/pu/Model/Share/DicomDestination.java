/*
 * A DICOM destination record whose constructor fills every inherited and DICOM field, so none
 * starts null. Strings start empty, uuid is the creation time to the millisecond, and type is the
 * DCM category code.
 */
package com.selletix.android.pu.Model.Share;

import com.selletix.android.pu.Utils.Service.Export.DestinationCategory;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * DICOM目的地存储数据库
 *  type = 2
 */
public class DicomDestination extends Destination{

    private SimpleDateFormat dfDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    //本地AE标题
    public String localAETitle;
    //远程AE标题
    public String remoteAETitle;
    //ip地址
    public String hostname;
    //端口
    public String port;
    //域名
    public String domainname;
    //别名
    public String alias;
    //超时
    public String timeout;
    //0-UNCOM / 1-JPEG
    public int exportFormat;
    //字符集
    public int charset;

    public DicomDestination(){
        // The format yields a 17-digit timestamp string.
        uuid = dfDate.format(new Date());
        path = "";
        type = DestinationCategory.DCM.getType();
        nickName = "";
        fileNameSyntax = "";
        // A new DICOM destination starts with de-identification on (1), advanced options not
        // expanded (0) and compensation 0.
        deIdentification = 1;
        advancedOptionsToggle = 0;
        compensation = 0;

        localAETitle = "";
        remoteAETitle = "";
        hostname = "";
        domainname = "";
        port = "";
        alias = "";
        timeout = "";
        exportFormat = 2;
        charset = 0;
    }
}
