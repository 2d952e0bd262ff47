/*
 * Maps each type code to the set of tables for one group, resolving each directory name in dic
 * under the color map directory. Lookups for a type missing from dic return a 1-byte buffer, null
 * or zero. colorMapDatas searches every set for entries with a given file name.
 */
package com.selletix.android.pu.Utils.ColorMap;

import com.selletix.android.pu.Utility.Resource;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ColorMapGroup {
    private Map<Integer,ColorMapDataSet> m_ColorMapDataSets;

    public ColorMapGroup(ColorMapTypeDef.ColorMapGroupType groupType, Map<Integer, String> dic) {
        this(groupType, dic, new HashMap<>());
    }

    public ColorMapGroup(ColorMapTypeDef.ColorMapGroupType groupType, Map<Integer, String> dic, Map<Integer, String> namePrefixes) {
        m_ColorMapDataSets = new HashMap<>();
        Set<Integer> keySet = dic.keySet();

        for (Integer type : keySet) {
            // Types without a prefix use an empty string, so their items are named Type1, Type2
            // and so on.
            String prefix = namePrefixes.containsKey(type) ? namePrefixes.get(type) : "";
            m_ColorMapDataSets.put(type, new ColorMapDataSet(groupType, type, Resource.getFileFullName(dic.get(type), Resource.colorMapDir()), prefix));
        }
    }

    public ByteBuffer colorMap(Integer type, int index) {
        ColorMapData colorMapData = colorMapData(type, index);
        if (colorMapData != null) {
            return colorMapData.data();
        }
        // Unknown types get a zero-filled 1-byte buffer instead of null.
        return ByteBuffer.allocate(1);
    }

    public ColorMapData colorMapData(Integer type, int index) {
        if (m_ColorMapDataSets.containsKey(type)) {
            return m_ColorMapDataSets.get(type).itemAt(index);
        }
        return null;
    }

    public List<ColorMapData> colorMapDatas(String fileName) {
        List<ColorMapData> colorMapDatas = new ArrayList<>();
        Set<Integer> keySet = m_ColorMapDataSets.keySet();

        for (Integer type : keySet) {
            ColorMapDataSet dataSet = m_ColorMapDataSets.get(type);
            for (int i = 0; i < dataSet.count(); i++) {
                // A null fileName matches only entries whose file name is null; otherwise equals
                // is used, and entries from several types can match one path.
                if (dataSet.itemAt(i) != null && (fileName == null ? dataSet.itemAt(i).fileName() == null : fileName.equals(dataSet.itemAt(i).fileName()))) {
                    colorMapDatas.add(dataSet.itemAt(i));
                }
            }
        }

        return colorMapDatas;
    }

    public int count(Integer type) {
        if (m_ColorMapDataSets.containsKey(type)) {
            return m_ColorMapDataSets.get(type).count();
        }

        return 0;
    }
}
