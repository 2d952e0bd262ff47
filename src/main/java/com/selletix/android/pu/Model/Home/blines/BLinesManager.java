/*
 * Converts one frozen frame's B-line and pleural-line samples into screen geometry and lets touch
 * handlers edit that geometry afterwards. Each sample gives a scan-line offset from
 * scan_start_line and a depth on a 0–512 scale. Linear probes map these to vertical columns, and
 * convex probes map them to rays from a circle centre above the image. updateFreezeImageData must
 * run first, because it fills homeDeep, data and the derived scale fields that every later call
 * reads. The edit handlers then run in down, move, up order on one shared singleton, keeping the
 * drag position and the active line in fields between calls.
 */
package com.selletix.android.pu.Model.Home.blines;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.View.Home.blines.BLine;
import com.selletix.android.pu.View.Home.blines.Line;
import com.selletix.android.pu.View.Home.blines.PleuralLine;

import java.util.ArrayList;
import java.util.List;

public class BLinesManager {

    /**
     * B-lines shown for the current frame: built from data in updateFreezeImageData, added to by
     * addBLine, removed by deleteBLine, and emptied by clear.
     */
    public List<BLine> blineList = new ArrayList<>();
    /**
     * Upper and lower pleural lines. Each is null when its input has too few in-range samples or
     * yields no interpolated points. The edit handlers work out which line is being dragged by
     * comparing against these two references.
     */
    public PleuralLine upLine = null;
    public PleuralLine downLine = null;

    private float lineWidth;// 每根线大致宽度
    private float center_line;// UI屏幕中间的实际的扫查线
    private int scan_start_line;// 扫查的起始线
    private int scan_stop_line;// 扫查的结束线
    private int scan_width;// 扫查的总线宽度 = scan_stop_line - scan_start_line
    private float xc;// UI屏幕上居中的row
    public boolean isLinear = true;// 是否是线阵
    public boolean isLitterConvex = false;// 是否是litterConvex

    //当前深度（单位mm）
    private float current_deep_mm;
    // 凸阵半径（单位mm）
    private float convex_curvature_radius;
    //圆心的y坐标（xc可以直接定义）
    private float yc;
    //用于点转换的中间变量
    private float curLine;// 当前从超声仪传回来的线号
    //显示高度（单位像素）
    private float dch;
    //每毫米像素点
    private double pixel_mm;
    // 凸阵开角
    private float convex_inner_angle;
    //凸阵每线占的角度
    private float line_angle;
    /**
     * Scratch endpoints of the segment most recently computed. Several methods overwrite them, so
     * they carry no meaning between calls.
     */
    private float startX, startY, stopX, stopY;
    private float pixelmm;
    /**
     * Line number reached by the current convex B-line drag; onUpBLineConvex writes it back to the
     * B-line.
     */
    private int lastLineNum;
    /**
     * Ray references for updateLineNumber: pointA is the convex circle centre and pointB lies
     * straight above it at y 0. Both are set when a drag on the lower pleural line starts.
     */
    private PointF pointA;
    private PointF pointB;
    /**
     * How far the best point stored for the current line number is from an exact integer line
     * number; a smaller value means a closer point.
     */
    private double inaccurate;
    /**
     * Line number most recently written during a lower-line drag, or -1 before the first one is
     * fixed.
     */
    private int lastLineI;


    /**
     * Eager singleton: every getInstance caller reads and changes the same lists, probe geometry
     * and drag state.
     */
    private static BLinesManager instance = new BLinesManager();

    private HomeDeep homeDeep;
    private ImageDataCallbackInfo data;

    private BLinesManager() {}

    public static BLinesManager getInstance() {
        return instance;
    }

    /**
     * Runs clear() first, so a null frame leaves no lines at all. Otherwise it stores the inputs
     * and computes the scales shared by both probe types before dispatching. It reads homeDeep
     * without a null check, so homeDeep must be non-null whenever data is.
     */
    public void updateFreezeImageData(ImageDataCallbackInfo data, HomeDeep homeDeep) {
        clear();
        if(data == null) return;
        this.data = data;
        this.homeDeep = homeDeep;
        // An outer angle below 0.001 degrees is treated as zero, which means a linear probe.
        this.isLinear = homeDeep.convex_out_angle < 0.001f ;
        // Half the container width, rounded half up. For example, a width of 1081 gives 540.5 +
        // 0.5, which truncates to 541.
        this.xc = (int)(homeDeep.container_width / 2.f + 0.5);
        this.scan_width = homeDeep.scan_stop_line - homeDeep.scan_start_line;
        // Horizontal pixels per scan line in linear mode. scan_width must be non-zero here.
        this.lineWidth = homeDeep.image_width / scan_width;
        // Midpoint line number, which may fall on a half line. For example, start 0 and stop 127
        // give 63.5, and that line maps to xc.
        this.center_line = (homeDeep.scan_start_line +homeDeep.scan_stop_line)/2f;
        if(isLinear) {
            handleLinearData();
        } else {
            handleConvexData();
        }
    }

    // 底部预留的像素高度
    public float getCultDownPixel(boolean isLinear, boolean isLargeConvex) {
        if(homeDeep == null) return 0;
        float res = 0;
        if(isLinear) {
            res =  homeDeep.container_height * 0.0234375f;
        } else if(isLargeConvex) {
            res =  homeDeep.container_height * 0.0234375f;
        }
        return res;
    }


