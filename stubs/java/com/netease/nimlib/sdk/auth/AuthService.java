package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/**
 * Stand-in for the NIM SDK's AuthService, written from this project's calls; not the SDK's code.
 * Got from NIMClient.getService; login always succeeds (see NIMClient).
 */
public interface AuthService {

    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
