/*
 * Holds four integer edges, left, top, right and bottom, all starting at zero.
 */
package com.selletix.android.pu.Model.Privacy;

public class PrivacyRectOB {
    public int ob_left = 0;
    public int ob_top = 0;
    public int ob_right = 0;
    public int ob_bottom = 0;

    public PrivacyRectOB() {

    }
}
