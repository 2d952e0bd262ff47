package com.selletix.android.pu.Model.Share;

/**
 * @desc 显示补偿 余辉
 */
public enum DisplayCompensationEnum {
    /**
     * Declared from normal to brightest, so ordinal rises with brightness.
     */
    NORMAL,
    BRIGHTER,
    BRIGHTEST;
}
