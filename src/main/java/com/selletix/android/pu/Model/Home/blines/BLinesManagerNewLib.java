/*
 * Holds the editable overlay for a frozen image: an upper and a lower pleural line, and a list of
 * B-lines hanging below the lower one, all in container pixel coordinates. updateFreezeImageData
 * must run first. It reads the scan geometry from HomeDeep, picks the linear or convex path, and
 * turns the callback's point lists into PleuralLine and BLine objects. The touch handlers then
 * edit that shared state in place. Their onDown, onMove and onUp calls must come in that order,
 * because each down call records the start values that the move and up calls read. In the convex
 * path, B-lines are tied to scan line numbers through the lower line's lineNumberDownLineMap; in
 * the linear path, they are tied to screen columns.
 */
package com.selletix.android.pu.Model.Home.blines;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.View.Home.blines.BLine;
import com.selletix.android.pu.View.Home.blines.Line;
import com.selletix.android.pu.View.Home.blines.PleuralLine;

import java.util.ArrayList;
import java.util.List;

public class BLinesManagerNewLib {

    /**
     * Threshold below which a float counts as zero. An outer angle under it selects the linear
     * layout, and a leftover width under it means no centring margin.
     */
    private static final float Float_Zero = 0.001f;

    private static final String TAG = "BLinesManagerNewLib";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one set of lines.
     */
    private static BLinesManagerNewLib instance = new BLinesManagerNewLib();

    private BLinesManagerNewLib() {}

    public static BLinesManagerNewLib getInstance() {
        return instance;
    }


    //保存冻结的b-line
    public List<BLine> blineList = new ArrayList<>();
    /**
     * Either line is null when its input list has fewer than two points or yields no interpolated
     * points. B-lines are built only when downLine exists.
     */
    public PleuralLine upLine = null;
    public PleuralLine downLine = null;

    /**
     * Set from convex_out_angle in updateFreezeImageData. It selects the geometry used by every
     * later add, move and up handler.
     */
    public boolean isLinear = true;//是否线阵
    /**
     * True when the arc centre yc is above -1. Only then does the convex path trim the bottom
     * strip returned by getCultDownPixel.
     */
    public boolean isLitterConvex = false;//是否类相控

    /**
     * Both are kept from the last update call and read by the later handlers. clear() does not
     * reset them.
     */
    private ImageDataCallbackInfo data;
    private HomeDeep homeDeep;
    //处理数据
    private float curLine;
    /**
     * Line number of the dragged convex B-line, as last accepted by moveBLineConvex.
     * onUpBLineConvex writes it into the line.
     */
    private int lastLineNum;
    /**
     * Line number the dragged B-line had at touch down. Each move is measured from it, not from
     * the previous move.
     */
    private int oriLineNum;
    private float pixelmm;
    private float startX;
    private float startY;
    private float stopX;
    private float stopY;
    /**
     * yc is deep_start minus the curvature radius in pixels, so it is negative whenever the radius
     * in pixels exceeds deep_start.
     */
    private float xc;
    private float yc;
    private float convex_inner_angle;
    private float convex_curvature_radius;
    /**
     * Degrees of sector per scan line in the convex path.
     */
    private float line_angle;
    /**
     * Middle scan line number. A B-line with this number points straight down from the arc centre.
     */
    private float center_line;
    private float current_deep_mm;
    private float lineWidth;
    private int scan_start_line;
    private int scan_stop_line;
    /**
     * Counted as stop - start + 1 in the linear path, but as stop - start in the convex path.
     */
    private int scan_width;
    private double pixel_mm;
    private float dch;

    /**
     *  更新数据信息
     */
    public synchronized void updateFreezeImageData(ImageDataCallbackInfo data, HomeDeep homeDeep) {
        // The previous image's lines are dropped first, so a null data leaves the manager empty
        // rather than stale.
        clear();

        if(data == null) return;
        this.data = data;
        this.homeDeep = homeDeep;
        isLinear = homeDeep.convex_out_angle < Float_Zero;
        //计算数据
        xc = (int)( homeDeep.container_width / 2f + 0.5 );
        // xc, set just above, rounds half the container width to the nearest pixel. For example,
        // 801 px gives (int)(400.5 + 0.5) = 401.
        scan_width = homeDeep.scan_stop_line_real - homeDeep.scan_start_line_real + 1;
        lineWidth = homeDeep.pixel_line;
        center_line = (homeDeep.scan_start_line_real + homeDeep.scan_stop_line_real) / 2f;

        // Any failure while building lines, such as an index outside a point array, wipes the
        // partial result. homeDeep is read before this block, so it must be non-null whenever data
        // is.
        try {
            if(isLinear){
                handleLinearData();
            }else {
                handleConvexDataNew();
            }
        } catch (Exception e) {
            clear();
            LogUtils.f(BLinesManagerNewLib.TAG, e);
        }
    }


