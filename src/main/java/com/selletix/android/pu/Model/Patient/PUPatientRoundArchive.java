/*
 * Holds one round's stored files, identified by laborRoundID, as a list of file archives.
 */
package com.selletix.android.pu.Model.Patient;

import java.util.List;

//存储轮次
public class PUPatientRoundArchive {

    public String laborRoundID;

    public List<PUPatientArchive> fileArchives;

}
