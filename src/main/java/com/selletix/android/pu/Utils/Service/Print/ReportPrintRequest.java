/*
 * Plain data holder with public fields for one report print: title, the layouts and lists holding
 * the report content, archive file paths, content size, patient info and the protrait flag. It
 * adds no behavior beyond BaseModel.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseModel;
import com.selletix.android.pu.Model.report.ReportPatientInfo;

import java.util.List;

public class ReportPrintRequest extends BaseModel {
    public String title;
    public LinearLayout partOne;
    public LinearLayout partTwo;
    public LinearLayout llContent;
    public List<String> archiveFilePathNames;
    public RecyclerView measureResult;
    public RecyclerView recycleMorePic;
    public LinearLayout description;
    public Context context;
    public int f1ContentHeight;
    public int f1ContentWidth;
    public ReportPatientInfo puPatient;
    public boolean protrait;

}
