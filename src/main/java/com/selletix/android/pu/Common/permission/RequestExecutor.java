package com.selletix.android.pu.Common.permission;

/**
 * Control handle with execute and cancel for a request.
 */
public interface RequestExecutor {

    void execute();

    void cancel();

}
