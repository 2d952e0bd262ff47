package com.selletix.android.pu.Common.permission;

import com.selletix.android.pu.Common.permission.overlay.IOverlayRequest;
import com.selletix.android.pu.Common.permission.runtime.RuntimeOption;

/**
 * The two request kinds available once a source is bound: overlay (draw over other apps) and
 * runtime permissions.
 */
public interface Option {

    /**
     * 申请悬浮窗权限
     */
    IOverlayRequest overlay();

    /**
     * 申请系统权限
     */
    RuntimeOption runtime();
}
