/*
 * Keeps one shared biopsy guide line in screen pixels and converts it to and from the millimetre
 * settings of a BiopsyModel. setModel creates a fresh BiopsyLine and fills it from the model and
 * the HomeDeep geometry, and updateHomeDeep refills it after depth or zoom changes. rotate and
 * translation then edit that line in place from touch input. saveAngle and saveTranslation write
 * the edited pose back into the model's offsets, so the next refill reproduces it. rotate,
 * translation and both save methods do nothing until setModel has created a line.
 */
package com.selletix.android.pu.Model.Home.Biopsy;

import android.graphics.Point;
import android.graphics.PointF;

import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Utils.Helper.MathUtil;

public class BiopsyDataManager {
    /**
     * Created lazily by getInstance; after destroy the next getInstance builds a new, empty
     * manager.
     */
    private static BiopsyDataManager instance;
    private static final Object lock = new Object();
    /**
     * Pixel origin for millimetre positions: half the container width at scale 1, otherwise the
     * centre supplied by HomeDeep.
     */
    public int centerX;
    public int centerY;
    /**
     * Pixels per millimetre; saveTranslation skips its work while this is 0 because it divides by
     * it.
     */
    public double pixel_mm;
    public float x_dis_mm;
    public float y_dis_mm;
    public float probe_width_mm_half = 0;
    private BiopsyLine line = null;

    private HomeDeep homeDeep = null;
    private BiopsyModel biopsyModel = null;
    public float angle;
    /**
     * Icon size used by translation to keep the angle icon half its size inside the container;
     * stays 0 until the setters run.
     */
    private float angleIconWidth = 0;
    private float angleIconHeight = 0;
    private float depth;
    public  Point endPoint;
    /**
     * True only when the model's base angle equals 90, which lifts the 89 degree cap on angleMax.
     */
    private boolean isVertical = false;
    private float downX = 0;
    private float downY = 0;
    private int downAngle = 0;
    private BiopsyDataManager(){}