    /**
     * Linear layout. Each pleural line needs at least two samples, and each B-line becomes a
     * vertical segment from its sample depth down to the bottom margin.
     */
    private void handleLinearData() {
        if(data.getPleuralLineUpList() != null && data.getPleuralLineUpList().size() >= 2) {
            upLine = new PleuralLine();
            handlePleuralDataLinear(data.getPleuralLineUpList(), upLine, true);
        } else {
            upLine = null;
        }
        if(data.getPleuralLinedownlist() != null && data.getPleuralLinedownlist().size() > 1) {
            downLine = new PleuralLine();
            handlePleuralDataLinear(data.getPleuralLinedownlist(), downLine, false);
        } else {
            downLine = null;
        }

        // The list was already emptied by clear(); clearing it again keeps this method correct if
        // it is ever called on its own.
        blineList.clear();
        if(data.getBLine() != null && data.getBLine().size() >0) {
            for (Point bP: data.getBLine()) {
                BLine bLine = new BLine();
                // Sample x is an offset, so adding scan_start_line gives the absolute line number.
                // Samples outside start..stop are skipped.
                curLine = bP.x + homeDeep.scan_start_line;
                if(curLine < homeDeep.scan_start_line || curLine > homeDeep.scan_stop_line) continue;//丢弃不在可视范围内的数据
                bLine.setLineNum((int)curLine);
                int x = Math.round(xc+(curLine-center_line)*lineWidth);
                // Depth is on a 0–512 scale. For example, y 256 with a container height of 1000
                // gives 500.
                int y = Math.round(bP.y/512.f*homeDeep.container_height);
                bLine.setUpPoint(new Point(x, y));
                int downY = (int) homeDeep.container_height - (int)getCultDownPixel(isLinear, false);
                bLine.setDownPoint(new Point(x, downY));
                // Touch hit box 50 px to each side of the segment, spanning from the top point to
                // the bottom margin.
                bLine.rect = new Rect(x-50, y, x+50, downY);
                blineList.add(bLine);
            }
        }
    }

    /**
     * Convex layout. The circle centre (xc, yc) sits above the image by the probe radius in
     * pixels. Each line number is a ray at a fixed angle from vertical, and a sample at depth d
     * lies at distance radius + d along its ray.
     */
    private void handleConvexData() {
        this.convex_curvature_radius = homeDeep.convex_curvature_radius;
        this.convex_inner_angle = homeDeep.convex_inner_angle;
        //显示高度（单位像素）
        this.dch = homeDeep.image_height;
        //当前深度（单位mm）
        this.current_deep_mm = homeDeep.current_deep * 10;
        //每毫米像素点
        this.pixel_mm = dch / current_deep_mm;
        // Copies the scan range into fields, because the drag code later reads these fields
        // instead of homeDeep.
        this.scan_start_line = homeDeep.scan_start_line;
        this.scan_stop_line = homeDeep.scan_stop_line;
        this.scan_width = scan_stop_line - scan_start_line;
        this.xc = homeDeep.container_width/2.f;
        //圆心的y坐标（xc可以直接定义）
        this.yc = homeDeep.deep_start - (float) (convex_curvature_radius*pixel_mm);
        isLitterConvex = yc > -1;
        // Degrees per scan line. For example, a 60° inner angle over 120 lines gives 0.5°.
        this.line_angle = convex_inner_angle / scan_width;
        this.center_line = (homeDeep.scan_start_line +homeDeep.scan_stop_line)/2f;

        if(isEmpty(data.getPleuralLineUpList())) {
            upLine = null;
        } else {
            upLine = new PleuralLine();
            handlePleuralDataConvex(data.getPleuralLineUpList(), upLine,true);
        }
        // Only a null lower list is rejected here. An empty one reaches handlePleuralDataConvex,
        // where startNum 0 ≥ yEndNum −1 sets downLine to null.
        if(data.getPleuralLinedownlist() != null) {
            downLine = new PleuralLine();
            handlePleuralDataConvex(data.getPleuralLinedownlist(), downLine,false);
        } else {
            downLine = null;
        }

        double r = convex_curvature_radius*pixel_mm;
        blineList.clear();
        if(data.getBLine() != null && data.getBLine().size() >0) {
            for (Point bP: data.getBLine()) {
                int lineNum = bP.x + homeDeep.scan_start_line;
                if(lineNum < homeDeep.scan_start_line || lineNum > homeDeep.scan_stop_line) continue;//丢弃不在可视范围内的数据
                BLine line = new BLine();
                line.setLineNum(lineNum);
                //上点
                float y = (float) (bP.y/512.0f*homeDeep.container_height + r);
                // Lines past the centre line get negative angles, so their x ends up right of xc.
                // Line equal to centre gives angle 0 and x = xc.
                float angle = (center_line - lineNum) * line_angle;
                double cos = Math.cos(Math.toRadians(angle));
                double tan = Math.tan(Math.toRadians(angle));
                double sin = Math.sin(Math.toRadians(angle));
                // tan × cos equals sin, so the top point is (xc − y·sin, yc + y·cos) on the ray.
                startX = xc - (float) (tan*y*cos);
                startY = (float) (y*cos) + yc;
                // b is the distance from the centre down to the bottom margin. The bottom point
                // lies on that same ray at radius b, and the square root gives b·|cos|.
                float b = -yc + homeDeep.container_height - getCultDownPixel(isLinear, yc > -1);
                stopX= (float) (xc-b*sin);
                stopY = (float) (Math.sqrt(b*b - (stopX-xc)*(stopX-xc))+yc);
                line.setUpPoint(new Point((int) startX, (int) startY));
                line.setDownPoint(new Point((int) stopX, (int) stopY));
                // Hit area as a quadrilateral running 50 px to each side of the slanted segment,
                // in the order top-left, top-right, bottom-right, bottom-left.
                Point[] pointArr = new Point[4];
                pointArr[0] = new Point((int) startX -50, (int) startY);
                pointArr[1] = new Point((int) startX +50, (int) startY);
                pointArr[2] = new Point((int) stopX +50, (int) stopY);
                pointArr[3] = new Point((int) stopX -50, (int) stopY);
                line.rectPoints = pointArr;
                blineList.add(line);
            }
        }

    }

