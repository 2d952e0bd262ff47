package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Stand-in for the NIM SDK's ChatRoomMessage, written from this project's calls; not the SDK's
 * code. A message received in a chat room.
 */
public interface ChatRoomMessage extends IMMessage {
}
