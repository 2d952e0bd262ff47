package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM SDK's AVChatManager, written from this project's calls; not the SDK's code.
 * The audio/video cloud cannot be reached from here, so this is a plain in-memory stand-in:
 * creating, joining and leaving a room succeed, answered on the main thread as the SDK answers;
 * switching RTC, video, preview, capturer, parameters and mute is taken with nothing to drive. The
 * state and control observers are kept as registered; no other member ever joins here, so they are
 * never called, and there is never a remote stream to render (setupRemoteVideoRender gives false).
 */
public class AVChatManager {

    private static final AVChatManager sInstance = new AVChatManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<AVChatStateObserver> mStateObservers = new ArrayList<>();
    private final List<Observer<AVChatControlEvent>> mControlObservers = new ArrayList<>();

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return sInstance;
    }

    public void createRoom(String roomName, String extraMessage, AVChatCallback<AVChatChannelInfo> callback) {
        succeed(callback, new AVChatChannelInfo());
    }

    public void joinRoom2(String roomName, AVChatType callType, AVChatCallback<AVChatData> callback) {
        succeed(callback, new AVChatData());
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        succeed(callback, null);
    }

    private <T> void succeed(final AVChatCallback<T> callback, final T result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void enableRtc() {
    }

    public void disableRtc() {
    }

    public void enableVideo() {
    }

    public void disableVideo() {
    }

    public void startVideoPreview() {
    }

    public void stopVideoPreview() {
    }

    public void setupVideoCapturer(AVChatVideoCapturer capturer) {
    }

    public void setParameters(AVChatParameters parameters) {
    }

    public void setParameter(String key, Object value) {
    }

    public void muteLocalAudio(boolean mute) {
    }

    /** Binds the account's stream to the renderer; no remote stream exists here, so always false. */
    public boolean setupRemoteVideoRender(String account, AVChatTextureViewRenderer renderer,
                                          boolean mirror, int scalingType) {
        return false;
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        synchronized (mStateObservers) {
            mStateObservers.remove(observer);
            if (register) {
                mStateObservers.add(observer);
            }
        }
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        synchronized (mControlObservers) {
            mControlObservers.remove(observer);
            if (register) {
                mControlObservers.add(observer);
            }
        }
    }
}
