/*
 * Flat record of the patient details a report carries, filled in by ReportModel.setPatientInfo
 * from either a human or a vet patient. Height and weight are stored as text, and species holds
 * SPEC_PERSON for human patients.
 */
package com.selletix.android.pu.Model.report;

import java.util.Date;

public class ReportPatientInfo {

    public Date date;
    public String mrn;
    public String name;
    public int age;
    public int age_month;
    public int sex;
    public int hr;
    public Date birth;
    public String height;
    public String weight;
    public float bsa;
    public String sono_grapher;

    public String first_name;
    public String middle_name;
    public String last_name;

    public String uuid;

    public String owner;
    public int species;

    public Date lmp;

    public String id_from_worklist;

    public String address;
    public String phone;

    public int gravida;
    public int para;

    public String accessionNumber;
    public String berthNumber;
    public String secondaryIndications;
}
