/*
 * Pairs a field type with the reason it failed a barcode check. reasonType takes one of the three
 * ILLEGAL_ codes below, e.g. 2 for a duplicate, and the constructor stores both ints unchecked.
 */
package com.selletix.android.pu.Model.Setting.barcode;

public  class FieldWarningReason {
    public int fieldType;

    /* 问题原因[1-未找到]， [2-重复]， [3-条码匹配规则错误]*/
    public int reasonType;

    public static final int ILLEGAL_NOT_EXIST = 1;              //此项没检测到数据
    public static final int ILLEGAL_REDUPLICATE = 2;            //此项重复
    public static final int ILLEGAL_FAIL_MATCHER = 3;           //此项字段匹配失败

    public FieldWarningReason(int type, int value) {
        this.fieldType = type;
        this.reasonType = value;
    }

}
