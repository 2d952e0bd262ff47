package com.selletix.android.pu.Model.Home.blines;

import android.graphics.Point;

/**
 * B线点判断
 */
public class Quadrangle {


    /**
     * 判断点是否在四边形内
     *
     * @param p1 四边形顶点
     * @param p2 四边形顶点
     * @param p3 四边形顶点
     * @param p4 四边形顶点
     * @param p  被判点
     * @return true false
     */
    public static boolean pInQuadrangle(Point p1, Point p2, Point p3, Point p4, Point p) {
        // 总面积
        double sumArea = triangleArea(p1, p2, p3) + triangleArea(p3, p4, p1);
        // 被分割的四个三角形面积之和
        double segArea = triangleArea(p1, p2, p) + triangleArea(p2, p3, p) + triangleArea(p3, p4, p) + triangleArea(p4, p1, p);
        // Vertices must be given in order around the edge, since the total area is split along the
        // p1-p3 diagonal. An inside or edge point makes the four sub-triangles exactly cover the
        // shape; an outside point makes their sum larger. Example: square (0,0),(2,0),(2,2),(0,2)
        // has area 4. The point (1,1) gives 1+1+1+1 = 4, so true. The point (3,1) gives 1+1+1+3 =
        // 6, so false. Integer coordinates give areas in multiples of 0.5, so the tolerance
        // amounts to exact equality.
        if (Math.abs(sumArea - segArea) < 0.00000001d) {//考虑触点的情况
            return true;
        }
        return false;
    }

    /**
     * 判断点是否在四边形内
     *
     * @param xPoint 四个顶点的 x 坐标
     * @param yPoint 四个顶点的 y 坐标
     * @param px     测试点的 x 坐标
     * @param py     测试点的 y 坐标
     * @return true false
     */
    public static boolean pInQuadrangle(float[] xPoint, float[] yPoint, float px, float py) {
        // Arrays need at least four entries. Casting truncates toward zero, e.g. 2.9f becomes 2.
        Point p1 = new Point((int) xPoint[0], (int) yPoint[0]);
        Point p2 = new Point((int) xPoint[1], (int) yPoint[1]);
        Point p3 = new Point((int) xPoint[2], (int) yPoint[2]);
        Point p4 = new Point((int) xPoint[3], (int) yPoint[3]);
        Point p = new Point((int) px, (int) py);
        // 总面积
        double sumArea = triangleArea(p1, p2, p3) + triangleArea(p3, p4, p1);
        // 被分割的四个三角形面积之和
        double segArea = triangleArea(p1, p2, p) + triangleArea(p2, p3, p) + triangleArea(p3, p4, p) + triangleArea(p4, p1, p);
        if (Math.abs(sumArea - segArea) < 0.00000001d) {//考虑触点的情况
            return true;
        }
        return false;
    }

    /**
     * 根据三个点坐标算面积
     */
    private static double triangleArea(Point p1, Point p2, Point p3) {
        // Half the shoelace determinant; abs makes the vertex order irrelevant. Example:
        // (0,0),(2,0),(0,1) gives 2/2 = 1.
        double area = (p1.x * p2.y + p2.x * p3.y + p3.x * p1.y - p2.x * p1.y - p3.x * p2.y - p1.x * p3.y) / 2.0;
        return Math.abs(area);
    }
}
