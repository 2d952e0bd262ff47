/*
 * Describes a measurement package: its id and name resource, whether it separates left and right
 * sides, the measurement items for each side, which probe types it supports, and whether it can be
 * picked in the UI. It holds no logic: getters and setters read and write the fields directly, and
 * every flag starts false except isUIFunctionEnabled, which starts true.
 */
package com.selletix.android.pu.Model.Measure;

import java.util.ArrayList;
import java.util.List;

public class PUMeasuresPackage{

    // 选择Package时 是否可用
    private boolean isUIFunctionEnabled = true;

    public int getPackageID() {
        return package_id;
    }

    public void setPakcageID(int package_id) {
        this.package_id = package_id;
    }

    private int package_id;

    public int getPackageNameResourceID() {
        return package_name_res_id;
    }

    public void setPackageNameResourceID(int package_name_res_id) {
        this.package_name_res_id = package_name_res_id;
    }

    private int package_name_res_id;

    /**
     * 是否区分左右
     */
    private boolean is_left_right = false;

    /**
     * 测量条目索引号对应的测量条目
     * 号码从0开始
     */
    private List<PUMeasureItem> measureItems = new ArrayList<PUMeasureItem>();
    /**
     * A list separate from measureItems; both start empty and non-null, and nothing in this class
     * ties either one to is_left_right, so callers pick which list to read.
     */
    private List<PUMeasureItem> right_measureItems = new ArrayList<PUMeasureItem>();


    /**
     * 是否支持线阵探头
     */
    private boolean is_linear_supported = false;

    public boolean isLinearSupported() {
        return is_linear_supported;
    }

    public void setIsLinearSupported(boolean is_linear_supported) {
        this.is_linear_supported = is_linear_supported;
    }
    public boolean isConvexSupported() {
        return is_convex_supported;
    }

    public void setIsConvexSupported(boolean is_convex_supported) {
        this.is_convex_supported = is_convex_supported;
    }
    public boolean isPhasedArraySupported() {
        return is_phased_array_supported;
    }

    public void setIsPhasedArraySupported(boolean is_phased_array_supported) {
        this.is_phased_array_supported = is_phased_array_supported;
    }

    public boolean isSmallConvexSupported() {
        return is_small_convex_supported;
    }

    public void setIsSmallConvexSupported(boolean is_small_convex_supported) {
        this.is_small_convex_supported = is_small_convex_supported;
    }
    /**
     * 是否支持凸阵探头
     */
    private boolean is_convex_supported = false;

    /**
     * 是否支持相控制阵探头
     */
    private boolean is_phased_array_supported = false;

    /**
     * 是否支持小微凸阵探头
     */
    private boolean is_small_convex_supported = false;

    public List<PUMeasureItem> getMeasureItems() {
        return measureItems;
    }

    /**
     * Stores the caller's list itself, so later edits to that list change this package's items,
     * and setRightMeasureItems behaves the same way. Passing null replaces the empty default, and
     * the getter then returns null.
     */
    public void setMeasureItems(List<PUMeasureItem> measureItems) {
        this.measureItems = measureItems;
    }

    public List<PUMeasureItem> getRightMeasureItems() {
        return right_measureItems;
    }

    public void setRightMeasureItems(List<PUMeasureItem> right_measureItems) {
        this.right_measureItems = right_measureItems;
    }

    public boolean isLeftRight() {
        return is_left_right;
    }

    public void setIsLeftRight(boolean is_left_right) {
        this.is_left_right = is_left_right;
    }

    public PUMeasuresPackage() {

    }

    public boolean isUIFunctionEnabled() {
        return isUIFunctionEnabled;
    }

    public void setUIFunctionEnabled(boolean UIFunctionEnabled) {
        isUIFunctionEnabled = UIFunctionEnabled;
    }
}
