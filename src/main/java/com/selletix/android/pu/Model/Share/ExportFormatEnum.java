/*
 * Names the two export formats, UNCOMPRESSED (ordinal 0) and JPEG (ordinal 1).
 */
package com.selletix.android.pu.Model.Share;

/**
 * @desc 导出格式
 */
public enum ExportFormatEnum {
    UNCOMPRESSED,
    JPEG;
}
