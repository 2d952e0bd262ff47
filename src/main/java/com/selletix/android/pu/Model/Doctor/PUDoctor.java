/*
 * Account record for one doctor: uuid, login name, password and authority, with AUTHORITY_Normal
 * (0) and AUTHORITY_SuperAdmin (2) as the defined authority levels.
 */
package com.selletix.android.pu.Model.Doctor;

import com.selletix.android.pu.Base.BaseModel;

public class PUDoctor extends BaseModel {
    /**
     * 普通权限
     */
    public static final int AUTHORITY_Normal = 0;
    /**
     * 超级权限
     */
    public static final int AUTHORITY_SuperAdmin = 2;

    public static final String Default_Password = "USER123456";

    public String uuid;
    public String loginName;
    public int authority;
    public String password;
}
