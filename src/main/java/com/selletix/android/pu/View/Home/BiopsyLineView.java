/*
 * A view that draws one dashed diagonal from its top-left to its bottom-right corner, in cyan when
 * active and grey when not. Every constructor builds both dashed paints. On the first layout after
 * each attach, initView records the view's bounds and creates a text paint. Because DEBUG is a
 * constant true, onDraw always draws the line and picks the paint from isActive.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.selletix.android.pu.Model.Home.Biopsy.BiopsyLine;

/**
 * 穿刺线
 */
public class BiopsyLineView extends View {

    private static final boolean DEBUG = true;
    private final static String TAG = BiopsyLineView.class.getSimpleName();

    private Context mContext;

    // 可用的线条颜色
    private static final String ColorEidt = "#00E0FF";
    // 不可用的线条颜色
    private static final String ColorOK = "#C8C8C8";

    /**
     * 画线的路径
     */
    private Path linePath = new Path();

    private Paint paintE;
    private Paint paintA;

    private int mBottom;
    private int mLeft;
    private int mWidth;

    private int mHeight;

    /**
     * 文字画笔
     */
    private Paint paintText;

    private boolean initFlag = false;

    private BiopsyLine biopsyLine = null;

    private boolean isActive = true;//默认可用

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing the flag makes the next onLayout run initView again, so the bounds are read
        // afresh after the view is reattached.
        initFlag = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Guarded so that initView runs once per attach rather than on every layout pass.
        if (!this.initFlag) {
            this.initFlag = true;
            initView();
        }
    }

    public BiopsyLineView(Context context) {
        super(context);
        this.mContext = context;
        initPaint();
    }

    public BiopsyLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initPaint();
    }

    public BiopsyLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initPaint();
    }

    public BiopsyLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initPaint();
    }

    private void initPaint() {
        paintA = new Paint(Paint.DITHER_FLAG);
        paintA.setColor(Color.parseColor(ColorOK));
        paintA.setStyle(Paint.Style.FILL);
        paintA.setStrokeWidth(5);
        // The intervals alternate drawn and gap lengths: 5 drawn, 50 gap, 10 drawn, 50 gap, so the
        // pattern repeats every 115 pixels along the line.
        PathEffect effects = new DashPathEffect(new float[]{5, 50, 10, 50}, 0);
        paintA.setPathEffect(effects);

        paintE = new Paint(Paint.DITHER_FLAG);
        paintE.setColor(Color.parseColor(ColorEidt));
        paintE.setStyle(Paint.Style.FILL);
        paintE.setStrokeWidth(5);
        PathEffect effectse = new DashPathEffect(new float[]{5, 50, 10, 50}, 0);
        paintE.setPathEffect(effectse);
    }

    /**
     * view初始化
     */
    private void initView() {

        // getBottom and getLeft are positions in the parent; they are read here because they only
        // hold real values once layout has run.
        this.mBottom = getBottom();
        this.mWidth = getWidth();
        this.mLeft = getLeft();
        this.mHeight = getHeight();

        this.paintText = new Paint();
        paintText.setColor(Color.parseColor(ColorOK));
        paintText.setStrokeWidth(1);
        paintText.setTextSize(40);

    }

    /**
     * Only stores the flag. The new color shows on the next draw, because this method does not
     * request one.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (DEBUG) {
            if (isActive) {
                // Ends one pixel inside the far corner: a 200 by 100 view draws from (0,0) to
                // (199,99).
                canvas.drawLine(0, 0, getWidth() - 1, getHeight() - 1, paintE);
            } else {
                canvas.drawLine(0, 0, getWidth() - 1, getHeight() - 1, paintA);
            }
        }
    }
}
