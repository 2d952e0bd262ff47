/*
 * Plain record of a worklist entry's identity and connection fields plus a selected flag; it
 * carries no timeout, charset or ID field.
 */
package com.selletix.android.pu.Model.Worklist;

import com.selletix.android.pu.Base.BaseModel;

public class WorklistItemModel extends BaseModel{

    public String uuid;
    public String nickName;
    public String localAETitle;
    public String remoteAETitle;
    public String hostname;
    public String port;
    public String alias;

    public boolean selected;

}