    /**
     * Builds a convex pleural line. It first finds the first in-range sample from the front and
     * the last in-range sample from the back, then seeds InsertPoints with the column span between
     * their x values. It then feeds every in-range sample in order. For the lower line it also
     * records each sample's screen point under its absolute line number, for later convex B-line
     * lookups.
     */
    private void handlePleuralDataConvex(List<Point> pleuralLine, PleuralLine line, boolean isUp) {
        InsertPoints p = new InsertPoints();
        line.getOriPoints().clear();
        // 起点
        int xi = 0, yi = 0;
        int size = pleuralLine.size();
        int startNum = 0;
        for (int i = 0; i < size; i++) {
            int lineNum = pleuralLine.get(i).x + homeDeep.scan_start_line;
            // startNum ends as the index of the first sample at or after scan_start_line. Only
            // leading out-of-range samples are skipped.
            if(lineNum < homeDeep.scan_start_line) {startNum++; continue;}
            float r_v = (float) (convex_curvature_radius*pixel_mm + pleuralLine.get(i).y/512.0f*homeDeep.container_height);
            float angle = (center_line - (pleuralLine.get(i).x + homeDeep.scan_start_line)) * line_angle;
            double cos = Math.cos(Math.toRadians(angle));
            double tan = Math.tan(Math.toRadians(angle));
            startX = Math.round(xc-tan*r_v*cos);
            startY = (float) (r_v*cos) + yc;
            xi = (int) startX;
            yi = (int) startY;
            break;
        }
        // 终点
        int xe = 0;
        // yEndNum ends as the index of the last sample at or before scan_stop_line.
        int yEndNum = pleuralLine.size() -1;
        for (int i = 0; i < size; i++) {
            int lineNum = pleuralLine.get(pleuralLine.size() -1 -i).x + homeDeep.scan_start_line;
            if(lineNum > homeDeep.scan_stop_line) {
                yEndNum--;
                continue;
            }
            float r_v = (float) (convex_curvature_radius*pixel_mm + pleuralLine.get(pleuralLine.size() -1 -i).y/512.0f*homeDeep.container_height);
            lineNum = pleuralLine.get(pleuralLine.size() -1 -i).x + homeDeep.scan_start_line;
            float angle = (center_line - lineNum) * line_angle;
            double cos = Math.cos(Math.toRadians(angle));
            double tan = Math.tan(Math.toRadians(angle));
            startX = Math.round(xc-tan*r_v*cos);
            startY = (float) (r_v*cos) + yc;
            xe = (int) startX;
            break;
        }

        // If fewer than two in-range samples remain, the line is dropped by nulling the field.
        // Setting only the parameter would leave the field pointing at an empty line.
        if(startNum >= yEndNum) {// 说明这是越界数据，没有可能在UI展示的数据
            if(isUp) {
                upLine = null;
            } else {
                downLine = null;
            }
            return;
        }
        line.isIncrease = xi < xe;
        int xMax = Math.max(xi, xe);
        int xMin = Math.min(xi, xe);
        // One slot per pixel column, inclusive. For example, xi 300 and xe 700 give 401.
        int insertPointSize = (xMax - xMin + 1);
        p.first(insertPointSize, xi, yi, xMax, xMin, line.isIncrease);
        // The map is keyed by absolute line number. It is cleared so that values from an earlier
        // frame cannot linger.
        if(!isUp) line.lineNumberDownLineMap.clear();
        for (int i = startNum; i <= yEndNum; i++) {
            Point dP = pleuralLine.get(i);
            float r_v = (float) (convex_curvature_radius*pixel_mm + dP.y/512.0f*homeDeep.container_height);
            float angle = (center_line - (dP.x + homeDeep.scan_start_line)) * line_angle;
            double cos = Math.cos(Math.toRadians(angle));
            double tan = Math.tan(Math.toRadians(angle));
            startX = Math.round(xc-tan*r_v*cos);
            startY = (float) (r_v*cos) + yc;

            Point originalPoint = new Point((int) startX, (int) startY);
            line.getOriPoints().add(originalPoint);
            if(!isUp) {
                line.lineNumberDownLineMap.put(dP.x + homeDeep.scan_start_line, originalPoint);
            }
            // The first in-range point was already given to p.first, so only the later points are
            // inserted.
            if(i != startNum) {
                //插值
                p.insert((int) startX, (int) startY);
            }
        }
        line.points = p;
        line.setMinX(xMin);
        line.setMaxX(xMax);
        // A line that produced no interpolated columns is discarded.
        if(line.points.points == null || line.points.points.length < 1) {
            if(isUp) {
                upLine = null;
            } else {
                downLine = null;
            }
        }

    }