    /**
     * 获取视频底部边界需要裁掉的像素距离
     */
    public float getCultDownPixel(boolean isLinear, boolean isLitterConvex) {
        // Returns 0.0234375 of container_height for linear or small-convex layouts, for example 24
        // px for a 1024 px container. It returns 0 for other convex layouts or before any update.
        if(homeDeep != null) {
            if (isLinear) {
                return 0.0234375f * (homeDeep.container_height);
            } else if (isLitterConvex) {
                return 0.0234375f * (homeDeep.container_height);
            }
        }
        return 0;
    }

    /**
     * 处理线阵数据
     */
    private void handleLinearData() {
        // Both lists need at least two points (size >= 2 and size > 1 are the same test). The new
        // PleuralLine is stored in the field before it is filled, and handlePleuralDataLinear may
        // null the field again.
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

        blineList.clear();
        // B-lines need the lower pleural line, because each one starts where its column meets that
        // line.
        if(data.getBLine() != null && downLine != null && downLine.points != null) {
            if(data.getBLine().size() > 0) {
                for (Point point : data.getBLine()) {
                    BLine line = new BLine();
                    // point.x is a scan line number. Lines outside the active scan range are
                    // dropped.
                    curLine = point.x;
                    if (curLine >= homeDeep.scan_start_line_real && curLine <= homeDeep.scan_stop_line_real) {
                        line.setLineNum((int) curLine);
                        int lineX = Math.round(xc + (curLine - center_line) * lineWidth);
                        // The interpolated array is read as x,y pairs, one pair per column,
                        // starting at column points[0]. The y for column x therefore sits at (x -
                        // points[0]) * 2 + 1; for example, points[0] 300 and x 430 read index 261.
                        int tempIndex = (lineX - downLine.points.points[0]) * 2;
                        // Columns outside the lower line's span are skipped rather than clamped.
                        if (tempIndex + 1 >= 0 && tempIndex + 1 < downLine.points.points.length) {
                            int lineY = downLine.points.points[tempIndex + 1];
                            line.setUpPoint(new Point(lineX, lineY));

                            int downY = (int) homeDeep.container_height - (int)getCultDownPixel(isLinear, false);
                            line.setDownPoint(new Point(lineX, downY));

                            // Touch area of 50 px on either side of the line, from the pleural
                            // line down to the trimmed bottom edge.
                            line.rect = new Rect(lineX - 50, lineY, lineX + 50, downY);
                            blineList.add(line);
                        }
                    }
                }
            }
        }
    }


    //计算角度，弧度，斜率
    private void handleConvexDataNew() {
        // Recomputes the convex geometry. Here scan_width is stop - start and xc is half the width
        // without rounding, unlike the values set in updateFreezeImageData.
        convex_curvature_radius = homeDeep.convex_curvature_radius;
        convex_inner_angle = homeDeep.convex_inner_angle;
        dch = homeDeep.image_height;
        current_deep_mm = homeDeep.current_deep * 10;
        // pixel_mm is image_height divided by ten times current_deep. It is the scale that turns
        // the curvature radius into pixels for yc.
        pixel_mm = dch / current_deep_mm;
        scan_start_line = homeDeep.scan_start_line_real;
        scan_stop_line = homeDeep.scan_stop_line_real;
        scan_width = scan_stop_line - scan_start_line;
        xc = homeDeep.container_width / 2f;

        yc = (homeDeep.deep_start - (float)(convex_curvature_radius * pixel_mm));
        // The layout counts as small convex when the arc centre lies above -1. Only then is the
        // bottom strip trimmed.
        isLitterConvex = yc > -1;

        // For example, a 60 degree sector over 128 steps gives about 0.47 degrees per line.
        line_angle = (convex_inner_angle) / scan_width;
        center_line = (scan_start_line + scan_stop_line) / 2f;

        // The upper list may be absent. The lower list is passed on even when short, because
        // handlePleuralDataNew nulls downLine for fewer than two points.
        if(isEmpty(data.getPleuralLineUpList())) {
            upLine = null;
        } else {
            handlePleuralDataNew(data.getPleuralLineUpList(), null, true);
        }

        if(data.getPleuralLinedownlist() != null) {
            handlePleuralDataNew(data.getPleuralLinedownlist(), null, false);
        } else {
            downLine = null;
        }

        blineList.clear();
        if(data.getBLine() != null && downLine != null && downLine.points != null) {
            if (data.getBLine().size() > 0) {
                for (Point point : data.getBLine()) {
                    int lineNum = point.x;

                    // Only line numbers with a point on the lower pleural line get a B-line; the
                    // others are skipped.
                    Point downPoint = downLine.lineNumberDownLineMap.get(lineNum);
                    if(downPoint == null ) continue;


                    BLine line = new BLine();
                    line.setLineNum(lineNum);

                    //间接求出
                    double sin = Math.sin(Math.toRadians((center_line - lineNum) * line_angle));
                    // The bottom end lies on a circle of radius R about (xc, yc), at the line's
                    // angle from vertical: stopX = xc - R sin, and the square root gives stopY =
                    // yc + R cos. For lineNum equal to center_line the angle is 0, so stopX = xc
                    // and stopY is the trimmed bottom edge. Smaller line numbers give positive
                    // angles and land left of centre.
                    startX = downPoint.x;
                    startY = downPoint.y;

                    // R reaches from the arc centre down to the bottom edge, less the trimmed
                    // strip.
                    float R = -yc + homeDeep.container_height - getCultDownPixel(isLinear, yc > -1);
                    stopX = (float)(xc - R * sin);
                    stopY = (float)(Math.sqrt(R * R  - (stopX - xc) * (stopX - xc) ) + yc);
                    line.setUpPoint(new Point((int)startX, (int)startY));
                    line.setDownPoint(new Point((int)stopX, (int)stopY));

                    // left top, right top, right down, left down
                    int delX = 50;
                    // The touch area uses rectPoints instead of rect because the line is slanted.
                    // It is a quadrilateral 50 px to either side of both ends.
                    Point[] points = new Point[4];
                    points[0] = new Point((int)startX - delX, (int)startY);
                    points[1] = new Point((int)startX + delX, (int)startY);
                    points[2] = new Point((int)stopX + delX, (int)stopY);
                    points[3] = new Point((int)stopX - delX, (int)stopY);

                    line.rectPoints = points;
                    blineList.add(line);
                }
            }
        }
    }

