/*
 * Plain data holder for one row of the patient archive list: identifiers, name, MRN, exam date,
 * data directory path, labor record and image counts, and three flags. selected and checking are
 * separate booleans, so setting one leaves the other unchanged. There is no behaviour; callers
 * read and write the fields directly.
 */
package com.selletix.android.pu.Model.Archive;

import com.selletix.android.pu.Base.BaseModel;

import java.util.Date;

@SuppressWarnings("unused")
public class ArchiveItemModel extends BaseModel {
    /**
     * 病人档案的ID
     */
    public String id_string;
    /**
     * 病人的ID
     */
    public String patientId;
    /**
     * 病人的姓名
     */
    public String name;
    /**
     * 病人的MRN码
     */
    public String mrn;
    /**
     * 病人的检测档案日期
     */
    public Date date;
    /**
     * 病人的检测档案数据目录路径
     */
    public String archivesDirectoryPath;
    /**
     * 病人的产程记录数量
     */
    public int laborRecordNum;
    /**
     * 病人的图片数量
     */
    public int images;
    /**
     * 病人的档案列表项是否选择
     */
    public boolean selected;

    /**
     * 病人的档案列表项是否处于勾选状态
     */
    public boolean checking;

    /**
     * 病人的档案是否含有产程数据
     */
    public boolean hasLaborData;
}