    /**
     * Linear builder that treats sample x as an absolute line number rather than an offset from
     * scan_start_line. Apart from that, and from also filling the lower line's line-number map, it
     * follows handlePleuralDataLinear.
     */
    private void handlePleuralDataNew(List<Point> pleuralLine, PleuralLine line, boolean isUp) {
        if(pleuralLine == null || pleuralLine.size() < 2) return;
        InsertPoints p = new InsertPoints();
        line.getOriPoints().clear();
        // 起点
        int xi = 0;
        int size = pleuralLine.size();
        curLine = pleuralLine.get(0).x ;
        xi = Math.round(xc+(curLine-center_line)*lineWidth);
        int yi = Math.round(pleuralLine.get(0).y/512.0f*homeDeep.container_height);
        // 终点：从末尾向前找第一个不越界的点
        int xe = 0;
        // backIndex 2 addresses the second-to-last sample. The walk moves backwards until a line
        // at or before scan_stop_line is found, or the list runs out.
        int backIndex = 2;
        curLine = pleuralLine.get(pleuralLine.size() -1).x ;
        while (curLine > homeDeep.scan_stop_line) {
            if(size - backIndex < 0) {
                if(isUp) {
                    upLine = null;
                } else {
                    downLine = null;
                }
                return;
            }
            curLine = pleuralLine.get(pleuralLine.size() - backIndex).x;
            backIndex++;
        }
        xe = Math.round(xc+(curLine-center_line)*lineWidth);
        int ye = Math.round(pleuralLine.get(pleuralLine.size() -1).y/512.0f*homeDeep.container_height);

        line.isIncrease = xi < xe;
        int xMax = Math.max(xi, xe);
        int xMin = Math.min(xi, xe);
        int insertPointSize = (xMax - xMin + 1);
        p.first(insertPointSize, xi, yi, xMax, xMin, line.isIncrease);
        if(!isUp) line.lineNumberDownLineMap.clear();
        for (int i = 0; i < size; i++) {
            Point dP = pleuralLine.get(i);
            curLine = dP.x ;
            int x = Math.round(xc+(curLine-center_line)*lineWidth);
            int y = Math.round(dP.y/512.0f*homeDeep.container_height);
            Point originalPoint = new Point(x, y);
            line.getOriPoints().add(originalPoint);
            if(i != 0) {
                p.insert(x, y);
            }
            if(!isUp) {
                Point p2 = new Point(x, y);
                line.lineNumberDownLineMap.put(dP.x + homeDeep.scan_start_line, p2);
            }
        }
        line.points = p;
        line.setMinX(xMin);
        line.setMaxX(xMax);
        if(line.points.points == null || line.points.points.length < 1) {
            if(isUp) {
                upLine = null;
            } else {
                downLine = null;
            }
        }

    }
    /**
     * Linear pleural line. It needs at least two samples, maps each one to a column, and
     * interpolates from the first sample to the last sample at or before scan_stop_line.
     */
    private void handlePleuralDataLinear(List<Point> pleuralLine, PleuralLine line, boolean isUp) {
        if(pleuralLine == null || pleuralLine.size() < 2) return;
        InsertPoints p = new InsertPoints();
        line.getOriPoints().clear();
        // 起点
        int xi = 0;
        int size = pleuralLine.size();
        curLine = pleuralLine.get(0).x + homeDeep.scan_start_line;
        xi = Math.round(xc+(curLine-center_line)*lineWidth);
        int yi = Math.round(pleuralLine.get(0).y/512.0f*homeDeep.container_height);
        // 终点：从末尾向前找第一个不越界的点
        int xe = 0;
        int backIndex = 2;
        curLine = pleuralLine.get(pleuralLine.size() -1).x + homeDeep.scan_start_line;
        // If every sample lies past the stop line, the walk runs out of indices and the line is
        // discarded.
        while (curLine > homeDeep.scan_stop_line) {
            if(size - backIndex < 0) {
                if(isUp) {
                    upLine = null;
                } else {
                    downLine = null;
                }
                return;
            }
            curLine = pleuralLine.get(pleuralLine.size() - backIndex).x + homeDeep.scan_start_line;
            backIndex++;
        }
        xe = Math.round(xc+(curLine-center_line)*lineWidth);
        int ye = Math.round(pleuralLine.get(pleuralLine.size() -1).y/512.0f*homeDeep.container_height);

        // isIncrease records whether the line runs left to right on screen, which InsertPoints
        // needs when seeding from xi.
        line.isIncrease = xi < xe;
        int xMax = Math.max(xi, xe);
        int xMin = Math.min(xi, xe);
        int insertPointSize = (xMax - xMin + 1);
        p.first(insertPointSize, xi, yi, xMax, xMin, line.isIncrease);

        // Every sample is kept as an original point, including any past the stop line. The edit
        // handlers write edited y values back into these points.
        for (int i = 0; i < size; i++) {
            Point dP = pleuralLine.get(i);
            curLine = dP.x + homeDeep.scan_start_line;
            int x = Math.round(xc+(curLine-center_line)*lineWidth);
            int y = Math.round(dP.y/512.0f*homeDeep.container_height);
            Point originalPoint = new Point(x, y);
            line.getOriPoints().add(originalPoint);
            if(i != 0) {
                p.insert(x, y);
            }
        }
        line.points = p;
        line.setMinX(xMin);
        line.setMaxX(xMax);
        if(line.points.points == null || line.points.points.length < 1) {
            //没有插值数据，则置位null
            if(isUp) {
                upLine = null;
            } else {
                downLine = null;
            }
        }

    }

