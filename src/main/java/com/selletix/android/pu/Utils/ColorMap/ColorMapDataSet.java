/*
 * Collects all tables of one type in one group, built from either an asset directory listing or an
 * explicit list of paths. Loading drops one default.dat entry when other files exist, puts a
 * custom entry first for most gray types, and names the remaining entries from a format prefix.
 * The list always holds at least one item after construction, which itemAt relies on when it
 * clamps indices.
 */
package com.selletix.android.pu.Utils.ColorMap;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ColorMapDataSet {
    private List<ColorMapData> m_ColorMaps;

    private ColorMapTypeDef.ColorMapGroupType m_Group;
    private int m_Type;

    public ColorMapDataSet(ColorMapTypeDef.ColorMapGroupType groupType, Integer type, String path, String namePrefix) {
        m_ColorMaps = new ArrayList<>();
        m_Group = groupType;
        m_Type = type;
        load(path, namePrefix);
    }

    public ColorMapDataSet(ColorMapTypeDef.ColorMapGroupType groupType, Integer type, List<String> dirs, String namePrefix) {
        m_ColorMaps = new ArrayList<>();
        m_Group = groupType;
        m_Type = type;
        load(dirs, namePrefix);
    }

    public ColorMapData itemAt(int index) {
        // Out-of-range indices clamp to the ends: -3 gives 0, and 9 with four items gives 3. bound
        // narrows to byte, so this holds for at most 128 items.
        int i = ColorMapTypeDef.bound(0, index, count() - 1);
        return m_ColorMaps.get(i);
    }

    public int count() {
        return m_ColorMaps.size();
    }

    public Integer type() {
        return m_Type;
    }

    /**
     * Each listed name is appended straight onto path, so path must end with a separator. If
     * listing fails, the list stays empty and the fallback entry is used.
     */
    private void load(String path, String namePrefix) {
        List<String> dirs = new ArrayList<>();
        try {
            // 获取assets文件夹下的文件列表
            String[] files = BaseApplication.getContext().getAssets().list(path);
            for (String file : files) {
                dirs.add(path + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        load(dirs, namePrefix);
    }

    private void load(List<String> dirs, String namePrefix) {
        LinkedList<String> dirs1 = new LinkedList<>(dirs);
        // The search runs from the end and removes only the last default.dat match; a lone file is
        // kept even if it is default.dat.
        if (dirs1.size() > 1) {
            for (int i = dirs1.size() - 1; i>= 0; i--) {
                String dir = dirs1.get(i);
                if (dir.endsWith(ColorMapTypeDef.DefaultFileName)) {
                    dirs1.remove(i);
                    break;
                }
            }
        }

        if (!dirs1.isEmpty()) {
            // Gray sets other than THI and XContrast get a custom entry at index 0, which moves
            // the file entries to start at index 1.
            if (m_Group == ColorMapTypeDef.ColorMapGroupType.GrayGroup
                    && m_Type != ColorMapTypeDef.SpecialColorMapType.THI.toInt()
                    && m_Type != ColorMapTypeDef.SpecialColorMapType.XContrast.toInt()) {
                ColorMapData colorMap = new ColorMapData(m_Group, m_Type, ColorMapTypeDef.CustomColorMapName);
                colorMap.setName(ColorMapTypeDef.CustomColorMapName);
                colorMap.setCustom(true);
                m_ColorMaps.add(colorMap);
            }

            for (int i = 0; i < dirs1.size(); ++i) {
                ColorMapData colorMap = new ColorMapData(m_Group, m_Type, dirs1.get(i));
                // namePrefix is a format string that takes the 1-based file position, and the
                // custom entry is not counted; an empty prefix gives Type1, Type2 and so on.
                String format = String.format(Locale.ENGLISH, namePrefix.isEmpty() ? "Type%d" : namePrefix, i + 1);
                colorMap.setName(format);
                m_ColorMaps.add(colorMap);
            }
        } else {
            LogUtils.d("ColorMapDataSet::load", dirs1 + " no file");
            // With no files, one unnamed entry with an empty file name keeps the set non-empty.
            ColorMapData colorMap = new ColorMapData(m_Group, m_Type, "");
            m_ColorMaps.add(colorMap);
        }
    }
}
