package com.selletix.android.pu.Model.Common;

/**
 * 通用操作回调
 */
public interface ActionCallback {
    /**
     * 操作成功回调
     *
     * @param object 回调数据
     */
    void onSuccess(Object object);

    /**
     * 操作失败回调
     *
     * @param object 回调数据
     */
    void onError(Object object);
}