    // 水平移动B线，上端点落在下胸膜线上
    public void moveBLine(int moveX, BLine bLine) {
        Point top = bLine.getUpPoint();
        Point bottom = bLine.getDownPoint();
        int x = top.x + moveX;
        int y = getDownLineY(x - downLine.points.points[0]);
        // 越界返回0
        if(y == 0 || x < downLine.getMinX() || x > downLine.getMaxX()) return;
        Point top2 = new Point(x, y);
        Point bottom2 = new Point(x, bottom.y);
        bLine.setUpPoint(top2);
        bLine.setDownPoint(bottom2);
        bLine.rect = new Rect(x -50, y, x +50, bottom2.y);
    }

    /**
     * Adds one B-line on the lower pleural line at its middle, or returns null when there is no
     * usable lower line.
     */
    public Line addBLine() {
        return isLinear ? addBLineLinear() : addBLineConvex();
    }

    private Line addBLineLinear() {
        Line l = null;
        if(downLine == null || downLine.points == null || downLine.points.points == null  || downLine.points.points.length < 1) {
            return null;
        }
        int[] pP = downLine.points.points;
        int size = pP.length;
        // pP[0] and pP[size−2] are the x values of the first and last column pairs. Their average
        // is the middle column; for example, 200 and 400 give 300, whose y is at index
        // (300−200)·2+1 = 201.
        int tempX = (pP[size -2] + pP[0]);
        tempX = tempX / 2;
        Point top2 = new Point();
        top2.x = tempX;
        top2.y = pP[(top2.x - pP[0]) * 2 + 1];
        BLine bLine = new BLine();
        Point top = new Point(top2.x, top2.y);
        Point bottom = new Point(top2.x, (int) (homeDeep.container_height - getCultDownPixel(isLinear, false)));
        bLine.setUpPoint(top);
        bLine.setDownPoint(bottom);
        bLine.rect = new Rect(top.x -50, top.y, bottom.x + 50, bottom.y);
        blineList.add(bLine);
        l = bLine;
        return l;

    }

    /**
     * Picks the middle raw lower-line sample, then places its top on the interpolated lower line
     * at the ray's x rather than at the ray's own y. The bottom end is placed on the same ray at
     * the bottom margin.
     */
    private Line addBLineConvex() {
        Line l = null;
        if(downLine == null || downLine.getOriPoints() == null || downLine.getOriPoints().isEmpty()) {
            return null;
        }
        double r = convex_curvature_radius*pixel_mm;
        if(data.getPleuralLinedownlist() == null) return l;
        int size = data.getPleuralLinedownlist().size();
        if(size <= 0) return l;
        Point originalPoint = data.getPleuralLinedownlist().get(size / 2);
        int lineNum = originalPoint.x + homeDeep.scan_start_line;
        if(lineNum < homeDeep.scan_start_line || lineNum > homeDeep.scan_stop_line) return l;//丢弃不在可视范围内的数据
        BLine line = new BLine();
        line.setLineNum(lineNum);
        //上点
        float y = (float) (r + originalPoint.y/512.0f*homeDeep.container_height);
        float angle = (center_line - lineNum) * line_angle;
        double cos = Math.cos(Math.toRadians(angle));
        double tan = Math.tan(Math.toRadians(angle));
        double sin = Math.sin(Math.toRadians(angle));
        startX = xc - (float) (tan*y*cos);
        // The column index is relative to the first interpolated column. startX must fall inside
        // the lower line's column span, otherwise the read goes out of bounds.
        int xIndex = (int)startX - downLine.points.points[0];
        startY = downLine.points.points[2*xIndex+1];
        float b = -yc + homeDeep.container_height - getCultDownPixel(isLinear, yc > -1);
        stopX= (float) (xc-b*sin);
        stopY = (float) (Math.sqrt(b*b - (stopX - xc)*(stopX - xc))+ yc);
        line.setUpPoint(new Point((int) startX, (int) startY));
        line.setDownPoint(new Point((int) stopX, (int) stopY));
        Point[] pointArr = new Point[4];
        pointArr[0] = new Point((int) startX -50, (int) startY);
        pointArr[1] = new Point((int) startX +50, (int) startY);
        pointArr[2] = new Point((int) stopX +50, (int) stopY);
        pointArr[3] = new Point((int) stopX -50, (int) stopY);
        line.rectPoints = pointArr;
        blineList.add(line);
        return line;
    }

    /**
     * Drag cursor shared by every edit handler; the meaning of lastY depends on which handler is
     * running.
     */
    private int lastX, lastY;
    boolean isUpLine = false;
    private BLine actionBline = null;
    private PleuralLine actionLine = null;
    private int oriLineNum;
    /**
     * Screen position where the current convex B-line drag started. moveBLineConvex measures from
     * here, not from the parameters with the same names.
     */
    private int downX = -1, downY = -1;
    /**
     * Column range touched by the current pleural-line drag. It starts empty (max 0, min
     * MAX_VALUE), and onUpPleuralLine uses it to limit write-back.
     */
    private int modifiedMaxX, modifiedMinX;

    /**
     * Starts a convex B-line drag by recording the touch point and the line number the B-line
     * started on.
     */
    public void onDownBLineConvex(int x, int y, BLine bLine) {
        lastX = x;
        lastY = y;
        this.downX = x;
        this.downY = y;
        oriLineNum = bLine.getLineNum();
        lastLineNum = oriLineNum;
        actionBline = bLine;
    }

