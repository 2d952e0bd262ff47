/*
 * Draws the result overlay: one filled, closed polygon per label, with the label text drawn at a
 * center point. Coordinates arrive normalised to 0..1 and are scaled by the view's size. setData
 * supplies the shapes and setState supplies visibility, transparency and view type; each of them
 * triggers a redraw. onDraw hands every region to the static drawOnePath, which takes its fill
 * color from getPathColor. Both drawing paints are shared and re-tinted for each region.
 */
package com.selletix.android.pu.View.Home.SonoMSK;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Utils.Helper.ViewUtil;

import java.util.HashMap;
import java.util.Map;

// 绘制结果显示的view
public class SonoMSKPathView extends BaseView {

    private static final int COLOR_RED    = 0xFFEC808D;

    private static final int COLOR_YELLOW = 0xFFFFD700;

    private static final int COLOR_GREEN  = 0xFF7FFF00;

    /**
     * Fill color per result label, read by getPathColor; any label missing from this table is
     * filled red.
     */
    private static final Map<String, Integer> COLOR_MAP = new HashMap<>();

    static {
        COLOR_MAP.put("D",   COLOR_RED);
        COLOR_MAP.put("B",   COLOR_GREEN);
        COLOR_MAP.put("T",   COLOR_YELLOW);
        COLOR_MAP.put("HH",  COLOR_YELLOW);
        COLOR_MAP.put("LT",  COLOR_YELLOW);
        COLOR_MAP.put("GT",  COLOR_YELLOW);

        COLOR_MAP.put("Cor", COLOR_RED);

        COLOR_MAP.put("SUB", COLOR_GREEN);
        COLOR_MAP.put("SUP", COLOR_GREEN);
        COLOR_MAP.put("INF", COLOR_GREEN);
        COLOR_MAP.put("TM", COLOR_GREEN);
    }

    private Context mContext;

    private SonoMSKDrawData mDrawData;

    private Paint      mLayerPaint;
    private Paint      mTextPaint;

    /**
     * 绘制用的alpha值(0-255)
     */
    private int transparent;

    /**
     * View type copied from the state; onDraw passes type == 3 as the flag that makes getPathColor
     * fill HH regions red instead of yellow.
     */
    private int type;

    public SonoMSKPathView(Context context) {
        this(context, null);
    }

    public SonoMSKPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SonoMSKPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initPaint();
    }

    private void initPaint() {
        mLayerPaint = new Paint();
        mLayerPaint.setAntiAlias(true);
        mLayerPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setStyle(Paint.Style.FILL);
        // The 18dp size is converted to pixels so the label text scales with screen density.
        mTextPaint.setTextSize(ViewUtil.dip2px(mContext, 18.0F));
        // Centre alignment makes the x given to drawText the horizontal middle of the label rather
        // than its left edge.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setState(SonoMSKState state) {
        // A null state is ignored, so the view keeps its previous visibility, alpha and type.
        if(state != null) {
            setVisibility(state.isDisplay ? VISIBLE : INVISIBLE);

            // The user value is first mapped into 0.4..1, and a higher value gives a lower alpha;
            // e.g. 0.5 maps to about 0.684, so alpha = (int) (255 * 0.316) = 80, and 1.0 gives
            // alpha 0.
            transparent = (int) (255 * (1 - transformTransparent(state.transparent)));

            type = state.viewType;

            invalidate();
        }
    }

    public void setData(SonoMSKDrawData data) {
        mDrawData = data;

        invalidate();
    }

    /**
     * 获取结果绘制的颜色
     * @param label 绘制的结果标签
     * @param transparent 透明度
     * @return 颜色
     */
    public static int getPathColor(String label, int transparent, boolean isFlag) {
        // The label is looked up in COLOR_MAP and red is the fallback; the flag only overrides the
        // HH label.
        Integer color = COLOR_MAP.get(label);
        int newColor = color == null ? COLOR_RED : color.intValue();
        if(isFlag && label.equals("HH")) {
            newColor = COLOR_RED;
        }

        // Only the RGB of the chosen color is kept; its alpha is replaced by the given value.
        return Color.argb(
                transparent,
                Color.red(newColor),
                Color.green(newColor),
                Color.blue(newColor)
        );
    }

    public static void drawOnePath(Canvas canvas, int width, int height,
                                   float[] curvePoints, PointF center, String label,
                                   Paint layerPaint, Paint textPaint,
                                   int transparent, boolean isFlag) {
        // At least six floats (three points) are needed to enclose an area, so shorter or null
        // arrays draw neither shape nor label.
        if(curvePoints != null && curvePoints.length >= 6) {
            Path path = new Path();

            // Points are stored as x,y pairs in 0..1 and scaled by the view size; e.g. with width
            // 1000 and height 800, the pair (0.2, 0.5) becomes (200, 400). A trailing odd value is
            // ignored because of length / 2.
            for(int i = 0; i < curvePoints.length / 2; i++) {
                if(i == 0) {
                    path.moveTo(curvePoints[2 * i] * width, curvePoints[2 * i + 1] * height);
                } else {
                    path.lineTo(curvePoints[2 * i] * width, curvePoints[2 * i + 1] * height);
                }
            }
            path.close();

            // The paints are shared by every region, so color and alpha must be set for each call
            // before drawing.
            layerPaint.setColor(getPathColor(label, transparent, isFlag));
            textPaint.setAlpha(transparent);

            canvas.drawPath(path, layerPaint);
            // The center y is used as the text baseline, so the label sits slightly above the
            // center point.
            canvas.drawText(label, center.x * width, center.y * height, textPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Expects centerPoints to hold two values for each label and curves to hold one entry for
        // each label, in the same order.
        if(mDrawData != null && mDrawData.labels.length > 0) {
            for(int i = 0; i < mDrawData.labels.length; i++) {
                PointF center = new PointF(mDrawData.centerPoints[2 * i], mDrawData.centerPoints[2 * i + 1]);

                drawOnePath(canvas, width, height, mDrawData.curves.get(i), center, mDrawData.labels[i], mLayerPaint, mTextPaint, transparent, type == 3);
            }
        }
    }


    /**
     * 将[0.05,1]区间的透明度映射到[0.4,1]
     *
     * @param transparent 透明度
     * @return 结果
     */
    public static float transformTransparent(float transparent) {
        // Linear map: 0.05 gives 0.4, 1 gives 1, and 0.5 gives 0.4 + 0.6 * 0.45 / 0.95 ≈ 0.684.
        // The tool bar never sends a value below 0.05.
        return (float) (0.4 + 0.6 * (transparent - 0.05) / (1 - 0.05));
    }
}
