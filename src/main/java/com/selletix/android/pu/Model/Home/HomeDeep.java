/*
 * Geometry for placing the scan image inside its display container: depth values in cm, scale,
 * image and container sizes, relative placement, convex probe curvature and angles, scan line
 * count and spacing, the mapped line ranges and the image center. The defaults describe 256 lines
 * with both ranges spanning 0 to 255, and set copies a whole state from another instance.
 */
package com.selletix.android.pu.Model.Home;

import com.selletix.android.pu.Base.BaseModel;

/**
 * 描述当前显示深度状态信息
 */
public class HomeDeep extends BaseModel {
    /**
     * 当前设置的深度
     */
    public float current_deep = 0.1f;

    /**
     * 当前的扫查帧图像的缩放倍率
     */
    public float scale = 1.0f;
    /**
     * deep_start: 深度起始偏移量（以像素为单位）
     * image_height: 超声扫查图像帧的实际高度
     * image_width: 超声扫查图像帧的实际宽度
     * container_height: 容器的高度
     * container_width: 容器的宽度
     */
    public float deep_start = 0.0f, image_height = 1.0f, image_width = 1.0f, container_height = 1.0f, container_width = 1.0f;
    /**
     * left_percent,top_percent: 扫查帧图像区域在容器中的起始位置 (0~1.0f)
     */
    public float left_percent = 0.0f, top_percent = 0.0f;
    /**
     * 弧形探头的 曲率半径（以像素为单位）
     * 弧形探头的 扫查帧外边界的扇形夹角（以度为单位）
     * 弧形探头的 扫查帧内边界的扇形夹角（以度为单位）
     */
    public float convex_curvature_radius = 0.0f, convex_out_angle = 0.0f, convex_inner_angle = 0.0f;

    /**
     * 当前显示的深度值
     */
    public float depth_cm = 3.0f;

    /**
     * 深度的起始偏移距离
     */
    public float depth_start_cm = 0.0f;

    /**
     * 探头的宽度值
     */
    public float probe_width_cm = 3.0f;

    /**
     * 扫查线的总数量
     */
    public int lines = 256;

    /**
     * 以像素为单位的扫查线间距 pixel
     */
    public float pixel_line = 1.0f;

    /**
     * 扫查帧扫查线索引 0 to {lines-1} 的实际映射范围
     */
    public int scan_start_line_real = 0;
    /**
     * 255 is lines - 1 for the default 256 lines; nothing here derives the stop indexes from
     * lines, so changing lines means updating these too.
     */
    public int scan_stop_line_real = 255;
    /**
     * 用于映射图像的窗口容器的扫查线索引 0 to {lines-1}
     */
    public int scan_start_line = 0;
    public int scan_stop_line = 255;

    /**
     * 容器中显示的扫查帧图像的中心点坐标值
     */
    public float centerX = 0.0f;
    public float centerY = 0.0f;

    /**
     * Copies all 23 fields one by one; a field added to the class must also be added here, or
     * copies keep its old value.
     */
    public void set(HomeDeep deep) {
        current_deep = deep.current_deep;
        scale = deep.scale;
        deep_start = deep.deep_start;
        image_height = deep.image_height;
        image_width = deep.image_width;
        container_height = deep.container_height;
        container_width = deep.container_width;
        left_percent = deep.left_percent;
        top_percent = deep.top_percent;
        convex_curvature_radius = deep.convex_curvature_radius;
        convex_out_angle = deep.convex_out_angle;
        convex_inner_angle = deep.convex_inner_angle;
        depth_cm = deep.depth_cm;
        depth_start_cm = deep.depth_start_cm;
        probe_width_cm = deep.probe_width_cm;
        lines = deep.lines;
        pixel_line = deep.pixel_line;
        scan_start_line_real = deep.scan_start_line_real;
        scan_stop_line_real = deep.scan_stop_line_real;
        scan_start_line = deep.scan_start_line;
        scan_stop_line = deep.scan_stop_line;
        centerX = deep.centerX;
        centerY = deep.centerY;
    }
}