    /**
     * Commits the line number reached by the drag. moveBLineConvex only moves the end points.
     */
    public void onUpBLineConvex() {
        if(actionBline != null) actionBline.setLineNum(lastLineNum);
    }

    /**
     * Converts horizontal pixel movement into a line-number change and snaps the B-line top to the
     * lower pleural line's stored point for that number.
     */
    public void moveBLineConvex(int x, int y, int downX, int downY) {
        if(actionBline == null) return;
        int moveX = x - this.downX;
        int y2 = this.downY;
        double cosA = Math.cos(Math.toRadians(homeDeep.convex_out_angle / 2.0f));
        double tanA = Math.tan(Math.toRadians(convex_inner_angle / 2.0f));
        // c approximates the sector's pixel width at depth lastY. For example, if c is 640 and
        // scan_width is 128, there are 5 px per line, so moving 50 px adds 10 lines. The computed
        // number is truncated before the lookup.
        float c = (float) (((float) (convex_curvature_radius*cosA*pixel_mm) + lastY)*tanA*2);
        float lineNum = oriLineNum + moveX*scan_width/c;
        Point point = downLine.lineNumberDownLineMap.get((int)lineNum);
        // If the lower line has no point for that line number, the B-line stays where it was.
        if(point == null) return;
        double sin = Math.sin(Math.toRadians((center_line - lineNum) * line_angle));
        startX = point.x;
        startY = point.y;
        float b = -yc + homeDeep.container_height - getCultDownPixel(isLinear, yc > -1);
        stopX= (float) (xc - b*sin);
        stopY = (float) (Math.sqrt(b*b - (stopX-xc)*(stopX-xc))+yc);
        lastLineNum = (int) lineNum;
        actionBline.setUpPoint(new Point((int) startX, (int) startY));
        actionBline.setDownPoint(new Point((int) stopX, (int) stopY));
        Point[] pointArr = new Point[4];
        pointArr[0] = new Point((int) startX -50, (int) startY);
        pointArr[1] = new Point((int) startX +50, (int) startY);
        pointArr[2] = new Point((int) stopX +50, (int) stopY);
        pointArr[3] = new Point((int) stopX -50, (int) stopY);
        actionBline.rectPoints = pointArr;
        lastX = x;
        lastY = y2;
    }

    /**
     * Removes the B-line if present. null or unknown values do nothing.
     */
    public void deleteBLine(BLine bLine) {
        if(bLine != null && blineList.contains(bLine)) {
            blineList.remove(bLine);
        }

    }

    /**
     * x is a column offset from the lower line's first column. Returns 0 outside the array, and
     * callers treat 0 as out of range.
     */
    private int getDownLineY(int x) {
        int r = x*2+1;
        if(r >= 0 && r < downLine.points.points.length) {
            return downLine.points.points[r];
        }
        return 0;
    }

    /**
     * Takes an absolute screen x and returns −1 if the line, its points or the column is missing.
     */
    public int getPleuralLineYByX(int x, PleuralLine line) {
        if(line != null && line.points != null && line.points.points != null) {
            int r = (x - line.points.points[0])*2+1;
            if(r >= 0 && r < line.points.points.length) {
                return line.points.points[r];
            }
        }
        return -1;
    }
    /**
     * Takes an offset from the given line's first column and returns 0 outside the array. It needs
     * a non-null line with points.
     */
    private int getPleuralLineY(int x, PleuralLine line) {
        int r = x*2+1;
        if(r >= 0 && r < line.points.points.length) {
            return line.points.points[r];
        }
        return 0;
    }

    private int getLimitY(int x) {
        int absX = x + actionLine.points.points[0];
        if (isUpLine) return getPleuralLineY(absX - downLine.points.points[0], downLine) - 4;
        if (upLine == null) return getPleuralLineY(x, downLine);
        return getPleuralLineY(absX - upLine.points.points[0], upLine) + 4;
    }

    /**
     * Starts a pleural-line drag if line is upLine or downLine, otherwise clears actionLine. For
     * the lower line it also resets the line-number tracking that updateLineNumber uses.
     */
    public void onDownPleuralLine(int x, int y, PleuralLine line) {
        if(line == null || line.points == null || line.points.points == null) {
            actionLine = null;
            return;
        }
        this.actionLine = line;
        modifiedMaxX = 0;
        modifiedMinX = Integer.MAX_VALUE;
        if(line.equals(upLine)) {
            this.isUpLine = true;
            lastX = x;
            lastY = getPleuralLineY(lastX - actionLine.points.points[0], actionLine);
        } else if(line.equals(downLine)) {
            this.isUpLine = false;
            lastX = x;
            lastY = getPleuralLineY(lastX - actionLine.points.points[0], actionLine);

            pointA = new PointF(xc, yc);
            pointB = new PointF(xc, 0.0f);
            lastLineI = -1;
            inaccurate = 0;

        } else {
            actionLine = null;
        }
    }