    /**
     * 处理Pleural数据
     */
    private void handlePleuralDataNew(List<Point> points, PleuralLine pleuralLine, boolean isUpLine) {
        // Fewer than two points cannot form a line, so the matching field is cleared. The
        // pleuralLine argument is ignored; a new line is built and assigned at the end.
        if(points == null || points.size() < 2) {
            if(isUpLine) {
                upLine = null;
            } else {
                downLine = null;
            }
            return;
        }

        PleuralLine line = new PleuralLine();
        List<Point> list = new ArrayList<>(points);
        InsertPoints insertPoints = new InsertPoints();
        line.getOriPoints().clear();
        int size = list.size();

        //求角度用的参考点
        pointA = new PointF(xc, yc);
        // pointA is the arc centre and pointB is a point straight above it. These are the
        // references for the degreeCAB angles below.
        pointB = new PointF(xc, 10);

        PointF tempPoint = new PointF(list.get(0).x, list.get(0).y);

        // Input coordinates are on a 512 by 512 grid and are scaled to the container. For example,
        // x 256 in an 800 px container becomes 400.
        int startX = Math.round(list.get(0).x / 512f * homeDeep.container_width);
        int startY = Math.round(list.get(0).y / 512f * homeDeep.container_height);

        int endX = Math.round(list.get(list.size() - 1).x / 512f * homeDeep.container_width);
        // The input order decides isIncrease. The interpolated span covers minX to maxX, which is
        // maxX - minX + 1 columns.
        boolean isIncrease = startX < endX;
        line.isIncrease = isIncrease;

        int maxX = Math.max(startX, endX);
        int minX = Math.min(startX, endX);

        insertPoints.first(maxX - minX + 1, startX, startY, maxX, minX, isIncrease);

        //间接计算
        if(!isUpLine) {
            line.lineNumberDownLineMap.clear();
        }
        // 257 and -1 are sentinels that any real line number replaces. If no lower point is
        // processed, they stay inverted.
        int curDownMinLine = 257;
        int curDownMaxLine = -1;


        // When a stored line-number list matches the point count one for one, its numbers are used
        // directly, and its first and last entries give the range. Otherwise each number is
        // derived from the point's angle.
        List<Integer> downLineNumList = data.getDownLineNum();
        boolean isIndirect = true;
        if(!isUpLine && downLineNumList != null ) {
            if(downLineNumList.size() == size) {
                isIndirect = false;
                curDownMinLine = downLineNumList.get(0);
                curDownMaxLine =  downLineNumList.get(downLineNumList.size()-1);
            }
        }

        for (int i = 0; i < size; i++) {
            Point point = list.get(i);
            curLine = point.x;

            int x = Math.round(point.x / 512f * homeDeep.container_width);
            int y = Math.round(point.y / 512f * homeDeep.container_height);

            line.getOriPoints().add(new Point(x, y));

            // The first point was already given to first(), so only the later points are inserted.
            if(i != 0) insertPoints.insert(x, y);


            //记录最小和最大的lineNum
            if(!isUpLine) {
                int lineNum;
                if(isIndirect) {
                    tempPoint.x = x;
                    tempPoint.y = y;
                    float angle = MathUtil.degreeCAB(pointA, pointB, tempPoint);
                    lineNum = (int)Math.round(center_line - (double) angle / line_angle);

                    if (lineNum > curDownMaxLine) curDownMaxLine = lineNum;
                    if (lineNum < curDownMinLine) curDownMinLine = lineNum;

                } else  {
                    // 加载存储的数据
                    lineNum = downLineNumList.get(i);
                }

                Point curPoint = new Point(x, y);
                // A later point with the same line number replaces the earlier one.
                line.lineNumberDownLineMap.put(lineNum, curPoint);
            }
        }

        if(!isUpLine && curDownMaxLine - curDownMinLine + 1 > line.lineNumberDownLineMap.size()) {
            int pre = 0;
            int minInt = curDownMinLine;
            Point prePoint = line.lineNumberDownLineMap.get(minInt);
            for (int i = curDownMinLine + 1; i <= curDownMaxLine; i++) {
                Point point = line.lineNumberDownLineMap.get(i);
                if(point == null) {
                    pre ++;
                    continue;
                }

                if(pre == 0) {
                    prePoint = point;
                    minInt = i;
                } else {
                    // Integer division, so uneven gaps are spaced by the truncated step.
                    int avg = (point.x - prePoint.x) / (pre + 1);
                    for (int j = minInt + 1; j < i; j++) {
                        int x = prePoint.x + (j - minInt) * avg;

                        int index = (int) (x - insertPoints.points[0]) * 2;
                        int y = insertPoints.points[index + 1];
                        Point curPoint = new Point(x, y);
                        line.lineNumberDownLineMap.put(j, curPoint);
                    }

                    pre = 0;
                    prePoint = point;
                    minInt = i;
                }
            }
        }


        // upLine also receives the sentinel line range, since line numbers are tracked only for
        // the lower line.
        line.points = insertPoints;
        line.setMinX(minX);
        line.setMaxX(maxX);
        line.setMaxLineNum(curDownMaxLine);
        line.setMinLineNum(curDownMinLine);

        if(insertPoints.points == null || insertPoints.points.length < 1) {
            if(isUpLine) { upLine = null; } else { downLine = null; }
        } else {
            if(isUpLine) { upLine = line; } else { downLine = line; }
        }
    }


