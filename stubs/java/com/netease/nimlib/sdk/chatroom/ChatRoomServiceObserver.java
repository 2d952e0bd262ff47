package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

/**
 * Stand-in for the NIM SDK's ChatRoomServiceObserver, written from this project's calls; not the
 * SDK's code. Registers (register true) or removes (false) an observer of incoming chat-room
 * messages.
 */
public interface ChatRoomServiceObserver {

    void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register);
}
