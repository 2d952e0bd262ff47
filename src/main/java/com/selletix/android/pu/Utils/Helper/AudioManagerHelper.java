package com.selletix.android.pu.Utils.Helper;

import android.content.Context;
import android.media.AudioManager;

/**
 * Volume of the Doppler sound, which AudioRender plays on the music stream. The volume keys step it
 * up and down by one step of that stream and show the system volume bar.
 */
public class AudioManagerHelper {

    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;

    private final AudioManager mAudioManager;

    public AudioManagerHelper(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * One step louder, up to the stream's maximum.
     */
    public void addVoice100() {
        mAudioManager.adjustStreamVolume(STREAM_TYPE, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * One step quieter, down to silence.
     */
    public void subVoice100() {
        mAudioManager.adjustStreamVolume(STREAM_TYPE, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
}
