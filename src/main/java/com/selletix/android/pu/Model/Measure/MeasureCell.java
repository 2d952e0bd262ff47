/*
 * A point on an image, held as a PercentPoint, plus a UUID fixed at construction. The measurement
 * types use this UUID as their identity. Each setter forwards to the PercentPoint and changes it
 * in place.
 */
package com.selletix.android.pu.Model.Measure;

import java.io.Serializable;
import java.util.UUID;

public class MeasureCell implements Serializable {
    public static final long serialVersionUID = 19820010L;
    private PercentPoint percentPoint = new PercentPoint();
    /**
     * Drawn once per instance; serialization keeps it, so a deserialized cell keeps its id.
     */
    private UUID uuid = UUID.randomUUID();

    public PercentPoint getPercentPoint() {
        return percentPoint;
    }

    public void setPercentPoint(float x, float y) {
        this.percentPoint.set(x, y);
    }

    public void setPercentPointMMCenterOffsetXY(float x, float y) {
        this.percentPoint.setMMCenterOffsetXY(x, y);
    }

    public void setPercentPointMMCenterOffsetXYDefault(){
        this.percentPoint.setMMCenterOffsetXYDefault();
    }

    public boolean isPercentPointMMCenterOffsetXYDefault(){
        return this.percentPoint.isMMCenterOffsetXYDefault();
    }

    /**
     * Converts pixel coordinates to offsets from the image centre, scaled by pixelScale, and
     * leaves x and y untouched. For example, startX 600 on a 1000-wide image at scale 0.1 gives
     * (600 − 500) × 0.1 = 10.
     */
    public void setPercentPoint(float startX, float startY, float imageWidth, float imageHeight, float pixelScale) {
        setPercentPointMMCenterOffsetXY((startX - imageWidth / 2.0F) * pixelScale, (startY - imageHeight / 2.0F) * pixelScale);
    }
    public UUID getUUID(){
        return uuid;
    }

    /**
     * Writes the field directly, bypassing PercentPoint.set.
     */
    public void setPercentPointX(float x){
        this.percentPoint.x = x;
    }
    public void setPercentPointY(float y){
        this.percentPoint.y = y;
    }

}
