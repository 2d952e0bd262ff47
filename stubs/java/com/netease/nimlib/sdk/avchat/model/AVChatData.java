package com.netease.nimlib.sdk.avchat.model;

/**
 * Stand-in for the NIM SDK's AVChatData, written from this project's calls; not the SDK's code.
 * The answer to joining a room; the caller reads nothing from it.
 */
public class AVChatData {
}
