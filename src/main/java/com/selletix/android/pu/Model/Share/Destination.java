/*
 * Base record for an export destination, holding the fields the destination kinds share; each
 * subclass sets type and fills defaults in its constructor.
 */
package com.selletix.android.pu.Model.Share;

import com.selletix.android.pu.Base.BaseModel;

public class Destination  extends BaseModel {
    //配置的时间
    public String uuid;
    public String path;
    //配置类型
    public int type;
    //昵称
    public String nickName;
    //文件命名规则
    public String fileNameSyntax;
    //是否默认脱敏
    public int deIdentification;
    //是否展开高级设置
    public int advancedOptionsToggle;
    //补偿
    public int compensation;
    //发送完成后是否删除图片
    public int deleteImageAfterSend;
}