    /**
     * 处理Pleural数据
     */
    private void handlePleuralDataLinear(List<Point> points, PleuralLine pleuralLine, boolean isUpLine) {
        // Unlike the convex version, this fills the caller's pleuralLine in place. That object is
        // already stored in upLine or downLine, and the field is nulled only on failure.
        if(points == null || points.size() < 2) {
            if(isUpLine) {
                upLine = null;
            } else {
                downLine = null;
            }
            return;
        }

        InsertPoints insertPoints = new InsertPoints();
        pleuralLine.getOriPoints().clear();
        int size = points.size();

        // Here input x is a scan line index, not a 512-grid value. The scan area is scanLineNum *
        // pixel_line wide and is centred in the container when narrower. For example, 130 lines of
        // 3 px in an 800 px container give leftX 205.
        int scanLineNum = homeDeep.scan_stop_line_real - homeDeep.scan_start_line_real + 2;
        float pixelVal = homeDeep.pixel_line;
        float pixelInt = scanLineNum * homeDeep.pixel_line;
        float leftX = 0;
        if(homeDeep.container_width - pixelInt > Float_Zero) {
            leftX = (homeDeep.container_width - pixelInt) / 2;
        }


        int startX = (int)(points.get(0).x * pixelVal + leftX);
        int startY = (int)(points.get(0).y / 512f * homeDeep.container_height);

        int endX = (int)(points.get(points.size() - 1).x  * pixelVal + leftX);

        boolean isIncrease = startX < endX;
        pleuralLine.isIncrease = isIncrease;
        int maxX = Math.max(startX, endX);
        int minX = Math.min(startX, endX);

        insertPoints.first(maxX - minX + 1, startX, startY, maxX, minX, isIncrease);

        for (int i = 0; i < size; i++) {
            Point point = points.get(i);
            int x = (int)(point.x * pixelVal + leftX);
            int y = (int)(point.y / 512f * homeDeep.container_height);
            pleuralLine.getOriPoints().add(new Point(x, y));

            // Point 0 seeds first(). Only the rest are inserted, but every point is kept in the
            // original list.
            if(i == 0) continue;
            insertPoints.insert(x, y);
        }


        pleuralLine.points = insertPoints;
        pleuralLine.setMinX(minX);
        pleuralLine.setMaxX(maxX);

        if(insertPoints.points == null || insertPoints.points.length < 1) {
            if(isUpLine) { upLine = null; } else { downLine = null; }
        }
    }


    /**
     * 移动B-line
     * @param offsetX 水平偏移的像素
     */
    public void moveBLine(int offsetX, BLine bLine) {
        // Linear path only. It slides the B-line sideways and re-reads the pleural y at the new
        // column. A target outside the lower line's span, or one whose y reads as 0, leaves the
        // line unchanged. The bottom y is kept as it was.
        Point upPoint = bLine.getUpPoint();
        Point downPoint = bLine.getDownPoint();
        int finalX = upPoint.x + offsetX;

        //求新的点，
        int downLineIndex = (int)(finalX - downLine.points.points[0]);
        int downLineY = getDownLineY(downLineIndex);
        if(downLineY != 0 && finalX >= downLine.getMinX() && finalX <=  downLine.getMaxX()) {
            bLine.setUpPoint(new Point(finalX, downLineY));
            bLine.setDownPoint(new Point(finalX, downPoint.y));

            bLine.rect = new Rect(finalX - 50, downLineY, finalX + 50, downPoint.y);
        }
    }

