package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

/**
 * Stand-in for the NIM SDK's ChatRoomNotificationAttachment, written from this project's calls; not
 * the SDK's code. What a chat-room notification message carries: what happened and to which
 * members (accounts and nicknames, paired by index).
 */
public interface ChatRoomNotificationAttachment {

    NotificationType getType();

    List<String> getTargets();

    List<String> getTargetNicks();
}
