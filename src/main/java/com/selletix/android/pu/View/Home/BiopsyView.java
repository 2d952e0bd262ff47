/*
 * Draws a biopsy guide line as a dashed stroke and lets the user select, rotate and drag it by
 * touch. The line's geometry is held by the BiopsyDataManager singleton: setModel and loadModel
 * hand it the model and HomeDeep, and onDraw reads the current BiopsyLine back, mirrors the canvas
 * for the flip and invert modes, draws the line and, while the line is active, a rotated angle
 * icon. onTouchEvent mirrors touch points the same way and decides on ACTION_DOWN whether the
 * press hit the icon, the line's hit quadrangle or neither. It then routes later moves to rotate
 * or translation and commits them with saveAngle or saveTranslation on release. A short tap inside
 * the quadrangle toggles isActive, and deactivating can open a dialog to save or revert through
 * BiopsyStorageManager.
 */
package com.selletix.android.pu.View.Home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selletix.android.pu.Model.Common.TouchEventData;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyDataManager;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyLine;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyModel;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyStorageManager;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.blines.Quadrangle;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;

public class BiopsyView extends View {
    private static final String TAG = "BiopsyView";
    private static final boolean DEBUG = true;

    /**
     * Icon size in density-independent units; initView multiplies it by density, so a density of 2
     * gives a 120 by 120 pixel icon.
     */
    private static final float icon_width = 60;
    private static final float icon_height = 60;

    /**
     * Dash period in millimetres. updatePaint sets the gap to pixel_mm * 5 - 10 after a 10-pixel
     * dash, so one dash plus one gap spans 5 mm.
     */
    private static final int Step_Length_MM = 5;
    private Path linePath = new Path();
    private int mWidth;
    private int mHeight;
    /**
     * Computed as xdpi / 160, a pixel factor taken from the horizontal DPI rather than from
     * DisplayMetrics.density.
     */
    private float density;
    private Context mContext;
    private int mBottom;
    private int mLeft;
    private Paint paintA;
    private Paint paintE;
    /**
     * Cleared in onAttachedToWindow so that initView runs again on the first layout after each
     * attach.
     */
    private boolean initFlag = false;

    private BiopsyLine mBiopsyLine = null;
    private BiopsyModel biopsyModel = null;
    private HomeDeep homeDeep = null;
    private double pixel_mm = 0;
    private Bitmap angle_icon = null;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * Icon centre in unmirrored line coordinates. showBiopsyLine writes it, and ACTION_DOWN uses
     * it for the icon hit test, so the test checks the position from the last draw.
     */
    float line_cx = 0;
    float line_cy = 0;
    private boolean mSelected;
    /**
     * True after loadModel and false after setModel; while it is true, onTouchEvent hands every
     * event to super, so the line cannot be edited.
     */
    private boolean isLoad = false;
    private boolean isFreeze;
    private boolean isLeftRightFlipMode = false;
    private boolean isUpDownInvertMode = false;
    private Paint paintText;
    private Matrix matrix = new Matrix();
    private BiopsyDataManager biopsyDataManager = BiopsyDataManager.getInstance();
    int bitmap_w;
    int bitmap_h;
    float ori_angle = -45;
    float iconW;
    float iconH;
    /**
     * Recomputed on every onDraw from the flip and invert flags.
     */
    int scaleX;
    int scaleY;
    int transX;
    int transY;

    /**
     * Tap limits: the summed offsets must stay below this many pixels, and the press must last
     * less than Click_Time_Threshold milliseconds.
     */
    private static final int Click_Threshold = 20;
    private static final String ColorEdit = "#00E0FF";
    private static final String ColorOK = "#C8C8C8";
    private static final int Click_Time_Threshold = 150;
    /**
     * Static, so setModel and loadModel rewrite these values for every BiopsyView. A vertical
     * layout uses 10 and 2, any other layout uses 20 and 3.
     */
    private static int Abadon_Move = 3;
    private static int Move_Threshold = 20;
    private int moveCount;
    /**
     * Accumulates the gesture's offsets. ACTION_DOWN resets it with setEnable(0) and down, and
     * ACTION_UP ends it with setDisable.
     */
    private TouchEventData touchEventData = new TouchEventData();
    private boolean isFromDown = false;
    private long downTime;
    private long nowTime;
    private float tmpAngle = 0;
    private int tmpY = 0;
    private boolean isAngleTouched;
    private boolean isMovingTouched;
    /**
     * Set when a press lands inside the quadrangle of an inactive line; moves are then swallowed,
     * so only a tap on release activates the line.
     */
    private boolean isWantActive = false;
    /**
     * Set after an angle drag is committed; the next draw that has isAngleActive clips the
     * endpoints it passes to updateRect to the container.
     */
    private boolean needResetIconLocation = false;
    /**
     * Called for each ACTION_DOWN that passes the freeze, selection, load and null-line checks,
     * before any hit testing.
     */
    private OnTouchDownListener onTouchDownListener;
    public void setOnTouchDownListener(OnTouchDownListener onTouchDownListener) {
        this.onTouchDownListener = onTouchDownListener;
    }
    public interface OnTouchDownListener {
        void onBiopsyViewTouchDown(MotionEvent event);
    }

