/*
 * Builds a list of unit groups from the measurement-unit setting string and answers whether a
 * named group currently uses a given unit. getInstance lazily creates one shared instance, and
 * init just runs load. The group list starts empty, so isTargetUnit returns false until load has
 * run. Each load call discards the earlier groups, so calling it again picks up a changed setting.
 */
package com.selletix.android.pu.Utils.Helper;

import com.selletix.android.pu.Model.Setting.CommonSettings;

import java.util.ArrayList;

public final class MeasureResultShowUtil {
    public static MeasureResultShowUtil instance;

    public static MeasureResultShowUtil getInstance() {
        if (instance == null)
            instance = new MeasureResultShowUtil();
        return instance;
    }

    public void init() {
        load();
    }

    public void MeasureResultShowUtil() {
    }

    ArrayList<UnitGroup> m_UnitGroups = new ArrayList<>();

    public void load() {
        m_UnitGroups.clear();
        // format: group1:[0.1mm, 1mm]:[10, 1]:1mm:0.1mm;group2:[0.01cm,0.1cm]:[10,1]:1cm:0.1cm
        String str = CommonSettings.getMeasureUnit();
        // The list was already cleared, so an empty setting leaves no groups.
        if (str.equals(""))
            return;
        String[] arrGroups = str.split(";");
        for (int i = 0; i < arrGroups.length; i++) {
            // Splitting "group1:[0.1mm, 1mm]:[10, 1]:1mm:0.1mm" on colons gives five parts: the
            // type, the bracketed unit list, the bracketed value list and two single units. A
            // group with fewer parts throws ArrayIndexOutOfBoundsException. Each bracket part
            // loses its first and last character before the comma split.
            String group = arrGroups[i];
            //group2:[0.01cm,0.1cm]:[10,1]:1cm:0.1cm
            String[] arr = group.split(":");
            //[0.01cm,0.1cm]
            String[] unitArrs = arr[1].substring(1, arr[1].length() - 1).split(",");
            ArrayList<UnitEnum> listUnits = new ArrayList<>();
            for (int j = 0; j < unitArrs.length; j++) {
                // Trimming turns " 1mm" into "1mm". Parts 3 and 4 are not trimmed, so they must
                // hold no spaces.
                String unit = unitArrs[j].trim();
                listUnits.add(String2UnitEnum(unit));
            }
            //[10,1]
            unitArrs = arr[2].substring(1, arr[2].length() - 1).split(",");
            ArrayList<Double> listUnitVals = new ArrayList<>();
            for (int j = 0; j < unitArrs.length; j++) {
                String val = unitArrs[j].trim();
                // A non-numeric entry throws NumberFormatException and ends load, keeping only the
                // groups added before it.
                listUnitVals.add(Double.valueOf(val));
            }
            UnitGroup unitGroup = new UnitGroup(arr[0],
                    listUnits,
                    listUnitVals,
                    String2UnitEnum(arr[3]),
                    String2UnitEnum(arr[4]));
            m_UnitGroups.add(unitGroup);
        }
    }

    /**
     * Linear scan that returns true at the first group whose type and current unit both match.
     */
    public boolean isTargetUnit(String type, UnitEnum targetUnit) {
        for (int i = 0; i < m_UnitGroups.size(); i++) {
            String currentType = m_UnitGroups.get(i).getType();
            UnitEnum currentUnit = m_UnitGroups.get(i).getCurrentUnit();
            if (currentType.equals(type) && currentUnit == targetUnit)
                return true;
        }
        return false;
    }

    /**
     * valueOf needs the exact, case-sensitive constant name and throws IllegalArgumentException
     * otherwise.
     */
    private UnitEnum String2UnitEnum(String unit) {
        return UnitEnum.valueOf(unit);
    }
}
