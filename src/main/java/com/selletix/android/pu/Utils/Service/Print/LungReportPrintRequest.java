/*
 * Public-field carrier for a lung report print job: the content layout, two picture views with a
 * flag for printing each, the content width and height, both picture paths, patient info, the
 * report table and the flag protrait.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selletix.android.pu.Base.BaseModel;
import com.selletix.android.pu.Model.report.ReportPatientInfo;

public class LungReportPrintRequest extends BaseModel {

    public Context context;
    public LinearLayout llContent;
    public ImageView ivPic1;
    public ImageView ivPic2;
    public boolean printIvPic1;
    public boolean printIvPic2;
    public int f1ContentWidth;
    public int f1ContentHeight;
    public String currentStudyPicPath;
    public String cmpStudyPicPath;
    public ReportPatientInfo puPatient;
    public LinearLayout reportTable;
    public boolean protrait;

}
