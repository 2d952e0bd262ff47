package com.selletix.android.pu.ViewModel.Home.realtime;

/**
 * Progress of a real-time cine save: the elapsed and the maximum recording time, both in
 * milliseconds.
 */
public class RTSaveCineProgressData {
    private int curTime;
    private int maxTime;

    public RTSaveCineProgressData(int curTime, int maxTime) {
        this.curTime = curTime;
        this.maxTime = maxTime;
    }

    public int getCurTime() {
        return curTime;
    }

    public int getMaxTime() {
        return maxTime;
    }
}
