/*
 * Groups one patient's stored data under a patient UUID, a doctor UUID and a directory path. It
 * keeps plain file archives, plus record archives that each hold rounds of file archives.
 */
package com.selletix.android.pu.Model.Patient;

import com.selletix.android.pu.Base.BaseModel;

import java.util.List;

public class PUPatientArchives extends BaseModel {

    //该病人是否有产程数据
    public boolean haveLaborPathData = false;

    public String patientUUID;

    public String doctorUUID;

    public String archivesDirectoryPath;

    public List<PUPatientArchive> patientArchives;

    public List<PUPatientRecordArchive> patientRecordArchives;

}
