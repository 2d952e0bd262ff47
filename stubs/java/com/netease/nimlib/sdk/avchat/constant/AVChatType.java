package com.netease.nimlib.sdk.avchat.constant;

/**
 * Stand-in for the NIM SDK's AVChatType, written from this project's calls; not the SDK's code.
 * The room type the project joins.
 */
public enum AVChatType {
    VIDEO
}
