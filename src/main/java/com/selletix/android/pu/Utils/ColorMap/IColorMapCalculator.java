/*
 * Base contract for an object that collects algorithms, takes source colour and gray maps,
 * forwards parameters by algorithm type and computes the resulting map. Every method here is a
 * no-op. Lookups and calculations return null and parameter getters return a new plain Object, so
 * working behaviour must come from a subclass.
 */
package com.selletix.android.pu.Utils.ColorMap;

import java.nio.ByteBuffer;
import java.util.List;

public class IColorMapCalculator {
    public void addAlgorithm(IColorMapAlgorithm algorithm){}
    public IColorMapAlgorithm algorithm(ColorMapTypeDef.Algorithm type){return null;}

    public void setSrcColorMap(ByteBuffer src){}
    public void setSrcGrayMap(ByteBuffer gray){}

    public void setParameter(ColorMapTypeDef.Algorithm type, Object parameter){}
    public void setParameter(ColorMapTypeDef.Algorithm type, String name, Object parameter){}

    public Object parameter(ColorMapTypeDef.Algorithm type){return new Object();}
    public Object parameter(ColorMapTypeDef.Algorithm type, String name){return new Object();}

    public ByteBuffer calculate(){return null;}

    public ByteBuffer calculateMap(ByteBuffer input, List<IColorMapAlgorithm> algorithms){return null;}
}
