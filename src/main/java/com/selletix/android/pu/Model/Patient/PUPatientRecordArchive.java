/*
 * Holds one record's stored data, identified by laborRecordID and split into round archives.
 */
package com.selletix.android.pu.Model.Patient;

import java.util.List;

//存储记录
public class PUPatientRecordArchive {

    public String laborRecordID;

    public List<PUPatientRoundArchive> patientRoundArchives;

}
