/*
 * Holds one stored file's path and name; it is the leaf of the patient archive tree.
 */
package com.selletix.android.pu.Model.Patient;

import com.selletix.android.pu.Base.BaseModel;

//存储文件
public class PUPatientArchive extends BaseModel {

    public String archiveFilePathName;

}
