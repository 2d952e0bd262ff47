/*
 * Message object for progress UI: what holds one of Show, Dismiss or Update, and msg holds
 * optional text that is null unless passed.
 */
package com.selletix.android.pu.ViewModel.EasyView;

public class ProgressInfo {

    public static final int Show = 0;
    public static final int Dismiss = 1;
    public static final int Update = 2;

    public int what;

    public String msg = null;

    public ProgressInfo(int what) {
        this.what = what;
    }

    public ProgressInfo(int what, String msg) {
        this.what = what;
        this.msg = msg;
    }

}
