/*
 * Keeps a lazily created singleton that holds four groups of tables: color and gray groups for
 * window 1, and a matching pair used for every other window value. Construction loads all seven
 * configured types for all four groups at once, so the first getInstance call does all the file
 * reading. Each accessor picks a group by window and forwards the type and index; the Integer and
 * enum overloads behave the same way.
 */
package com.selletix.android.pu.Utils.ColorMap;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ColorMapManager {

    private static ColorMapManager instance;

    private ColorMapGroup m_ColorMap;
    private ColorMapGroup m_GrayMap;
    private ColorMapGroup m_ColorMap1;
    private ColorMapGroup m_GrayMap1;

    /**
     * synchronized, so two threads cannot each build a manager and read every file twice.
     */
    public static synchronized ColorMapManager getInstance() {
        if (instance == null) {
            instance = new ColorMapManager();
        }
        return instance;
    }

    public ByteBuffer colorMap(ColorMapTypeDef.ColorMapType type, int index, int window) {
        // Only window 1 selects the second group; 0, 2 or any other value uses the first.
        if (window == 1) {
            return m_ColorMap1.colorMap(type.toInt(), index);
        }
        return m_ColorMap.colorMap(type.toInt(), index);
    }

    public ByteBuffer grayMap(ColorMapTypeDef.ColorMapType type, int index, int window) {
        if (window == 1) {
            return m_GrayMap1.colorMap(type.toInt(), index);
        }
        return m_GrayMap.colorMap(type.toInt(), index);
    }

    private ColorMapManager() {
        m_ColorMap = null;
        m_ColorMap1 = null;
        m_GrayMap = null;
        m_GrayMap1 = null;

        load();
    }

    private void load() {
        // Keys are type codes and values are directory names. B and BTHI share bmap, so both read
        // the same files. Types not listed here, such as CF, go through ColorMapGroup's
        // empty-result paths.
        Map<Integer, String> fileNameDic = new HashMap<>();
        fileNameDic.put(ColorMapTypeDef.ColorMapType.B.toInt(), "bmap");
        fileNameDic.put(ColorMapTypeDef.ColorMapType.BTHI.toInt(), "bmap");
        fileNameDic.put(ColorMapTypeDef.ColorMapType.M.toInt(), "mmap");
        fileNameDic.put(ColorMapTypeDef.ColorMapType.DPD.toInt(), "dpdmap");
        fileNameDic.put(ColorMapTypeDef.ColorMapType.PW.toInt(), "dmap");
        fileNameDic.put(ColorMapTypeDef.ColorMapType.CWD.toInt(), "cwdmap");
        fileNameDic.put(ColorMapTypeDef.ColorMapType.SonoNeedle.toInt(), "sononeedlemap");
        m_ColorMap = new ColorMapGroup(ColorMapTypeDef.ColorMapGroupType.ColorGroup, fileNameDic);
        // Built from the same map, the window-1 group creates its own ColorMapData objects, so
        // in-memory edits stay with one window, but save() writes to the same paths.
        m_ColorMap1 = new ColorMapGroup(ColorMapTypeDef.ColorMapGroupType.ColorGroup, fileNameDic);

        Map<Integer, String> fileNameDic1 = new HashMap<>();
        fileNameDic1.put(ColorMapTypeDef.ColorMapType.B.toInt(), "bgraymap");
        fileNameDic1.put(ColorMapTypeDef.ColorMapType.BTHI.toInt(), "bgraymap");
        fileNameDic1.put(ColorMapTypeDef.ColorMapType.M.toInt(), "mgraymap");
        fileNameDic1.put(ColorMapTypeDef.ColorMapType.DPD.toInt(), "dpdgraymap");
        fileNameDic1.put(ColorMapTypeDef.ColorMapType.PW.toInt(), "dgraymap");
        fileNameDic1.put(ColorMapTypeDef.ColorMapType.CWD.toInt(), "cwdgraymap");
        fileNameDic1.put(ColorMapTypeDef.ColorMapType.SonoNeedle.toInt(), "sononeedlegraymap");
        // The gray pair mirrors the color pair, with the same types and "graymap" directory names.
        m_GrayMap = new ColorMapGroup(ColorMapTypeDef.ColorMapGroupType.GrayGroup, fileNameDic1);
        m_GrayMap1 = new ColorMapGroup(ColorMapTypeDef.ColorMapGroupType.GrayGroup, fileNameDic1);
    }

    public ColorMapData colorMapData(Integer type, int index, int window) {
        if (window == 1) {
            return m_ColorMap1.colorMapData(type, index);
        }
        return m_ColorMap.colorMapData(type, index);
    }

    public int colorMapCount(Integer type, int window) {
        if (window == 1) {
            return m_ColorMap1.count(type);
        }
        return m_ColorMap.count(type);
    }

    public ByteBuffer grayMap(Integer type, int index, int window) {
        if (window == 1) {
            return m_GrayMap1.colorMap(type, index);
        }
        return m_GrayMap.colorMap(type, index);
    }

    public ColorMapData grayMapData(Integer type, int index, int window) {
        if (window == 1) {
            return m_GrayMap1.colorMapData(type, index);
        }
        return m_GrayMap.colorMapData(type, index);
    }

    public int grayMapCount(Integer type, int window) {
        if (window == 1) {
            return m_GrayMap1.count(type);
        }
        return m_GrayMap.count(type);
    }
}