    /**
     * 添加B-line
     */
    public Line addBLine() {
        // Dispatches on isLinear from the last update.
        return isLinear ?  addBLineLinear() : addBLineConvex();
    }

    private Line addBLineLinear() {
        if(downLine == null || downLine.points == null
                || downLine.points.points == null || downLine.points.points.length < 1) return null;
        int[] points = downLine.points.points;
        int length = points.length;

        Point screenPoint = new Point();
        // points[length - 2] is the x of the last pair, so this takes the middle column of the
        // lower line. For example, 300 and 700 give 500.
        screenPoint.x = (int)(points[length - 2] + points[0]) / 2;
        screenPoint.y = points[(int)(screenPoint.x - points[0]) * 2 + 1];

        // No line number is set here; linear B-lines are tracked by x only.
        BLine bLine = new BLine();

        Point upPoint = screenPoint;
        Point downPoint = new Point(screenPoint.x, (int)(homeDeep.container_height - getCultDownPixel(isLinear, false)));
        bLine.setUpPoint(upPoint);
        bLine.setDownPoint(downPoint);
        bLine.rect = new Rect(upPoint.x - 50, upPoint.y, downPoint.x + 50, downPoint.y);
        // The new line is added to blineList and also returned to the caller.
        blineList.add(bLine);

        return bLine;
    }

    private Line addBLineConvex() {
        if(downLine == null || downLine.getOriPoints() == null || downLine.getOriPoints().isEmpty() || data.getPleuralLinedownlist() == null) return null;

        // The new line sits on the middle line number of the lower line's range; for example, 40
        // and 90 give 65. A median of 0 or less, or one with no mapped point, yields null.
        int maxConvLine = downLine.getMaxLineNum();
        int minConvLine = downLine.getMinLineNum();
        int medianLineNum = (maxConvLine + minConvLine) / 2;
        if(medianLineNum <= 0) return null;

        Point downPoint = downLine.lineNumberDownLineMap.get(medianLineNum);
        if(downPoint == null) return null;

        BLine bLine = new BLine();
        bLine.setLineNum(medianLineNum);

        startX = downPoint.x;
        startY = downPoint.y;
        //间接求出
        float i = medianLineNum;
        double lineRadian = Math.toRadians((center_line - i) * line_angle);
        double sin = Math.sin(lineRadian);

        float R = -yc + homeDeep.container_height - getCultDownPixel(isLinear, yc > -1);
        stopX = (float)(xc - R * sin);
        stopY = (float)(Math.sqrt(R * R  - (stopX - xc) * (stopX - xc) ) + yc);
        bLine.setUpPoint(new Point((int)startX, (int)startY));
        bLine.setDownPoint(new Point((int)stopX, (int)stopY));

        // left top, right top, right down, left down
        int delX = 50;
        Point[] points = new Point[4];
        points[0] = new Point((int)startX - delX, (int)startY);
        points[1] = new Point((int)startX + delX, (int)startY);
        points[2] = new Point((int)stopX + delX, (int)stopY);
        points[3] = new Point((int)stopX - delX, (int)stopY);

        bLine.rectPoints = points;
        blineList.add(bLine);

        return bLine;
    }

    /**
     * Drag state shared by the B-line and pleural-line handlers. lastX and lastY hold the previous
     * accepted touch.
     */
    private int oriX = -1, oriY = -1;
    private int lastX, lastY;
    private int lastLineI;

    private BLine actionBline = null;

    /**
     * Must precede moveBLineConvex. It records the touch origin and the line's number, and marks
     * the line as the one being dragged.
     */
    public void onDownBLineConvex(int x, int y, BLine bLine) {
        lastX = x;
        lastY = y;
        oriX = x;
        oriY = y;
        oriLineNum = bLine.getLineNum();
        lastLineNum = oriLineNum;
        actionBline = bLine;
    }

    /**
     * Commits the last accepted line number. actionBline stays set afterwards.
     */
    public void onUpBLineConvex() {
        if(actionBline != null) {
            actionBline.setLineNum(lastLineNum);
        }
    }

