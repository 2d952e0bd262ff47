/*
 * Records a freehand path as percent points. setStartPoint begins or restarts the path, and
 * addPathPoints appends each further point and moves the end point. Both methods keep a bounding
 * box (m_left, m_up, m_right, m_down) up to date. The box is seeded only by setStartPoint, so
 * without that call it starts at 0,0 and always includes that corner. Each incoming point is
 * copied into a new PercentPoint, so callers may reuse the object they pass.
 */
package com.selletix.android.pu.Model.Measure.drawpath;

import com.selletix.android.pu.Model.Measure.IMeasure;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PercentPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MeasureDrawPath implements IMeasure, Serializable {

    public static final long serialVersionUID = 19820101L;


    /**
     * The values allowed by DrawPathState for the state field.
     */
    public static final int ADJUSTING_START_P = 0x0;
    public static final int ADJUSTING_PATH_P = 0x1;
    public static final int ADJUSTING_END_P = 0x2;

    private UUID uuid = UUID.randomUUID();
    private int current_showUnit;
    private int index;
    private int sub_index;
    private float m_left, m_up, m_right, m_down;
    /**
     * A new path starts out adjusting its start point.
     */
    private int state = ADJUSTING_START_P;
    private PercentPoint startPoint = new PercentPoint();
    private PercentPoint endPoint = new PercentPoint();
    private List<PercentPoint> pathPoints = new ArrayList<>();

    @Override
    public int current_showUnit() {
        return current_showUnit;
    }

    @Override
    public int index() {
        return index;
    }

    @Override
    public UUID uuid() {
        return uuid;
    }

    @Override
    public int sub_index() {
        return sub_index;
    }

    public void setStartPoint(PercentPoint pct) {
        startPoint.x = pct.x;
        startPoint.y = pct.y;
        PercentPoint p = new PercentPoint();
        p.set(pct.x, pct.y);

        // The start point always occupies index 0; a repeat call replaces it and leaves the later
        // points in place.
        if (pathPoints.isEmpty()) {
            pathPoints.add(p);
        } else {
            pathPoints.set(0, p);
        }

        // Collapses the box to the start point; it is not recomputed from points already in the
        // list.
        m_left = m_right = pct.x;
        m_up = m_down = pct.y;
    }

    public void addPathPoints(PercentPoint pct) {
        PercentPoint p = new PercentPoint();
        p.set(pct.x, pct.y);
        pathPoints.add(p);

        endPoint.x = pct.x;
        endPoint.y = pct.y;

        float x = pct.x;
        float y = pct.y;

        // m_up tracks the smallest y and m_down the largest; start (0.2, 0.5) then (0.4, 0.3)
        // gives left 0.2, right 0.4, up 0.3, down 0.5.
        if (x < m_left) {
            m_left = x;
        }
        if (x > m_right) {
            m_right = x;
        }
        if (y < m_up) {
            m_up = y;
        }
        if (y > m_down) {
            m_down = y;
        }
    }

    /**
     * Returns the live list, including the start point at index 0.
     */
    public List<PercentPoint> getPathPoints() {
        return pathPoints;
    }

    public PercentPoint getEndPoint() {
        return endPoint;
    }

    public PercentPoint getStartPoint() {
        return startPoint;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCurrent_showUnit(int current_showUnit) {
        this.current_showUnit = current_showUnit;
    }

    public int getMeasureState() {
        return state;
    }

    /**
     * Accepts one of the three adjusting constants; the value is only stored and read back.
     */
    public void setMeasureState(@DrawPathState int state) {
        this.state = state;
    }

    @Override
    public Measures.MeasurementType measure_form() {
        return null;
    }

    public float getM_left() {
        return m_left;
    }

    public float getM_right() {
        return m_right;
    }

    public float getM_up() {
        return m_up;
    }

    public float getM_down() {
        return m_down;
    }
}
