/*
 * Flattens the fields of local and DICOM destinations, plus a remote directory and a selection
 * flag, into one list row model. It extends BaseModel directly rather than Destination.
 */
package com.selletix.android.pu.Model.Share;

import com.selletix.android.pu.Base.BaseModel;

/*
目的地列表元素
 */
public class DestinationItemModel extends BaseModel {

    public String uuid;
    public int type;
    public String nickName;
    public String path;
    public String remoteDirectory;
    public String timeout;
    //是否选中
    public boolean selected;

    //--------本地目的地
    //本地目的地
    public String localDirectory;
    //是否脱敏
    public int deidentification;
    //压缩格式
    public int exportFormat;
    //-------DICOM--------
    public String localAETitle;
    public String remoteAETitle;
    public String hostname;
    public String port;
    public String alias;
    //字符集
    public int charset;
    //发送完成后是否删除图片
    public int deleteImageAfterSend;
    //文件命名规则
    public String fileNameSyntax;
    //补偿
    public int compensation;
}
