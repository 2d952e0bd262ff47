package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NIM SDK's MsgTypeEnum, written from this project's calls; not the SDK's code.
 * The message type the project tests for.
 */
public enum MsgTypeEnum {
    notification
}
