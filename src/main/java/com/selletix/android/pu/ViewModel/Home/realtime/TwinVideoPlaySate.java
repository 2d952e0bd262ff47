/*
 * Mutable pair of playback flags: whether the video plays or is paused, and whether a replay is
 * requested; both are given in the constructor and can be changed later.
 */
package com.selletix.android.pu.ViewModel.Home.realtime;

public class TwinVideoPlaySate {
    private boolean play; //true:play; false:pause
    private boolean replay; //true:replay

    public TwinVideoPlaySate(boolean play, boolean replay){
        this.play = play;
        this.replay = replay;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isReplay() {
        return replay;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }
}
