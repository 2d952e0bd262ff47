/*
 * Wraps a patient archive as a list item model that the parent constructor fills, and prints as
 * its archive id.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Model.EasyView.EasyViewItemModel;
import com.selletix.android.pu.Model.Patient.PUPatientArchive;

public class HomeThumbItem extends EasyViewItemModel {
    public HomeThumbItem(PUPatientArchive archive){
        super(archive);
    }
    /**
     * Uses the inherited archive_id field, so two items built from the same archive print the same
     * text.
     */
    @Override
    public String toString() {
        return this.archive_id;
    }
}
