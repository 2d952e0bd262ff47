/*
 * Holds one measurement's age, IMT, sex and side, and turns them into what the curve chart needs.
 * That is a fixed axis range with a side-specific title, a two-point reference line chosen by sex,
 * and the current point placed at age and IMT.
 */
package com.selletix.android.pu.View.Home.imt.chart;

import com.github.mikephil.charting.data.Entry;
import com.selletix.android.pu.Utils.Constants;

import java.util.ArrayList;

public class RTIMTCurveData {

    private int age;
    private float imt; // in mm
    private int sex;
    private int direction; // 0: Left, otherwise Right

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public float getImt() {
        return imt;
    }

    public void setImt(float imt) {
        this.imt = imt;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }


    /**
     * Only the title depends on state: it is the left title when direction equals
     * Constants.DIRECTION_LEFT and the right title for any other value. A new object is built on
     * each call.
     */
    public XYRange getRTIMTRange() {
        int xMin = 20;
        int xMax = 80;
        float yMin = 0.35f;
        float yMax = 0.95f;
        int xLabelCount = 12;
        int yLabelCount = 12;
        String unit = "mm";
        String title = direction == Constants.DIRECTION_LEFT ?
                "Left RealTime IMT(HOWARD)" : "Right RealTime IMT(HOWARD)";
        return new XYRange(xMin, xMax, yMin, yMax, xLabelCount, yLabelCount, unit, title);
    }

    /**
     * Any sex value other than Constants.kPUSexMale gets the second pair of points; both pairs sit
     * at ages 25 and 75.
     */
    public ArrayList<Entry> getPointsData() {
        ArrayList<Entry> datas = new ArrayList<>();
        if (sex == Constants.kPUSexMale) {
            datas.add(new Entry(25.f, 0.453f));
            datas.add(new Entry(75.f, 0.713f));
        } else {
            datas.add(new Entry(25.f, 0.446f));
            datas.add(new Entry(75.f, 0.696f));
        }
        return datas;
    }

    /**
     * Age is the X value and IMT in mm the Y value, matching the axes from getRTIMTRange; a new
     * Entry is made on each call.
     */
    public Entry getCurPoint() {
        return new Entry(age, imt);
    }

    /**
     * Inner and non-static, so an instance can only be created through an enclosing
     * RTIMTCurveData, as getRTIMTRange does.
     */
    public class XYRange {
        public int xMininum;
        public int xMaxnum;
        public float yMininum;
        public float yMaxnum;
        public int xLabelCount;
        public int yLabelCount;
        public String unit;
        public String title;

        public XYRange() {

        }

        public XYRange(int xMin, int xMax, float yMin,
                       float yMax, int xLabelCount, int yLabelCount,
                       String unit, String title) {
            this.xMininum = xMin;
            this.xMaxnum = xMax;
            this.yMininum = yMin;
            this.yMaxnum = yMax;
            this.xLabelCount = xLabelCount;
            this.yLabelCount = yLabelCount;
            this.unit = unit;
            this.title = title;
        }
    }

}
