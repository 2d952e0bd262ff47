/*
 * Carries the settings an EasyView print or export needs; EasyViewPrintDocumentAdapter copies each
 * field in its constructor.
 */
package com.selletix.android.pu.Utils.Service.Print;

import android.content.Context;

import com.selletix.android.pu.Base.BaseModel;

import java.util.List;

public class EasyViewRequest extends BaseModel {

    public Context context;
    public int layout;
    public int display;
    public boolean deIdentification;
    public String patientUUID;
    public List<String> archiveFilePathNames;

}
