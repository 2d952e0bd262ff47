package com.selletix.android.pu.Common.permission;

import android.content.Context;

/**
 * Explains a request to the user before it is made. The rationale must end in executor.execute()
 * (go on with the request) or executor.cancel() (give it up, which counts as denied).
 */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
