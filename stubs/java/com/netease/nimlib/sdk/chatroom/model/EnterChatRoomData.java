package com.netease.nimlib.sdk.chatroom.model;

/**
 * Stand-in for the NIM SDK's EnterChatRoomData, written from this project's calls; not the SDK's
 * code. The room to enter.
 */
public class EnterChatRoomData {

    private final String mRoomId;

    public EnterChatRoomData(String roomId) {
        mRoomId = roomId;
    }
}
