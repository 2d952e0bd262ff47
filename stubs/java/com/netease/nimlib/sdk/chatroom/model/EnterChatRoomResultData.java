package com.netease.nimlib.sdk.chatroom.model;

/**
 * Stand-in for the NIM SDK's EnterChatRoomResultData, written from this project's calls; not the
 * SDK's code. The answer to entering a room; the caller reads nothing from it.
 */
public class EnterChatRoomResultData {
}
