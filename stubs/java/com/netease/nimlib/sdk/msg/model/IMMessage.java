package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * Stand-in for the NIM SDK's IMMessage, written from this project's calls; not the SDK's code. A
 * message: its type and its attachment (for a chat-room notification, a
 * ChatRoomNotificationAttachment).
 */
public interface IMMessage {

    MsgTypeEnum getMsgType();

    Object getAttachment();
}
