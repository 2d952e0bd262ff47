/*
 * Input flags that AutoDopplerDetection passes to its native detectors to pick the branch and the
 * flip handling.
 */
package com.selletix.android.pu.Stub.ImageDataStub.autodoppler;

/**
 * 自动多普勒识别参数
 */
public class AutoDopplerDetectPara {
    public int fliplr;  // 图像左右反转标志位
    public int flipul;  // 图像上下反转标志位
    public int mode;//2，3 走PRF识别，其余走角度识别
}
