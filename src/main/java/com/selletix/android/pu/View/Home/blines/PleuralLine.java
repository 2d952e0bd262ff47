/*
 * Stores a pleural line as interleaved x,y integers in an InsertPoints, together with its x and y
 * extents, row-number bounds and a list of uninterpolated points. zoomIn and zoomOut each build a
 * new line with every coordinate multiplied by a scale. zoomIn fills gaps so that each integer x
 * column gets one point, and zoomOut drops points that land in a column already used. Both write
 * output x values as consecutive integers counting up from the scaled first x. The new line copies
 * the direction flag and the extents, but not the original points, row numbers or map.
 */
package com.selletix.android.pu.View.Home.blines;

import android.graphics.Point;

import com.selletix.android.pu.Model.Home.blines.InsertPoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PleuralLine extends Line {
    private int maxLineNum;// 最大行序号
    private int minLineNum;// 最小行序号
    private int maxX;
    private int minX;
    private int maxY;
    private int minY;

    public boolean isIncrease = false;
    public InsertPoints points = null;
    private List<Point> oriPoints;

    /**
     * Keyed by integer; neither zoom method fills or copies it.
     */
    public HashMap<Integer, Point> lineNumberDownLineMap;

    public PleuralLine() {
        super();
        oriPoints = new ArrayList<>();
        lineNumberDownLineMap = new HashMap<>();
    }

    public boolean isIncrease() {
        return isIncrease;
    }

    public void setIncrease(boolean increase) {
        isIncrease = increase;
    }

    public int getMaxX() {
        return maxX;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public int getMinX() {
        return minX;
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public int getMinY() {
        return minY;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    /**
     * 原始点信息，不插值。
     */
    public List<Point> getOriPoints() {
        return oriPoints;
    }

    public int getMaxLineNum() {
        return maxLineNum;
    }

    public void setMaxLineNum(int maxLineNum) {
        this.maxLineNum = maxLineNum;
    }

    public int getMinLineNum() {
        return minLineNum;
    }

    public void setMinLineNum(int minLineNum) {
        this.minLineNum = minLineNum;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getOriPoints.
     */
    public void setOriPoints(List<Point> oriPoints) {
        this.oriPoints = oriPoints;
    }

    public static PleuralLine zoomIn(final PleuralLine srcLine, float scale) {
        // Returns null when the source line or its point array is missing.
        if (srcLine == null || srcLine.points == null || srcLine.points.points == null) {
            return null;
        }
        PleuralLine line = new PleuralLine();
        line.isIncrease = srcLine.isIncrease;
        line.maxX = Math.round(srcLine.maxX * scale);
        line.minX = Math.round(srcLine.minX * scale);
        line.maxY = Math.round(srcLine.maxY * scale);
        line.minY = Math.round(srcLine.minY * scale);

        InsertPoints pts = new InsertPoints();
        // Sizes room for one pair per integer x in the scaled span. For example, minX 10 and maxX
        // 20 at scale 2 give 20..40, which is 21 pairs or 42 ints. Writes past the end are dropped
        // by setArrayValue, and unwritten slots stay 0.
        int sizx = (line.maxX - line.minX + 1) * 2;
        pts.size = sizx;
        line.points = pts;

        final int[] points = srcLine.points.points;
        int pointCount = srcLine.points.points.length / 2;

        int[] zoomInPoints = new int[sizx];
        pts.points = zoomInPoints;

        int index = 0;
        zoomInPoints[index++] = Math.round(points[0] * scale);
        zoomInPoints[index++] = Math.round(points[1] * scale);

        // lastPointX tracks the scaled source x to measure gaps, while newPointX is the x actually
        // written. Output x values are therefore consecutive from the first scaled x, whatever the
        // source spacing.
        int lastPointX = zoomInPoints[0];
        int lastPointY = zoomInPoints[1];
        int newPointX = lastPointX;

        for (int i = 1; i < pointCount; i++) {
            int offset = i * 2;
            int pointX = Math.round(points[offset] * scale);
            int pointY = Math.round(points[offset + 1] * scale);
            int deltaX = pointX - lastPointX;
            // A scaled step of 0 or less adds nothing, but the last point is still updated below,
            // so the next step is measured from this point.
            if (deltaX > 1) {
                // Linear fill between kept points: from (0,10) to (4,18), deltaX 4, k 2, writes y
                // 12, 14, 16, then 18, at consecutive x.
                float k = (float) (pointY - lastPointY) / (float) deltaX;
                for (int x = 1; x < deltaX; x++) {
                    int pointYVal1 = Math.round(lastPointY + x * k);
                    // 防止越界
                    setArrayValue(zoomInPoints, index++, newPointX);
                    setArrayValue(zoomInPoints, index++, pointYVal1);
                    newPointX++;
                }
                // The source point itself closes the gap at the next output x.
                setArrayValue(zoomInPoints, index++, newPointX);
                setArrayValue(zoomInPoints, index++, pointY);
                newPointX++;
            } else if (deltaX == 1) {
                setArrayValue(zoomInPoints, index++, newPointX);
                setArrayValue(zoomInPoints, index++, pointY);
                newPointX++;
            }
            lastPointX = pointX;
            lastPointY = pointY;
        }
        return line;
    }

    /**
     * 缩小
     */
    public static PleuralLine zoomOut(final PleuralLine srcLine, float scale) {
        if (srcLine == null || srcLine.points == null || srcLine.points.points == null) {
            return null;
        }
        PleuralLine line = new PleuralLine();
        line.isIncrease = srcLine.isIncrease;
        line.maxX = Math.round(srcLine.maxX * scale);
        line.minX = Math.round(srcLine.minX * scale);
        line.maxY = Math.round(srcLine.maxY * scale);
        line.minY = Math.round(srcLine.minY * scale);

        InsertPoints pts = new InsertPoints();

        final int[] points = srcLine.points.points;
        int pointCount = srcLine.points.points.length / 2;

        int sizx = (line.maxX - line.minX + 1);
        // Caps the output at one pair per scaled column and at the number of source points. For
        // example, a span of 0..200 at scale 0.5 gives 101 columns, and an 80-point source caps
        // that at 80 pairs.
        int fixSizx = sizx > (points.length / 2) ? points.length / 2 : sizx;

        fixSizx = fixSizx * 2;
        pts.size = fixSizx;
        line.points = pts;

        int[] zoomOutPoints = new int[fixSizx];
        pts.points = zoomOutPoints;

        int index = 0;
        zoomOutPoints[index++] = Math.round(points[0] * scale);
        zoomOutPoints[index++] = Math.round(points[1] * scale);

        int newPointX = zoomOutPoints[0];

        // One point per scaled column: a point whose scaled x is that of the point before it is
        // dropped. Scale 0.75 keeps three points in four, 0.3 about one in three, 1 every point.
        for (int i = 1; i < pointCount - 1; i++) {
            int offset = i * 2;
            if (Math.round(points[offset] * scale) == Math.round(points[offset - 2] * scale)) {
                continue;
            }
            int pointY = Math.round(points[offset + 1] * scale);
            setArrayValue(zoomOutPoints, index++, newPointX);
            setArrayValue(zoomOutPoints, index++, pointY);
            newPointX++;
        }
        // A zero in the last y slot means the tail was not filled, or that the last y written was
        // 0. The final pair is then set to the scaled maxX and the scaled y of the last source
        // point.
        if (zoomOutPoints[fixSizx-1] == 0) {
            // 防止仅保留起始点
            zoomOutPoints[fixSizx-2] = line.maxX;
            zoomOutPoints[fixSizx-1] = Math.round(points[points.length - 1] * scale);
        }
        return line;
    }

    /**
     * Ignores writes beyond the array end, so the fill loops cannot throw when they produce more
     * pairs than were sized.
     */
    private static void setArrayValue(int[] array, int index, int value) {
        if (index < array.length) {
            array[index] = value;
        }
    }
}
