/*
 * A SurfaceView video player built on MediaPlayer that implements MediaPlayerControl. A player
 * exists only while both a URI and a surface exist: openVideo runs from setVideoPath and from
 * surfaceCreated, and surfaceDestroyed releases it. mStart remembers a start or pause request made
 * before preparation ends, and mCurrentPos is the position sought on each prepare, so playback
 * state outlives surface recreation. Once prepared, the view resizes itself to a fixed dimension
 * keeping the video's aspect ratio.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.selletix.android.pu.R;

import java.io.IOException;

public class TwinVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    private Uri mUri;
    private int mCurrentPos;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    private boolean isPrepared;
    /**
     * True after start and false after pause; the prepared listener starts playback only when it
     * is true.
     */
    private boolean mStart = false;
    /**
     * -1 means unknown; getDuration fills it in once the player is prepared.
     */
    private int mDuration = -1;

    public TwinVideoView(Context context) {
        this(context, null);
    }

    public TwinVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //把视频呈现面放在其他surface之上
        setZOrderMediaOverlay(true);
        SurfaceHolder holder = getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                mSurfaceHolder = holder;
                // The video opens here if a URI was already set while no surface existed.
                openVideo();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                mSurfaceHolder = null;
                // The player draws onto this surface, so it is released along with it.
                releasePlayer();
            }
        });
    }

    private void openVideo() {
        // With only one of the URI or surface available, opening waits until the other arrives.
        if (mUri == null || mSurfaceHolder == null) {
            return;
        }
        // Cleared first so no call made during preparation acts on the old player's state.
        isPrepared = false;
        mDuration = -1;
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.setOnPreparedListener(mp -> {
            isPrepared = true;
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                float videoRatio = videoWidth / ((float) videoHeight);
                // Ratios within 0.1 of 1 are treated as exactly square: 1280x720 gives 1.78 and is
                // kept, while 720x700 gives 1.03 and becomes 1.
                if (Math.abs(videoRatio - 1) > 0.1f) {
                    resetSize(videoWidth, videoHeight, videoRatio);
                } else {
                    resetSize(videoWidth, videoHeight, 1f);
                }
            }
            // Resumes at the stored position, then starts only if start was requested earlier.
            seekTo(mCurrentPos);
            if (mStart) {
                mMediaPlayer.start();
            }
        });
    }

    /**
     * The longer side gets the fixed dimension and the other follows the ratio: with a size of
     * 300, a 1280x720 video becomes 300 wide and 168 high. The parent must be a RelativeLayout for
     * the cast.
     */
    private void resetSize(int videoWidth, int videoHeight, float videoRatio) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        int size = (int) getResources().getDimension(R.dimen.home_second_circles_wh_2);
        if (videoWidth > videoHeight) {
            lp.width = size;
            lp.height = (int) (lp.width / videoRatio);
        } else {
            lp.height = size;
            lp.width = (int) (lp.height * videoRatio);
        }
        this.setLayoutParams(lp);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setVideoPath(String path, int startPos) {
        mUri = Uri.parse(path);
        // Stored before opening so the prepared listener seeks to it.
        mCurrentPos = startPos;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setVideoPosition(int position) {
        mCurrentPos = position;
    }

    /**
     * After this a new player is created only by setVideoPath or a new surface.
     */
    public void stopPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private boolean canPlay() {
        return mMediaPlayer != null && isPrepared;
    }

    @Override
    public void start() {
        mStart = true;
        if (canPlay()) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        mStart = false;
        if (canPlay() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            // The pause snaps back to the last position set through setVideoPosition, not to where
            // playback stopped.
            seekTo(mCurrentPos);
        }
    }

    @Override
    public int getDuration() {
        if (canPlay()) {
            // The duration is read from the player once and cached until the player is no longer
            // prepared.
            if (mDuration > 0) {
                return mDuration;
            }
            mDuration = mMediaPlayer.getDuration();
            return mDuration;
        }
        mDuration = -1;
        return mDuration;
    }

    @Override
    public int getCurrentPosition() {
        if (canPlay()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int pos) {
        if (canPlay()) {
            // SEEK_CLOSEST moves to the exact frame nearest the position, not only to a sync
            // frame.
            mMediaPlayer.seekTo(pos, MediaPlayer.SEEK_CLOSEST);
        }
    }

    @Override
    public boolean isPlaying() {
        if (canPlay()) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        // Fixed answers: no buffering progress, no audio session id, and pausing and seeking
        // always allowed.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
