/*
 * Shows one item of TwinMultiViewData either as a still image or as a video in a TwinVideoView,
 * choosing between them on each setData. Progress and play/pause calls are passed on to the video
 * view; the image view is not affected by them.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinVideoPlaySate;

public class TwinMultiLoadLayout extends LinearLayout {
    private Context mContext;
    private ImageView mImgView;
    private TwinVideoView mVideoView;

    public TwinMultiLoadLayout(Context context) {
        this(context, null);
    }

    public TwinMultiLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinMultiLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        if (!BaseApplication.getInstance().isTablet()) {
            LayoutInflater.from(context).inflate(R.layout.layout_twin_multi_load_phone, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_twin_multi_load, this);
        }
        mImgView = findViewById(R.id.img);
        mVideoView = findViewById(R.id.video);
        mImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // A clickable view consumes touches, so they do not reach views beneath this layout.
        setClickable(true);
    }

    public void setData(TwinMultiViewData data) {
        // A bitmap takes priority; the video path and start position are used only when the bitmap
        // is null.
        if (data.getBitmap() != null) {
            mImgView.setVisibility(VISIBLE);
            mVideoView.setVisibility(GONE);
            mImgView.setImageBitmap(data.getBitmap());
        } else {
            mImgView.setVisibility(GONE);
            mVideoView.setVisibility(VISIBLE);
            mVideoView.setVideoPath(data.getVideoPath(), data.getStartPos());
        }
    }

    /**
     * The position is always stored so the next prepare resumes there, but it seeks at once only
     * while paused, so a playing video is not interrupted.
     */
    public void setVideoProgress(int progress) {
        mVideoView.setVideoPosition(progress);
        if (!mVideoView.isPlaying()) {
            mVideoView.seekTo(progress);
        }
    }

    public void playVideo(TwinVideoPlaySate playSate) {
        // A replay rewinds to the start before play or pause is applied.
        if (playSate.isReplay()) {
            mVideoView.seekTo(0);
        }
        if (playSate.isPlay()) {
            mVideoView.start();
        } else {
            mVideoView.pause();
        }
    }

    /**
     * Hiding the layout also hides the video surface; showing it again leaves the video view's
     * visibility to setData.
     */
    public void setVisible(int visible) {
        setVisibility(visible);
        if (visible == GONE) {
            mVideoView.setVisibility(GONE);
        }
    }
}
