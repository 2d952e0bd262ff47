/*
 * Reorders a 256-entry single-channel table through an index list held as the parameter, so output
 * entry i takes source entry code[i].
 */
package com.selletix.android.pu.Utils.ColorMap;

import java.util.ArrayList;
import java.util.List;

public class MappingAlgorithm extends IColorMapAlgorithm {
    public MappingAlgorithm () {
        this.m_Colored = false;
        this.m_Type = ColorMapTypeDef.Algorithm.Mapping;
        setParameter(defaultParameter());
    }

    protected void doHandle(byte[] src, int srclen, byte[] dst, int dstlen) {
        List<Byte> code = (List<Byte>)parameter();

        // The list needs at least 256 Byte values, read as unsigned 0-255. The default empty list
        // leaves dst untouched.
        if (!isDefaultParameter()) {
            for (int i=0; i<256; ++i) {
                dst[i] = src[code.get(i) & 0xFF];
            }
        }
    }

    @Override
    protected Object defaultParameter() {
        return new ArrayList<>();
    }
}
