/*
 * Records which display modes are on as flags in a fixed 32-entry boolean array, one slot per mode
 * index. add, remove and have methods set, clear and read single slots, while the isMode methods
 * test fixed combinations. A new object starts with only ModeB on, and set copies another object's
 * flags into a freshly allocated array.
 */
package com.selletix.android.pu.Model.Home;

import java.util.Locale;

public class UltrasonicMode {
    /**
     * Slot indexes into mPositions; only 0 to 10 are named.
     */
    private static int PositionModeB = 0;
    private static int PositionModeC = 1;
    private static int PositionModeDPrepare = 2;
    private static int PositionModeD = 3;
    private static int PositionModeMPrepare = 4;
    private static int PositionModeM = 5;
    private static int PositionModeCPA = 6;
    private static int PositionModeDPD = 7;
    private static int PositionModeCWDPrepare = 8;
    private static int PositionModeCWD = 9;
    private static int PositionModeSNeedle = 10;


    /**
     * Array length; slots 11 to 31 have no accessors but isOnlyModeB still requires them false.
     */
    private static int Positions = 32;

    private boolean[] mPositions;

    /**
     * Returns false at the first other slot that is set; otherwise returns slot 0, so B plus C
     * gives false and all false gives false.
     */
    public boolean isOnlyModeB(){
        boolean onlyB = true;
        for(int i = 0;i < Positions;i++){
            if(i != PositionModeB){
                if(mPositions[i]){
                    return false;
                }
            }
            else {
                onlyB = mPositions[i];
            }
        }
        return onlyB;
    }

    /**
     * Clears all 32 slots before setting ModeB, leaving no other flag behind.
     */
    public void setOnlyModeB(){
        for(int i = 0;i < Positions;i++) {
            mPositions[i] = false;
        }
        mPositions[PositionModeB] = true;
    }


    public boolean haveModeSNeedle() {return mPositions[PositionModeSNeedle];};

    public void addModeSNeedle() {mPositions[PositionModeSNeedle] = true;}

    public void removeModeSNeedle() {mPositions[PositionModeSNeedle] = false;}

    public boolean haveModeC() {return mPositions[PositionModeC];};

    public void addModeC() {mPositions[PositionModeC] = true;}

    public void removeModeC() {mPositions[PositionModeC] = false;}

    public boolean haveModeDPrepare() {return mPositions[PositionModeDPrepare];};

    public void addModeDPrepare() {mPositions[PositionModeDPrepare] = true;}

    public void removeModeDPrepare() {mPositions[PositionModeDPrepare] = false;}

    public boolean haveModeD() {return mPositions[PositionModeD];};

    public void addModeD() {mPositions[PositionModeD] = true;}

    public void removeModeD() {mPositions[PositionModeD] = false;}

    public void addModeMPrepare(){mPositions[PositionModeMPrepare] = true;}

    public void removeModeMPrepare(){mPositions[PositionModeMPrepare] = false;}

    public boolean haveModeMPrepare(){return mPositions[PositionModeMPrepare];}

    public void addModeM(){mPositions[PositionModeM] = true;}

    public void removeModeM(){mPositions[PositionModeM] = false;}

    public boolean haveModeM(){return mPositions[PositionModeM];}


    public void addModeCPA(){mPositions[PositionModeCPA] = true;}

    public void removeModeCPA(){mPositions[PositionModeCPA] = false;}

    public boolean haveModeCPA(){return mPositions[PositionModeCPA];}


    public void addModeDPD(){mPositions[PositionModeDPD] = true;}

    public void removeModeDPD(){mPositions[PositionModeDPD] = false;}

    public boolean haveModeDPD(){return mPositions[PositionModeDPD];}

    public boolean haveModeCWDPrepare(){return mPositions[PositionModeCWDPrepare];}

    public void addModeCWDPrepare(){mPositions[PositionModeCWDPrepare] = true;}

    public void removeModeCWDPrepare(){mPositions[PositionModeCWDPrepare] = false;}




    public boolean haveModeCWD(){return mPositions[PositionModeCWD];}

    public void addModeCWD(){mPositions[PositionModeCWD] = true;}

