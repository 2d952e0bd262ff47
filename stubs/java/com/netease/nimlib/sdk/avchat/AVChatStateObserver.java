package com.netease.nimlib.sdk.avchat;

import java.util.Map;

/**
 * Stand-in for the NIM SDK's AVChatStateObserver, written from this project's calls; not the SDK's
 * code. The events of an audio/video room the project listens to: joining the channel, other
 * members joining and leaving, and who is speaking.
 */
public interface AVChatStateObserver {

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);
}
