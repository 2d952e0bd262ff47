package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM SDK's SDKOptions, written from this project's calls; not the SDK's code.
 * The options handed to NIMClient.init. The provider and customization are only ever set to null
 * here, so they are plain Object fields.
 */
public class SDKOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String databaseEncryptKey;
    public boolean preloadAttach;
    public Object userInfoProvider;
    public Object messageNotifierCustomization;
}
