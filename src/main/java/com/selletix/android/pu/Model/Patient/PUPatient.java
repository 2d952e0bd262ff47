/*
 * Holds one patient's demographic, pregnancy and exam fields as public mutable values. Strings
 * start empty, numbers at zero and every Date at the moment the object is built, so no field
 * starts out null.
 */
package com.selletix.android.pu.Model.Patient;

import com.selletix.android.pu.Base.BaseModel;

import java.util.Date;

/**
 * Only the no-argument constructor is defined, so each field keeps its default until it is
 * assigned directly.
 */
public class PUPatient extends BaseModel {

    /**
     * Starts empty and is only filled when a caller assigns it.
     */
    public String uuid = "";

    //采集日期
    public Date date = new Date();

    //姓名
    public String first_name = "";
    public String middle_name = "";
    public String last_name = "";

    //年龄
    public int age = 0;

    //月龄
    public int age_month = 0;

    //性别
    public int sex = 0;

    //出生日期
    public Date birth = new Date();


    //末次月经 last menstrual period
    public Date lmp = new Date();
    //预产期
    public Date edd = new Date();
    //孕周
    public int ga_week = 0;
    //胎龄的天数部分
    public int ga_day = 0;

    //身高
    public float height = 0;
    //体重
    public float weight = 0;
    //病历号
    public String mrn = "";
    //体表面积
    public float bsa = 0;

    public int hr = 0;
    //从 worklist 里面获取的 patient id
    public String idFromWorklist = "";

    //超声医师
    public String sono_grapher = "";

    //地址
    public String address = "";

    //电话
    public String phone = "";

    //accession number
    public String accession_number = "";

    //gravida
    public int gravida = 0;

    //para
    public int para = 0;

    //床位号
    public String berth_number = "";

    //临床或次要指征
    public String secondary_indications = "";

    /**
     * These key strings equal the names of seven fields above, first_name through date.
     */
    public static String kPUPatientKey_FirstName = "first_name";
    public static String kPUPatientKey_MiddleName = "middle_name";
    public static String kPUPatientKey_LastName = "last_name";
    public static String kPUPatientKey_Age = "age";
    public static String kPUPatientKey_Sex = "sex";
    public static String kPUPatientKey_MRN = "mrn";
    public static String kPUPatientKey_Date = "date";

    public PUPatient() {
        super();
    }
}
