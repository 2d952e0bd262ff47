/*
 * Pan button that also stores a frequency label, a flag parsed from that label and an index.
 */
package com.selletix.android.pu.Model.Home;

import android.graphics.Bitmap;

public class PanFrequenceButton extends PanButton {

    private String mFrequence;
    /**
     * mH is a boxed Boolean and stays null until setFrequence runs, so isH returns null before
     * then.
     */
    private Boolean mH;
    public int index;
    public PanFrequenceButton(Bitmap normal, Bitmap selected, Bitmap disabled) {
        super(normal, selected, disabled);
    }

    public Boolean isH(){
        return mH;
    }

    public String frequence(){
        return mFrequence;
    }

    /**
     * A leading "H" is removed and sets mH to true, so "H5.0" gives "5.0" with true, while "5.0"
     * is kept as it is with false. A null argument throws.
     */
    public void setFrequence(String frequence){
        if(frequence.startsWith("H")){
            mFrequence = frequence.substring(1);
            mH = true;
        }else{
            mFrequence = frequence;
            mH = false;
        }
    }
}
