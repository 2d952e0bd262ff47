package com.selletix.android.pu.Model.Doctor;

import com.selletix.android.pu.Base.BaseModel;

/**
 * 医生账号管理的列表项Model
 */
public class DoctorAccountsItemModel extends BaseModel {
    /**
     * 登录账号
     */
    public String account_name;
    /**
     * 账号编号
     */
    public String account_id;
    /**
     * 账号的权限等级
     */
    public int account_authority;
    /**
     * 是否允许编辑
     */
    public boolean enable_edit;
}