    /**
     * Turns the horizontal drag since touch down into a change of scan line. The scale width is 2
     * tan(inner/2) times (radius cos(out/2) in pixels + lastY), and the drag is multiplied by
     * scan_width over that width. For example, 50 px of drag, scan_width 128 and a 640 px width
     * move 10 lines.
     */
    public void moveBLineConvex(int x, int y, int lastYPoint, int lastXPoint) {
        if(actionBline == null) return;
        int movePixel = x - oriX;
        double b = Math.cos(Math.toRadians(homeDeep.convex_out_angle / 2));
        double a = Math.tan(Math.toRadians(convex_inner_angle / 2));

        float scanLineLength = (float)(2 * a * ((float)(convex_curvature_radius * b * pixel_mm) + lastY));
        float maxLineDistance = movePixel * scan_width / scanLineLength;
        float finalLineNum = oriLineNum + maxLineDistance;

        int maxConvLine = downLine.getMaxLineNum();
        int minConvLine = downLine.getMinLineNum();

        // The int cast truncates toward zero, so a positive fractional target rounds down before
        // the range test.
        if((int)finalLineNum > maxConvLine) return;
        if((int)finalLineNum < minConvLine) return;

        Point downPoint = downLine.lineNumberDownLineMap.get((int)finalLineNum);
        if(downPoint == null) return;


        Point preDownPoint = downLine.lineNumberDownLineMap.get(lastLineNum);
        // Rejects a step where the line number falls while x rises, or rises while x falls,
        // compared with the last accepted point.
        if(preDownPoint != null) {
            //往右移动
            if(lastLineNum > finalLineNum && preDownPoint.x < downPoint.x) return;
            //往左移动
            if(lastLineNum < finalLineNum && preDownPoint.x > downPoint.x) return;
        }

        //间接求出
        double lineRadian = Math.toRadians((center_line - finalLineNum) * line_angle);
        double sin = Math.sin(lineRadian);

        startX = downPoint.x;
        startY = downPoint.y;
        float R = -yc + homeDeep.container_height - getCultDownPixel(isLinear, yc > -1);
        stopX = (float)(xc - R * sin);
        stopY = (float)(Math.sqrt(R * R  - (stopX - xc) * (stopX - xc) ) + yc);
        actionBline.setUpPoint(new Point((int)startX, (int)startY));
        actionBline.setDownPoint(new Point((int)stopX, (int)stopY));
        // Only an accepted step updates lastLineNum and lastX/lastY. Rejected moves leave them at
        // the previous good position.
        lastLineNum = (int)finalLineNum;


        // left top, right top, right down, left down
        int delX = 50;
        Point[] points = new Point[4];
        points[0] = new Point((int)startX - delX, (int)startY);
        points[1] = new Point((int)startX + delX, (int)startY);
        points[2] = new Point((int)stopX + delX, (int)stopY);
        points[3] = new Point((int)stopX - delX, (int)stopY);

        actionBline.rectPoints = points;

        lastX = x;
        lastY = y;
    }

    /**
     * Removes only a line held in blineList. Null or unknown lines are ignored.
     */
    public void deleteBLine(BLine bLine) {
        if(bLine != null && blineList.contains(bLine)) {
            blineList.remove(bLine);
        }
    }

    /**
     * Reads the lower line's y at a column offset from points[0]. It returns 0 for an offset
     * outside the array.
     */
    private int getDownLineY(int index) {
        int originIndex = index * 2;
        if(originIndex + 1 >= 0 && originIndex + 1 < downLine.points.points.length) {
            return downLine.points.points[originIndex + 1];
        } else {
            return 0;
        }
    }

    /**
     * Public lookup by screen x. It returns -1, rather than 0, when the line is missing or x lies
     * outside its span.
     */
    public int getPleuralLineYByX(int x, PleuralLine pleuralLine) {
        if(pleuralLine == null || pleuralLine.points == null || pleuralLine.points.points == null) return -1;
        int index = (x - pleuralLine.points.points[0]) * 2;
        if(index + 1 >= 0 && index + 1 < pleuralLine.points.points.length) {
            return pleuralLine.points.points[index + 1];
        } else {
            return -1;
        }
    }

    /**
     * Same pair layout as getDownLineY, but for any line. It returns 0 outside the array.
     */
    private int getPleuralLineY(int index, PleuralLine pleuralLine) {
        int originIndex = index * 2;
        if(originIndex + 1 >= 0 && originIndex + 1 < pleuralLine.points.points.length) {
            return pleuralLine.points.points[originIndex + 1];
        } else {
            return 0;
        }
    }

    /**
     * Bound used when a dragged point fails checkXY: 4 px above the lower line while the upper one
     * is edited, or 4 px below the upper line while the lower one is edited (the lower line's own
     * y when there is no upper line). index is relative to the edited line's points[0], so it is
     * shifted by the difference of the two origins before reading the other line.
     */
    private int getLimitY(int index) {
        if(isUpLine) {
            return getPleuralLineY(index + upLine.points.points[0] - downLine.points.points[0], downLine) - 4;
        } else {
            if(upLine == null) return getPleuralLineY(index, downLine);
            return getPleuralLineY(index + downLine.points.points[0] - upLine.points.points[0], upLine) + 4;
        }
    }

    /**
     * Pleural drag state: the line being edited, reference points for line-number angles, and the
     * columns touched since touch down.
     */
    private PleuralLine actionLine = null;
    private PointF pointA;
    private PointF pointB;
    boolean isUpLine = false;
    /**
     * Fractional distance from a whole number for the point stored under lastLineI. A point that
     * lies closer replaces it.
     */
    private double inaccurate;
    private int modifiedMaxX;
    private int modifiedMinX;
    /**
     * Must precede onMovePleuralLine3. A line that is neither upLine nor downLine is not editable.
     * The modified range starts empty (max 0, min Integer.MAX_VALUE), and lastY is the line's
     * current y under the touch.
     */
    public void onDownPleuralLine(int lastX, int lastY, PleuralLine tempLine) {
        if(tempLine == null ||  tempLine.points == null || tempLine.points.points == null) {
            actionLine = null;
            return;
        }

        actionLine = tempLine;
        modifiedMaxX = 0;
        modifiedMinX = Integer.MAX_VALUE;

        if (actionLine.equals(upLine)) {
            isUpLine = true;
            this.lastX = lastX;
            this.lastY = getPleuralLineY(lastX - actionLine.points.points[0], actionLine);
        } else if (actionLine.equals(downLine)) {
            isUpLine = false;
            this.lastX = lastX;
            this.lastY = getPleuralLineY(lastX - actionLine.points.points[0], actionLine);
            // Only the lower line tracks line numbers, so only it resets the reference points and
            // line-number state.
            pointA = new PointF(xc, yc);
            pointB = new PointF(xc, 10);
            lastLineI = -1;
            inaccurate = 0;
        } else {
            actionLine = null;
        }
    }

