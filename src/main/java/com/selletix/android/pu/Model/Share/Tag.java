/*
 * Links a patient uuid to a study and series instance id.
 */
package com.selletix.android.pu.Model.Share;

import com.selletix.android.pu.Base.BaseModel;

/*
 * 标签
 */
public class Tag extends BaseModel {
    public String patientUUID;
    public String studyInstanceId;
    public String seriesInstanceId;

}
