/*
 * Keeps one algorithm per type, sorted into a colour chain and a grey chain by isColored, and runs
 * each chain in registration order on its own source table. calculate then combines the two
 * results: each of the 256 grey outputs selects which entry of the processed colour table to copy,
 * so the grey chain reshapes intensities before colours are looked up. Source tables are set
 * through setSrcColorMap and setSrcGrayMap, and a chain whose source is null yields null.
 */
package com.selletix.android.pu.Utils.ColorMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 伪彩切换Bitmap的映射计算
 */
public class ColorMapCalculator extends IColorMapCalculator {
    ByteBuffer m_SrcColorMap;//one point is 4 Byte，r, g, b, a
    ByteBuffer m_SrcGrayMap;//one point is 1 Byte，intensity
    Map<ColorMapTypeDef.Algorithm, IColorMapAlgorithm> m_Algorithms = new HashMap<>();
    List<IColorMapAlgorithm> m_GrayMapAlgs = new ArrayList<>();
    List<IColorMapAlgorithm> m_ColorMapAlgs = new ArrayList<>();

    @Override
    public void addAlgorithm(IColorMapAlgorithm algorithm){
        // A second algorithm of a type already registered is ignored, so the first keeps its place
        // in the chain and its parameters.
        if(!m_Algorithms.containsKey(algorithm.algorithmType())){
            m_Algorithms.put(algorithm.algorithmType(), algorithm);
            if(algorithm.isColored()){
                m_ColorMapAlgs.add(algorithm);
            }else{
                m_GrayMapAlgs.add(algorithm);
            }
        }
    }

    @Override
    public IColorMapAlgorithm algorithm(ColorMapTypeDef.Algorithm a){
        return m_Algorithms.getOrDefault(a, null);
    }

    @Override
    public Object parameter(ColorMapTypeDef.Algorithm a){
        if(m_Algorithms.containsKey(a)){
            return m_Algorithms.get(a).parameter();
        }
        // An unknown type gives a fresh placeholder object rather than null; the setters below
        // silently do nothing for an unknown type.
        return new Object();
    }

    @Override
    public Object parameter(ColorMapTypeDef.Algorithm a, String key){
        if(m_Algorithms.containsKey(a)){
            return m_Algorithms.get(a).parameter(key);
        }
        return new Object();
    }

    @Override
    public void setParameter(ColorMapTypeDef.Algorithm a, Object p){
        if(m_Algorithms.containsKey(a)){
            m_Algorithms.get(a).setParameter(p);
        }
    }

    @Override
    public void setParameter(ColorMapTypeDef.Algorithm a, String key, Object p){
        if(m_Algorithms.containsKey(a)){
            m_Algorithms.get(a).setParameter(key, p);
        }
    }

    @Override
    public void setSrcColorMap(ByteBuffer out){
        m_SrcColorMap = out;
    }

    @Override
    public void setSrcGrayMap(ByteBuffer out){
        m_SrcGrayMap = out;
    }

    @Override
    public ByteBuffer calculate(){
        ByteBuffer grayMap = calculateMap(m_SrcGrayMap, m_GrayMapAlgs);
        ByteBuffer colorMap = calculateMap(m_SrcColorMap, m_ColorMapAlgs);
        if(colorMap == null){
            return ColorMapTypeDef.clone(grayMap);
        }
        ByteBuffer out = ColorMapTypeDef.clone(colorMap);
        if(grayMap != null) {
            byte[] destData = out.array();
            byte[] srcData = colorMap.array();
            int grayIdx;
            for (int i = 0; i < 256; i++) {
                // Example: if grey entry 10 holds 200, colour entry 10 receives the red, green and
                // blue of processed colour entry 200, while its fourth byte stays as cloned from
                // the colour result.
                grayIdx = ((int) grayMap.get(i)) & 0xff;
                destData[4 * i + 0] = srcData[(4 * grayIdx) + 0];
                destData[4 * i + 1] = srcData[(4 * grayIdx) + 1];
                destData[4 * i + 2] = srcData[(4 * grayIdx) + 2];
            }
        }
        return out;
    }

    @Override
    public ByteBuffer calculateMap(ByteBuffer in, List<IColorMapAlgorithm> algs){
        if(in != null){
            ByteBuffer src = ColorMapTypeDef.clone(in);
            ByteBuffer dest = ColorMapTypeDef.clone(in);
            for(IColorMapAlgorithm i : algs){
                i.handle(src, dest);
                // Copying dest back into src makes the next algorithm start from this one's
                // output, chaining them. With an empty list, dest is returned as first made from
                // in.
                System.arraycopy(dest.array(), 0, src.array(), 0, dest.array().length);
            }
            return dest;
        }
        return null;

    }
}
