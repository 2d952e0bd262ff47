/*
 * Serializable holder for the musculoskeletal overlay's view type, transparency and visibility
 * flags. init() restores the defaults but leaves isRecall unchanged.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoMSK;

import com.selletix.android.pu.Model.Setting.CommonSettings;

import java.io.Serializable;

/**
 * 肌骨状态
 */
public class SonoMSKState implements Serializable {
    private static final long serialVersionUID = 1L;

    public int viewType = 0;

    // 透明度
    public float transparent = CommonSettings.getSonoMSKTransparentValue();
    // 是否显示
    public boolean isDisplay = true;
    // 是否显示tp进度条
    public boolean isShowTPProgress = true;
    // 是否回溯查看
    public boolean isRecall = false;

    /**
     * Transparency is read again from CommonSettings, so a setting changed since construction is
     * picked up here.
     */
    public void init() {
        viewType = 0;
        transparent = CommonSettings.getSonoMSKTransparentValue();
        isDisplay = true;
        isShowTPProgress = true;
    }
}