    /**
     * Copies edited y values back into the original points within the modified columns. It then
     * moves B-lines onto the edited lower line: linear ones by column, and convex ones by looking
     * up their line number in the map that updateLineNumber kept current.
     */
    public void onUpPleuralLine() {
        if(actionLine != null) {
            for (Point point : actionLine.getOriPoints()) {
                if(point.x >= modifiedMinX && point.x <= modifiedMaxX) {
                    int index = (int) (point.x - actionLine.points.points[0]);
                    point.y = actionLine.points.points[2 * index + 1];
                }
            }

            if(actionLine.equals(downLine)) {
                // This return comes after the original points have already been updated.
                if(blineList == null || blineList.isEmpty()) return;

                if(isLinear) {
                    for (BLine bLine : blineList) {
                        int x = bLine.getUpPoint().x;
                        if (x >= modifiedMinX && x <= modifiedMaxX) {
                            int index = (int) (x - actionLine.points.points[0]);
                            bLine.getUpPoint().y = actionLine.points.points[2 * index + 1];
                        }
                    }
                } else {
                    for (BLine bLine : blineList) {
                        int lineNum = bLine.getLineNum();
                        bLine.setUpPoint(downLine.lineNumberDownLineMap.get(lineNum));
                    }
                }
            }
        }
    }



    /**
     * Drags the edited line. y is a vertical offset added to lastY, and every column from lastX to
     * x is set to that height. For example, lastX 100, lastY 200, x 103 and y 5 write 205 into
     * columns 101 to 103 if checkXY allows. A height that fails checkXY falls back to lastY, then
     * to getLimitY. Moves that stay beyond the same end of the line only update lastX.
     */
    public void onMovePleuralLine3(int x, int y) {
        if(actionLine == null) return;

        if(!((lastX > actionLine.getMaxX() && x > actionLine.getMaxX()) || (x < actionLine.getMinX() && lastX < actionLine.getMinX()))) {
            if (actionLine.points.points == null || actionLine.points.points.length < 1) return;

            // Both the target column and the starting column are clamped into the line's span.
            int maxX = x;
            if (x > actionLine.getMaxX()) maxX = actionLine.getMaxX();
            if (maxX < actionLine.getMinX()) maxX = actionLine.getMinX();

            if (lastX > actionLine.getMaxX()) lastX = actionLine.getMaxX();
            if (lastX < actionLine.getMinX()) lastX = actionLine.getMinX();

            // A lastY of 0 is treated as unknown and re-read from the line.
            if(lastY == 0) {
                lastY = getPleuralLineY(lastX - actionLine.points.points[0], actionLine);
            }

            int tempY = 0;

            int count = Math.abs(maxX - lastX);
            // Same column: only that one column is set.
            if(maxX - lastX == 0) {
                int originX = (int) (maxX - actionLine.points.points[0]);
                tempY = lastY + y;
                if(!checkXY(maxX, tempY)) {
                    tempY = lastY;
                    if (!checkXY(maxX, tempY)) {
                        tempY = getLimitY(originX);
                    }
                }

                int index = originX * 2 + 1;
                if(index >= 0 && index < actionLine.points.points.length) {
                    actionLine.points.points[index] = tempY;
                    updateLineNumber(maxX, tempY);
                }
            } else if(maxX - lastX > 0) {
                int tempInt;
                for (int i = 1; i <= count; i++) {
                    tempInt = lastX + i;
                    int originX = (int) (tempInt - actionLine.points.points[0]);

                    tempY = lastY + y;
                    if(!checkXY(tempInt, tempY)) {
                        tempY = lastY;
                        if (!checkXY(tempInt, tempY)) {
                            tempY = getLimitY(originX);
                        }
                    }

                    int index = originX * 2 + 1;
                    if(index >= 0 && index < actionLine.points.points.length) {
                        actionLine.points.points[index] = tempY;
                        updateLineNumber(tempInt, tempY);
                    }
                }
            } else {
                int tempInt;
                for (int i = 1; i <= count; i++) {
                    tempInt = lastX - i;
                    int originX =  ( tempInt - actionLine.points.points[0]);

                    tempY = lastY + y;
                    if(!checkXY(tempInt, tempY)) {
                        tempY = lastY;
                        if (!checkXY(tempInt, tempY)) {
                            tempY = getLimitY(originX);
                        }
                    }

                    int index = originX * 2 + 1;
                    if(index >= 0 && index < actionLine.points.points.length) {
                        actionLine.points.points[index] = tempY;
                        updateLineNumber(tempInt, tempY);
                    }
                }
            }

            // lastX keeps the raw x, not the clamped one, so the outside-span test above sees
            // where the touch really is.
            lastX = x;
            lastY = tempY;
            // Only the end column is recorded. The modified range grows as later moves record
            // their own end columns.
            updateModifiedX(maxX);
        } else {
            lastX = x;
        }
    }