    /**
     * Finishes a drag. Edited y values are copied into original points inside the modified column
     * range. If the lower line was edited, linear B-line tops in that range follow the new curve.
     * Convex B-lines take their top from the line-number map instead.
     */
    public void onUpPleuralLine() {
        if(actionLine == null) return;
        // 结束时，修复线数据
        for(Point p : actionLine.getOriPoints()) {
            //在修改范围内才修复
            if(p.x < this.modifiedMinX || p.x > this.modifiedMaxX ) continue;
            // Only columns within the interpolated span can be modified, so the index is in range
            // for these points.
            int r = (p.x - actionLine.points.points[0])*2+1;
            p.y = actionLine.points.points[r];
        }
        // 胸膜线修改，影响B线
        if(this.actionLine.equals(downLine)) {
            if(blineList == null || blineList.isEmpty()) return;
            if(isLinear) {
                for (BLine line : blineList) {
                    int x = line.getUpPoint().x;
                    if(x < this.modifiedMinX || x > this.modifiedMaxX ) continue;
                    line.getUpPoint().y = actionLine.points.points[(x - actionLine.points.points[0])*2+1];
                }
            } else {
                for (BLine line : blineList) {
                    int num = line.getLineNum();
                    Point upPoint = downLine.lineNumberDownLineMap.get(num);
                    if (upPoint != null) line.setUpPoint(upPoint);
                }
            }
        }
    }

    /**
     * Relative drag: moveX is a number of columns and moveY is added to each crossed column's y.
     * The first column that checkXY rejects stops the walk, and the cursor column then falls back
     * to lastX.
     */
    public void onMovePleuralLine(int moveX, int moveY) {
        if(actionLine == null) return;
        int moveXabs = Math.abs(moveX);

        int[] p = actionLine.points.points;
        int nX = 0, nY = 0;
        if(moveX == 0) {//Y方向移动
            nX = lastX;
            nY = getPleuralLineY(nX - p[0], actionLine) + moveY;
            if(checkXY(nX, nY)) p[(nX - p[0]) * 2 + 1] = nY;
        } else if(moveX > 0) {
            for(int i = 1; i <= moveX; i++) {
                nX = lastX + i;
                nY = getPleuralLineY(nX - p[0], actionLine) + moveY;
                if(checkXY(nX, nY)) {
                    p[(nX - p[0]) * 2 + 1] = nY;
                } else {
                    nX -= i;
                    break;
                }
            }
        } else {
            for(int i = 1; i <= -moveX; i++) {
                nX = lastX - i;
                nY = getPleuralLineY(nX - p[0], actionLine) + moveY;
                if(checkXY(nX, nY)) {
                    p[(nX - p[0]) * 2 + 1] = nY;
                } else {
                    nX += i;
                    break;
                }
            }
        }
        lastX = nX;
        lastY = nY;
    }

    /**
     * Absolute drag to (x, y). Each column written gets lastY plus one column's share of the
     * vertical change, using integer division. For example, lastY 100, y 130 and 3 columns give
     * 110. The cursor moves to (x, y) even when a column is rejected.
     */
    public void onMovePleuralLine2(int x, int y) {
        if(actionLine == null) return;
        int[] p = actionLine.points.points;
        int moX = x - lastX;
        int moXabs = Math.abs(moX);
        if(moX != 0) {
            if(moX > 0) {
                for(int i = 1; i <= moXabs; i++) {
                    int nX = lastX + i;
                    if(checkXY(nX, lastY +(y - lastY)/moXabs)) {
                        p[(nX - p[0]) * 2 + 1] = lastY +(y - lastY)/moXabs;
                    } else {
                        break;
                    }
                }
            } else {
                for(int i = 1; i <= moXabs; i++) {
                    int nX = lastX - i;
                    if(checkXY(nX, lastY +(y - lastY)/moXabs)) {
                        p[(nX - p[0]) * 2 + 1] = lastY +(y - lastY)/moXabs;
                    } else {
                        break;
                    }
                }
            }
        } else {
            int nX = lastX;
            if(checkXY(nX, y)) p[(nX - p[0]) * 2 + 1] = y;
        }
        lastX = x;
        lastY = y;
    }
    /**
     * Drag where x is absolute and y is a vertical offset. Both the target and the cursor are
     * clamped to the line's column span. Each column walked gets lastY + y; if that is rejected it
     * keeps lastY, and if that is also rejected it snaps 4 px from the other line. For example,
     * with a span of 100..500, going from 480 to 520 writes columns 481..500.
     */
    public void onMovePleuralLine3(int x, int y) {
        if(actionLine == null) return;
        // 超区域判断
        if((lastX > actionLine.getMaxX() && x > actionLine.getMaxX()) || (x < actionLine.getMinX() && lastX < actionLine.getMinX())) {
            lastX = x;
            return;
        }
        int[] p = actionLine.points.points;
        if (p == null || p.length < 1) {// 没有数据时，跳过修改
            return;
        }
        int moveXAbs = 0;
        int toX = x > actionLine.getMaxX() ? actionLine.getMaxX() : x;
        toX = toX < actionLine.getMinX() ? actionLine.getMinX() : toX;
        lastX = lastX > actionLine.getMaxX() ? actionLine.getMaxX() : lastX;
        lastX = lastX < actionLine.getMinX() ? actionLine.getMinX() : lastX;
        // lastY 0 marks a fresh drag position, so the cursor y is read from the line itself.
        if (lastY == 0) lastY = getPleuralLineY(lastX - p[0], actionLine);
        moveXAbs = Math.abs(toX - lastX);
        int nX = toX, nY = 0;
        if(toX - lastX == 0) {//不移动X, 只Y方向移动
            nY = lastY + y;
            if (!checkXY(nX, nY)) {// 越界则保持原Y
                nY = lastY;
                if (!checkXY(nX, nY)) {// 仍越界则贴合另一条线
                    nY = getLimitY(nX - p[0]);
                }
            }
            int index = (nX - p[0]) * 2 + 1;
            if (index >= 0 && index < p.length) {
                p[index] = nY;
                updateLineNumber(nX, nY);
            }

        } else if(toX - lastX > 0) {
            for(int i = 1; i <= moveXAbs; i++) {
                nX = lastX + i;
                nY = lastY + y;
                if (!checkXY(nX, nY)) {// 越界则保持原Y
                    nY = lastY;
                    if (!checkXY(nX, nY)) {// 仍越界则贴合另一条线
                        nY = getLimitY(nX - p[0]);
                    }
                }
                int index = (nX - p[0]) * 2 + 1;
                if (index >= 0 && index < p.length) {
                    p[index] = nY;
                    updateLineNumber(nX, nY);
                }
            }
        } else {
            for(int i = 1; i <= moveXAbs; i++) {
                nX = lastX - i;
                nY = lastY + y;
                if (!checkXY(nX, nY)) {// 越界则保持原Y
                    nY = lastY;
                    if (!checkXY(nX, nY)) {// 仍越界则贴合另一条线
                        nY = getLimitY(nX - p[0]);
                    }
                }
                int index = (nX - p[0]) * 2 + 1;
                if (index >= 0 && index < p.length) {
                    p[index] = nY;
                    updateLineNumber(nX, nY);
                }
            }
        }
        updateModifiedX(lastX);
        // lastX keeps the unclamped touch x, so a later move back inside the span restarts from
        // the clamped edge.
        lastX = x;
        lastY = nY;
        // Both end columns are recorded; the modified range widens as the drag passes over
        // columns.
        updateModifiedX(toX);
    }

