package com.netease.nimlib.sdk.auth;

/**
 * Stand-in for the NIM SDK's LoginInfo, written from this project's calls; not the SDK's code. An
 * account and its token.
 */
public class LoginInfo {

    private final String mAccount;
    private final String mToken;

    public LoginInfo(String account, String token) {
        mAccount = account;
        mToken = token;
    }
}
