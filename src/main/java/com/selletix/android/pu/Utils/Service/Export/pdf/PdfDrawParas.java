/*
 * Mutable parameter bag for PdfAssistant.drawRowViewByLocation. It holds the view, its requested
 * width and height (0, meaning Wrap_Content, lets the view measure itself), the horizontal
 * placement, and a pixel shift.
 */
package com.selletix.android.pu.Utils.Service.Export.pdf;

import android.view.View;

public class PdfDrawParas {

    public View view = null;

    public int width = Wrap_Content;

    public int height = Wrap_Content;

    public int location = Location_Left;

    /**
     * Pixels added to leftMargin; they apply only when location is Location_Left.
     */
    public int shifting = 0;

    public PdfDrawParas() {
    }

    public PdfDrawParas(View view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setShifting(int shifting) {
        this.shifting = shifting;
    }

    public static final int Wrap_Content = 0;

    public static final int Location_Left = 0;

    public static final int Location_Middle = 1;
}