    public void removeModeCWD(){mPositions[PositionModeCWD] = false;}


    /**
     * 是否为B\C模式同时出现
     */
    public boolean isModeBC()
    {
        // Allows M and CPA flags alongside B and C; only D and CWD stages exclude it.
        return mPositions[PositionModeB] && mPositions[PositionModeC] &&
                !mPositions[PositionModeDPrepare] && !mPositions[PositionModeD] &&
                !mPositions[PositionModeCWDPrepare] && !mPositions[PositionModeCWD];
    }

    /**
     * B\D同时显示
     */
    public boolean isModeBD()
    {
        // Ignores the prepare flags, so B with both DPrepare and D still counts.
        return mPositions[PositionModeB] && !mPositions[PositionModeC] && mPositions[PositionModeD];
    }

    /**
     * B\CWD同时显示
     */
    public boolean isModeBCWD()
    {
        return mPositions[PositionModeB] && !mPositions[PositionModeC] && mPositions[PositionModeCWD];
    }

    /**
     * B\C/CWD同时显示
     */
    public boolean isModeBCCWD(){
        return mPositions[PositionModeB] && mPositions[PositionModeC] && mPositions[PositionModeCWD];
    }

    /**
     * B\C/D同时显示
     */
    public boolean isModeBCD()
    {
        return mPositions[PositionModeB] && mPositions[PositionModeC] && mPositions[PositionModeD];
    }

    /**
     * 是否为B模式下的D触发
     */
    public boolean isModeBDPrepare(){
        // Matches only before D is on; once D is added, isModeBD takes over.
        return mPositions[PositionModeB] && mPositions[PositionModeDPrepare] &&
                !mPositions[PositionModeC] && !mPositions[PositionModeD];
    }

    public boolean isModeBCWDPrepare(){
        return mPositions[PositionModeB] && mPositions[PositionModeCWDPrepare] &&
                !mPositions[PositionModeC] && !mPositions[PositionModeCWD];
    }



    /**
     * 是否为B模式下的C/CWD触发
     */
    public boolean isModeBCCWDPrepare(){
        return mPositions[PositionModeB] && mPositions[PositionModeCWDPrepare] &&
                mPositions[PositionModeC] && (!mPositions[PositionModeCWD]);
    }

    /**
     * 是否为B模式下的C/D触发
     */
    public boolean isModeBCDPrepare(){
        // B, C and DPrepare without D; adding D switches to isModeBCD.
        return mPositions[PositionModeB] && mPositions[PositionModeDPrepare] &&
                mPositions[PositionModeC] && (!mPositions[PositionModeD]);
    }

    /**
     * 是否为B/M模式同时出现
     */
    public boolean isModeBM()
    {
        // Also requires MPrepare, so B and M without MPrepare match neither this nor
        // isModeBMPrepare.
        return mPositions[PositionModeMPrepare] && mPositions[PositionModeB] && mPositions[PositionModeM];
    }

    public boolean isModeBMPrepare(){
        return mPositions[PositionModeB] && mPositions[PositionModeMPrepare] && !mPositions[PositionModeM];
    }

    public UltrasonicMode(){
        mPositions = new boolean[Positions];
        setOnlyModeB();
    }

    @Override
    public String toString() {
        // Lists only the first eight flags; CWD, CWDPrepare and SNeedle are not shown.
        return String.format(Locale.ENGLISH, "ModeB:" + mPositions[PositionModeB] + " ModeC:" + mPositions[PositionModeC] +
                " ModeDPrepare:" + mPositions[PositionModeDPrepare] + " ModeD:" + mPositions[PositionModeD] +
                " ModeMPrepare:" + mPositions[PositionModeMPrepare] + " ModeM:" + mPositions[PositionModeM] +
                " ModeCPA:" + mPositions[PositionModeCPA] +
                " ModeDPD:" + mPositions[PositionModeDPD]);
    }

    /**
     * mode must be non-null; a new array is allocated so later changes to either object stay
     * separate.
     */
    public void set(UltrasonicMode mode){
        mPositions = new boolean[Positions];
        for(int i = 0;i < Positions;i++){
            mPositions[i] = mode.mPositions[i];
        }
    }
}