    /**
     * Only for convex lower-line edits. It converts an edited point to the nearest line number
     * using its angle from the vertical ray through the centre and the degrees per line. It keeps,
     * for each number, the edited point closest to an exact integer. For example, centre 64, 0.5°
     * per line and 3.2° give 57.6, which rounds to 58 with an inaccuracy of 0.4.
     */
    private void updateLineNumber(int nX, int nY) {
        if(isLinear) {
            return;
        }
        if(!actionLine.equals(downLine)) return;
        PointF temPointC = new PointF(nX, nY);
        double angleACB = MathUtil.degreeCAB(pointA, pointB, temPointC);
        double temlineNumber = center_line - angleACB / line_angle;
        int inttemlineNumber = (int) Math.round(temlineNumber);
        double inaccurateTemp = Math.abs(temlineNumber - inttemlineNumber);//和整数的差距，精度越小越好

        if (lastLineI != inttemlineNumber) {
            // Before any number is fixed, it adopts the stored point for this number and re-runs
            // with it. That call lands in the same-number branch.
            if (lastLineI < 0) {//第一个线号还没确定，直接映射到线号集合，通过第一个线号再确定nX nY, 然后递归
                Point tempPoint = downLine.lineNumberDownLineMap.get(inttemlineNumber);
                if (tempPoint != null) {
                    lastLineI = inttemlineNumber;
                    updateLineNumber(tempPoint.x, tempPoint.y);
                }

            } else {//线号改变了，更新当前线号数据
                lastLineI = inttemlineNumber;
                downLine.lineNumberDownLineMap.put(inttemlineNumber, new Point(nX, nY));
                inaccurate = inaccurateTemp;
            }

        } else {//线号不变，则更新当前线号数据（精度高的）
            if (inaccurateTemp < inaccurate) {
                downLine.lineNumberDownLineMap.put(inttemlineNumber, new Point(nX, nY));
                inaccurate = inaccurateTemp;
            }
        }
    }

    /**
     * Widens the modified range. x values of 0 or less never lower the minimum.
     */
    private void updateModifiedX(int x) {
        if (x > modifiedMaxX) modifiedMaxX = x;
        if (x < modifiedMinX && x > 0) modifiedMinX = x;
    }

    /**
     * Tracks the line's vertical extent. A single call moves only one bound.
     */
    private void updateMMY(int nY) {
        if(nY > actionLine.getMaxY()) {
            actionLine.setMaxY(nY);
        } else if(nY < actionLine.getMinY()) {
            actionLine.setMinY(nY);
        }
    }

    /**
     * A point is accepted only inside the line's column span. The upper line must lie between y 0
     * and the lower line. The lower line must lie strictly below the upper line (if present) and
     * strictly above the bottom margin.
     */
    private boolean checkXY(int nX, int nY) {
        if(nX > actionLine.getMaxX() || nX < actionLine.getMinX()) return false;
        if(isUpLine){
            if(nY < 0 || nY > getPleuralLineY(nX - downLine.points.points[0], downLine)) return false;
        } else {
            if((upLine != null && nY <= getPleuralLineY(nX - upLine.points.points[0], upLine)) || nY >= (int)homeDeep.container_height - getCultDownPixel(isLinear, isLitterConvex)) return false;
        }
        return true;
    }

    /**
     * Drops all lines and the convex-size flag. Drag state is not reset here.
     */
    public void clear() {
        blineList.clear();
        upLine = null;
        downLine = null;
        isLitterConvex = false;
    }

    /**
     * Treats null the same as an empty list.
     */
    private boolean isEmpty(List<Point> pleuralLineList) {
        return pleuralLineList == null || pleuralLineList.size() == 0;
    }


}
