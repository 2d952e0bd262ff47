package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NIM SDK's NotificationType, written from this project's calls; not the SDK's
 * code. The chat-room notifications the project tests for: a member came in or went out.
 */
public enum NotificationType {
    ChatRoomMemberIn,
    ChatRoomMemberExit
}
