/*
 * A named group of interchangeable units, with a conversion coefficient for each unit and a
 * current and a default unit. unitName and coefficient are parallel lists: the coefficient at
 * index i belongs to the unit at index i. Both lookups scan the list by identity. The lists are
 * stored by reference, so changes the caller makes to them show through.
 */
package com.selletix.android.pu.Utils.Helper;

import java.util.ArrayList;

/**
 * @ClassName UnitGroup
 * @Description 单位组
 */
class UnitGroup {
    //单位类型
    private String type;
    //单位名称
    private ArrayList<UnitEnum> unitName;
    //单位转换系数
    private ArrayList<Double> coefficient;
    //当前使用的单位
    private UnitEnum currentUnit;
    //默认单位
    private UnitEnum defaultUnit;

    /**
     * 构建单位组
     *
     * @param type         单位类型
     * @param unitName     单位名称组
     * @param coefficient  单位转换系数组
     * @param currentUnit  当前使用的单位
     * @param defaultUnit  默认单位
     */
    public UnitGroup(String type, ArrayList<UnitEnum> unitName, ArrayList<Double> coefficient, UnitEnum currentUnit, UnitEnum defaultUnit) {
        // coefficient must have at least as many elements as unitName, or getcoef can go out of
        // range.
        this.unitName = unitName;
        this.coefficient = coefficient;
        this.type = type;
        this.currentUnit = currentUnit;
        this.defaultUnit = defaultUnit;
    }

    /**
     * 获取单位组
     */
    public ArrayList<UnitEnum> getUnitName() {
        return unitName;
    }

    /**
     * 设置单位组
     */
    public void setUnitName(ArrayList<UnitEnum> unitName) {
        this.unitName = unitName;
    }

    /**
     * 获取系数组
     *
     * @return 系数组
     */

    public ArrayList<Double> getCoefficient() {
        return coefficient;
    }

    /**
     * 设置单位转换系数组
     */
    public void setCoefficient(ArrayList<Double> coefficient) {
        this.coefficient = coefficient;
    }

    /**
     * 获取单位类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置单位类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取默认单位
     */
    public UnitEnum getDefaultUnit() {
        return defaultUnit;
    }

    /**
     * 设置默认单位
     */
    public void setDefaultUnit(UnitEnum defaultUnit) {
        this.defaultUnit = defaultUnit;
    }


    /**
     * 在此组中查找单位对应的系数
     */
    public double getcoef(UnitEnum str) {
        // Returns the coefficient of the first match. A unit that is not in the group returns 0.0,
        // which callers cannot tell apart from a stored zero coefficient.
        for (int i = 0; i < unitName.size(); i++) {
            if (unitName.get(i) == str) return coefficient.get(i);
        }
        return 0.0D;
    }

    /**
     * 查找指定单位是否包含于本组
     *
     * @return 是否包含;true：包含，false：不包含
     */
    public boolean isContain(UnitEnum str) {
        for (int i = 0; i < unitName.size(); i++) {
            if (unitName.get(i) == str) return true;
        }
        return false;
    }

    /**
     * Nothing checks that the current unit belongs to unitName.
     */
    public UnitEnum getCurrentUnit() {
        return currentUnit;
    }

    public void setCurrentUnit(UnitEnum currentUnit) {
        this.currentUnit = currentUnit;
    }
}
