/*
 * One result entry with selection and checking flags, display name, date, mrn, ID string, and both
 * a PUPatient and a PUVet object, each created empty.
 */
package com.selletix.android.pu.Model.Worklist;

import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Patient.PUVet;

import java.util.Date;

public class WorklistResultItemModel{

    public boolean selected;
    public boolean checking;
    public String name;
    public Date date;
    public String mrn;
    public String id_string;
    public PUPatient puPatient = new PUPatient();

    public PUVet puVet = new PUVet();

}
