/*
 * Plain mutable record of one biopsy line on screen: start and stop points, the slope and
 * intercept of y = k * x + b, the current angle with its limits, the angle icon position, and the
 * horizontal range the start may move in. BiopsyDataManager writes these fields directly; the copy
 * constructor snapshots a line.
 */
package com.selletix.android.pu.Model.Home.Biopsy;

import android.graphics.Point;

public class BiopsyLine {
    public boolean isActive;        //是否与站位显示，进行穿刺时才会显示
    public boolean isAngleActive;       //角度按钮是否激活，激活后才能修改穿刺数据
    public float startX;
    public float startY;
    public float stopX;
    public float stopY;
    public float k;     //斜率
    public float b;    //直线表达式常量  y = k * x + b
    public Point[] rectPoints;
    public static final int RectWidth = 50;      //角度按钮尺寸
    /**
     * BiopsyDataManager sets this false after every rotate, translation and reload.
     */
    public boolean isRectValid = false;
    public float angle = 0;     //穿刺角度，根据模板中的穿刺角度加上angleOffset 得到
    public float angleMax = 0;      //穿刺角度最大值
    public float angleMin = 0;      //穿刺角度最小值
    /**
     * Both start at -1, and BiopsyDataManager resets them to -1 on each reload.
     */
    public float angleIconX = -1;     //角度标签坐标
    public float angleIconY = -1;       //角度标签坐标
    public float leftX = 0;            //穿刺中心点所能偏移的最左端
    public float rightX = 0;           //穿刺中心点所能偏移的最右端

    public BiopsyLine(){
        isActive = false;
        isAngleActive = true;
        isRectValid = false;
        startX = 0;
        startY = 0;
        stopX = 0;
        stopY = 0;
        angle = 0;
        angleMax = 0;
        angleMin = 0;
        angleIconX = -1;
        angleIconY = -1;
        leftX = 0;
        rightX = 0;
        rectPoints = null;

    }

    /**
     * A null source gives a default line; rectPoints are copied point by point, so editing the
     * copy's points leaves the source untouched.
     */
    public BiopsyLine(BiopsyLine bl) {
        isActive = false;
        isAngleActive = true;
        isRectValid = false;
        startX = 0;
        startY = 0;
        stopX = 0;
        stopY = 0;
        angle = 0;
        angleMax = 0;
        angleMin = 0;
        angleIconX = -1;
        angleIconY = -1;
        leftX = 0;
        rightX = 0;
        rectPoints = null;
        if (bl != null) {
            this.isActive = bl.isActive;
            this.isAngleActive = bl.isAngleActive;
            this.startX = bl.startX;
            this.startY = bl.startY;
            this.stopY = bl.stopY;
            this.stopX = bl.stopX;
            this.angle = bl.angle;
            this.angleMin = bl.angleMin;
            this.angleMax = bl.angleMax;
            this.angleIconX = bl.angleIconX;
            this.angleIconY = bl.angleIconY;
            this.isRectValid = bl.isRectValid;
            if (bl.rectPoints != null) {
                this.rectPoints = new Point[bl.rectPoints.length];
                for (int i = 0; i < bl.rectPoints.length; i++) {
                    this.rectPoints[i] = new Point(bl.rectPoints[i]);
                }
            }
        }
    }

}
