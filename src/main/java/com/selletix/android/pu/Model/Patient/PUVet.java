/*
 * Holds a veterinary patient's fields, with empty or zero defaults for most of them, and builds
 * its display name from the owner and the name.
 */
package com.selletix.android.pu.Model.Patient;

import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseModel;

import java.util.Date;

public class PUVet extends BaseModel {

    public String uuid = "";

    //采集日期
    public Date date = new Date();

    //姓名
    public String name = "";

    //宠物主人
    public String owner = "";

    //年龄
    public int age = 0;

    //月龄
    public int age_month = 0;

    //性别
    public int sex = 0;

    //体重
    public String weight = "0";

    //病历号
    public String mrn = "";
    //体表面积
    public float bsa = 0;

    public int hr = 0;
    //动物种类
    public int species = 0;

    //出生日期
    public Date birth;

    //从 worklist 里面获取的 patient id
    public String idFromWorklist = "";

    public PUVet() {
        super();
    }

    /**
     * Joins owner and name with a comma when both are non-empty, and otherwise returns whichever
     * one is set, or an empty string. TextUtils.isEmpty counts null as empty. Example: owner Ann
     * and name Rex give Ann,Rex; an empty owner and name Rex give Rex.
     */
    public String showName() {
        if (!TextUtils.isEmpty(owner))
        {
            if (!TextUtils.isEmpty(name))
            {
                return owner + "," + name;
            }else{
                return owner;
            }
        }else{
            if (!TextUtils.isEmpty(name))
            {
                return name;
            }else
            {
                return "";
            }
        }
    }
}
