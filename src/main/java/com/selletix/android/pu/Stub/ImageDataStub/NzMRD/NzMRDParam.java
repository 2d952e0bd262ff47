/*
 * Holds the tunable float settings that NzMRDV2 passes to native code when it creates a context or
 * changes parameters. equals and hashCode both cover all eleven fields, so two objects with the
 * same values compare equal and hash alike.
 */
package com.selletix.android.pu.Stub.ImageDataStub.NzMRD;

import java.util.Objects;

public class NzMRDParam {
    /**
     * Strength defaults to 1.0, while every other setting starts at 0.
     */
    public float strength = 1.0f; // 强度

    public float smooth = 0; // 光滑
    public float tempT1 = 0; // T1 模板尺寸
    public float tempW1 = 0; // W1 模板权重

    public float contrastS1 = 0; // S1 对比度阈值
    public float contrastK1 = 0; // K1
    public float contrastS2 = 0; // 对比度分位数

    public float edgeS1 = 0; // 边界阈值
    public float edgeS2 = 0; // 边界模板尺寸
    public float edgeS3 = 0; // 边界阈值
    public float edgeS4 = 0; // 边界模板尺寸

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NzMRDParam that = (NzMRDParam) o;
        // Float.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike ==. This
        // keeps equals consistent with the boxed-Float hashing that hashCode uses.
        return Float.compare(that.strength, strength) == 0 &&
                Float.compare(that.smooth, smooth) == 0 &&
                Float.compare(that.tempT1, tempT1) == 0 &&
                Float.compare(that.tempW1, tempW1) == 0 &&
                Float.compare(that.contrastS1, contrastS1) == 0 &&
                Float.compare(that.contrastK1, contrastK1) == 0 &&
                Float.compare(that.contrastS2, contrastS2) == 0 &&
                Float.compare(that.edgeS1, edgeS1) == 0 &&
                Float.compare(that.edgeS2, edgeS2) == 0 &&
                Float.compare(that.edgeS3, edgeS3) == 0 &&
                Float.compare(that.edgeS4, edgeS4) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(strength, smooth, tempT1, tempW1, contrastS1, contrastK1, contrastS2, edgeS1, edgeS2, edgeS3, edgeS4);
    }
}
