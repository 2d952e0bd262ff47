/*
 * Draws a measurement overlay: a filled circle centered in the view, a vertical line through the
 * center, two 45° diagonals spanning the circle, and six labels placed in the regions between the
 * lines. The measure helpers store the resolved width and height in fields, and onDraw reads those
 * fields, so drawing relies on onMeasure having run first. The three paints are built once in init
 * from resource colors and reused on every draw.
 */
package com.selletix.android.pu.View.Home.labor;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.ViewUtil;

public class LaborFHPCoverView extends View {

    private Context mContext;
    /**
     * Set only as a side effect of setMeasureWidth/setMeasureHeight, and zero before the first
     * measure pass.
     */
    private int mWidth;
    private int mHeight;

    private Paint mTextPaint;
    private Paint mLinePaint;
    private Paint mCirclePaint;
    /**
     * One dp converted to pixels. It is used as the stroke width and to shift the vertical line
     * left by half a stroke.
     */
    private int lineWidth;

    public LaborFHPCoverView(Context context) {
        this(context, null);
    }

    public LaborFHPCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaborFHPCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These locals shadow the fields, and the helpers set the fields as they compute.
        // setMeasuredDimension then replaces the result from super.onMeasure.
        int mWidth = setMeasureWidth(widthMeasureSpec);
        int mHeight = setMeasureHeight(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("Kestrel", "onDraw: w: "+mWidth+ " h: "+mHeight);
        //最大内部圆
        int radius = Math.min(mWidth, mHeight)/2;
        // The radius is half the smaller side, so the circle touches the shorter edges. For
        // example, a 600x400 view gives radius 200 centered at (300,200).
        canvas.drawCircle(mWidth*1.0f/2, mHeight*1.0f/2, radius, mCirclePaint);
        //盛放路径
        Path tempPath = new Path();
        //垂直线
        tempPath.moveTo(mWidth*1.0f/2-lineWidth*1.0f/2, 0);
        // The line spans the full height, not just the circle. With lineWidth 3 and width 600 it
        // sits at x=298.5.
        tempPath.lineTo(mWidth*1.0f/2-lineWidth*1.0f/2, mHeight*1.0f);
        canvas.drawPath(tempPath, mLinePaint);
        tempPath.reset();
        //第一条对角线
        tempPath.moveTo(mWidth*1.0f/2-radius*(float)sin(Math.toRadians(45.0)), mHeight*1.0f/2+radius*(float)cos(Math.toRadians(45.0)));
        tempPath.lineTo(mWidth*1.0f/2+radius*(float)sin(Math.toRadians(45.0)), mHeight*1.0f/2-radius*(float)cos(Math.toRadians(45.0)));
        canvas.drawPath(tempPath, mLinePaint);
        tempPath.reset();
        //第二条对角线
        tempPath.moveTo(mWidth*1.0f/2-radius*(float)sin(Math.toRadians(45.0)), mHeight*1.0f/2-radius*(float)cos(Math.toRadians(45.0)));
        tempPath.lineTo(mWidth*1.0f/2+radius*(float)sin(Math.toRadians(45.0)), mHeight*1.0f/2+radius*(float)cos(Math.toRadians(45.0)));
        canvas.drawPath(tempPath, mLinePaint);
        //四象限文字 LOT
        String lotStr = mContext.getString(R.string.labor_lot);
        Rect lotStrRect = new Rect();
        // Only the LOT string is measured. All six labels are placed with this width and height,
        // so labels whose text differs in length are not centered individually.
        mTextPaint.getTextBounds(lotStr, 0, lotStr.length(), lotStrRect);
        int textWidth = lotStrRect.width();
        int textHeight = lotStrRect.height();
        // x is a quarter of the width minus half the text width, and the baseline sits half a text
        // height above center. With width 600 and text width 40 this gives x=130.
        canvas.drawText(lotStr, mWidth*1.0f/4-textWidth*1.0f/2, mHeight*1.0f/2-textHeight*1.0f/2, mTextPaint);
        //四象限文字 ROT
        String rotStr = mContext.getString(R.string.labor_rot);
        // Same offset moved into the right half: 300 + 130 = 430 in the example.
        canvas.drawText(rotStr, mWidth*1.0f/2+(mWidth*1.0f/4-textWidth*1.0f/2), mHeight*1.0f/2-textHeight*1.0f/2, mTextPaint);
        //四象限文字 LOA
        String loaStr = mContext.getString(R.string.labor_loa);
        // x is center − 0.707·radius/2 + textWidth/2, so 300 − 70.7 + 20 = 249.3 for radius 200.
        // The baseline is a quarter of the way down, less half a text height.
        canvas.drawText(loaStr, mWidth*1.0f/2-(float)sin(Math.toRadians(45.0))*radius/2+textWidth*1.0f/2, mHeight*1.0f/4-textHeight*1.0f/2, mTextPaint);
        //四象限文字 LOP
        String lopStr = mContext.getString(R.string.labor_lop);
        // The baseline drops below center by 0.707·radius/2 plus a full text height, so the text
        // sits under the horizontal midline.
        canvas.drawText(lopStr, mWidth*1.0f/2-(float)sin(Math.toRadians(45.0))*radius/2+textWidth*1.0f/2, mHeight*1.0f/2+(float)sin(Math.toRadians(45.0))*radius/2+textHeight*1.0f, mTextPaint);
        //四象限文字 ROA
        String roaStr = mContext.getString(R.string.labor_roa);
        // Mirrors LOA to the right of the vertical line: 300 + 70.7 − 20 = 350.7 in the example.
        canvas.drawText(roaStr, mWidth*1.0f/2+(float)sin(Math.toRadians(45.0))*radius/2-textWidth*1.0f/2, mHeight*1.0f/4-textHeight*1.0f/2, mTextPaint);
        //四象限文字 ROP
        String ropStr = mContext.getString(R.string.labor_rop);
        // Mirrors LOP to the right, with the same baseline below center.
        canvas.drawText(ropStr, mWidth*1.0f/2+(float)sin(Math.toRadians(45.0))*radius/2-textWidth*1.0f/2, mHeight*1.0f/2+radius*(float)sin(Math.toRadians(45.0))/2+textHeight*1.0f, mTextPaint);

    }

    private void init(Context context) {
        mContext = context;
        lineWidth = ViewUtil.dip2px(context, 1);
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.labor_fhp_cover_line));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(lineWidth);
        mTextPaint = new Paint();
        mTextPaint.setColor(getResources().getColor(R.color.labor_fhp_cover_line));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(1);
        // The text size is 35 raw pixels and is not scaled by screen density.
        mTextPaint.setTextSize(35);
        mCirclePaint = new Paint();
        mCirclePaint.setColor(getResources().getColor(R.color.labor_fhp_cover_bg));
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setStrokeWidth(lineWidth);
    }

    private int setMeasureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                // Math.min with Integer.MAX_VALUE always returns size, so AT_MOST takes the full
                // offered size, just as EXACTLY does.
                size = Math.min(Integer.MAX_VALUE, size);
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                // An unbounded parent gets Integer.MAX_VALUE, which becomes mWidth and feeds every
                // drawing coordinate.
                size = Integer.MAX_VALUE;
                break;
        }
        mWidth = size;
        return size;
    }
    /**
     * Height follows the same mode rules as width and stores its result in mHeight.
     */
    private int setMeasureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                size = Math.min(Integer.MAX_VALUE, size);
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                size = Integer.MAX_VALUE;
                break;
        }
        mHeight = size;
        return size;
    }

}
