/*
 * Names the three export image resolutions: 1080p, 720p and 1024×768.
 */
package com.selletix.android.pu.Model.Share;

/**
 * @desc 导出图像分辨率
 */
public enum ImageResolutionEnum {
    P1080,
    P720,
    P1024_768
}