    public static BiopsyDataManager getInstance(){
        if(instance == null) {
            synchronized (lock) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if(instance == null){
                    instance = new BiopsyDataManager();
                }
            }
        }
        return instance;
    }

    public void destroy(){
        instance = null;
    }

    /**
     * 设置穿刺模板
     */
    public void setModel(BiopsyModel biopsyModel, HomeDeep homeDeep){
        // Compares by reference, so passing the same model again keeps the current line and its
        // edits and also ignores the new homeDeep.
        if(this.biopsyModel == biopsyModel){
            return;
        }
        // The old line is dropped first; with a null model it stays null and the edit methods
        // become no-ops.
        clear();
        this.biopsyModel = biopsyModel;
        this.homeDeep = homeDeep;
        if(this.biopsyModel != null) {
            line = new BiopsyLine();
            // initData reads homeDeep before anything else, so homeDeep must be non-null whenever
            // the model is.
            initData();
        }
    }

    public void setAngleIconWidth(float angleIconWidth){
        this.angleIconWidth = angleIconWidth;
    }

    public void setAngleIconHeight(float angleIconHeight) {
        this.angleIconHeight = angleIconHeight;
    }

    /**
     * 模板需要在设置模板之后设置深度等参数，设置之后刷新模板数据
     */
    public void updateHomeDeep(HomeDeep homeDeep){
        this.homeDeep = homeDeep;
        // Without a model and line only homeDeep is stored and no geometry is recomputed.
        if(biopsyModel != null && line != null) {
            if(biopsyModel.getBiopsyAngle() == 90){
                isVertical = true;
            }
            else{
                isVertical = false;
            }
            // Example: image_height 800, current_deep 8, scale 1 gives 800 / 80 * 1 = 10 pixels
            // per millimetre.
            pixel_mm = homeDeep.image_height / (homeDeep.current_deep * 10.0F) * homeDeep.scale;
            // Adding 0.5 before the int cast rounds to nearest: width 1081 gives 540.5 + 0.5 =
            // 541.
            centerX = (int)(homeDeep.container_width / 2.0F + 0.5);
            centerY = 0;
            if(homeDeep.scale != 1){
                centerX = (int)homeDeep.centerX;
                centerY = (int)homeDeep.centerY;
            }
            probe_width_mm_half = homeDeep.probe_width_cm * 10.0F / 2.0F;

            // Example: centerX 540, XPos -20, offset 2, pixel_mm 10 gives 540 + (-18 * 10) = 360.
            line.startX = centerX + (float) ((biopsyModel.getBiopsyXPosMM() + biopsyModel.getBiopsyXPosMMOffset()) * pixel_mm);
            line.startY = centerY + (float) ((biopsyModel.getBiopsyYPosMM() + biopsyModel.getBiopsyYPosMMOffset()) * pixel_mm + homeDeep.deep_start);
            line.angle = (biopsyModel.getBiopsyAngle() + biopsyModel.getBiopsyAngleOffset());
            // Example: base 45 with range 10 allows 35 to 55; the floor of 1 keeps the minimum
            // positive.
            float angleMin = biopsyModel.getBiopsyAngle() - biopsyModel.getBiopsyAngleOffsetRange();
            // The movement limits use the base position without the saved offset: XPos -20 and
            // range 8 at 10 px/mm give centerX-280 to centerX-120.
            line.leftX = centerX + (float)((biopsyModel.getBiopsyXPosMM() - biopsyModel.getBiopsyXPosMMOffsetRange()) * pixel_mm);
            line.rightX = centerX + (float)((biopsyModel.getBiopsyXPosMM() + biopsyModel.getBiopsyXPosMMOffsetRange()) * pixel_mm);
            if(angleMin < 1){
                angleMin = 1;
            }
            line.angleMin = angleMin;
            float angleMax = biopsyModel.getBiopsyAngle() + biopsyModel.getBiopsyAngleOffsetRange();
            // Base 85 with range 10 gives 95, capped to 89 for slanted lines; a 90 degree line
            // keeps 100.
            if(!isVertical && angleMax > 89){
                angleMax = 89;
            }
            line.angleMax = angleMax;
            line.isAngleActive = true;
            // Marks derived data stale and sets the angle icon back to -1 so it is placed afresh.
            line.isRectValid = false;
            line.angleIconX = -1;
            line.angleIconY = -1;
        }
    }

    /**
     * Same computation as updateHomeDeep for a freshly created line, whose isRectValid already
     * starts false.
     */
    private void initData(){

        pixel_mm = homeDeep.image_height / (homeDeep.current_deep * 10.0F) * homeDeep.scale;
        centerX = (int)(homeDeep.container_width / 2.0F + 0.5);
        centerY = 0;
        if(homeDeep.scale != 1){
            centerX = (int)homeDeep.centerX;
            centerY = (int)homeDeep.centerY;
        }
        probe_width_mm_half = homeDeep.probe_width_cm * 10.0F / 2.0F;
        // Runs after homeDeep has been read, so it only skips the line setup.
        if(biopsyModel == null){
            return;
        }

        if(biopsyModel.getBiopsyAngle() == 90){
            isVertical = true;
        }
        else{
            isVertical = false;
        }

        line.startX = centerX + (float) ((biopsyModel.getBiopsyXPosMM() + biopsyModel.getBiopsyXPosMMOffset()) * pixel_mm);
        line.startY = centerY + (float) ((biopsyModel.getBiopsyYPosMM() + biopsyModel.getBiopsyYPosMMOffset()) * pixel_mm + homeDeep.deep_start);
        line.angle = (biopsyModel.getBiopsyAngle() + biopsyModel.getBiopsyAngleOffset());
        float angleMin = biopsyModel.getBiopsyAngle() - biopsyModel.getBiopsyAngleOffsetRange();
        line.leftX = centerX + (float)((biopsyModel.getBiopsyXPosMM() - biopsyModel.getBiopsyXPosMMOffsetRange()) * pixel_mm);
        line.rightX = centerX + (float)((biopsyModel.getBiopsyXPosMM() + biopsyModel.getBiopsyXPosMMOffsetRange()) * pixel_mm);

        if(angleMin < 1){
            angleMin = 1;
        }
        line.angleMin = angleMin;
        float angleMax = biopsyModel.getBiopsyAngle() + biopsyModel.getBiopsyAngleOffsetRange();
        if(!isVertical && angleMax > 89){
            angleMax = 89;
        }
        line.angleMax = angleMax;
        line.isAngleActive = true;
        line.angleIconX = -1;
        line.angleIconY = -1;
    }



    public boolean isVertical(){return isVertical;}
    /**
     * 得到穿刺线
     */
    public BiopsyLine getLine(){
        return line;
    }

    public PointF getCenterPoint() {
        // Returns null until a HomeDeep is supplied; otherwise a new PointF per call.
        if (homeDeep != null) {
            return new PointF((float) centerX, (float) centerY);
        }
        return null;
    }

    public double getPixel_mm() {
        return pixel_mm;
    }

   public void onDownActive(float x, float y){
        this.downX = x;
        this.downY = y;
   }

    public void rotate(float x, float y){
        if(line == null){
            return;
        }
        // Passes the line start, a point on the same row at the scaled right edge, and the touch
        // point.
        float angle = MathUtil.degreeCAB(
                new PointF(line.startX, line.startY),
                new PointF(homeDeep.container_width * homeDeep.scale - 1, line.startY ),
                new PointF(x, y)
        );

        // Out-of-range results leave angle and icon unchanged; accepted ones are truncated, 47.8
        // becoming 47.
        if (angle >= line.angleMin && angle <= line.angleMax) {
            line.angle = (int) angle;
            line.angleIconX = x;
            line.angleIconY = y;
        }
        line.isAngleActive = true;
        line.isRectValid = false;
    }



    /**
     * x and y are pixel deltas since the last move; the line keeps its slope k and only shifts.
     */
    public void translation(float x,float y){
        if(line != null) {
            float newStartX = line.startX + x;
            float newStartY = line.startY + y;
            float newStopX = line.stopX + x;
            float newStopY = line.stopY + y;

            // A move that would put the start outside leftX..rightX moves nothing but still clears
            // isRectValid.
            if(newStartX <= line.rightX && newStartX >= line.leftX) {          //在指定区域内才允许移动
                if (newStopX != newStartX) {
                    // Recomputes the intercept through the moved start, then slides the start
                    // along its own row: k 1, start (300,200), delta (10,5) gives b = 205 - 310 =
                    // -105 and startX = (200 + 105) / 1 = 305.
                    line.b = newStartY - line.k * newStartX;   // L: y = kx + b

                    //保证穿刺线不超越指定区域,这是设置startX，不是newStartX
                    line.startX = (line.startY - line.b) / line.k;
                    if(line.startX < line.leftX){
                        line.startX = line.leftX;
                    }
                    if(line.startX > line.rightX){
                        line.startX = line.rightX;
                    }

                    // The stop point goes to the right edge; if that lies below the bottom, it is
                    // moved to the bottom row instead.
                    line.stopX = homeDeep.container_width - 1;       //右顶点是stopX
                    line.stopY = line.k * line.stopX + line.b;
                    if (line.stopY > homeDeep.container_height - 1 && line.k != 0){
                        line.stopY = homeDeep.container_height - 1;
                        line.stopX = ((line.stopY - line.b) / line.k );
                    }

                    // A start past the horizontal middle restores the pre-call start and stop and
                    // returns before isRectValid is cleared.
                    if(line.startX > homeDeep.container_width / 2.0F) {              //起点越过屏幕中线，则撤销本次平移
                        line.startX = newStartX - x;
                        line.startY = newStartY - y;
                        line.stopX = newStopX - x;
                        line.stopY = newStopY - y;

                        return;
                    }
                    else{
                        //更新角度PathIcon坐标
                        line.angleIconX += x;
                        // Shifts the icon with the line, keeps it half its width inside, puts it
                        // on the line, then clamps its height the same way.
                        if(line.angleIconX < angleIconWidth / 2){
                            line.angleIconX = angleIconWidth / 2;
                        }

                        if(line.angleIconX > homeDeep.container_width - angleIconWidth / 2){
                            line.angleIconX = homeDeep.container_width - angleIconWidth / 2;
                        }

                        line.angleIconY = line.k * line.angleIconX + line.b;
                        if(line.angleIconY < angleIconHeight / 2){
                            line.angleIconY = angleIconHeight / 2;
                            line.angleIconX = (line.angleIconY - line.b) / line.k;
                        }

                        if(line.angleIconY > homeDeep.container_height - angleIconHeight / 2){
                            line.angleIconY = homeDeep.container_height - angleIconHeight / 2;
                            line.angleIconX = (line.angleIconY - line.b) / line.k;
                        }

                    }

                }
                else{           //垂直穿刺线

                    // A vertical line only moves sideways; the y delta is ignored and stop follows
                    // start so it stays vertical.
                    line.startX = newStartX;         //可以左右平移
                    if(line.startX < line.leftX){
                        line.startX = line.leftX;
                    }
                    if(line.startX > line.rightX){
                        line.startX = line.rightX;
                    }
                    line.stopX = line.startX;
                }
            }
            // Marks derived data stale after any accepted or rejected move.
            line.isRectValid = false;
        }
    }

    /**
     *保存穿刺角度
     */
    public void saveAngle(){
        if(line != null && biopsyModel != null) {
            // Example: line angle 48 with base 45 stores offset 3, so the next refill gives 45 + 3
            // = 48.
            biopsyModel.setBiopsyAngleOffset((int) line.angle - biopsyModel.getBiopsyAngle());
        }
    }

    /**
     * 保存穿刺位移
     */
    public void saveTranslation(){
        if(line != null && biopsyModel != null && pixel_mm != 0){
            // Inverts the startX formula: startX 380, centerX 540, XPos -20, pixel_mm 10 gives
            // (380 - 340) / 10 = 4 mm.
            biopsyModel.setBiopsyXPosMMOffset((float)((line.startX - (centerX + (float) (biopsyModel.getBiopsyXPosMM() * pixel_mm))) / pixel_mm));
            // Removes deep_start as well, mirroring how startY was built.
            biopsyModel.setBiopsyYPosMMOffset((float)((line.startY - (centerY + (float) (biopsyModel.getBiopsyYPosMM() * pixel_mm)) - homeDeep.deep_start) / pixel_mm));
        }
    }

    /**
     * Forgets only the line; model and homeDeep are replaced by setModel right after.
     */
    private void clear(){
        line = null;
    }

}
