package com.netease.nimlib.sdk.avchat.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NIM SDK's AVChatParameters, written from this project's calls; not the SDK's
 * code. Named settings for the audio/video engine; the keys are the ones the project sets.
 */
public class AVChatParameters {

    public static final String KEY_VIDEO_CAPTURE_ORIENTATION = "video_capture_orientation";
    public static final String KEY_DEVICE_DEFAULT_ROTATION = "device_default_rotation";
    public static final String KEY_VIDEO_QUALITY = "video_quality";
    public static final String KEY_SESSION_MULTI_MODE_USER_ROLE = "session_multi_mode_user_role";
    public static final String KEY_VIDEO_TRANSPORT_MIRROR = "video_transport_mirror";
    public static final String KEY_SERVER_AUDIO_RECORD = "server_audio_record";
    public static final String KEY_SERVER_VIDEO_RECORD = "server_video_record";

    private final Map<String, Object> mValues = new HashMap<>();

    public void setInteger(String key, int value) {
        mValues.put(key, value);
    }
}
