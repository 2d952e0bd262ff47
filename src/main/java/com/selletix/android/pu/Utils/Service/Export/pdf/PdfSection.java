/*
 * Contract for one PDF block: draw renders it through the given assistant.
 */
package com.selletix.android.pu.Utils.Service.Export.pdf;

public interface PdfSection {

    void draw( PdfAssistant pdf);
}
