package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

/**
 * Stand-in for the NIM SDK's ChatRoomService, written from this project's calls; not the SDK's
 * code. Got from NIMClient.getService; entering and leaving a room succeed (see NIMClient).
 */
public interface ChatRoomService {

    AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data);

    void exitChatRoom(String roomId);
}