    public BiopsyView(Context context) {
        super(context);
        mContext = context;
    }

    public BiopsyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BiopsyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        density = getResources().getDisplayMetrics().xdpi / 160;
    }

    public BiopsyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fetches the singleton again and forces initView to run on the next layout.
        initFlag = false;
        biopsyDataManager = BiopsyDataManager.getInstance();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // initView reads getWidth, getHeight and the bounds, which hold real values only after
        // layout, so the work waits for the first onLayout.
        if (!initFlag) {
            initFlag = true;
            initView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initView() {
        density = getResources().getDisplayMetrics().xdpi / 160;
        mBottom = getBottom();
        mWidth = getWidth();
        mLeft = getLeft();
        mHeight = getHeight();
        paintA = new Paint(Paint.DITHER_FLAG);
        paintA.setColor(Color.parseColor("#C8C8C8"));
        paintA.setStyle(Paint.Style.STROKE);
        paintA.setStrokeWidth(3 * density);
        // Default dash of 10 pixels on and 80 off, used until updatePaint replaces it with a
        // spacing based on pixel_mm.
        paintA.setPathEffect(new DashPathEffect(new float[]{10, 80}, 0));
        paintE = new Paint(Paint.DITHER_FLAG);
        paintE.setColor(Color.parseColor(ColorEdit));
        paintE.setStyle(Paint.Style.STROKE);
        paintE.setStrokeWidth(3 * density);
        paintE.setPathEffect(new DashPathEffect(new float[]{10, 80}, 0));
        paintText = new Paint();
        paintText.setColor(Color.parseColor(ColorOK));
        paintText.setStrokeWidth(1);
        paintText.setTextSize(40f);
        // The bitmap's own size is the source rectangle in showBiopsyLine, where it is scaled into
        // iconW by iconH.
        angle_icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.biopsy_adjust);
        iconW = icon_width * density;
        iconH = icon_height * density;
        bitmap_w = angle_icon.getWidth();
        bitmap_h = angle_icon.getHeight();

        // Passes the icon's pixel size to the data manager.
        biopsyDataManager.setAngleIconWidth(iconW);
        biopsyDataManager.setAngleIconHeight(iconH);
    }

    public void update() {
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Stores the new depth data in the data manager, then posts the dash recomputation and redraw
     * to the UI thread.
     */
    public void updateHomeDeep(HomeDeep homeDeep) {
        this.homeDeep = homeDeep;
        biopsyDataManager.updateHomeDeep(homeDeep);
        post(new Runnable() {
            @Override
            public void run() {
                updatePaint();
                invalidate();
            }
        });
    }

    /**
     * Changes only the flag; onDraw and onTouchEvent read it on their next call.
     */
    public void setBLeftRightFlipMode(boolean flipMode) {
        this.isLeftRightFlipMode = flipMode;
        post(new Runnable() {
            @Override
            public void run() {
                updatePaint();
                invalidate();
            }
        });
    }

    public void setBUpDownInvertMode(boolean invertMode) {
        this.isUpDownInvertMode = invertMode;
        post(new Runnable() {
            @Override
            public void run() {
                updatePaint();
                invalidate();
            }
        });
    }

    /**
     * Loads a model for editing: isLoad is cleared, the model goes to the data manager, and the
     * move thresholds are set from its orientation before a redraw is posted.
     */
    public void setModel(BiopsyModel biopsyModel, HomeDeep homeDeep, boolean isLeftRightFlipMode, boolean isUpDownInvertMode) {
        this.biopsyModel = biopsyModel;
        this.homeDeep = homeDeep;
        isLoad = false;
        this.isLeftRightFlipMode = isLeftRightFlipMode;
        this.isUpDownInvertMode = isUpDownInvertMode;

        biopsyDataManager.setModel(biopsyModel, homeDeep);
        if (biopsyDataManager.isVertical()) {
            Move_Threshold = 10;
            Abadon_Move = 2;
        } else {
            Move_Threshold = 20;
            Abadon_Move = 3;
        }
        post(new Runnable() {
            @Override
            public void run() {
                updatePaint();
                invalidate();
            }
        });
    }

    /**
     * Same steps as setModel, but sets isLoad, so touches are passed to super and the line stays
     * read-only.
     */
    public void loadModel(BiopsyModel biopsyModel, HomeDeep homeDeep, boolean isLeftRightFlipMode, boolean isUpDownInvertMode) {
        this.biopsyModel = biopsyModel;
        this.homeDeep = homeDeep;
        this.isLeftRightFlipMode = isLeftRightFlipMode;
        this.isUpDownInvertMode = isUpDownInvertMode;
        biopsyDataManager.setModel(biopsyModel, homeDeep);
        if (biopsyDataManager.isVertical()) {
            Move_Threshold = 10;
            Abadon_Move = 2;
        } else {
            Move_Threshold = 20;
            Abadon_Move = 3;
        }
        isLoad = true;

        post(new Runnable() {
            @Override
            public void run() {
                updatePaint();
                invalidate();
            }
        });
    }

    private void updatePaint() {
        // For example, pixel_mm 8 gives 8 * 5 - 10 = 30, a 30-pixel gap after the 10-pixel dash.
        // At pixel_mm 4 the result is 10, which fails the check below, so the previous dash effect
        // stays.
        float stepLength = (float) (biopsyDataManager.getPixel_mm() * Step_Length_MM) - 10;
        if (stepLength > 10) {
            // The paints exist only once initView has run; before that, nothing is changed.
            if (paintA != null) {
                paintA.setPathEffect(new DashPathEffect(new float[]{10, stepLength}, 0));
            }
            if (paintE != null) {
                paintE.setPathEffect(new DashPathEffect(new float[]{10, stepLength}, 0));
            }
        }
    }

    public void setSelectedState(boolean isSelected) {
        this.mSelected = isSelected;
    }

    public void setFreeze(boolean isFreeze) {
        // Freezing clears both line flags, so the line is drawn in the inactive paint without an
        // icon, and onTouchEvent refuses every event while frozen.
        this.isFreeze = isFreeze;
        if (isFreeze) {
            if (biopsyDataManager != null && biopsyDataManager.getLine() != null) {
                biopsyDataManager.getLine().isAngleActive = false;
                biopsyDataManager.getLine().isActive = false;
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A scale of -1 followed by a shift of the view's width maps x to width - x, the same
        // mapping onTouchEvent applies to touch points. Stored coordinates therefore stay
        // unmirrored.
        if (isLeftRightFlipMode) {
            scaleX = -1;
            transX = getWidth();
        } else {
            scaleX = 1;
            transX = 0;
        }

        if (isUpDownInvertMode) {
            scaleY = -1;
            transY = getHeight();
        } else {
            scaleY = 1;
            transY = 0;
        }
        matrix.reset();
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(transX, transY);
        // setMatrix replaces the canvas matrix, so every later drawing in this pass is mirrored.
        canvas.setMatrix(matrix);

        showBiopsyLine(canvas);
    }

    /**
     * Synchronized on the view, and mutates the shared BiopsyLine (endpoints, slope, icon
     * position) while drawing.
     */
    private synchronized void showBiopsyLine(Canvas canvas) {

        float startX, startY, stopX, stopY;
        BiopsyLine line = biopsyDataManager.getLine();
        PointF cPoint = biopsyDataManager.getCenterPoint();

        if (line == null || cPoint == null) {
            return;
        }
        startX = line.startX;
        startY = line.startY;
        // A pending angle change: the end point is rebuilt from the start point and the angle,
        // stored back, and the flag is cleared, so later draws reuse the stored end point.
        if (line.isAngleActive) {
            if (!biopsyDataManager.isVertical()) {
                // The line is extended to the right edge. For example, a start of (100, 50), an
                // angle of 45 and a width of 501 give stopX 500 and stopY 400 + 50 = 450,
                // truncated to an int.
                stopX = homeDeep.container_width - 1;
                stopY = (int) ((double) (stopX - startX) * Math.tan(Math.toRadians(line.angle))) + startY;
            } else {
                // A vertical layout runs straight down to the bottom edge.
                stopX = line.startX;
                stopY = homeDeep.container_height - 1;
            }
            if (line.isActive) {
                canvas.drawLine(startX, startY, stopX, stopY, paintE);
            } else {
                canvas.drawLine(startX, startY, stopX, stopY, paintA);
            }
            line.stopX = stopX;
            line.stopY = stopY;
            line.isAngleActive = false;

            // Slope k and intercept b are refreshed only for a non-vertical line; otherwise the
            // earlier values stay.
            if (stopX != startX) {
                line.k = (stopY - startY) / (stopX - startX);
                line.b = startY - line.k * startX;

                if (needResetIconLocation) {
                    needResetIconLocation = false;
                    // A start point left of the view is moved to x = 0, where y = b. The end is
                    // cut at the bottom if it falls below: k 1, b 20, width 500 and height 300
                    // give stopY 519, which is clipped to 299 with stopX 279.
                    if (line.startX < 0) {
                        startY = line.b;
                        stopX = homeDeep.container_width - 1;
                        stopY = line.k * stopX + line.b;
                        if (stopY > homeDeep.container_height - 1 && line.k != 0) {
                            stopY = homeDeep.container_height - 1;
                            stopX = (stopY - line.b) / line.k;
                        }
                        startX = 0;
                    } else if (stopY > homeDeep.container_height - 1 && line.k != 0) {
                        stopY = homeDeep.container_height - 1;
                        stopX = (stopY - line.b) / line.k;
                    }
                }
            }
            // updateRect builds the quadrangle only while isRectValid is false, so these endpoints
            // matter only on that draw.
            updateRect(line, startX, startY, stopX, stopY);
        } else {
            stopX = line.stopX;
            stopY = line.stopY;
            if (line.isActive) {
                canvas.drawLine(startX, startY, stopX, stopY, paintE);
            } else {
                canvas.drawLine(startX, startY, stopX, stopY, paintA);
            }
            updateRect(line, startX, startY, stopX, stopY);
        }

        if (angle_icon == null) {
            return;
        }
        if (line.isActive) {
            // A negative stored icon position means it must be derived from the line's midpoint;
            // otherwise the stored position is used.
            if (line.angleIconX < 0 || line.angleIconY < 0) {
                // When the start is off the left edge, the line is clipped first and the midpoint
                // is stored in angleIconX and angleIconY for later draws. A negative angleIconY
                // starts the clip where the line crosses y = 0, at x = -b / k.
                if (line.startX < 0) {
                    if (!biopsyDataManager.isVertical()) {
                        startX = 0;
                        startY = line.b;
                        if (line.angleIconY < 0) {
                            startY = 0;
                            startX = -line.b / line.k;
                        }
                        stopX = homeDeep.container_width - 1;
                        stopY = line.k * stopX + line.b;
                        // An end below the container is moved to y = height - 1, and that clipped
                        // end is written back into the line.
                        if (stopY > homeDeep.container_height) {
                            stopX = (homeDeep.container_height - 1 - line.b) / line.k;
                            stopY = line.k * stopX + line.b;
                            line.stopX = stopX;
                            line.stopY = stopY;
                        }
                    }
                    line.angleIconX = (startX + stopX) / 2;
                    line.angleIconY = (startY + stopY) / 2;
                    line_cx = line.angleIconX;
                    line_cy = line.angleIconY;
                } else {
                    // Here the midpoint is kept only in line_cx and line_cy, so it is recomputed
                    // on every draw.
                    if (stopY > homeDeep.container_height) {
                        stopX = (homeDeep.container_height - 1 - line.b) / line.k;
                        stopY = line.k * stopX + line.b;
                    }
                    line_cx = (startX + stopX) / 2;
                    line_cy = (startY + stopY) / 2;
                }
            } else {
                line_cx = line.angleIconX;
                line_cy = line.angleIconY;
            }
            // The icon is centred on (line_cx, line_cy) and turned by angle - 90 degrees. save and
            // restore keep the rotation off the rest of the canvas.
            Rect src = new Rect(0, 0, bitmap_w, bitmap_h);
            RectF dst = new RectF(-iconW / 2, -iconH / 2, iconW / 2, iconH / 2);
            canvas.save();
            canvas.translate(line_cx, line_cy);
            canvas.rotate(line.angle - 90);
            canvas.drawBitmap(angle_icon, src, dst, paintE);
            canvas.restore();
        }
        return;
    }

    /**
     * Builds a band 50 pixels to each side of the line as four corners. A steep line (stored |dy|
     * greater than |dx|) is widened sideways, otherwise up and down: a start of (100, 0) and an
     * end of (100, 300) give (50, 0), (150, 0), (150, 300), (50, 300).
     */
    private void updateRect(BiopsyLine line, float startX, float startY, float stopX, float stopY) {
        if (line == null) {
            return;
        }
        if (!line.isRectValid) {
            float distance = 50;
            Point[] points = new Point[4];
            if (Math.abs(line.stopX - line.startX) < Math.abs(line.stopY - line.startY)) {
                points[0] = new Point((int) startX - (int) distance, (int) startY);
                points[1] = new Point((int) startX + (int) distance, (int) startY);
                points[2] = new Point((int) stopX + (int) distance, (int) stopY);
                points[3] = new Point((int) stopX - (int) distance, (int) stopY);
            } else {
                points[0] = new Point((int) startX, (int) startY - (int) distance);
                points[1] = new Point((int) startX, (int) startY + (int) distance);
                points[2] = new Point((int) stopX, (int) stopY + (int) distance);
                points[3] = new Point((int) stopX, (int) stopY - (int) distance);
            }
            line.rectPoints = points;
            line.isRectValid = true;
        }
    }

    /**
     * Outlines the hit quadrangle in paintText by joining corners 0-1-2-3 and back to 0.
     */
    public void drawRect(Canvas canvas, BiopsyLine line) {
        if (line == null) {
            return;
        }
        if (line.rectPoints != null) {
            canvas.drawLine(line.rectPoints[0].x, line.rectPoints[0].y, line.rectPoints[1].x, line.rectPoints[1].y, paintText);
            canvas.drawLine(line.rectPoints[1].x, line.rectPoints[1].y, line.rectPoints[2].x, line.rectPoints[2].y, paintText);
            canvas.drawLine(line.rectPoints[2].x, line.rectPoints[2].y, line.rectPoints[3].x, line.rectPoints[3].y, paintText);
            canvas.drawLine(line.rectPoints[3].x, line.rectPoints[3].y, line.rectPoints[0].x, line.rectPoints[0].y, paintText);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked in order: frozen or unselected views consume nothing, and a loaded model or a
        // missing line falls through to super.
        if (isFreeze) {
            return false;
        }
        if (!mSelected) {
            return false;
        }
        if (isLoad) {
            return super.onTouchEvent(event);
        }

        mBiopsyLine = biopsyDataManager.getLine();
        if (mBiopsyLine == null){
            return super.onTouchEvent(event);
        }
        // Mirrors the touch point back into line coordinates; each mapping undoes itself, so it
        // matches the matrix in onDraw.
        downX = event.getX();
        downY = event.getY();

        if (isLeftRightFlipMode) {
            downX = getWidth() - downX;
        }
        if (isUpDownInvertMode) {
            downY = getHeight() - downY;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (onTouchDownListener != null){
                    onTouchDownListener.onBiopsyViewTouchDown(event);
                }
                LogUtils.d(TAG, "ACTION_DOWN");
                // Resets all per-gesture state so that flags from a previous gesture cannot steer
                // this one.
                touchEventData.setEnable(0);
                touchEventData.down(downX, downY);
                isFromDown = true;
                moveCount = 0;
                isAngleTouched = false;
                isMovingTouched = false;
                isWantActive = false;
                needResetIconLocation = false;
                lastX = downX;
                lastY = downY;
                downTime = System.currentTimeMillis();
                // On an active line, the icon is tested first, and only in a non-vertical layout.
                // The press is claimed even when it misses both the icon and the band, so the rest
                // of the gesture still arrives here.
                if (mBiopsyLine.isActive) {
                    PointF dPoint = new PointF(downX, downY);
                    PointF iconPoint = new PointF(line_cx, line_cy);
                    float distance = MathUtil.spacing(dPoint, iconPoint);
                    // touch radius around the angle icon
                    if (distance < 42.25352F && !biopsyDataManager.isVertical()) {
                        isAngleTouched = true;
                        return true;
                    }
                    if (mBiopsyLine.rectPoints != null && isInLineRect(downX, downY)) {
                        isMovingTouched = true;
                    }
                    return true;
                }
                // On an inactive line, only a press inside the band is claimed; any other press
                // goes to super.
                if (isInLineRect(downX, downY)) {
                    isWantActive = true;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Moves and releases are handled only after a down seen here.
                if (isFromDown) {
                    moveCount++;
                    touchEventData.move(downX, downY);
                    // At least one accumulated offset must pass the threshold before a move counts.
                    // Until then the event is refused.
                    if (touchEventData.getDetaXSum() <= Move_Threshold && touchEventData.getDetaYSum() <= Move_Threshold) {
                        return false;
                    }
                    // The first Abadon_Move moves are swallowed even after the threshold is
                    // passed.
                    if (moveCount <= Abadon_Move) {
                        return true;
                    }
                    if (isAngleTouched) {
                        // rotate gets the absolute unmirrored touch point, whereas translation
                        // gets the deltas from touchEventData.
                        biopsyDataManager.rotate(downX, downY);
                        invalidate();
                        return true;
                    }
                    if (isMovingTouched) {
                        biopsyDataManager.translation(touchEventData.getDeltaX(), touchEventData.getDeltaY());
                        invalidate();
                        return true;
                    }
                    if (isWantActive) {
                        return true;
                    }
                    lastX = downX;
                    lastY = downY;
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.d(TAG, "ACTION_UP");
                if (isFromDown) {
                    isFromDown = false;
                    touchEventData.up(downX, downY);
                    boolean isClick = false;
                    nowTime = System.currentTimeMillis();

                    touchEventData.up(downX, downY);
                    // For example, a 5-pixel drift released after 100 ms is a tap, while the same
                    // drift held for 200 ms is not.
                    isClick = touchEventData.getDetaXSum() < Click_Threshold && touchEventData.getDetaYSum() < Click_Threshold && nowTime - downTime < Click_Time_Threshold;
                    if (DEBUG) {
                        LogUtils.d(TAG, "isClick:" + isClick + "  Click_Threshold: " + Click_Threshold + " getDetaXSum():"+ touchEventData.getDetaXSum()
                                +" touchEventData.getDetaYSum() :" +touchEventData.getDetaYSum());
                    }
                    touchEventData.setDisable();
                    if (isClick) {
                        // A tap inside the band toggles the line. Activating saves a snapshot
                        // through beforeEdit, and deactivating asks afterEdit, which opens the
                        // save dialog when it returns true.
                        if (mBiopsyLine.rectPoints != null && isInLineRect(downX, downY)) {
                            if (mBiopsyLine.isActive) {
                                mBiopsyLine.isActive = false;
                                invalidate();
                                if (BiopsyStorageManager.getInstance().afterEdit(biopsyModel)) {
                                    showSaveDialog();
                                }
                            } else {
                                mBiopsyLine.isActive = true;
                                BiopsyStorageManager.getInstance().beforeEdit(biopsyModel);
                                invalidate();
                            }
                        }
                    } else {
                        // A drag that is not a tap is committed on release; after a rotation, the
                        // next draw also repositions the clipped endpoints.
                        if (isAngleTouched) {
                            biopsyDataManager.saveAngle();
                            needResetIconLocation = true;
                            invalidate();
                            return true;
                        }
                        if (isMovingTouched) {
                            biopsyDataManager.saveTranslation();
                            invalidate();
                            return true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Events not consumed above go to the default View handling.
        return super.onTouchEvent(event);
    }

    /**
     * The touch point is truncated to ints and tested against the four band corners.
     */
    private boolean isInLineRect(float downX, float downY) {
        if (mBiopsyLine == null || mBiopsyLine.rectPoints == null) {
            return false;
        }

        return Quadrangle.pInQuadrangle(mBiopsyLine.rectPoints[0],
                mBiopsyLine.rectPoints[1],
                mBiopsyLine.rectPoints[2],
                mBiopsyLine.rectPoints[3],
                new Point((int) downX, (int) downY));
    }

    /**
     * A dialog that cannot be cancelled: OK saves the current model, and Cancel reloads the
     * pre-edit model through setModel, which also makes it editable again.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogForPua);
        builder.setMessage(R.string.biopsy_change_alert);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                BiopsyStorageManager.getInstance().saveBiopsyModel(biopsyModel);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                setModel(BiopsyStorageManager.getInstance().getModeBeforeEdit(), homeDeep, isLeftRightFlipMode, isUpDownInvertMode);
            }
        });
        builder.create().show();
    }

    private void onDown(float x, float y) {
    }

    private void rotate(float curX, float curY) {

    }

    public void clear() {
    }

    public void setInactive() {
    }
}
