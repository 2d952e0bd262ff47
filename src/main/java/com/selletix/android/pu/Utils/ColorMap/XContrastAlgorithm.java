/*
 * Reuses MappingAlgorithm's index-list remapping unchanged, only reporting XContrast as its type
 * and reinstalling the empty-list default.
 */
package com.selletix.android.pu.Utils.ColorMap;

public class XContrastAlgorithm extends MappingAlgorithm {
    public XContrastAlgorithm () {
        this.m_Colored = false;
        this.m_Type = ColorMapTypeDef.Algorithm.XContrast;
        setParameter(defaultParameter());
    }
}