    /**
     * Keeps the lower line's line-number map in step with edits in the convex path. The point's
     * angle gives a fractional line number. The point is stored for that number when the number is
     * new in this drag, or when the point lies closer to the whole number than the stored one (for
     * example, 40.1 replaces 40.3). Points at the line's min or max column also reset the min or
     * max line number.
     */
    private void updateLineNumber(int x, int y) {
       if(isLinear || !actionLine.equals(downLine)) {
           return;
       }

        PointF pointE = new PointF(x, y);
        double angle = MathUtil.degreeCAB(pointA, pointB, pointE);
        double lineTemp = center_line - angle / line_angle;
        int lineI = (int) Math.round(lineTemp);
        double tempInt = Math.abs(lineTemp - (double)lineI);

        if(x == downLine.getMaxX()) x = downLine.getMaxX();

        if(lastLineI != lineI) {
            // On the first call after touch down, the current point is not stored. Instead
            // lastLineI is seeded and the existing mapped point for lineI is passed through again.
            // If no point is mapped, nothing changes and lastLineI stays -1.
            if(lastLineI < 0) {
                Point tempPoint = downLine.lineNumberDownLineMap.get(lineI);
                if(tempPoint != null) {
                    lastLineI = lineI;
                    updateLineNumber(tempPoint.x, tempPoint.y);
                }
            } else {
                // A new line number: the point is stored, and its distance becomes the bar for
                // later points on the same number.
                lastLineI = lineI;

                downLine.lineNumberDownLineMap.put(lineI, new Point(x, y));
                if(x == downLine.getMaxX()) {
                    downLine.setMaxLineNum(lineI);
                } else if(x == downLine.getMinX()) {
                    downLine.setMinLineNum(lineI);
                }
                inaccurate = tempInt;
            }
        } else {
            if(tempInt < inaccurate) {
                downLine.lineNumberDownLineMap.put(lineI, new Point(x, y));
                if(x == downLine.getMaxX()) {
                    downLine.setMaxLineNum(lineI);
                } else if(x == downLine.getMinX()) {
                    downLine.setMinLineNum(lineI);
                }
                inaccurate = tempInt;
            } else if(x == downLine.getMaxX()) {
                downLine.lineNumberDownLineMap.put(lineI, new Point(x, y));
                downLine.setMaxLineNum(lineI);
            } else if(x == downLine.getMinX()) {
                downLine.lineNumberDownLineMap.put(lineI, new Point(x, y));
                downLine.setMinLineNum(lineI);
            }
        }
    }


    /**
     * The minimum ignores 0 and negative columns.
     */
    private void updateModifiedX(int maxX) {
        if(maxX > modifiedMaxX) {
            modifiedMaxX = maxX;
        }

        if(maxX < modifiedMinX && maxX > 0) {
            modifiedMinX = maxX;
        }
    }

    /**
     * Widens the edited line's y bounds. Each call moves at most one bound.
     */
    private void updateMMY(int tempY) {
        if(tempY > actionLine.getMaxY()) {
            actionLine.setMaxY(tempY);
        } else if(tempY < actionLine.getMinY()) {
            actionLine.setMinY(tempY);
        }
    }

    /**
     * A dragged point must stay inside the line's x span. The upper line must stay between y 0 and
     * the lower line's y inclusive. The lower line must stay strictly below the upper line and
     * strictly above the trimmed bottom edge.
     */
    private boolean checkXY(int moveX, int tempY) {
        if(moveX > actionLine.getMaxX() || moveX < actionLine.getMinX()) return false;
        if(isUpLine) {
            if(tempY < 0 || tempY > getPleuralLineY((int)(moveX - downLine.points.points[0]), downLine)) return false;
        } else {
            if((upLine != null && tempY <= getPleuralLineY((int)(moveX - upLine.points.points[0]), upLine))
                    || tempY >= (int) homeDeep.container_height - getCultDownPixel(isLinear, isLitterConvex)) return false;
        }

        return true;
    }


    /**
     * Resets the lines and the small-convex flag. isLinear, data, homeDeep and the drag state are
     * left as they were.
     */
    public void clear() {
        blineList.clear();
        upLine = null;
        downLine = null;
        isLitterConvex = false;
    }


    /**
     * Null and size 0 both count as empty.
     */
    private boolean isEmpty(List<Point> list) {
        if(list == null) return true;

        if(list.size() == 0) return true;
        return false;
    }

}
