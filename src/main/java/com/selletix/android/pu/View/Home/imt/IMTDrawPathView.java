/*
 * Draws a rectangle around a region of interest over an image, plus up to four smoothed polylines,
 * and lets the user move or resize the rectangle by touch. Every rectangle coordinate is a
 * fraction of view width or height. mROIPoints holds the committed rectangle and mCurROIPoints the
 * working copy during a drag; a touch-up copies the working copy back and reports it to RTImt.
 * Line data arrives through drawPath and is dropped whenever the rectangle is reset or edited.
 * onDraw mirrors the canvas from flip flags read on each draw, and touch mapping reuses those
 * stored flags, so touches before the first draw are mapped unflipped.
 */
package com.selletix.android.pu.View.Home.imt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImt;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtDrawData;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Helper.ViewUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class IMTDrawPathView extends View {

    //是否处于手动模式
    public boolean isManual = false;

    //关于roi的设置
    private static final float ROI_MARGIN = 0.018f;         //roi 距离左右两边间隔
    /**
     * Points averaged per smoothed vertex in drawImt; with 5, each vertex averages five y values
     * and the walk advances ten floats through coord_list.
     */
    private static final int SMOOTH_STEP = 5;               //每次平滑的点数
    private static final String ROI_MODE_AUTO = "Auto";     //自动模式
    private static final String ROI_MODE_MANUAL = "Manual";     //手动模式

    //正在调整roi的标志为
    private boolean inAdjustingROI;
    //是否正在调整roi的边角点
    private boolean isPressingCorner;
    //规定了ROI的框，只能在这个框内拖动ROI
    private RectF mRoiBoundary;

    // 1,2,3,4 按左上-》右上-》左下-》右下
    private int cornerDirection;
    //按下时的坐标
    private PointF pointF_pre = new PointF();
    //移动时的坐标
    private PointF pointF_cur = new PointF();
    //roi点的坐标
    private ROIPoints mROIPoints;
    //调整roi时候的点坐标
    private ROIPoints mCurROIPoints = new ROIPoints();  //调整roi时

    //ROI区域的最小宽高
    private float maxDistanceX;
    /**
     * Both minimum-size fractions are set only in setShowDefaultROI, to 40% of the default
     * rectangle's width and height; until then they are zero, so the size clamp only stops a
     * corner at the opposite edge.
     */
    private float maxDistanceY;
    //默认离roi多远算接触到
    private int mOutSideRange;
    //三角符号的长度
    private int mCornerWidth;

    /**
     * Both paths are reset and rebuilt on every drawROI call, so they carry nothing between
     * frames.
     */
    private Path mROIPath;
    private Path mCornerPath;

    /**
     * Line data from drawPath; null means onDraw draws no lines. A touch-up, setShowDefaultROI and
     * clearPath all set it to null.
     */
    private RTImtDrawData rTImtDrawData;
    private Context mContext;
    private Paint mROIPaint;
    private Paint mTopLinePaint;
    private Paint mBottomLinePaint;
    private Paint mCornerPaint;
    private Paint mTextPaint;
    /**
     * When true, onTouchEvent hands events to the default View handling, so the rectangle cannot
     * be edited.
     */
    private boolean mFrozen;

    /**
     * These flags are refreshed from DeviceManager in handInvertMode(Canvas) on each draw; touch
     * mapping and getInvertTextBitmap use the last values read.
     */
    boolean isUpDownInvertMode;     //是否翻转上下
    boolean isLeftRightFlipMode;    //是否翻转左右
    /**
     * Toggled by hideImtLine and cleared by drawPath; it hides only the lines, not the rectangle.
     */
    boolean isHideImtLineMode=false;


    public IMTDrawPathView(Context context) {
        this(context, null);
    }

    public IMTDrawPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMTDrawPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // initPaint reads mContext, so it must run after the assignment above.
        initPaint();

        mROIPath = new Path();
        mCornerPath = new Path();
        mROIPoints = new ROIPoints();

        // Touch range around the rectangle and length of the corner marks, both in pixels after
        // ViewUtil.dip2px, since they are compared with and added to pixel coordinates.
        mOutSideRange = ViewUtil.dip2px(context, 40);
        mCornerWidth = ViewUtil.dip2px(context, 10);

        // Default drag limits: the whole view inset by ROI_MARGIN on each side, as fractions;
        // setHomeDeep later narrows only left and right.
        mRoiBoundary = new RectF(ROI_MARGIN, ROI_MARGIN, 1 - ROI_MARGIN, 1 - ROI_MARGIN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //按翻转模式变换画布
        handInvertMode(canvas);

        // The rectangle is skipped while the committed left-top x and right-bottom x are both
        // zero, which is treated as no rectangle set.
        if (mROIPoints.lt.x != 0 || mROIPoints.rb.x != 0) {
            drawROI(canvas);
        }

        //刚点击完保存并返回时，归位后，会重新绘制roi和path，此时不画线即可
        if (rTImtDrawData != null && !inAdjustingROI&&!isHideImtLineMode) {
            // Lines are skipped during a drag, while hidden, and after a touch-up has cleared
            // rTImtDrawData, until drawPath supplies new data.
            drawIMTLines(canvas);
        }
    }

    /**
     * Toggles line visibility; any later drawPath call turns the lines back on.
     */
    public void hideImtLine(){
        isHideImtLineMode=!isHideImtLineMode;
        invalidate();
    }

    /**
     * Blocks only touch editing; drawing and drawPath still work while frozen.
     */
    public void onFrozen(boolean frozen) {
        mFrozen = frozen;
    }

    /**
     * 根据屏幕比例，设定roi的实际显示范围
     */
    public void setHomeDeep(HomeDeep homeDeep) {
        // Width of one side band around the image. E.g. container 1000 and image 800 give sideSize
        // 100, so left = 100/1000 + 0.018 = 0.118 and right = 0.882. Top and bottom keep
        // ROI_MARGIN.
        float sideSize = (homeDeep.container_width - homeDeep.image_width) / 2.0f;
        mRoiBoundary.left = sideSize / homeDeep.container_width + ROI_MARGIN;
        mRoiBoundary.right = 1 - sideSize / homeDeep.container_width - ROI_MARGIN;

        // An image wider than its container makes sideSize negative: container 800 and image 1000
        // give left -0.107 and right 1.107, which these checks clamp to 0 and 1.
        if (mRoiBoundary.left < 0){
            mRoiBoundary.left = 0;
        }
        if (mRoiBoundary.right > 1){
            mRoiBoundary.right = 1;
        }
    }

    /**
     * Translating by the width and then scaling x by -1 sends x to width - x (likewise for y). All
     * later drawing in onDraw then appears mirrored while the drawing code keeps using unflipped
     * coordinates.
     */
    private void handInvertMode(Canvas canvas) {
        // Flags are reread on each draw and kept in fields for touch mapping and
        // getInvertTextBitmap.
        isLeftRightFlipMode = DeviceManager.getInstance().getIsBLeftRighFlipMode();
        isUpDownInvertMode = DeviceManager.getInstance().getIsBUpDownInvertMode();

        float sx = isLeftRightFlipMode ? -1 : 1;
        float sy = isUpDownInvertMode ? -1 : 1;

        float tx = isLeftRightFlipMode ? getWidth() : 0;
        float ty = isUpDownInvertMode ? getHeight() : 0;
        canvas.translate(tx, ty);
        canvas.scale(sx, sy);
    }

    /**
     * Applies the canvas mirror to a touch so the handlers can compare it with unflipped rectangle
     * coordinates; e.g. width 1000 with left-right flip turns a touch at x 200 into 800. The event
     * itself is rewritten through setLocation.
     */
    private void handInvertMode(MotionEvent event, int width, int height) {
        //触摸点坐标是按整个view计算，永远是正的，
        // 事实上，绘制而言，如果翻转后，也是按正常坐标轴绘制，但正常的绘制结果就已经是翻转后的效果，所以用绘制体现翻转最适合

        //触摸时，则需要把坐标变成正常坐标也就是负数翻转
        //简单说，是不是有翻转，坐标系依然是原来的，当然也可以是翻转后的坐标系，但那样会乱
        float tempx = isLeftRightFlipMode ? width - event.getX() : event.getX();
        float tempY = isUpDownInvertMode ? height - event.getY() : event.getY();
        event.setLocation(tempx, tempY);
    }

    //按下时，根据roi，重置按压状态
    //移动时，移动roi
    //松开时，确定当前roi，并绘制当前roi，再绘制之前保存的path
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Frozen: let View handle the event and leave the rectangle unchanged.
        if (mFrozen){
            return super.onTouchEvent(event);
        }

        int width = getWidth();
        int height = getHeight();

        // Must run before every coordinate test below, which all expect unflipped coordinates.
        handInvertMode(event, width, height);

        //设置了roi的边界，不能拖动太离谱
        if (!inAdjustingROI && touchingOutSideROI(event.getX(), event.getY(), width, height)) {
            // inAdjustingROI is false between gestures, so this test decides at the down event
            // whether the view takes the gesture; a press farther than mOutSideRange pixels from
            // the rectangle goes to the default handling.
            return super.onTouchEvent(event);
        }

        //处理不同action
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // Clears corner state left from an earlier gesture before the hit test.
                resetROIPressState();

                //处理起始坐标
                pointF_pre.set(event.getX(), event.getY());
                // The working copy starts from the committed rectangle; move offsets are always
                // applied to mROIPoints, never accumulated.
                mCurROIPoints.set(mROIPoints);

                //是否按在角上，按在了哪个角上
                updateROIPressState(width, height);


                invalidate();

                //开始调整roi
                RTImt.getInstance().setInAdjustingROI(true);
                break;

            case MotionEvent.ACTION_MOVE:

                pointF_cur.set(event.getX(), event.getY());
                // Offsets are the total finger travel since the down point, as a fraction of view
                // size: width 1000, down at x 300 and now at 350 gives 0.05. Each move recomputes
                // mCurROIPoints from mROIPoints, so small errors do not build up.
                float offsetXRatio = (pointF_cur.x - pointF_pre.x) / width;
                float offsetYRatio = (pointF_cur.y - pointF_pre.y) / height;

                //按在角上，则调整框大小
                if (isPressingCorner) {
                    // Each corner case clamps in two stages: first the minimum size against the
                    // opposite edges, then the drag limits. The limit clamps run last, so they win
                    // if the two disagree.
                    switch (cornerDirection) {
                        //按left top
                        case 1:
                            //若调整后，上下距离不符合ROI要求，则不够的距离由偏移值中补齐
                            if (mROIPoints.lt.y + offsetYRatio > mROIPoints.lb.y - maxDistanceY) {
                                // E.g. lt.y 0.2, lb.y 0.8 and maxDistanceY 0.24: an offset of 0.5
                                // would put the top at 0.7, past 0.56, so the offset is cut to
                                // 0.36.
                                offsetYRatio = mROIPoints.lb.y - maxDistanceY - mROIPoints.lt.y;
                            }

                            //若调整后，左右距离不符合ROI要求，则不够的距离由偏移值中补齐
                            if (mROIPoints.lt.x + offsetXRatio > mROIPoints.rt.x - maxDistanceX) {
                                offsetXRatio = mROIPoints.rt.x - maxDistanceX - mROIPoints.lt.x;
                            }

                            //若要调整至边界外，则调整为界内
                            if (mROIPoints.lt.y + offsetYRatio < mRoiBoundary.top) {
                                offsetYRatio = mRoiBoundary.top - mROIPoints.lt.y;
                            }

                            //若要调整至边界外，则调整为界内
                            if (mROIPoints.lt.x + offsetXRatio < mRoiBoundary.left) {
                                offsetXRatio = mRoiBoundary.left - mROIPoints.lt.x;
                            }
                            // Moving the left-top corner moves the whole top edge and the whole
                            // left edge, so rt.y and lb.x follow it; the other corners keep their
                            // working values.
                            mCurROIPoints.rt.y = mCurROIPoints.lt.y = mROIPoints.lt.y + offsetYRatio;
                            mCurROIPoints.lb.x = mCurROIPoints.lt.x = mROIPoints.lt.x + offsetXRatio;
                            break;
                        //按right top
                        case 2:
                            if (mROIPoints.rt.y + offsetYRatio > mROIPoints.rb.y - maxDistanceY) {
                                offsetYRatio = mROIPoints.rb.y - maxDistanceY - mROIPoints.rt.y;
                            }
                            if (mROIPoints.rt.x + offsetXRatio < mROIPoints.lt.x + maxDistanceX) {
                                offsetXRatio = mROIPoints.lb.x + maxDistanceX - mROIPoints.rb.x;
                            }
                            if (mROIPoints.rt.y + offsetYRatio < mRoiBoundary.top) {
                                offsetYRatio = mRoiBoundary.top - mROIPoints.rt.y;
                            }
                            if (mROIPoints.rt.x + offsetXRatio > mRoiBoundary.right) {
                                offsetXRatio = mRoiBoundary.right - mROIPoints.rb.x;
                            }
                            // The right-top corner carries the top edge (lt.y) and the right edge
                            // (rb.x) with it.
                            mCurROIPoints.lt.y = mCurROIPoints.rt.y = mROIPoints.rt.y + offsetYRatio;
                            mCurROIPoints.rb.x = mCurROIPoints.rt.x = mROIPoints.rt.x + offsetXRatio;
                            break;
                        //按在left bottom
                        case 3:
                            if (mROIPoints.lb.y + offsetYRatio < mROIPoints.lt.y + maxDistanceY) {
                                offsetYRatio = mROIPoints.lt.y + maxDistanceY - mROIPoints.lb.y;
                            }
                            if (mROIPoints.lb.x + offsetXRatio > mROIPoints.rb.x - maxDistanceX) {
                                offsetXRatio = mROIPoints.rb.x - maxDistanceX - mROIPoints.lb.x;
                            }
                            if (mROIPoints.lb.y + offsetYRatio > mRoiBoundary.bottom) {
                                offsetYRatio = mRoiBoundary.bottom - mROIPoints.lb.y;
                            }
                            if (mROIPoints.lb.x + offsetXRatio < mRoiBoundary.left) {
                                offsetXRatio = mRoiBoundary.left - mROIPoints.lb.x;
                            }
                            // The left-bottom corner carries the bottom edge (rb.y) and the left
                            // edge (lt.x) with it.
                            mCurROIPoints.rb.y = mCurROIPoints.lb.y = mROIPoints.lb.y + offsetYRatio;
                            mCurROIPoints.lt.x = mCurROIPoints.lb.x = mROIPoints.lb.x + offsetXRatio;
                            break;
                        //按在 right bottom
                        case 4:
                            if (mROIPoints.rb.y + offsetYRatio < mROIPoints.rt.y + maxDistanceY) {
                                offsetYRatio = mROIPoints.rt.y + maxDistanceY - mROIPoints.rb.y;
                            }
                            if (mROIPoints.rb.x + offsetXRatio < mROIPoints.lb.x + maxDistanceX) {
                                offsetXRatio = mROIPoints.lb.x + maxDistanceX - mROIPoints.rb.x;
                            }
                            if (mROIPoints.rb.y + offsetYRatio > mRoiBoundary.bottom) {
                                offsetYRatio = mRoiBoundary.bottom - mROIPoints.rb.y;
                            }
                            if (mROIPoints.rb.x + offsetXRatio > mRoiBoundary.right) {
                                offsetXRatio = mRoiBoundary.right - mROIPoints.rb.x;
                            }
                            // The right-bottom corner carries the bottom edge (lb.y) and the right
                            // edge (rt.x) with it.
                            mCurROIPoints.lb.y = mCurROIPoints.rb.y = mROIPoints.rb.y + offsetYRatio;
                            mCurROIPoints.rt.x = mCurROIPoints.rb.x = mROIPoints.rb.x + offsetXRatio;
                            break;
                    }

                }
                //否则拖动框
                else {

                    // Body drag: the offset is trimmed so no edge leaves mRoiBoundary and the size
                    // stays the same. E.g. lt.x 0.05, left limit 0.018 and offset -0.1 gives an
                    // offset of -0.032.
                    if (mROIPoints.lt.x + offsetXRatio < mRoiBoundary.left) {
                        offsetXRatio = mRoiBoundary.left - mROIPoints.lt.x;
                    }
                    if (mROIPoints.rt.x + offsetXRatio > mRoiBoundary.right) {
                        offsetXRatio = mRoiBoundary.right - mROIPoints.rt.x;
                    }
                    if (mROIPoints.lt.y + offsetYRatio < mRoiBoundary.top) {
                        offsetYRatio = mRoiBoundary.top - mROIPoints.lt.y;
                    }
                    if (mROIPoints.lb.y + offsetYRatio> mRoiBoundary.bottom) {
                        offsetYRatio = mRoiBoundary.bottom - mROIPoints.lb.y;
                    }
                    // All four corners get the same offset, so the rectangle only moves.
                    mCurROIPoints.lt.x = mROIPoints.lt.x + offsetXRatio;
                    mCurROIPoints.lt.y = mROIPoints.lt.y + offsetYRatio;
                    mCurROIPoints.rt.x = mROIPoints.rt.x + offsetXRatio;
                    mCurROIPoints.rt.y = mROIPoints.rt.y + offsetYRatio;
                    mCurROIPoints.lb.x = mROIPoints.lb.x + offsetXRatio;
                    mCurROIPoints.lb.y = mROIPoints.lb.y + offsetYRatio;
                    mCurROIPoints.rb.x = mROIPoints.rb.x + offsetXRatio;
                    mCurROIPoints.rb.y = mROIPoints.rb.y + offsetYRatio;
                }

                invalidate();
                break;

            // A cancel is handled like a lift, so the working rectangle is committed either way.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing inAdjustingROI makes onDraw use mROIPoints again and makes the next
                // down subject to the range test.
                resetROIPressState();

                //确定下roi
                mROIPoints.set(mCurROIPoints);
                // Any gesture taken by the view, even a tap with no movement, marks the rectangle
                // manual.
                isManual = true;

                //清除path，根据这个，点击完保存并返回时，归位后，会重新绘制roi和path
                rTImtDrawData = null;

                //在有手动的roi后，显示roi，和已经设定好的path
                invalidate();

                //设定当前roi,之后patch就重新计算peak和vally
                RTImt.getInstance().setUserRoi(getRectFAfterAdjusting());
                break;
        }
        // Every action that reaches the switch is consumed, including ones it does not handle,
        // such as a second pointer going down.
        return true;
    }

    /**
     * 获取当前设定roi的矩形
     */
    public RectF getRectFAfterAdjusting() {
        // Built from the committed points (left-top x and y, right-top x, right-bottom y) as
        // fractions of view size. During a drag it still returns the rectangle from before the
        // drag.
        return new RectF(mROIPoints.lt.x, mROIPoints.lt.y, mROIPoints.rt.x, mROIPoints.rb.y);
    }

    /**
     * Returns the field itself, so a caller that changes it changes the drag limits.
     */
    public RectF getRoiBoundary() {
        return mRoiBoundary;
    }

    private void resetROIPressState() {
        isPressingCorner = false;
        inAdjustingROI = false;
        // Left-top is the default corner; it only matters once isPressingCorner is true.
        cornerDirection = 1;
    }

    /**
     * Hit-tests the down point against the four corners in pixels, with mOutSideRange as the
     * range. If a small rectangle puts several corners in range, the first match wins, in the
     * order left-top, right-top, left-bottom, right-bottom. inAdjustingROI is set whether or not a
     * corner was hit, so a press on the body also starts a drag.
     */
    private void updateROIPressState(int width, int height) {
        PointF pointFLT = new PointF(mROIPoints.lt.x * width, mCurROIPoints.lt.y * height);
        PointF pointFRT = new PointF(mROIPoints.rt.x * width, mCurROIPoints.rt.y * height);
        PointF pointFLB = new PointF(mROIPoints.lb.x * width, mCurROIPoints.lb.y * height);
        PointF pointFRB = new PointF(mROIPoints.rb.x * width, mCurROIPoints.rb.y * height);
        isPressingCorner = MathUtil.isPointPressed(pointFLT, pointF_pre, mOutSideRange)
                || MathUtil.isPointPressed(pointFRT, pointF_pre, mOutSideRange)
                || MathUtil.isPointPressed(pointFLB, pointF_pre, mOutSideRange)
                || MathUtil.isPointPressed(pointFRB, pointF_pre, mOutSideRange);
        if (isPressingCorner) {
            if (MathUtil.isPointPressed(pointFLT, pointF_pre, mOutSideRange)) {
                cornerDirection = 1;
            } else if (MathUtil.isPointPressed(pointFRT, pointF_pre, mOutSideRange)) {
                cornerDirection = 2;
            } else if (MathUtil.isPointPressed(pointFLB, pointF_pre, mOutSideRange)) {
                cornerDirection = 3;
            } else if (MathUtil.isPointPressed(pointFRB, pointF_pre, mOutSideRange)) {
                cornerDirection = 4;
            }
        }
        inAdjustingROI = true;
    }

    /**
     * True when the point lies outside the working rectangle grown by mOutSideRange pixels on
     * every side; e.g. width 1000, lt.x 0.2 and a 40 px range reject any x below 160.
     */
    private boolean touchingOutSideROI(float x, float y, int width, int height) {
        return x < (mCurROIPoints.lt.x * width - mOutSideRange) ||
                x > (mCurROIPoints.rt.x * width + mOutSideRange) ||
                y < (mCurROIPoints.lt.y * height - mOutSideRange) ||
                y > (mCurROIPoints.rb.y * height + mOutSideRange);
    }

    private void initPaint() {
        int lineWidth = ViewUtil.dip2px(mContext, 1);

        mROIPaint = new Paint();
        mROIPaint.setAntiAlias(true);
        mROIPaint.setColor(mContext.getColor(R.color.colorMainFill));
        mROIPaint.setStrokeWidth(lineWidth);
        // setAlpha after setColor replaces the color's alpha, here 200 of 255.
        mROIPaint.setAlpha(200);
        mROIPaint.setStyle(Paint.Style.STROKE);
        mROIPaint.setStrokeJoin(Paint.Join.ROUND);
        // Dashed outline: 5 px drawn, then a 10 px gap.
        mROIPaint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));

        mTopLinePaint = new Paint();
        mTopLinePaint.setAntiAlias(true);
        mTopLinePaint.setColor(mContext.getColor(R.color.colorAdventitia));
        mTopLinePaint.setStrokeWidth(lineWidth);
        // Both line paints are half transparent at alpha 100; drawIMTLines chooses between them by
        // line index.
        mTopLinePaint.setAlpha(100);
        mTopLinePaint.setStyle(Paint.Style.STROKE);

        mBottomLinePaint = new Paint();
        mBottomLinePaint.setAntiAlias(true);
        mBottomLinePaint.setColor(mContext.getColor(R.color.colorIntima));
        mBottomLinePaint.setStrokeWidth(lineWidth);
        mBottomLinePaint.setAlpha(100);
        mBottomLinePaint.setStyle(Paint.Style.STROKE);

        mCornerPaint = new Paint();
        mCornerPaint.setAntiAlias(true);
        mCornerPaint.setColor(mContext.getColor(R.color.colorMainFill));
        mCornerPaint.setStrokeWidth(lineWidth);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeJoin(Paint.Join.ROUND);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mContext.getColor(R.color.colorMainFill));
        // This text size also sets the label bitmap height in drawROI.
        mTextPaint.setTextSize(ViewUtil.dip2px(mContext, 14));
    }

    /**
     * Takes new line data. When the data is not null, it also replaces both rectangles with its
     * roiRect (left, top, right, bottom fractions) and takes its manual flag. Calls made during a
     * drag are dropped entirely, so the rectangle cannot change under the finger. postInvalidate
     * lets this be called from a background thread.
     */
    public void drawPath(RTImtDrawData rTImtDrawData) {
        // The lines are unhidden even when the data is then dropped during a drag.
        isHideImtLineMode=false;
        //正在拖动时，不能改变roi，拖动完根据需求重新计算path后，再重绘
        if (!inAdjustingROI) {
            this.rTImtDrawData = rTImtDrawData;
            if (rTImtDrawData != null){
                RectF roiRectF = new RectF(this.rTImtDrawData.roiRect[0], this.rTImtDrawData.roiRect[1],
                        this.rTImtDrawData.roiRect[2],this.rTImtDrawData.roiRect[3]);
                mROIPoints.set(roiRectF);
                mCurROIPoints.set(mROIPoints);
                isManual=this.rTImtDrawData.isManual;
            }
            postInvalidate();
        }
    }

    /**
     * Resets to RTImt's default rectangle for the current height and derives the minimum drag size
     * from it; e.g. a default rectangle spanning 0.3 to 0.8 in height gives maxDistanceY 0.5 × 0.4
     * = 0.2.
     */
    public void setShowDefaultROI() {
        RectF roiRectF = RTImt.getInstance().getDefaultRioRect(getHeight());
        mROIPoints.set(roiRectF);
        mCurROIPoints.set(mROIPoints);
        isManual = false;

        maxDistanceY = (mCurROIPoints.lb.y - mCurROIPoints.lt.y) * 0.4f;
        maxDistanceX = (mCurROIPoints.rt.x - mCurROIPoints.lt.x) * 0.4f;

        //设置roi,清除画线，并重绘
        rTImtDrawData = null;
        postInvalidate();
    }

    /**
     * Removes the lines but keeps the rectangle and its manual flag.
     */
    public void clearPath() {
        rTImtDrawData = null;
        postInvalidate();
    }

    /**
     * Draws the label, dashed outline and corner marks, using mCurROIPoints during a drag and
     * mROIPoints otherwise; the two branches differ only in the points used and in the label text.
     */
    private void drawROI(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (inAdjustingROI) {
            //绘制manual mode text
            float textWidth = mTextPaint.measureText(ROI_MODE_MANUAL);
            // getInvertTextBitmap returns the label already mirrored, so after the canvas flip it
            // reads normally. It sits mCornerWidth right of the left-top corner, and a bitmap one
            // text size tall is centred on the top edge.
            Bitmap bitmap = getInvertTextBitmap(ROI_MODE_MANUAL, (int) textWidth, (int) mTextPaint.getTextSize());
            canvas.drawBitmap(bitmap, mCurROIPoints.lt.x * width + mCornerWidth,
                    mCurROIPoints.lt.y * height - mTextPaint.getTextSize() / 2, mTextPaint);
            // A new bitmap is created and recycled on every frame, so no reference to it may
            // outlive this call.
            bitmap.recycle();

            mROIPath.reset();
            // The outline starts past the label, which leaves a gap in the top edge for the text,
            // then runs clockwise back to the left-top corner.
            mROIPath.moveTo(mCurROIPoints.lt.x * width + mCornerWidth + textWidth, mCurROIPoints.lt.y * height);
            mROIPath.lineTo(mCurROIPoints.rt.x * width, mCurROIPoints.rt.y * height);
            mROIPath.lineTo(mCurROIPoints.rb.x * width, mCurROIPoints.rb.y * height);
            mROIPath.lineTo(mCurROIPoints.lb.x * width, mCurROIPoints.lb.y * height);
            mROIPath.lineTo(mCurROIPoints.lt.x * width, mCurROIPoints.lt.y * height);
            canvas.drawPath(mROIPath, mROIPaint);

            // Each corner mark is an L made of two mCornerWidth strokes; each moveTo starts a
            // separate piece.
            mCornerPath.reset();

            mCornerPath.moveTo(mCurROIPoints.lt.x * width, mCurROIPoints.lt.y * height + mCornerWidth);
            mCornerPath.lineTo(mCurROIPoints.lt.x * width, mCurROIPoints.lt.y * height);
            mCornerPath.lineTo(mCurROIPoints.lt.x * width + mCornerWidth, mCurROIPoints.lt.y * height);

            mCornerPath.moveTo(mCurROIPoints.rt.x * width - mCornerWidth, mCurROIPoints.rt.y * height);
            mCornerPath.lineTo(mCurROIPoints.rt.x * width, mCurROIPoints.rt.y * height);
            mCornerPath.lineTo(mCurROIPoints.rt.x * width, mCurROIPoints.rt.y * height + mCornerWidth);

            mCornerPath.moveTo(mCurROIPoints.lb.x * width, mCurROIPoints.lb.y * height - mCornerWidth);
            mCornerPath.lineTo(mCurROIPoints.lb.x * width, mCurROIPoints.lb.y * height);
            mCornerPath.lineTo(mCurROIPoints.lb.x * width + mCornerWidth, mCurROIPoints.lb.y * height);

            mCornerPath.moveTo(mCurROIPoints.rb.x * width, mCurROIPoints.rb.y * height - mCornerWidth);
            mCornerPath.lineTo(mCurROIPoints.rb.x * width, mCurROIPoints.rb.y * height);
            mCornerPath.lineTo(mCurROIPoints.rb.x * width - mCornerWidth, mCurROIPoints.rb.y * height);

            canvas.drawPath(mCornerPath, mCornerPaint);
        } else {
            // 绘制手动/自动模式文字
            String modeStr = isManual ? ROI_MODE_MANUAL : ROI_MODE_AUTO;
            float textWidth = mTextPaint.measureText(modeStr);
            Bitmap bitmap = getInvertTextBitmap(modeStr, (int) textWidth, (int) mTextPaint.getTextSize());
            canvas.drawBitmap(bitmap, mROIPoints.lt.x * width + mCornerWidth,
                    mROIPoints.lt.y * height - mTextPaint.getTextSize() / 2, mTextPaint);
            bitmap.recycle();

            mROIPath.reset();
            mROIPath.moveTo(mROIPoints.lt.x * width + mCornerWidth + textWidth, mROIPoints.lt.y * height);
            mROIPath.lineTo(mROIPoints.rt.x * width, mROIPoints.rt.y * height);
            mROIPath.lineTo(mROIPoints.rb.x * width, mROIPoints.rb.y * height);
            mROIPath.lineTo(mROIPoints.lb.x * width, mROIPoints.lb.y * height);
            mROIPath.lineTo(mROIPoints.lt.x * width, mROIPoints.lt.y * height);
            canvas.drawPath(mROIPath, mROIPaint);

            mCornerPath.reset();

            mCornerPath.moveTo(mROIPoints.lt.x * width, mROIPoints.lt.y * height + mCornerWidth);
            mCornerPath.lineTo(mROIPoints.lt.x * width, mROIPoints.lt.y * height);
            mCornerPath.lineTo(mROIPoints.lt.x * width + mCornerWidth, mROIPoints.lt.y * height);

            mCornerPath.moveTo(mROIPoints.rt.x * width - mCornerWidth, mROIPoints.rt.y * height);
            mCornerPath.lineTo(mROIPoints.rt.x * width, mROIPoints.rt.y * height);
            mCornerPath.lineTo(mROIPoints.rt.x * width, mROIPoints.rt.y * height + mCornerWidth);

            mCornerPath.moveTo(mROIPoints.lb.x * width, mROIPoints.lb.y * height - mCornerWidth);
            mCornerPath.lineTo(mROIPoints.lb.x * width, mROIPoints.lb.y * height);
            mCornerPath.lineTo(mROIPoints.lb.x * width + mCornerWidth, mROIPoints.lb.y * height);

            mCornerPath.moveTo(mROIPoints.rb.x * width, mROIPoints.rb.y * height - mCornerWidth);
            mCornerPath.lineTo(mROIPoints.rb.x * width, mROIPoints.rb.y * height);
            mCornerPath.lineTo(mROIPoints.rb.x * width - mCornerWidth, mROIPoints.rb.y * height);

            canvas.drawPath(mCornerPath, mCornerPaint);
        }
    }

    private void drawIMTLines(Canvas canvas) {
        for (int lineIndex = 0; lineIndex < 4; lineIndex++) {
            int startIndex = rTImtDrawData.index_list[2 * lineIndex];
            int endIndex = rTImtDrawData.index_list[2 * lineIndex + 1];

            Paint paint = (lineIndex == 1 || lineIndex == 2) ? mBottomLinePaint : mTopLinePaint;

            if (endIndex > 0) { //过滤掉不满足的imt情况
                drawImt(canvas, startIndex, endIndex, getWidth(), getHeight(), paint);
            }
        }
    }

    /**
     * coord_list is interleaved x, y; start points at a line's first x and end at its last y. The
     * first and last points are drawn as given. Between them, each group of SMOOTH_STEP points
     * yields one vertex: its y is the mean of five consecutive y values and its x is the x of the
     * middle point.
     */
    private void drawImt(Canvas canvas, int start, int end, int width, int height, Paint paint) {
        List<PointF> pointFList = new ArrayList<>();
        pointFList.add(new PointF(rTImtDrawData.coord_list[start], rTImtDrawData.coord_list[start + 1]));
        // E.g. with start 0, i = 10 averages the y values at 11, 9, 7, 5 and 3 (points 1 to 5) and
        // takes x from index 6, point 3. The loop stops once i reaches end, so a tail of fewer
        // than SMOOTH_STEP points contributes only the last point as given.
        for (int i = start + SMOOTH_STEP * 2; i < end; i += SMOOTH_STEP * 2) {
            float sum = 0.f;
            for (int j = 0; j < SMOOTH_STEP; j++) {
                sum += rTImtDrawData.coord_list[i + 1 - j * 2];
            }
            pointFList.add(new PointF(rTImtDrawData.coord_list[i -
                    (SMOOTH_STEP - 1)], sum / SMOOTH_STEP));
        }
        // end - 1 is the x paired with the y at end.
        pointFList.add(new PointF(rTImtDrawData.coord_list[end - 1], rTImtDrawData.coord_list[end]));

        Path path = new Path();
        for (int i = 0; i < pointFList.size(); i++) {
            if (i == 0) {
                // Stored coordinates are fractions, scaled here to view pixels.
                path.moveTo(pointFList.get(i).x * width, pointFList.get(i).y * height);
            } else {
                path.lineTo(pointFList.get(i).x * width, pointFList.get(i).y * height);
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Fills the caller's object with the committed rectangle and manual flag. If line data is
     * held, it shares that data's index and coordinate arrays by reference and uses its isManual
     * instead. After a touch-up no data is held, so only the rectangle and isManual true are
     * written.
     */
    public void setCurDrawDataForSerialize(RTImtDrawData rTImtDrawData) {
        RectF rectFAfterAdjusting = getRectFAfterAdjusting();
        rTImtDrawData.roiRect[0] = rectFAfterAdjusting.left;
        rTImtDrawData.roiRect[1] = rectFAfterAdjusting.top;
        rTImtDrawData.roiRect[2] = rectFAfterAdjusting.right;
        rTImtDrawData.roiRect[3] = rectFAfterAdjusting.bottom;
        rTImtDrawData.isManual=isManual;
        if (this.rTImtDrawData != null) {
            rTImtDrawData.index_list = this.rTImtDrawData.index_list;
            rTImtDrawData.coord_list = this.rTImtDrawData.coord_list;
            rTImtDrawData.isManual=this.rTImtDrawData.isManual;
        }
    }

    /**
     * Draws the text into a new ARGB bitmap mirrored by the same flags as the view canvas. Drawing
     * that bitmap onto the flipped canvas mirrors it again, so the two flips cancel and the text
     * reads normally. The caller must recycle the bitmap.
     */
    public Bitmap getInvertTextBitmap(String text, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float sx = isLeftRightFlipMode ? -1 : 1;
        float sy = isUpDownInvertMode ? -1 : 1;

        float tx = isLeftRightFlipMode ? width : 0;
        float ty = isUpDownInvertMode ? height : 0;
        canvas.translate(tx, ty);
        canvas.scale(sx, sy);

        // The baseline sits a quarter of the text size above the bottom; e.g. a 42 px text size
        // gives a 42 px tall bitmap with the baseline at 31.5.
        canvas.drawText(text, 0, height-mTextPaint.getTextSize()/4, mTextPaint);
        return bitmap;
    }
}
